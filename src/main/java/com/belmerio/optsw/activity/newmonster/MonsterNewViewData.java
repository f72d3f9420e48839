/*
 * Holds the static editing state that the edit screen and its list adapter share: the monster
 * under edit, whether it is new, the awacked flag and the list of key/name pairs the user can
 * pick. onCreate of the screen reads this state, so SetMonsterToUpdate must set it up first. Edits
 * go to a separate SWMonster instance. acceptMonsterUpdate moves that instance's values into the
 * account and deleteMonster removes it from the account; both then write the account and refresh
 * the main views. List entries and names come from the monster database text, read as triples of
 * strings per monster.
 */
package com.belmerio.optsw.activity.newmonster;

import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.activity.main.fragments.MonsterViewData;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.base.MainFunctions;
import com.belmerio.optsw.io.Parser;
import com.belmerio.optsw.io.RessourceManager;

import java.util.Vector;

import meldario.data.SWMonster;
import meldario.data.SWRune;

public class MonsterNewViewData {
    /**
     * Rebuilt by updateListViewEntries and read live by NewMonsterListAdapter, so the list view
     * shows whatever it holds after it redraws.
     */
    private static Vector<KeyAndString> monsterListViewEntryList = new Vector<>();

    public static Vector<KeyAndString> getMonsterListView() {
        return monsterListViewEntryList;
    }

    public static boolean isNewMonster = true;

    public static SWMonster monster = new SWMonster();
    public static boolean awacked = false;

    public static void SetMonsterToUpdate(SWMonster mon) {
        // A fresh instance is used, so the object passed in is never edited here, and the account
        // only sees changes in acceptMonsterUpdate.
        SWMonster next = new SWMonster();
        next.set(monster);

        monster = next;
        if (mon == null) {
            // A new monster keeps level, grade and type from the previous edit through set, but
            // id, name, key and the base values are reset; level and grade fall back to 1 when
            // they are 0.
            isNewMonster = true;
            monster.id = 0;
            monster.name = "";
            monster.key = 0;
            monster.base_cr = 15;
            monster.base_cd = 50;
            monster.base_acc = 0;
            monster.base_res = 15;

            if (monster.level == 0)
                monster.level = 1;

            if (monster.grade == 0)
                monster.grade = 1;

        } else {
            isNewMonster = false;
            monster.set(mon);

            String keyStr = String.valueOf(mon.key);
            // The awacked flag is read from index 3 of a five-digit key; for any other key length
            // it keeps its earlier value.
            if (keyStr.length() == 5) {
                if (keyStr.charAt(3) == '1')
                    awacked = true;
                else
                    awacked = false;
            }
        }
    }

    public static void acceptMonsterUpdate() {
        SWMonster mon = monster;
        // An id of 0 marks a monster not yet in the account, so it is appended; otherwise the
        // stored monster with that id takes the edited values.
        if (monster.id != 0) {
            mon = AppData.account.getMonster(monster.id);
            mon.set(monster);
        } else {
            AppData.account.appendMonster(monster);
        }

        MainFunctions.writeAccount();

        MainViewData.setMonster(mon);
        MonsterViewData.updateMonsterListView();
    }

    public static void deleteMonster() {
        // Runes linked to the deleted id get mon_id 0, and afterwards the first remaining monster,
        // or null when none is left, becomes the main selection.
        AppData.account.deleteMonster(monster);

        Vector<SWRune> runes = AppData.account.getMonsterRunes(monster.id);

        for (int i=0; i<runes.size(); i++) {
            runes.elementAt(i).mon_id = 0;
        }

        SWMonster mon = null;
        if (AppData.account.mons.size() >0) {
            mon = AppData.account.mons.elementAt(0);
        }

        MainFunctions.writeAccount();

        MainViewData.setMonster(mon);
        MonsterViewData.updateMonsterListView();
    }

    /**
     * Key and name are fixed for an existing monster, so the pick only counts for a new one.
     */
    public static void setKeyAndName(KeyAndString mon) {
        if (isNewMonster) {
            monster.key     = mon.key;
            monster.name    = mon.name;
        }
    }

    public static void updateListViewEntries() {
        // An existing monster gets a single entry, its own. A new one lists every five-digit
        // database key that ends in a two-digit suffix made of the awacked digit and then the type
        // digit; for example, a fire monster that is not awacked gives the suffix 02.
        monsterListViewEntryList.clear();

        if (!isNewMonster) {
            KeyAndString entry = new KeyAndString();
            entry.name = monster.name;
            entry.key = monster.key;
            monsterListViewEntryList.addElement(entry);
        }
        else {
            if (monster.typ == SWMonster.Type.unknown)
                monster.typ = SWMonster.Type.water;

            String key = "0";
            if (awacked)
                key = "1";

            switch(monster.typ) {
                case water: key += "1"; break;
                case fire:  key += "2"; break;
                case wind:  key += "3"; break;
                case light: key += "4"; break;
                case dark:  key += "5"; break;
                default:    key += "0"; break;
            }

            String  nameAppendix = monster.getTyp();

            // find monster in table
            String table = RessourceManager.getMonsterDatabase();
            Vector<String> tableEntries= Parser.ReadBlock(table);

            // Index i*3 is the key and i*3+1 the name; the third string of each triple is unused
            // here, and one or two leftover strings are ignored.
            int nbMonsters = tableEntries.size() / 3;
            for (int i = 0; i < nbMonsters; i++) {
                String monsterKey = tableEntries.elementAt(i * 3);
                if ( !(monsterKey.length() == 5 && monsterKey.endsWith(key)) )
                    continue;

                KeyAndString entry = new KeyAndString();
                entry.name = tableEntries.elementAt(i * 3 + 1);
                // The type word from getTyp is stripped from the end of the name, so the list
                // shows the bare name.
                if (entry.name.endsWith(nameAppendix))
                    entry.name = entry.name.substring(0, entry.name.length()-nameAppendix.length()).trim();
                entry.key = Integer.valueOf(monsterKey);
                monsterListViewEntryList.addElement(entry);
            }
        }
    }

    /**
     * Looks up the name for an exact key and strips the current monster's type word from it;
     * returns an empty string when no key matches, which updateMonsterKey treats as a rejection.
     */
    public static String getName(int key) {
        // find monster in table
        String table = RessourceManager.getMonsterDatabase();
        Vector<String> tableEntries= Parser.ReadBlock(table);

        int nbMonsters = tableEntries.size() / 3;
        String  nameAppendix = monster.getTyp();

        for (int i = 0; i < nbMonsters; i++) {
            int monsterKey = Integer.valueOf(tableEntries.elementAt(i * 3));
            if (monsterKey != key)
                continue;

            String name = tableEntries.elementAt(i * 3 + 1);

            if (name.endsWith(nameAppendix))
                name = name.substring(0, name.length()-nameAppendix.length()).trim();

            return name;
        }

        return "";
    }
}
