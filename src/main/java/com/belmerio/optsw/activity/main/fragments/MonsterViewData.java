/*
 * Holds the monster list view's sort mode, name filter and storage toggle in static fields, and
 * rebuilds AppData.monsterView_MonsterList from them. updateMonsterListView copies each monster in
 * AppData.account.mons that passes the storage and name-prefix tests into a new vector. It then
 * calls sortMonsters, which scores each monster, orders the vector in place with Sort.mergesort
 * followed by Sort.reverse, and asks GUI to refresh. The setters only store values; the list
 * changes only when updateMonsterListView or sortMonsters runs.
 */
package com.belmerio.optsw.activity.main.fragments;

import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.base.GUI;

import java.util.Vector;

import meldario.data.SWMonster;
import meldario.sort.Sort;

public class MonsterViewData
{
    private static SortMonsterBy sort = SortMonsterBy.element;
    private static String filtername = "";
    private static boolean showstorage = true;

    public static SortMonsterBy getSortMonsterBy()
    {
        return sort;
    }

    public static void setSortMonsterBy(SortMonsterBy sortby)
    {
        sort = sortby;
    }

    public static String getFilterName()
    {
        return filtername;
    }

    public static void setFilterName(String name)
    {
        // The filter is stored lower-cased. Because names are also lower-cased before the prefix
        // test, matching ignores case. Passing null throws here.
        filtername = name.toLowerCase();
    }

    public static boolean showStorage()
    {
        return showstorage;
    }

    public static void setShowStorage(boolean show)
    {
        showstorage = show;
    }

    public static Vector<SWMonster> getMonsterListView()
    {
        return AppData.monsterView_MonsterList;
    }

    public static void updateMonsterListView()
    {
        // A new vector replaces the old one instead of clearing it. A reference obtained earlier
        // from getMonsterListView keeps the previous contents.
        AppData.monsterView_MonsterList = new Vector<SWMonster>();
        Vector<SWMonster> monsters = AppData.account.mons;

        for( int i = 0; i < monsters.size(); i++)
        {
            SWMonster monster = monsters.elementAt(i);

            boolean append = true;
            if(monster.inStorage && !showstorage)
                append = false;

            // An empty filter accepts every name; otherwise the name must start with the filter.
            // For example, filter "al" keeps "Alpha" but drops "Salt".
            if(filtername.length() > 0)
            {
                String name = monster.name.toLowerCase();
                if(!name.startsWith(filtername))
                {
                    append = false;
                }
            }

            if(append)
                AppData.monsterView_MonsterList.add(monster);
        }

        sortMonsters();
    }

    public static void sortMonsters()
    {
        // make score for sorting
        int[] values = new int[AppData.monsterView_MonsterList.size()];
        for( int i = 0; i < AppData.monsterView_MonsterList.size(); i++)
        {
            SWMonster mon = AppData.monsterView_MonsterList.elementAt(i);
            // The base score combines grade, level and element index. For grade 5, level 40 and
            // element index 2, it is 2500 + 400 + 2 = 2902. The switch then adds the chosen key
            // times 5000, so sorting by grade adds 25000 and gives 27902.
            int value = (mon.grade * 5 * 100 + mon.level * 10) + SWMonster.getIndexFromType(mon.typ);
            switch(sort)
            {
                case element:
                    value += SWMonster.getIndexFromType(mon.typ) * 5000;
                    break;
                case grade:
                    value += mon.grade * 5000;
                    break;
                case level:
                    value += mon.level * 5000;
                    break;
            }
            values[i] = value;
        }

        // copy in array vor sorting
        SWMonster[] mons = new SWMonster[AppData.monsterView_MonsterList.size()];
        // The vector is copied into an array because Sort.mergesort takes the scores and monsters
        // as arrays of equal length. The sorted result is written back into the same vector.
        AppData.monsterView_MonsterList.copyInto(mons);

        // sort array
        Sort.mergesort(values, mons, mons.length);
        Sort.reverse(mons, mons.length);

        // copy in result vector
        for( int i = 0; i < mons.length; i++)
            AppData.monsterView_MonsterList.setElementAt(mons[i], i);

        // update gui
        GUI.updateMonsterView_MonsterList();
    }

    public enum SortMonsterBy
    {
        element,
        grade,
        level
    }

}
