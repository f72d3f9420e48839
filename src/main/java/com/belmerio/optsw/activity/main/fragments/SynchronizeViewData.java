/*
 * Keeps the rune picked in the synchronize view and assigns it as the main-view monster's imported
 * rune for its slot.
 */
package com.belmerio.optsw.activity.main.fragments;

import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.base.AppData;

import meldario.data.SWRune;

public class SynchronizeViewData
{
    private static SWRune selectedSyncRune = null;

    public static SWRune getSelectedRune()
    {
        return selectedSyncRune;
    }

    public static void setSelectedRune(SWRune rune)
    {
        selectedSyncRune = rune;
    }

    public static void synchronizeSelectedRune()
    {
        if(selectedSyncRune != null)
        {
            int slot = selectedSyncRune.slot;
            // A monster must be selected in the main view, or this call throws.
            int monId = MainViewData.getMonster().id;

            for(int i = 0; i < AppData.account.runes.size(); i++)
            {
               SWRune rune = AppData.account.runes.elementAt(i);
               // Every rune already imported to this monster in the same slot is reset to 0 first.
               // Afterwards the selected rune is the only one for that slot, and clearing the
               // selection makes a repeated call do nothing.
               if(rune.import_mon_id == monId && rune.slot == slot)
                   rune.import_mon_id = 0;
            }

            selectedSyncRune.import_mon_id = monId;
            selectedSyncRune = null;
        }
    }
}
