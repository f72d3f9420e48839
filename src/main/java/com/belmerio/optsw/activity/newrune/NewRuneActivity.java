/*
 * Lets the user fill in a new rune or edit an existing one, working on the shared rune in
 * RuneNewViewData._rune. onCreate binds the views, then updateRuneEntries copies the rune's stats
 * into the eleven property edits and the level field and highlights the chosen type, slot, grade
 * and main-stat buttons. While isNewRune is true, those selector buttons write straight into the
 * shared rune and redraw their row; for an existing rune they are drawn disabled and get no
 * listener, and delete is enabled instead. OK runs useChanges, which checks the input and copies
 * the typed numbers back into the rune, and only on success passes it to
 * RuneNewViewData.acceptRuneUpdate and closes.
 */
package com.belmerio.optsw.activity.newrune;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.converter.PropertyToIndex;
import com.belmerio.optsw.converter.Rune2Button;
import com.belmerio.optsw.converter.RuneType2Index;

import meldario.data.SWProperty;
import meldario.data.SWRune;

public class NewRuneActivity extends AppCompatActivity {

    /**
     * deleteButton gets its image and listener only for an existing rune, so for a new rune a tap
     * on it does nothing.
     */
    ImageButton okButton,cancelButton, deleteButton;

    TextView caption;
    /**
     * Position i of slotButton and gradeButton stands for value i + 1; typeButton positions map to
     * rune types through RuneType2Index.
     */
    ImageButton[] typeButton = new ImageButton[16];
    ImageButton[] slotButton = new ImageButton[6];
    ImageButton[] gradeButton = new ImageButton[6];

    /**
     * Both arrays are indexed by PropertyToIndex (hp, hp%, atk, atk%, def, def%, spd, cd, cr, acc,
     * res), so their order must match that mapping.
     */
    ImageButton[] mainPropButton = new ImageButton[11];
    EditText[] propertyEdits = new EditText[11];
    EditText level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_rune);

        // assignButtons has to run before updateRuneEntries, because the update methods set images
        // on the buttons it binds. Both read RuneNewViewData.isNewRune, so SetRuneToUpdate must
        // have run before this activity starts.
        GUI.setOrientation(this);

        assignButtons();

        propertyEdits[0] = findViewById(R.id.new_rune_hp_edit);
        propertyEdits[1] = findViewById(R.id.new_rune_hpp_edit);
        propertyEdits[2] = findViewById(R.id.new_rune_atk_edit);
        propertyEdits[3] = findViewById(R.id.new_rune_atkp_edit);
        propertyEdits[4] = findViewById(R.id.new_rune_def_edit);
        propertyEdits[5] = findViewById(R.id.new_rune_defp_edit);
        propertyEdits[6] = findViewById(R.id.new_rune_spd_edit);
        propertyEdits[7] = findViewById(R.id.new_rune_cd_edit);
        propertyEdits[8] = findViewById(R.id.new_rune_cr_edit);
        propertyEdits[9] = findViewById(R.id.new_rune_acc_edit);
        propertyEdits[10] = findViewById(R.id.new_rune_res_edit);

        level = findViewById(R.id.new_rune_level_edit);

        caption = findViewById(R.id.new_rune_caption);
        // isNewRune is false only for an existing rune passed to
        // RuneNewViewData.SetRuneToUpdate.
        if (RuneNewViewData.isNewRune == false) caption.setText(GUI.main.getString(R.string.edit_rune));

        // All views are bound at this point, so the rune's current values can be written into
        // them.
        updateRuneEntries();
    }

    // -------------------
    private void assignButtons()
    // -------------------
    {
        okButton = findViewById(R.id.new_rune_ok);
        cancelButton = findViewById(R.id.new_rune_cancel);
        deleteButton = findViewById(R.id.new_rune_delete);

        typeButton[0] = findViewById(R.id.new_rune_type1);
        typeButton[1] = findViewById(R.id.new_rune_type2);
        typeButton[2] = findViewById(R.id.new_rune_type3);
        typeButton[3] = findViewById(R.id.new_rune_type4);
        typeButton[4] = findViewById(R.id.new_rune_type5);
        typeButton[5] = findViewById(R.id.new_rune_type6);
        typeButton[6] = findViewById(R.id.new_rune_type7);
        typeButton[7] = findViewById(R.id.new_rune_type8);
        typeButton[8] = findViewById(R.id.new_rune_type9);
        typeButton[9] = findViewById(R.id.new_rune_type10);
        typeButton[10] = findViewById(R.id.new_rune_type11);
        typeButton[11] = findViewById(R.id.new_rune_type12);
        typeButton[12] = findViewById(R.id.new_rune_type13);
        typeButton[13] = findViewById(R.id.new_rune_type14);
        typeButton[14] = findViewById(R.id.new_rune_type15);
        typeButton[15] = findViewById(R.id.new_rune_type16);

        slotButton[0] = findViewById(R.id.new_rune_slot1_button);
        slotButton[1] = findViewById(R.id.new_rune_slot2_button);
        slotButton[2] = findViewById(R.id.new_rune_slot3_button);
        slotButton[3] = findViewById(R.id.new_rune_slot4_button);
        slotButton[4] = findViewById(R.id.new_rune_slot5_button);
        slotButton[5] = findViewById(R.id.new_rune_slot6_button);

        gradeButton[0] = findViewById(R.id.new_rune_grade_1star);
        gradeButton[1] = findViewById(R.id.new_rune_grade_2star);
        gradeButton[2] = findViewById(R.id.new_rune_grade_3star);
        gradeButton[3] = findViewById(R.id.new_rune_grade_4star);
        gradeButton[4] = findViewById(R.id.new_rune_grade_5star);
        gradeButton[5] = findViewById(R.id.new_rune_grade_6star);

        mainPropButton[0] = findViewById(R.id.new_rune_main_prop_hp);
        mainPropButton[1] = findViewById(R.id.new_rune_main_prop_hpp);
        mainPropButton[2] = findViewById(R.id.new_rune_main_prop_atk);
        mainPropButton[3] = findViewById(R.id.new_rune_main_prop_atkp);
        mainPropButton[4] = findViewById(R.id.new_rune_main_prop_def);
        mainPropButton[5] = findViewById(R.id.new_rune_main_prop_defp);
        mainPropButton[6] = findViewById(R.id.new_rune_main_prop_speed);
        mainPropButton[7] = findViewById(R.id.new_rune_main_prop_cd);
        mainPropButton[8] = findViewById(R.id.new_rune_main_prop_cr);
        mainPropButton[9] = findViewById(R.id.new_rune_main_prop_acc);
        mainPropButton[10] = findViewById(R.id.new_rune_main_prop_res);

        okButton.setOnClickListener(buttonHandler);
        cancelButton.setOnClickListener(buttonHandler);

        // Selector listeners are attached only here, so on an existing rune the type, slot, grade
        // and main-stat buttons ignore clicks.
        if (RuneNewViewData.isNewRune)
        {
            for (int i=0;i<typeButton.length;i++) typeButton[i].setOnClickListener(buttonHandler);
            for (int i=0;i<slotButton.length;i++) slotButton[i].setOnClickListener(buttonHandler);
            for (int i=0;i<gradeButton.length;i++) gradeButton[i].setOnClickListener(buttonHandler);
            for (int i=0;i<mainPropButton.length;i++) mainPropButton[i].setOnClickListener(buttonHandler);
        }
        else
        {
            // An existing rune keeps its type, slot, grade and main stat, and can be deleted
            deleteButton.setImageResource(R.drawable.button_menu_delete);
            deleteButton.setOnClickListener(buttonHandler);
        }
}

    View.OnClickListener buttonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Selector clicks change this shared rune at once. Those changes go into the account
            // only when OK succeeds and acceptRuneUpdate runs.
            SWRune rune = RuneNewViewData._rune;

            if (v == okButton)
            {
                // If useChanges returns false, nothing is stored and the activity stays open with
                // no message.
                if (useChanges()==true)
                {
                    RuneNewViewData.acceptRuneUpdate();
                    finish();
                }
            }
            else if (v == cancelButton)
            {
                finish();
            }
            else if (v == deleteButton)
            {
                RuneNewViewData.deleteRune();
                finish();
            }
            else
            {
                // The button groups are checked in turn, and each match returns at once because a
                // view belongs to only one group.
                for (int i=0;i<mainPropButton.length;i++)
                {
                    if (v == mainPropButton[i])
                    {
                        rune.mainValue.type = PropertyToIndex.getProperty(i);
                        updateMainButton();
                        return;
                    }
                }
                for (int i=0;i<gradeButton.length;i++)
                {
                    if (v == gradeButton[i])
                    {
                        // For example, the third grade button has i = 2, which sets grade 3;
                        // updateGradeButton then highlights gradeButton[2].
                        rune.grade = i + 1;
                        updateGradeButton();
                        return;
                    }
                }
                for (int i=0;i<slotButton.length;i++)
                {
                    if (v == slotButton[i])
                    {
                        rune.slot = i + 1;
                        updateSlotButton();
                        return;
                    }
                }
                for (int i=0;i<typeButton.length;i++)
                {
                    if (v == typeButton[i])
                    {
                        // updateTypeButton maps the type back to this position with getTypeIndex
                        // to highlight it.
                        rune.type = RuneType2Index.getType(i);
                        updateTypeButton();
                        return;
                    }
                }
            }
        }
    };

    // -----------------------------
    private void updateRuneEntries()
    // -----------------------------
    {
        SWRune rune = RuneNewViewData._rune;
        SWProperty property = rune.mainValue;
        // The index is used only after the unknown check below.
        int i = PropertyToIndex.getPropertyIndex(property.type);

        // Main value
        if (property.type != SWProperty.PropertyType.unknown)
        {
            propertyEdits[i].setText(String.valueOf(property.value));
        }

        // Main, iValue and sub values share one edit per property type, so a later value of the
        // same type overwrites the text. On OK, useChanges reads the innate field back into
        // iValue and every other non-main field as a sub value.
        property = rune.iValue;
        i = PropertyToIndex.getPropertyIndex(property.type);
        if (property.type != SWProperty.PropertyType.unknown)
        {
            propertyEdits[i].setText(String.valueOf(property.value));
        }

        // Sub values
        for (int j=0;j<rune.subValues.size();j++)
        {
            SWProperty p = rune.subValues.elementAt(j);
            int k = PropertyToIndex.getPropertyIndex(p.type);
            // Sub values are written last, so for a shared type their text is the one shown.
            propertyEdits[k].setText(String.valueOf(p.value));
        }
        // useChanges accepts only levels from 1 to 15.
        level.setText(String.valueOf(rune.level));

        // Update main/grade/slot/type buttons
        updateMainButton();
        updateGradeButton();
        updateSlotButton();
        updateTypeButton();
    }

    // ------------------------
    private void updateMainButton()
    // ------------------------
    {
        // Update normal button rectangles
        for (int i=0;i<mainPropButton.length;i++)
        {
            // Every button is first reset to its normal image, or its disabled image for an
            // existing rune, and then the chosen one is highlighted.
            if (RuneNewViewData.isNewRune)
                mainPropButton[i].setImageResource(R.drawable.button_menu_ok);
            else
                mainPropButton[i].setImageResource(R.drawable.button_menu_ok_dis);
        }

        SWRune r  = RuneNewViewData._rune;
        int mainIndex = PropertyToIndex.getPropertyIndex(r.mainValue.type);
        // The selected image is used even for an existing rune.
        if (mainIndex >= 0) mainPropButton[mainIndex].setImageResource(R.drawable.button_menu_ok_sel);

    }

    // ------------------------
    private void updateGradeButton()
    // ------------------------
    {
        // Grade n uses button n - 1; all are reset before the chosen grade is highlighted.
        for (int i=0;i<gradeButton.length;i++)
        {
            if (RuneNewViewData.isNewRune)
                gradeButton[i].setImageResource(Rune2Button.getGradeButtonIconRessource(i+1,false));
            else
                gradeButton[i].setImageResource(Rune2Button.getDisabledGradeButtonIconRessource(i+1));
        }

        SWRune r  = RuneNewViewData._rune;
        // Grade 0 means none is chosen, so nothing is highlighted; grade 4 highlights
        // gradeButton[3].
        if (r.grade > 0)
        {
            gradeButton[r.grade-1].setImageResource(Rune2Button.getGradeButtonIconRessource(r.grade, true));
        }
    }

    // -----------------------
    private void updateSlotButton()
    // -----------------------
    {
        if (RuneNewViewData.isNewRune)
        {
            for (int i=0;i<slotButton.length;i++) slotButton[i].setImageResource(Rune2Button.getSlotButtonIconRessource(i+1,false));
        }
        else
        {
            // On an existing rune each slot gets a fixed disabled image here rather than one from
            // Rune2Button.
            slotButton[0].setImageResource(R.drawable.button_runes_slot1_dis);
            slotButton[1].setImageResource(R.drawable.button_runes_slot2_dis);
            slotButton[2].setImageResource(R.drawable.button_runes_slot3_dis);
            slotButton[3].setImageResource(R.drawable.button_runes_slot4_dis);
            slotButton[4].setImageResource(R.drawable.button_runes_slot5_dis);
            slotButton[5].setImageResource(R.drawable.button_runes_slot6_dis);
        }

        SWRune r  = RuneNewViewData._rune;
        // Slot 0 means none is chosen; slot 2 highlights slotButton[1].
        if (r.slot> 0 ) slotButton[r.slot-1].setImageResource(Rune2Button.getSlotButtonIconRessource(r.slot,true));

    }

    // -----------------------
    private void updateTypeButton()
    // -----------------------
    {
        if (RuneNewViewData.isNewRune)
        {
            for (int i=0;i<typeButton.length;i++) typeButton[i].setImageResource(Rune2Button.getTypeButtonIconRessource(RuneType2Index.getType(i), false));
        }
        else
        {
            for (int i=0;i<typeButton.length;i++)
            {
                int rid = Rune2Button.getDisabledTypeButtonIconRessource(RuneType2Index.getType(i));
                typeButton[i].setImageResource(rid);
            }
        }

        SWRune r  = RuneNewViewData._rune;
        // An unknown type leaves every button unhighlighted.
        if (r.type != SWRune.RuneType.unknown)
        {
            int index = RuneType2Index.getTypeIndex(r.type);
            int rid = Rune2Button.getTypeButtonIconRessource(r.type, true);
            typeButton[index].setImageResource(rid);
        }
    }

    // -------------------------
    private boolean useChanges()
    // -------------------------
    {
        SWRune r  = RuneNewViewData._rune;

        // Checks
        // ======

        // Slot unknown?
        if (r.slot <= 0) return false;
        // Grade, type and main stat must all be chosen as well; each failed check returns before
        // anything is written to the rune.
        if (r.grade <= 0) return false;
        if (r.type == SWRune.RuneType.unknown) return false;
        if (r.mainValue.type == SWProperty.PropertyType.unknown) return false;

        // Valid level?
        String str = level.getText().toString();
        int v = 0;
        // An empty level field reads as 0 and so fails the range check. For example, "15" is
        // accepted and "16" is rejected.
        if (str.length() > 0) v = Integer.valueOf(str);
        if ((v <= 0)||(v > 15)) return false;
        // The level is written only after it passes the range check.
        r.level = v;

        int mainPropIndex = PropertyToIndex.getPropertyIndex(r.mainValue.type);
        // Sub values are rebuilt from scratch from the edits, so a sub stat whose field is empty
        // or 0 disappears.
        r.subValues.clear();
        for (int i=0;i<propertyEdits.length;i++)
        {
            str = propertyEdits[i].getText().toString();
            v = 0;
            // An empty field counts as 0.
            if (str.length() > 0) v = Integer.valueOf(str);

            // Main property? Then properties are valid if main value is valid
            if (mainPropIndex == i)
            {
                // The main stat's field must be non-zero. For example, main atk% with its field
                // left empty rejects the whole rune.
                if (v == 0) return false;
                r.mainValue.value = v;
            }
            else if (PropertyToIndex.getProperty(i) == r.iValue.type)
            {
                // The innate stat shares the field of its type and stays the innate stat.
                r.iValue.value = v;
            }
            else
            {
                // For example, "9" in the cr field adds SWProperty(cr, 9); fields left at 0 are
                // skipped.
                if (v != 0)
                {
                    SWProperty p = new SWProperty(PropertyToIndex.getProperty(i), v);
                    r.subValues.addElement(p);
                }
            }
        }


        // Reaching this line means every check passed and the rune holds all the entered values.
        return true;
    }
}
