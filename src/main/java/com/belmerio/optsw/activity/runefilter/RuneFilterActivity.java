/*
 * Builds the rune filter and sort screen: each control is looked up, wired to a listener and given
 * its first icon from the static state in RuneFilterViewData. Grade, set-type and property buttons
 * get their own listener objects that flip one flag each, while the other toggles, help and OK
 * share buttonHandler, which tells them apart by reference. Every toggle writes the shared state
 * first and then redraws its icon. OK saves the app data, refreshes the rune list view and leaves
 * the screen.
 */
package com.belmerio.optsw.activity.runefilter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.help.HelpActivity;
import com.belmerio.optsw.activity.help.HelpViewData;
import com.belmerio.optsw.activity.main.fragments.RuneViewData;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.base.MainFunctions;
import com.belmerio.optsw.converter.Grade2RuneFilterContentId;
import com.belmerio.optsw.converter.Property2RuneFilterContentId;
import com.belmerio.optsw.converter.Type2RuneFilterContentId;

import meldario.data.SWProperty;
import meldario.data.SWRune;

public class RuneFilterActivity extends AppCompatActivity{

    ImageButton[] buttonFilterRuneGrade;
    ImageButton[] buttonFilterRuneType;
    ImageButton buttonFilterRuneMonster;
    ImageButton buttonFilterRuneInventar;
    ImageButton buttonFilterRuneLocked;
    ImageButton buttonFilterRuneUnlocked;
    private ImageButton buttonHelp;
    ImageButton[] buttonSortRuneProperty;
    ImageButton buttonSortSlot;
    ImageButton buttonOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rune_filter);
        GUI.setOrientation(this);

        // Lookups come after setContentView because findViewById needs the inflated layout.
        buttonOk = findViewById(R.id.runefilter_button_ok);
        buttonOk.setOnClickListener(buttonHandler);

        buttonHelp = findViewById(R.id.runefilter_button_help);
        buttonHelp.setOnClickListener(buttonHandler);

        // show runes
        buttonFilterRuneGrade = new ImageButton[6];
        // Six grade buttons; the loop index is zero-based but grades are passed as 1 to 6, e.g. i
        // = 0 gives grade 1, which RuneFilterViewData stores at showGrade[0].
        for (int i = 0; i < buttonFilterRuneGrade.length; i++) {
            buttonFilterRuneGrade[i] = findViewById(Grade2RuneFilterContentId.getGradeControls(i + 1));
            buttonFilterRuneGrade[i].setOnClickListener(new GradeButtonListener(i + 1, buttonFilterRuneGrade[i]));
        }

        // One slot per set-type index 0 to 15, which index2RuneTyp maps to fatal through destroy;
        // an unknown result leaves that slot null with no listener.
        buttonFilterRuneType = new ImageButton[16];
        for (int i = 0; i < buttonFilterRuneType.length; i++) {
            SWRune.RuneType type = RuneFilterViewData.index2RuneTyp(i);
            if(type == SWRune.RuneType.unknown) continue;
            buttonFilterRuneType[i] = findViewById(Type2RuneFilterContentId.getTypeControls(type));
            buttonFilterRuneType[i].setOnClickListener(new RuneTypeButtonListener(type, buttonFilterRuneType[i]));
        }

        // Each toggle's icon is set right after wiring, so the screen opens showing the stored
        // state.
        buttonFilterRuneMonster = findViewById(R.id.runefilter_button_monster);
        buttonFilterRuneMonster.setOnClickListener(buttonHandler);
        updateFilterMonsterButton();

        buttonFilterRuneInventar = findViewById(R.id.runefilter_button_inventar);
        buttonFilterRuneInventar.setOnClickListener(buttonHandler);
        updateFilterInventarButton();

        buttonFilterRuneLocked = findViewById(R.id.runefilter_button_lock);
        buttonFilterRuneLocked.setOnClickListener(buttonHandler);
        updateFilterLockedButton();

        buttonFilterRuneUnlocked = findViewById(R.id.runefilter_button_unlock);
        buttonFilterRuneUnlocked.setOnClickListener(buttonHandler);
        updateFilterUnlockedButton();

        // sort
        buttonSortRuneProperty = new ImageButton[8];
        // Eight property sort buttons, indices 0 to 7 mapping to hp_flat through res; an unknown
        // type leaves its slot null.
        for (int i = 0; i < buttonSortRuneProperty.length; i++) {
            SWProperty.PropertyType type = RuneFilterViewData.index2Poperty(i);
            if(type == SWProperty.PropertyType.unknown) continue;
            buttonSortRuneProperty[i] = findViewById(Property2RuneFilterContentId.getRuneControl(type));
            buttonSortRuneProperty[i].setOnClickListener(new PropertyButtonListener(type, buttonSortRuneProperty[i]));
        }

        buttonSortSlot = findViewById(R.id.runefilter_button_sortSlot);
        buttonSortSlot.setOnClickListener(buttonHandler);
        updateSortSlotButton();
    }

    /**
     * Shared by OK, help, slot sorting and the four show toggles; it compares the clicked view by
     * identity with the stored fields, which onCreate fills before any click can arrive.
     */
    View.OnClickListener buttonHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == buttonOk) {
                // Saves the settings before refreshing the rune list, then returns to the previous
                // screen through onBackPressed.
                MainFunctions.writeAppData();
                RuneViewData.updateRuneListView();
                RuneFilterActivity.this.onBackPressed();
            } else if (v == buttonSortSlot) {
                // Each branch writes the negated flag and then redraws the icon from the stored
                // value.
                RuneFilterViewData.setSortSlots(RuneFilterViewData.sortSlots() ? false : true);
                updateSortSlotButton();
            } else if (v == buttonFilterRuneMonster) {
                RuneFilterViewData.setShowMonster(RuneFilterViewData.showMonster() ? false : true);
                updateFilterMonsterButton();
            } else if (v == buttonFilterRuneInventar) {
                RuneFilterViewData.setShowInventar(RuneFilterViewData.showInventar() ? false : true);
                updateFilterInventarButton();
            } else if (v == buttonFilterRuneLocked) {
                RuneFilterViewData.setShowLocked(RuneFilterViewData.showLocked() ? false : true);
                updateFilterLockedButton();
            } else if (v == buttonFilterRuneUnlocked) {
                RuneFilterViewData.setShowUnlocked(RuneFilterViewData.showUnlocked() ? false : true);
                updateFilterUnlockedButton();
            } else if (v == buttonHelp){
                // The help page is chosen through static HelpViewData before HelpActivity starts.
                HelpViewData.SetHelpPage(HelpViewData.HelpPages.fragment_rune_options);
                Intent i = new Intent(getApplicationContext(), HelpActivity.class);
                startActivity(i);
            }
        }
    };

    /**
     * Each update method picks the selected drawable when its flag is true and the plain one
     * otherwise, e.g. sortSlots() true gives button_check_sel.
     */
    private void updateSortSlotButton(){
        int res = R.drawable.button_check_des;
        if (RuneFilterViewData.sortSlots()) res = R.drawable.button_check_sel;
        buttonSortSlot.setImageResource(res);
    }

    private void updateFilterMonsterButton(){
        int res = R.drawable.button_monster2;
        if (RuneFilterViewData.showMonster()) res = R.drawable.button_monster2_sel;
        buttonFilterRuneMonster.setImageResource(res);
    }

    private void updateFilterInventarButton(){
        int res = R.drawable.button_menu_inventar;
        if (RuneFilterViewData.showInventar()) res = R.drawable.button_menu_inventar_sel;
        buttonFilterRuneInventar.setImageResource(res);
    }

    private void updateFilterLockedButton(){
        int res = R.drawable.button_locked;
        if (RuneFilterViewData.showLocked()) res = R.drawable.button_locked_sel;
        buttonFilterRuneLocked.setImageResource(res);
    }

    private void updateFilterUnlockedButton(){
        int res = R.drawable.button_unlocked;
        if (RuneFilterViewData.showUnlocked()) res = R.drawable.button_unlocked_sel;
        buttonFilterRuneUnlocked.setImageResource(res);
    }
}
