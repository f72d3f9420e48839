/*
 * Builds an SWAccount from JSON-like text without a JSON library. ReadParts finds each quoted name
 * followed by a bracketed array. ReadBlock cuts an array into top-level {...} objects, ReadEntry
 * splits an object at top-level commas, and ReadProperty with RemoveUselessChars turns each entry
 * into a name/value pair. Monsters are parsed first, filtered through the FilterMonster and given
 * keys from a name table. Runes come second, because a rune is dropped when its monster did not
 * survive. GetAccount sets nameToKey and filter, and every converter depends on them.
 */
package meldario.imports;

import android.util.Log;

import java.util.HashMap;
import java.util.Vector;

import meldario.data.SWAccount;
import meldario.data.SWMonster;
import meldario.data.SWRune;
import meldario.filter.FilterMonster;

public class SWDataParser_JSON {

    /**
     * Maps a monster name, optionally followed by a space and its type, to its numeric key; it is
     * rebuilt on each GetAccount call.
     */
    private HashMap<String, Integer> nameToKey;
    private FilterMonster filter;

    /**
     * Runs two passes over the parts so that "mons" is converted before "runes" whatever their
     * order in the input. If a name appears twice, the later part replaces the earlier result.
     */
    public SWAccount GetAccount(String input, FilterMonster filter, String keyTable) {

        createKeyMap(keyTable);
        this.filter = filter;

        // Starting from the negative clock and adding the clock again later leaves the elapsed
        // milliseconds.
        long time = -System.currentTimeMillis();
        SWAccount result = new SWAccount();
        Vector<Part> parts = ReadParts(input);

        for (int i = 0; i < parts.size(); i++) {
            Part p = parts.elementAt(i);
            if (p.name.equalsIgnoreCase("mons")) {
                result.mons = ConvertMonsters(p.code);
            }
        }

        for (int i = 0; i < parts.size(); i++) {
            Part p = parts.elementAt(i);
            if (p.name.equalsIgnoreCase("runes")) {
                result.runes = ConvertRunes(p.code, result);
            }
        }
        time += System.currentTimeMillis();
        System.out.println("ImportAccount:" + time + " ms");
        Log.d("ImportAccount", "time: " + time);
        return result;
    }

    /**
     * Reads the table as groups of three entries: a numeric key, a name, then one entry this code
     * never reads. Integer division drops a trailing incomplete group, and a non-numeric key
     * throws NumberFormatException.
     */
    private void createKeyMap(String input) {
        this.nameToKey = new HashMap<String, Integer>();
        Vector<String> tableEntries = SWFileParser.ReadBlock(input);
        int nbMonsters = tableEntries.size() / 3;
        for (int i = 0; i < nbMonsters; i++) {
            int monsterKey = Integer.valueOf(tableEntries.elementAt(i * 3));
            String monsterName = tableEntries.elementAt(i * 3 + 1);
            nameToKey.put(monsterName, monsterKey);
        }
    }

    /**
     * Traced on "\"mons\":[{a},{b}]": the first quote sets start past itself, and the closing
     * quote creates a Part named "mons". The '[' opens code mode with start just past it, and the
     * matching ']' stores "{a},{b}". Quotes inside code are ignored, and nested square brackets
     * only change depth.
     */
    private Vector<Part> ReadParts(String input) {
        Vector<Part> result = new Vector<Part>();

        Part part = null;
        boolean nameMode = false;
        boolean codeMode = false;
        int start = 0;
        int depth = 0;
        for (int i = 0; i < input.length(); i++) {

            //Warten bis es los geht
            if (!nameMode && !codeMode) start = i + 1;

            if (!codeMode) {
                // Each quote outside code toggles name mode, and the closing one replaces any
                // pending Part, so a name whose value is not an array is discarded when the next
                // name arrives.
                if (input.charAt(i) == '\"') {

                    if (nameMode) {
                        part = new Part();
                        part.name = input.substring(start, i);
                    }

                    if (!nameMode) {
                        nameMode = true;
                    } else {
                        nameMode = false;
                    }
                }
            }

            if (!nameMode) {
                // '[' is counted whenever name mode is off, so an array with no preceding name is
                // scanned but never stored.
                if (input.charAt(i) == '[') {
                    codeMode = true;
                    depth++;
                }
                if (codeMode && input.charAt(i) == ']') {
                    depth--;
                    if (depth <= 0) {
                        if (part != null) {
                            // An empty array "[]" adds nothing, but still clears the pending Part.
                            if (start < i) {
                                part.code = input.substring(start, i);
                                result.add(part);
                            }
                            part = null;
                        }
                        codeMode = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Only curly braces are counted, and text outside them is skipped, so "{a},{b{c}}" gives "a"
     * and "b{c}".
     */
    private Vector<String> ReadBlock(String input) {

        Vector<String> result = new Vector<String>();

        int start = 0;
        int depth = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == '{') {
                if (depth == 0) start = i + 1;
                depth++;
            }
            if (input.charAt(i) == '}') {
                depth--;
                if (depth == 0) {
                    String block = input.substring(start, i);
                    result.add(block);
                }
            }
        }

        return result;
    }

    /**
     * Both brace kinds raise depth, so "\"id\":5,\"x\":{\"a\":1,\"b\":2}" splits into "\"id\":5"
     * and the whole "x" entry; text after the last comma is kept when non-empty.
     */
    private Vector<String> ReadEntry(String input) {

        Vector<String> result = new Vector<String>();


        int start = 0;
        int depth = 0;
        for (int i = 0; i < input.length(); i++) {

            if (input.charAt(i) == ',' && depth == 0) {
                String block = input.substring(start, i);
                result.add(block);
                start = i + 1;
            }


            if (input.charAt(i) == '{' || input.charAt(i) == '[') {
                depth++;
            }
            if (input.charAt(i) == '}' || input.charAt(i) == ']') {
                depth--;
            }
        }
        if (start < input.length()) {

            String block = input.substring(start, input.length());
            result.add(block);
        }

        return result;
    }


    class Property {
        String name;
        String value;
    }


    /**
     * Splits at every colon, and only exactly two pieces make a Property. An entry with a nested
     * object, such as "\"x\":{\"a\":1}", has three pieces and yields null. So does "\"a\":",
     * because its empty tail is not added.
     */
    private Property ReadProperty(String input) {

        Vector<String> result = new Vector<String>();

        int start = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == ':') {
                String block = input.substring(start, i);
                result.add(block);
                start = i + 1;
            }

        }
        if (start < input.length()) {

            String block = input.substring(start, input.length());
            result.add(block);
        }
        Property property = null;
        if (result.size() == 2) {
            property = new Property();
            property.name = RemoveUselessChars(result.elementAt(0));
            property.value = RemoveUselessChars(result.elementAt(1));
        }

        return property;
    }

    /**
     * Returns the text between the first two double quotes, so " \"level\" " gives "level". With
     * fewer than two quotes the whole input is used, so " 40 " gives "40".
     */
    private String RemoveUselessChars(String input) {

        int start = 0;
        boolean found = false;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == '\"') {
                if (found) {
                    return RemoveWitespaces(input.substring(start, i));
                } else {
                    found = true;
                    start = i + 1;
                }
            }
        }
        return RemoveWitespaces(input);
    }

    /**
     * Trims only the space character from both ends, not tabs or line breaks; an all-space input
     * gives "", since end stays at the length.
     */
    private String RemoveWitespaces(String input) {
        int start = 0;
        int end = input.length();
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == ' ') start = i + 1;
            else break;
        }
        for (int i = input.length() - 1; i >= start; i--) {
            if (input.charAt(i) == ' ') end = i;
            else break;
        }
        return input.substring(start, end);
    }

    class Part {
        String name;
        String code;
    }

    /**
     * Runes of an unknown set are dropped. A nonzero monster id is kept only if account.getMonster
     * finds that monster among those loaded and filtered earlier, and id 0 keeps the rune without
     * checking.
     */
    private Vector<SWRune> ConvertRunes(String input, SWAccount account) {

        Vector<SWRune> result = new Vector<SWRune>();

        Vector<String> runes = ReadBlock(input);

        for (int i = 0; i < runes.size(); i++) {
            SWRune rune = ConvertRune(runes.elementAt(i));
            if (rune != null && rune.type != SWRune.RuneType.unknown) {

                boolean addRune = true;

                if (rune.mon_id != 0) {
                    if (account.getMonster(rune.mon_id) == null) addRune = false;
                }

                if (addRune) result.add(rune);
            }
        }

        return result;
    }

    /**
     * Set and the two *_t keys take text. Every other value must parse as an integer, and "-",
     * unparsable text and 0 all leave the field at its default. Unrecognised names go to
     * addProperty.
     */
    private SWRune ConvertRune(String input) {

        SWRune result = new SWRune();

        Vector<String> entries = ReadEntry(input);

        for (int i = 0; i < entries.size(); i++) {
            Property prop = ReadProperty(entries.elementAt(i));
            if (prop != null) {
                if (prop.name.equalsIgnoreCase("set")) {
                    result.setType(prop.value);
                } else if (prop.name.equalsIgnoreCase("m_t")) {
                    result.mainValue.type = result.getPropertyType(prop.value);
                } else if (prop.name.equalsIgnoreCase("i_t")) {
                    result.iValue.type = result.getPropertyType(prop.value);
                } else {

                    int value = 0;

                    if (!prop.value.equalsIgnoreCase("-")) {
                        try {
                            value = Integer.parseInt(prop.value);
                        } catch (Exception ex) {
                            value = 0;
                        }
                    }

                    if (value != 0) {

                        if (prop.name.equalsIgnoreCase("grade")) {
                            result.grade = value;
                        } else if (prop.name.equalsIgnoreCase("level")) {
                            result.level = value;
                        } else if (prop.name.equalsIgnoreCase("id")) {
                            result.id = value;
                        } else if (prop.name.equalsIgnoreCase("monster")) {

                            // The monster id is stored twice: mon_id is checked against the
                            // account when runes are filtered, and import_mon_id also keeps the id
                            // from the import.
                            result.mon_id = value;
                            result.import_mon_id = value;
                        } else if (prop.name.equalsIgnoreCase("slot")) {
                            result.slot = value;
                        } else if (prop.name.equalsIgnoreCase("m_v")) {
                            result.mainValue.value = value;
                        } else if (prop.name.equalsIgnoreCase("i_v")) {
                            result.iValue.value = value;
                        } else {
                            result.addProperty(prop.name, value);
                        }
                    }

                }
            }
        }


        return result;
    }

    /**
     * filter must already be set by GetAccount, since every converted monster is passed to its
     * isValid.
     */
    private Vector<SWMonster> ConvertMonsters(String input) {

        Vector<SWMonster> result = new Vector<SWMonster>();
        Vector<String> mons = ReadBlock(input);

        for (int i = 0; i < mons.size(); i++) {
            SWMonster monster = ConvertMonster(mons.elementAt(i));
            if (monster != null) {
                if (filter.isValid(monster)) result.add(monster);
            }
        }

        return result;
    }

    /**
     * key stays -1 when the name table has no entry for the monster.
     */
    private SWMonster ConvertMonster(String input) {
        SWMonster result = new SWMonster();
        result.key = -1;

        Vector<String> entries = ReadEntry(input);

        for (int i = 0; i < entries.size(); i++) {
            Property prop = ReadProperty(entries.elementAt(i));
            if (prop != null) {
                if (prop.name.equalsIgnoreCase("name")) {
                    NameParts parts = parseMonsterName(prop.value);
                    result.name = parts.name;
                    result.inStorage = parts.inStorage;
                    // A name such as "Foo (Water)" splits into "Foo" and "Water", and the type
                    // text is lowercased before setTyp.
                    result.setTyp(parts.typ.toLowerCase());

                    String nameKey = parts.name;

                    // With a known type, the lookup uses the name plus a space and getTyp;
                    // otherwise it uses the bare name, and the type is then taken from the found
                    // key.
                    if (result.typ != SWMonster.Type.unknown) {
                        nameKey += " " + result.getTyp();
                    }

                    Integer key = this.nameToKey.get(nameKey);

                    if (key != null) {
                        result.key = key;
                        if (result.typ == SWMonster.Type.unknown) {
                            result.typ = getTypFromKey(result.key);
                        }
                    }

                } else {

                    int value = 0;

                    if (!prop.value.equalsIgnoreCase("-")) {
                        try {
                            value = Integer.parseInt(prop.value);
                        } catch (Exception ex) {
                            value = 0;
                        }
                    }

                    if (value != 0) {

                        if (prop.name.equalsIgnoreCase("stars")) {
                            result.grade = value;
                        } else if (prop.name.equalsIgnoreCase("level")) {
                            result.level = value;

                            // Applies only if no "stars" entry came earlier: level 40 gives grade
                            // 6, level 33 gives 5, and level 30 leaves 0. A later "stars" entry
                            // overwrites this.
                            if (result.grade == 0) {
                                if (value > 30) result.grade = 5;
                                if (value > 35) result.grade = 6;
                            }


                        } else if (prop.name.equalsIgnoreCase("id")) {
                            result.id = value;
                        } else {
                            result.SetProperty(prop.name, value);
                        }
                    }

                }
            }
        }

        return result;
    }

    // the last digit of a five-digit monster key encodes its element
    public static SWMonster.Type getTypFromKey(int key) {
        // Keys that are not exactly five digits give unknown; for example 12345 ends in '5' and
        // maps to dark.
        String s = String.valueOf(key);
        if (s.length() != 5) {
            return SWMonster.Type.unknown;
        } else {
            char last = s.charAt(s.length() - 1);
            switch (last) {
                case '1':
                    return SWMonster.Type.water;
                case '2':
                    return SWMonster.Type.fire;
                case '3':
                    return SWMonster.Type.wind;
                case '4':
                    return SWMonster.Type.light;
                case '5':
                    return SWMonster.Type.dark;
                default:
                    return SWMonster.Type.unknown;
            }
        }
    }

    /**
     * "Foo (Water) (In Storage)" is split at each parenthesis into "Foo ", "Water" and "In
     * Storage", skipping spaces right after a split point. Text after the last parenthesis is not
     * kept.
     */
    public NameParts parseMonsterName(String input) {

        NameParts part = new NameParts();

        Vector<String> pieces = new Vector<String>();
        int start = 0;
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (ch == '(' || ch == ')') {
                if (start < i) {
                    pieces.addElement(input.substring(start, i));
                }
                start = i + 1;
            }
            if (input.charAt(i) == ' ' && start == i) {
                start++;
            }
        }

        // With fewer than two pieces, the whole input becomes the name untrimmed, and typ stays
        // "".
        if (pieces.size() < 2) {
            part.name = input;
        } else {

            part.name = pieces.elementAt(0);
            String s;
            // "In Storage" sets the flag, and any other piece becomes the type, so the last such
            // piece wins.
            for (int i = 1; i < pieces.size(); i++) {
                s = pieces.elementAt(i);
                if (s.equals("In Storage")) part.inStorage = true;
                else part.typ = s;
            }
            // Removes trailing spaces from the name, turning "Foo " into "Foo" for the key lookup.
            int end = part.name.length();
            while (part.name.charAt(end - 1) == ' ') end--;
            part.name = part.name.substring(0, end);
        }

        return part;
    }

    class NameParts {
        String name;
        boolean inStorage = false;
        String typ = "";
    }

}
