/*
 * Keeps the rune being edited, and whether it is new, in static fields shared with
 * NewRuneActivity. SetRuneToUpdate must be called before the activity opens; it chooses between a
 * new rune with defaults and a copy of an existing one. acceptRuneUpdate and deleteRune write the
 * result into AppData.account, save it with MainFunctions.writeAccount, and refresh the monster,
 * rune-list and rune views.
 */
package com.belmerio.optsw.activity.newrune;

import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.activity.main.fragments.RuneViewData;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.base.MainFunctions;

import meldario.data.SWRune;

public class RuneNewViewData {

    // ==========
    // Variables
    // ==========
    // Edited rune
    public static boolean isNewRune = true;
    /**
     * SetRuneToUpdate and acceptRuneUpdate replace this object rather than change it.
     */
    public static SWRune _rune = new SWRune();

    // SetRuneToUpdate
    // =============
    public static void SetRuneToUpdate(SWRune r)
    // =============
    {
        // The editor works on a new SWRune filled by set, not on the passed object r itself.
        SWRune rune = new SWRune();
        rune.set(r);
        _rune = rune;

        // New rune
        if (r == null)
        {
            isNewRune = true;

            // defaults
            _rune.id = 0;
            _rune.mon_id = 0;
            _rune.import_mon_id = 0;
            // Unset level and grade default to 1 and unset type to energy, so the editor opens
            // with a grade and a type already chosen.
            if (_rune.level == 0) _rune.level = 1;
            if (_rune.grade==0) _rune.grade = 1;
            if (_rune.type == SWRune.RuneType.unknown) _rune.type = SWRune.RuneType.energy;
        }
        else // existing rune
        {
            isNewRune = false;
            _rune.set(r);
        }

    }

    // --------------------------
    public static void acceptRuneUpdate()
    // --------------------------
    {
        SWRune editedRune = _rune;

        // Store
        // =====
        if (_rune.id != 0)
        {
            // For a stored rune, _rune becomes the account's own instance with the edited values
            // copied in, so setRune below selects that instance.
            _rune = AppData.account.getRune(_rune.id);
            _rune.set(editedRune);
        }
        else
            AppData.account.appendRune(_rune);

        // The account is saved before the views are refreshed.
        MainFunctions.writeAccount();

        // Update GUI
        // ==========
        MainViewData.setMonster(MainViewData.getMonster());
        RuneViewData.updateRuneListView();
        RuneViewData.setRune(_rune);
        GUI.updateRuneView_RuneList();
        GUI.updateRuneView_Rune();
    }

    // --------------------------
    public static void deleteRune()
    // --------------------------
    {
        AppData.account.deleteRune(_rune);
        SWRune otherRune = null;
        // After the deletion the first remaining rune becomes selected, or null if the account has
        // no runes left.
        if (AppData.account.runes.size() > 0) otherRune = AppData.account.runes.elementAt(0);

        MainFunctions.writeAccount();

        // Update GUI
        // ==========
        MainViewData.setMonster(MainViewData.getMonster());
        RuneViewData.updateRuneListView();
        RuneViewData.setRune(otherRune);
        GUI.updateRuneView_RuneList();
        GUI.updateRuneView_Rune();

    }


}
