/*
 * Shows one rune set read-only in a title-less dialog that reuses the main rune layout. setRuneSet
 * must be called before the view is created. onCreateView blanks the six remove buttons.
 * updateRunes then clears every slot, fills the slots that hold a rune from the set and tints each
 * slot by the locked state of the monster's equipped runes. Each slot's six text rows show the
 * main stat, then the innate stat if present, then the substats.
 */
package com.belmerio.optsw.activity.optimizer.fragments;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.activity.options.OptionsViewData;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.converter.Grade2Image;
import com.belmerio.optsw.converter.Monster2Image;
import com.belmerio.optsw.converter.Property2String;
import com.belmerio.optsw.converter.Rune2Image;
import com.belmerio.optsw.converter.Slot2MainRuneContentId;
import com.belmerio.optsw.converter.types.RuneControls;

import meldario.data.SWProperty;
import meldario.data.SWProperty.PropertyType;
import meldario.data.SWRune;
import meldario.data.SWRune.RuneType;
import meldario.data.SWRuneSet;

public class RuneSetDialogFragment extends DialogFragment
{
    /**
     * Must be non-null before onCreateView, since updateRunes reads its runes directly.
     */
    SWRuneSet runeSet;

    public void setRuneSet(SWRuneSet runeSet)
    {
        this.runeSet = runeSet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.main_runes, container);
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout's remove buttons only get a blank icon here; no click handlers are attached.
        ImageButton slot1Button = view.findViewById(R.id.main_rune_entry_slot1_removeButton);
        slot1Button.setImageResource(R.drawable.icon_clear);
        ImageButton slot2Button = view.findViewById(R.id.main_rune_entry_slot2_removeButton);
        slot2Button.setImageResource(R.drawable.icon_clear);
        ImageButton slot3Button = view.findViewById(R.id.main_rune_entry_slot3_removeButton);
        slot3Button.setImageResource(R.drawable.icon_clear);
        ImageButton slot4Button = view.findViewById(R.id.main_rune_entry_slot4_removeButton);
        slot4Button.setImageResource(R.drawable.icon_clear);
        ImageButton slot5Button = view.findViewById(R.id.main_rune_entry_slot5_removeButton);
        slot5Button.setImageResource(R.drawable.icon_clear);
        ImageButton slot6Button = view.findViewById(R.id.main_rune_entry_slot6_removeButton);
        slot6Button.setImageResource(R.drawable.icon_clear);

        updateRunes(view);

        return view;
    }

    private void updateRunes(View view)
    {
        // clear image
        for (int slot = 1; slot <= 6; slot++)
        {
            // Every slot is cleared first so slots without a rune in this set show empty.
            clearMainRuneControl(view, slot);
        }

        // set rune images and properties
        for (int runeAt = 0; runeAt < this.runeSet.runes.size(); runeAt++)
        {
            SWRune rune = this.runeSet.runes.elementAt(runeAt);
            // Each rune lands in the slot named by its own slot field, so vector order does not
            // matter; a later rune with the same slot overwrites an earlier one.
            fillRuneControl(rune, view);
        }

        // mark locked runes
        markLockedRunes(view);

    }

    private void fillRuneControl(SWRune rune, View view)
    {
        int slot = rune.slot;
        // Slot 0 has no control and is skipped.
        if (slot != 0)
        {
            RuneControls controls = Slot2MainRuneContentId.getRuneControls(slot);

            int imageId = Rune2Image.getTypeIconRessource(rune.type);
            // Only positive resource ids are applied; otherwise the cleared icon stays.
            if (imageId > 0)
            {
                ImageView imageView = view.findViewById(controls.runeImage);
                imageView.setImageResource(imageId);
            }

            imageId = Grade2Image.getIconRessource1Line(rune);
            if (imageId > 0)
            {
                ImageView imageView = view.findViewById(controls.gradImage);
                imageView.setImageResource(imageId);
            }

            // The owner icon is shown only for runes belonging to a monster other than
            // AppData.mainView_Monster; a null bitmap leaves the cleared icon.
            if (rune.mon_id != AppData.mainView_Monster.id)
            {
                Bitmap bm = Monster2Image.getMonsterIcon(rune.mon_id);

                ImageView imageView = view.findViewById(controls.ownerImage);
                if (bm != null)
                {
                    imageView.setImageBitmap(bm);
                }
            }

            // Shown as "Lv:" plus the level, e.g. "Lv:12".
            fillTextView(view, controls.levelValue, "Lv:" + Integer.toString(rune.level));

            fillTextViewsWithProperty(view, rune, 0, controls.prop1Typ, controls.prop1Value);
            fillTextViewsWithProperty(view, rune, 1, controls.prop2Typ, controls.prop2Value);
            fillTextViewsWithProperty(view, rune, 2, controls.prop3Typ, controls.prop3Value);
            fillTextViewsWithProperty(view, rune, 3, controls.prop4Typ, controls.prop4Value);
            fillTextViewsWithProperty(view, rune, 4, controls.prop5Typ, controls.prop5Value);
            fillTextViewsWithProperty(view, rune, 5, controls.prop6Typ, controls.prop6Value);
        }
    }

    private void clearMainRuneControl(View view, int slot)
    {
        RuneControls controls = Slot2MainRuneContentId.getRuneControls(slot);

        int imageId = R.drawable.icon_clear;
        ImageView imageView = view.findViewById(controls.gradImage);
        imageView.setImageResource(imageId);
        imageView = view.findViewById(controls.ownerImage);
        imageView.setImageResource(imageId);
        imageView = view.findViewById(controls.runeImage);
        imageView.setImageResource(imageId);

		// The unknown type keeps the main stat row blank; the other rows take whatever a new
		// SWRune holds.
		SWRune emptyRune = new SWRune();
		emptyRune.type = RuneType.unknown;
        fillTextViewsWithProperty(view, emptyRune, 0, controls.prop1Typ, controls.prop1Value);
        fillTextViewsWithProperty(view, emptyRune, 1, controls.prop2Typ, controls.prop2Value);
        fillTextViewsWithProperty(view, emptyRune, 2, controls.prop3Typ, controls.prop3Value);
        fillTextViewsWithProperty(view, emptyRune, 3, controls.prop4Typ, controls.prop4Value);
        fillTextViewsWithProperty(view, emptyRune, 4, controls.prop5Typ, controls.prop5Value);
        fillTextViewsWithProperty(view, emptyRune, 5, controls.prop6Typ, controls.prop6Value);

        fillTextView(view, controls.levelValue, "");
    }

    private void fillTextView(View view, int id, String text)
    {
        TextView textView = view.findViewById(id);
        textView.setText(text);
    }

    /**
     * Row n = 0 is the main stat. Higher rows skip the innate row when present: with an innate and
     * four substats, n = 1 gives the innate and n = 2 gives subValues[0]. Without one, n = 1 gives
     * subValues[0], and n = 5 runs past four substats and stays blank.
     */
    private void fillTextViewsWithProperty(View view, SWRune rune, int n, int idTyp, int idValue)
    {
        SWProperty prop = null;
        if (n == 0)
        {
			if (rune.type != RuneType.unknown)
			{
				prop = rune.mainValue;
				// With the max level option, the main stat shows the highest value for the rune's
				// grade instead of its current value.
				if (OptionsViewData.atMaxLevel())
				{
					prop = new SWProperty(prop.type, SWRune.GetMaxPropertyValue(prop.type, rune.grade));
				}
			}
        }
        else
        {
            n--;
            if (rune.iValue != null && rune.iValue.type != PropertyType.unknown)
            {
                n--;
            }

            if (n < 0)
            {
                prop = rune.iValue;
            }
            else
            {
                if (n < rune.subValues.size())
                {
                    prop = rune.subValues.elementAt(n);
                }
            }
        }
        // No property found: both the name and value fields are blanked.
        if (prop == null)
        {
            fillTextView(view, idTyp, "");
            fillTextView(view, idValue, "");
        }
        else
        {
            fillTextView(view, idTyp, Property2String.getPropertyName(prop.type));
            fillTextView(view, idValue, Property2String.getPropertyValueString(prop.type, prop.value));
        }
    }

    public void markLockedRunes(View view)
    {
        // Slots are 1-based in the data, hence slot + 1. Lock state comes from the monster's
        // equipped runes, not from runeSet.
        for (int slot = 0; slot < 6; slot++)
        {
            int colorId = R.color.colorPrimaryBackgroundLight;
            SWRune rune = MainViewData.getMonsterRunes().getSlotRune(slot+1);
            if (rune != null)
            {
                if (rune.locked)
                {
                    colorId = R.color.colorPrimaryBackgroundLocked;
                }
            }
            int contentId = Slot2MainRuneContentId.getRuneSlotControl(slot+1);
            View v = view.findViewById(contentId);
            // A slot whose container is missing from the layout is skipped.
            if (v != null)
            {
				v.setBackgroundColor(ContextCompat.getColor(view.getContext(), colorId ));
            }
        }
    }
}
