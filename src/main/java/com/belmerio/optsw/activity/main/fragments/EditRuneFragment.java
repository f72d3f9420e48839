/*
 * Shows the rune selected in the rune list, how it differs from the rune the current monster has
 * in the same slot, and buttons to accept, lock, edit, create or filter runes. The list rows and
 * the detail panel both read the current rune from RuneViewData, so anything that changes that
 * selection must then call updateEditViewRune and updateEditRuneChange, as the lock toggle does.
 * While its view exists the fragment is registered in GUI.edit_rune, so other screens can ask it
 * to refresh. Saving goes through MainFunctions.writeAccount after a lock change.
 */
package com.belmerio.optsw.activity.main.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.activity.newrune.NewRuneActivity;
import com.belmerio.optsw.activity.newrune.RuneNewViewData;
import com.belmerio.optsw.activity.options.OptionsViewData;
import com.belmerio.optsw.activity.runefilter.RuneFilterActivity;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.base.MainFunctions;
import com.belmerio.optsw.converter.Grade2Image;
import com.belmerio.optsw.converter.Monster2Image;
import com.belmerio.optsw.converter.Property2String;
import com.belmerio.optsw.converter.PropertyRow2RuneViewContentId;
import com.belmerio.optsw.converter.Rune2Image;
import com.belmerio.optsw.converter.types.EditRuneProperty;

import meldario.data.SWProperty;
import meldario.data.SWProperty.PropertyType;
import meldario.data.SWRune;

/**
 * The detail panel, the change column and the lock icon are all redrawn from
 * RuneViewData.getRune() on each update call, so the fragment holds no rune of its own.
 */
public class EditRuneFragment extends Fragment
{
    ImageButton buttonUseRune;
    ImageButton buttonRuneFilter;
    ImageButton buttonRuneNew;
    ImageButton buttonEditRune;
    ImageButton buttonLockRune;
    /**
     * Index i holds the button for slot i + 1; the listener is given both the slot number and its
     * button.
     */
    ImageButton[] buttonRuneSlot;
    private ListView runeList;
    private EditRuneListAdapter runeListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_edit_rune, container, false);

        // Runs before the adapter is built because the adapter counts and fetches rows straight
        // from RuneViewData.getRuneListView().
        RuneViewData.updateRuneListView();

        GUI.createAdModBanner(v, getActivity());

        runeList = v.findViewById(R.id.edit_rune_runes_listView);
        runeListAdapter =new EditRuneListAdapter(v.getContext());
        runeList.setAdapter(runeListAdapter);
        // The adapter also handles row clicks, which store the clicked rune in RuneViewData as the
        // current rune.
        runeList.setOnItemClickListener(runeListAdapter);

        buttonRuneSlot=new ImageButton[6];

        buttonRuneSlot[0] = v.findViewById(R.id.edit_runeview_menu_slot1_button);
        buttonRuneSlot[0].setOnClickListener(new SlotButtonListener(1, buttonRuneSlot[0]));

        buttonRuneSlot[1] = v.findViewById(R.id.edit_runeview_menu_slot2_button);
        buttonRuneSlot[1].setOnClickListener(new SlotButtonListener(2, buttonRuneSlot[1]));

        buttonRuneSlot[2] = v.findViewById(R.id.edit_runeview_menu_slot3_button);
        buttonRuneSlot[2].setOnClickListener(new SlotButtonListener(3, buttonRuneSlot[2]));

        buttonRuneSlot[3] = v.findViewById(R.id.edit_runeview_menu_slot4_button);
        buttonRuneSlot[3].setOnClickListener(new SlotButtonListener(4, buttonRuneSlot[3]));

        buttonRuneSlot[4] = v.findViewById(R.id.edit_runeview_menu_slot5_button);
        buttonRuneSlot[4].setOnClickListener(new SlotButtonListener(5, buttonRuneSlot[4]));

        buttonRuneSlot[5] = v.findViewById(R.id.edit_runeview_menu_slot6_button);
        buttonRuneSlot[5].setOnClickListener(new SlotButtonListener(6, buttonRuneSlot[5]));

        buttonRuneFilter = v.findViewById(R.id.edit_runeview_menu_filter_button);
        // One handler serves all five of these buttons and tells them apart by comparing the
        // clicked view with each field.
        buttonRuneFilter.setOnClickListener(buttonHandler);

        buttonUseRune = v.findViewById(R.id.edit_rune_info_changes_acceptButton);
        buttonUseRune.setOnClickListener(buttonHandler);

        buttonRuneNew = v.findViewById(R.id.edit_runeview_menu_newButton);
        buttonRuneNew.setOnClickListener(buttonHandler);

        buttonEditRune = v.findViewById(R.id.edit_rune_info_rune_editButton);
        buttonEditRune.setOnClickListener(buttonHandler);

        buttonLockRune = v.findViewById(R.id.edit_rune_info_rune_lockButton);
        buttonLockRune.setOnClickListener(buttonHandler);

        // Must come after every button is looked up: these fill the panel and set the accept and
        // lock icons through the button fields. The view is passed in because getView() does not
        // yet return it while onCreateView runs.
        updateEditViewRune(v);
        updateEditRuneChange(v);

        // Cleared again in onDestroyView, so callers through GUI.edit_rune only reach a fragment
        // whose view exists.
        GUI.edit_rune=this;

        return v;

    }

    /**
     * Redraws the visible rows from the current data; the null check covers calls made before
     * onCreateView has run.
     */
    public void updateEditViewRuneList()
    {
        if (runeList != null)
            runeList.invalidateViews();
    }

    @Override
    public void onDestroyView()
    {
        // Undoes the banner and the GUI.edit_rune registration made in onCreateView.
        GUI.killAdModBanner(getActivity());
        GUI.edit_rune=null;
        super.onDestroyView();

    }

    /**
     * Built as a field initializer, so it already exists when onCreateView hands it to the
     * buttons.
     */
    View.OnClickListener buttonHandler = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Perform action on click
            if (v == buttonUseRune)
            {
                // Hands the rune on to MainViewData and then tells the main view to update its
                // rune-owner button with false.
                MainViewData.acceptRuneView_Rune();
                GUI.updateMainView_ButtonRuneOwner_Cheked(false);
            }

            if (v == buttonRuneFilter)
            {

                Intent i = new Intent(GUI.main.getApplicationContext(), RuneFilterActivity.class);
                startActivity(i);
            }

            if (v == buttonEditRune)
            {

                // The edit and new buttons open the same activity; they differ only in the rune
                // passed to SetRuneToUpdate, the current rune here and null for a new one.
                RuneNewViewData.SetRuneToUpdate(RuneViewData.getRune());
                Intent i = new Intent(GUI.main.getApplicationContext(), NewRuneActivity.class);
                startActivity(i);
            }

            if (v == buttonLockRune)
            {
                if (RuneViewData.getRune() != null)
                {
                    SWRune rune = RuneViewData.getRune();
                    // Toggles the lock, refreshes the lock icon, the accept arrow and list rows,
                    // then saves the account so the change is kept.
                    rune.locked = !rune.locked;

                    updateRuneLockState();
                    updateEditRuneChange(null);

                    updateEditViewRuneList();

                    MainFunctions.writeAccount();

                }
            }

            if (v == buttonRuneNew)
            {

                RuneNewViewData.SetRuneToUpdate(null);
                Intent i = new Intent(GUI.main.getApplicationContext(), NewRuneActivity.class);
                startActivity(i);
            }
        }
    };

    /**
     * Fills the change column with selected-rune value minus equipped-rune value for eight stats.
     * Example: selected speed 20, equipped speed 15 gives "5" in green; crit rate 8 against 12
     * gives "-4%" in red. A null view argument falls back to getView(), and nothing happens if
     * there is still no view.
     */
    public void updateEditRuneChange(View v)
    {
        if (v == null)
            v = getView();
        if (v != null)
        {
            boolean editable = true;
            SWRune rune = RuneViewData.getRune();
            SWRune monsterRune = null;
            int chHP = 0;
            int chATK = 0;
            int chDEF = 0;
            int chSPD = 0;
            int chCR = 0;
            int chCD = 0;
            int chACC = 0;
            int chRES = 0;

            // With no selection an empty SWRune takes its place, so the values below come from
            // that object.
            if (rune == null)
                rune = new SWRune();

            if (rune != null)
            {
                chHP = rune.getPropertyValue(PropertyType.hp_flat);
                chATK = rune.getPropertyValue(PropertyType.atk_flat);
                chDEF = rune.getPropertyValue(PropertyType.dev_flat);
                chSPD = rune.getPropertyValue(PropertyType.speed);
                chCR = rune.getPropertyValue(PropertyType.cr);
                chCD = rune.getPropertyValue(PropertyType.cd);
                chACC = rune.getPropertyValue(PropertyType.acc);
                chRES = rune.getPropertyValue(PropertyType.res);

                //Ermittlung über welchen Slot auf welche Rune abgeglichen wird
                int slot = rune.slot;
                // The rune to compare with is the one the monster from MainViewData has in the
                // same slot; without monster runes or a rune in that slot the raw values are
                // shown.
                if (MainViewData.getMonsterRunes() != null)
                    monsterRune = MainViewData.getMonsterRunes().getSlotRune(slot);

                // Locked on either side, the selected rune or the one it would replace, counts as
                // not editable.
                if (rune.locked)
                    editable = false;

                if (monsterRune != null)
                    if (monsterRune.locked)
                        editable = false;
            }
            if (rune != null && monsterRune != null)
            {
                chHP -= monsterRune.getPropertyValue(PropertyType.hp_flat);
                chATK -= monsterRune.getPropertyValue(PropertyType.atk_flat);
                chDEF -= monsterRune.getPropertyValue(PropertyType.dev_flat);
                chSPD -= monsterRune.getPropertyValue(PropertyType.speed);
                chCR -= monsterRune.getPropertyValue(PropertyType.cr);
                chCD -= monsterRune.getPropertyValue(PropertyType.cd);
                chACC -= monsterRune.getPropertyValue(PropertyType.acc);
                chRES -= monsterRune.getPropertyValue(PropertyType.res);
            }

            // Flat stats get no suffix; crit rate, crit damage, accuracy and resistance get "%".
            fillTextViewWithColor(v, R.id.edit_rune_info_changes_hpValue, chHP, "");
            fillTextViewWithColor(v, R.id.edit_rune_info_changes_atkValue, chATK, "");
            fillTextViewWithColor(v, R.id.edit_rune_info_changes_defValue, chDEF, "");
            fillTextViewWithColor(v, R.id.edit_rune_info_changes_spdValue, chSPD, "");
            fillTextViewWithColor(v, R.id.edit_rune_info_changes_crValue, chCR, "%");
            fillTextViewWithColor(v, R.id.edit_rune_info_changes_cdValue, chCD, "%");
            fillTextViewWithColor(v, R.id.edit_rune_info_changes_accValue, chACC, "%");
            fillTextViewWithColor(v, R.id.edit_rune_info_changes_resValue, chRES, "%");


            // Only the accept button's icon changes here, between the enabled and the disabled
            // arrow.
            if (editable)
                this.buttonUseRune.setImageResource(R.drawable.button_menu_leftarrow);
            else
                this.buttonUseRune.setImageResource(R.drawable.button_menu_leftarrow_dis);
        }
    }

    /**
     * With no rune the clear icon is shown; otherwise a locked rune gets the drawable named
     * unlocked and an unlocked rune the one named locked. Uses buttonLockRune directly, so it
     * needs onCreateView to have run.
     */
    public void updateRuneLockState()
    {
        SWRune rune = RuneViewData.getRune();
        if (rune == null)
            buttonLockRune.setImageResource(R.drawable.icon_clear);
        else
        {
            if (rune.locked)
                buttonLockRune.setImageResource(R.drawable.button_unlocked);
            else
                buttonLockRune.setImageResource(R.drawable.button_locked);
        }
    }

    /**
     * Redraws the rune detail panel: icons, level and six property rows. Icons start as the clear
     * drawable and the level as empty text, so with no rune selected every field is blanked.
     */
    public void updateEditViewRune(View v)
    {

        if (v == null)
            v = getView();

        if (v != null)
        {

            SWRune rune = RuneViewData.getRune();

            int slotIcon = R.drawable.icon_clear;
            int typeIcon = R.drawable.icon_clear;
            int gradeIcon = R.drawable.icon_clear;
            int ownerIcon = R.drawable.icon_clear;
            String runeLevel = "";

            // Reset to the clear icon first, so an owner picture left from the previous rune does
            // not stay when the new one has no owner icon.
            ImageView imageOwner = v.findViewById(R.id.edit_rune_info_rune_imageOwner);
            imageOwner.setImageResource(ownerIcon);

            if (rune != null)
            {
                Bitmap monsterImage = null;
                // Only runes with mon_id above 0 get an owner icon, the one of their current owner.
                if (rune.mon_id > 0)
                    monsterImage = Monster2Image.getMonsterIcon(rune.mon_id);



                if (monsterImage != null)
                    imageOwner.setImageBitmap(monsterImage);

                // Slot, type and grade are turned into drawable ids; for a level 12 rune the level
                // text reads "Lv:12".
                slotIcon = Rune2Image.getSlotIconRessource(rune.slot);
                typeIcon = Rune2Image.getTypeIconRessource(rune.type);
                gradeIcon = Grade2Image.getIconRessource2Lines(rune);
                runeLevel = "Lv:" + Integer.toString(rune.level);
            }

            // With no rune selected, the lock button shows the clear icon.
            updateRuneLockState();

            ImageView imageSlot = v.findViewById(R.id.edit_rune_info_rune_imageSlot);
            imageSlot.setImageResource(slotIcon);

            ImageView imageType = v.findViewById(R.id.edit_rune_info_rune_imageType);
            imageType.setImageResource(typeIcon);

            ImageView imageGrade = v.findViewById(R.id.edit_rune_info_rune_gradeImage);
            imageGrade.setImageResource(gradeIcon);

            fillTextView(v, R.id.edit_rune_info_rune_levelTxt, runeLevel);

            SWProperty prop;
            // Rows run 1 to 6. Row 1 is the main stat, row 2 the innate stat when there is one,
            // and sub stats fill the rest in order. Example: with an innate and four subs, subs go
            // to rows 3 to 6; without an innate they go to rows 2 to 5 and row 6 is blanked.
            int fillpos = 1;
            if (rune != null)
            {
                prop = rune.mainValue;

                // When the options ask for max level, the main stat row shows the maximum value
                // for its type at the rune's grade rather than its current value.
                if (OptionsViewData.atMaxLevel())
                    prop = new SWProperty(prop.type, SWRune.GetMaxPropertyValue(prop.type,rune.grade));

                fillEditRunePropertyControl(v, fillpos++, prop);
                prop = rune.iValue;
                if (prop != null && prop.type != PropertyType.unknown)
                {
                    fillEditRunePropertyControl(v, fillpos++, prop);
                }
            }

            // subpos walks rune.subValues separately from the row index; once the subs run out, or
            // with no rune, the remaining rows get null and are blanked.
            int subpos=0;
            for (int i = fillpos; i <= 6; i++)
            {
                prop = null;
                if (rune != null)
                    if (subpos < rune.subValues.size())
                        prop = rune.subValues.elementAt(subpos++);

                fillEditRunePropertyControl(v, i, prop);
            }
        }

    }

    /**
     * Zero shows as empty text so unchanged stats stay blank; a nonzero value gets its suffix and
     * green if positive, red if negative.
     */
    private void fillTextViewWithColor(View v, int id, int value, String appandix)
    {
        if (v != null)
        {
            TextView textView = v.findViewById(id);

            String svalue = Integer.toString(value) + appandix;
            if (value == 0)
                svalue = "";

            textView.setText(svalue);

            // The color is only set for nonzero values, so an empty field keeps whatever color it
            // had before.
            if (value != 0)
            {
                int color = R.color.colorPrimaryTextRed;
                if (value > 0)
                    color = R.color.colorPrimaryTextGreen;
                textView.setTextColor(ContextCompat.getColor(GUI.main.getBaseContext(), color));
            }
        }
    }

    /**
     * Maps a row number (1 to 6) to its three text view ids through PropertyRow2RuneViewContentId,
     * then writes the stat name and formatted value; a null property clears all three.
     */
    private void fillEditRunePropertyControl(View v, int propertyRow, SWProperty prop)
    {
        EditRuneProperty editPropIds = PropertyRow2RuneViewContentId.getEditRuneProperty(propertyRow);
        if (prop == null)
        {
            fillTextView(v, editPropIds.propTextId, "");
            fillTextView(v, editPropIds.propValueId, "");
            fillTextView(v, editPropIds.propSecValueId, "");
            return;
        }

        fillTextView(v, editPropIds.propTextId, Property2String.getPropertyName(prop.type));
        fillTextView(v, editPropIds.propValueId, Property2String.getPropertyValueString(prop.type, prop.value));
        // The secondary value field is always blanked here.
        fillTextView(v, editPropIds.propSecValueId, "");
    }

    private void fillTextView(View v, int id, String value)
    {
        TextView textView = v.findViewById(id);
        textView.setText(value);
    }

}
