/*
 * Static helpers that select runes from a list by set type or by the monster id they are attached
 * to. Each returns a new Vector in the input order and leaves the source unchanged.
 */
package meldario.filter;

import java.util.Vector;

import meldario.data.SWRune;

public class FilterRunes {


    public static Vector<SWRune> byType(SWRune.RuneType type, Vector<SWRune> runes) {
        Vector<SWRune> result = new Vector<SWRune>();
        for (int i = 0; i < runes.size(); i++) {
            SWRune rune = runes.elementAt(i);
            if (rune.type == type) result.add(rune);
        }
        return result;
    }

    public static Vector<SWRune> byMonId(int monId, Vector<SWRune> runes) {
        Vector<SWRune> result = new Vector<SWRune>();
        for (int i = 0; i < runes.size(); i++) {
            SWRune rune = runes.elementAt(i);
            if (rune.mon_id == monId) result.add(rune);
        }
        return result;
    }

    /**
     * Concatenates byMonId results in the order the ids are given; an id repeated in monIds adds
     * its runes again, and an empty array gives an empty result.
     */
    public static Vector<SWRune> byMonIds(int[] monIds, Vector<SWRune> runes) {
        Vector<SWRune> result = new Vector<SWRune>();
        for (int i = 0; i < monIds.length; i++) {
            Vector<SWRune> append = byMonId(monIds[i], runes);
            for (int j = 0; j < append.size(); j++) {
                result.add(append.elementAt(j));
            }
        }
        return result;

    }
}
