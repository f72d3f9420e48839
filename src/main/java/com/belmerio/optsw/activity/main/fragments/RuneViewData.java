/*
 * Gives static access to the rune view's state in AppData: which of the six slots are shown, the
 * filtered rune list, the current rune set and the selected rune. updateRuneListView first
 * rebuilds the weighted optimize function from the rune filter settings. It then runs an
 * OptimizeRunes pass for the main-view monster over all account runes. Next it gathers, for each
 * displayed slot, the runes that pass the filters, optionally sorts them by optimizer value, and
 * refreshes the GUI. setRune updates the rune set and the selected rune, then triggers GUI
 * refreshes.
 */
package com.belmerio.optsw.activity.main.fragments;

import com.belmerio.optsw.activity.options.OptionsViewData;
import com.belmerio.optsw.activity.runefilter.RuneFilterViewData;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.base.GUI;

import java.util.Vector;

import meldario.data.SWMonster;
import meldario.data.SWProperty;
import meldario.data.SWRune;
import meldario.data.SWRuneSet;
import meldario.optimization.OptimizeRunes;
import meldario.sort.SortRunes;

public class RuneViewData
{
    public static void setShowSlot(int slot, boolean selected)
    {
        // Slots are numbered from 1 and stored at index slot - 1, so slot 0 maps to index -1 and
        // throws.
        AppData.runeView_DisplayedSlots[slot - 1] = selected;
    }

    public static boolean getShowSlot(int slot)
    {
        return AppData.runeView_DisplayedSlots[slot - 1];
    }


    public static Vector<SWRune> getRuneListView()
    {
        return AppData.runeView_RuneList;
    }

    public static void updateRuneListView()
    {
        // The function is rebuilt before the early return, so it follows the filter settings even
        // when no monster is selected.
        updateOptimizeFunction();

        // Without a monster or a rune vector, the list and the optimizer keep their previous
        // contents.
        if (AppData.mainView_Monster == null || AppData.account.runes == null)
            return;

        // A new optimizer is built and run on every update. Below, index j of getSlotRunes and
        // index j of getSlotRuneValues are read together as one rune and its value.
        AppData.runeView_ListViewOptimizer = new OptimizeRunes(AppData.mainView_Monster, AppData.account.runes);
        AppData.runeView_ListViewOptimizer.optimize(AppData.runeView_ListViewOptimzeFunction, OptionsViewData.atMaxLevel());

        // init some things
        AppData.runeView_RuneList.clear();
        Vector<Integer> optValues = new Vector<>();
        Vector<SWRune> invalidRunes = new Vector<>();
        SWMonster mon = AppData.mainView_Monster;

        // fill rune/values slot wise
        for(int i = 0; i < 6; i++)
        {
            if (!AppData.runeView_DisplayedSlots[i])
                continue;

            Vector<SWRune> slotRunes = AppData.runeView_ListViewOptimizer.getSlotRunes(i + 1);
            int[] slotValues = AppData.runeView_ListViewOptimizer.getSlotRuneValues(i + 1);

            for(int j = 0 ; j < slotRunes.size(); j++)
            {
                SWRune rune = slotRunes.elementAt(j);

                // Each filter test can only clear show, so failing any single test hides the rune.
                boolean show = true;

                if(!RuneFilterViewData.showGrade(rune.grade))
                    show = false;
                if(!RuneFilterViewData.showRune(rune.type))
                    show = false;
                if(!RuneFilterViewData.showMonster() && rune.mon_id > 0)
                    show = false;
                if(!RuneFilterViewData.showInventar() && rune.mon_id == 0)
                    show = false;
                if(!RuneFilterViewData.showLocked() && rune.locked)
                    show = false;
                if(!RuneFilterViewData.showUnlocked() && !rune.locked)
                    show = false;
                if(OptionsViewData.hideZeros() && slotValues[j] == 0)
                    show = false;

                // A rune equipped on the selected monster is always listed, overriding every
                // filter above.
                if(mon != null && rune.mon_id == mon.id)
                    show = true;

                if(show)
                {
                    AppData.runeView_RuneList.addElement(rune);
                    optValues.addElement(new Integer(slotValues[j]));
                }
                else
                {
                    invalidRunes.addElement(rune);
                }
            }
        }

        // optValues was filled in step with runeView_RuneList, so index i of the array belongs to
        // rune i. When slot sorting is off, the whole list is sorted by value across slots.
        // Otherwise the runes stay grouped by slot, 1 to 6, each group in the order getSlotRunes
        // returned.
        if(!RuneFilterViewData.sortSlots())
        {
            int optValueArray[] = new int[optValues.size()];
            for(int i = 0; i < optValues.size(); i++)
                optValueArray[i] = optValues.elementAt(i).intValue();
            SortRunes.sort(optValueArray, AppData.runeView_RuneList, true);
        }

        GUI.updateRuneView_RuneList();
    }


    public static SWRuneSet getRunes()
    {
        return AppData.runeView_Runes;
    }

    public static void setRunes(SWRuneSet runes)
    {
        AppData.runeView_Runes = runes;
    }


    public static void setRune(SWRune rune)
    {
        // Property values are calculated while the set still holds its current rune, before
        // putRune replaces it.
        AppData.runeView_Runes.calculatePropertyValues(AppData.mainView_Monster, OptionsViewData.atMaxLevel(), true);
        AppData.runeView_Rune = rune;
        if (rune != null)
            AppData.runeView_Runes.putRune(rune);

        GUI.updateRuneView_Rune();
        GUI.updateRuneView_Changes();
        // With no rune, slot 0 highlights no slot.
        GUI.updateMainView_highlightRune(rune != null ? rune.slot : 0);
    }

    public static SWRune getRune()
    {
        return AppData.runeView_Rune;
    }


    private static void updateOptimizeFunction()
    {
        // Only properties selected in the rune filter get a weight. With none selected, the
        // function stays empty.
        AppData.runeView_ListViewOptimzeFunction.clear();
        for( int i = 0 ; i < RuneFilterViewData.count_SortProperties(); i++)
        {
            SWProperty.PropertyType property = RuneFilterViewData.index2Poperty(i);
            if(RuneFilterViewData.sortByProperty(property))
            {
                int weight = RuneFilterViewData.sortByPropertyWeight(property);
                AppData.runeView_ListViewOptimzeFunction.addWeight(property, weight);
            }
        }
    }

}
