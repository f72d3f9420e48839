/*
 * Resolves a rune slot number from 1 to 6 into the Android view ids for that slot in the runes
 * content layout. These are the border control, the slot view, and a bundle of ids for the rune
 * entry's six property rows, level, grade image, type image and owner image. All methods are
 * static and keep no state, and each is a switch with one case per slot. Adding a slot or a view
 * means adding a matching case in every method and matching ids in the layout. A slot outside 1 to
 * 6 matches no case and yields the unset value.
 */
package com.belmerio.optsw.converter;

import com.belmerio.optsw.R;
import com.belmerio.optsw.converter.types.RuneControls;

/**
 * Util class to handle all the views in the runes content view for every slot
 */
public class Slot2MainRuneContentId
{
    /**
     * Returns the id of the border control for the slot; for example slot 2 gives
     * main_monster_runes_content_control_2. For a slot outside 1 to 6 the result is 0, which no
     * generated R.id value takes, so a caller can tell that no view exists.
     */
    public static int getRuneSlotBorderControl(int slotId)
    {
        int control = 0;
        switch (slotId)
        {
            case 1:
                control = R.id.main_monster_runes_content_control_1;
                break;
            case 2:
                control = R.id.main_monster_runes_content_control_2;
                break;
            case 3:
                control = R.id.main_monster_runes_content_control_3;
                break;
            case 4:
                control = R.id.main_monster_runes_content_control_4;
                break;
            case 5:
                control = R.id.main_monster_runes_content_control_5;
                break;
            case 6:
                control = R.id.main_monster_runes_content_control_6;
                break;
        }

        return control;
    }

    /**
     * Returns the id of the slot view itself, separate from its border control. Slot 5 gives
     * main_monster_runes_slot5_id, and any slot outside 1 to 6 gives 0, as in
     * getRuneSlotBorderControl.
     */
    public static int getRuneSlotControl(int slotId)
    {
        int control = 0;
        switch (slotId)
        {
            case 1:
                control = R.id.main_monster_runes_slot1_id;
                break;
            case 2:
                control = R.id.main_monster_runes_slot2_id;
                break;
            case 3:
                control = R.id.main_monster_runes_slot3_id;
                break;
            case 4:
                control = R.id.main_monster_runes_slot4_id;
                break;
            case 5:
                control = R.id.main_monster_runes_slot5_id;
                break;
            case 6:
                control = R.id.main_monster_runes_slot6_id;
                break;
        }

        return control;
    }

    /**
     * Builds a new RuneControls holding the sixteen view ids of the slot's rune entry: a type text
     * and a value id for each of properties 1 to 6, plus the level text, grade image, type image
     * and owner image. A fresh object is created on each call, so a caller may change its fields
     * without affecting other slots or later calls.
     */
    public static RuneControls getRuneControls(int slotId)
    {
        // For a slot outside 1 to 6 no case runs, and this object is returned with its fields as
        // RuneControls itself initializes them.
        RuneControls controls = new RuneControls();

        switch (slotId) {
            // Each case fills the same sixteen fields in the same order, differing only in the
            // slotN part of every id. Property N's label goes to propNTyp from the _text id, and
            // its number goes to propNValue from the _value id.
            case 1:
                controls.prop1Typ    = R.id.main_rune_entry_slot1_prop1_text;
                controls.prop1Value  = R.id.main_rune_entry_slot1_prop1_value;
                controls.prop2Typ    = R.id.main_rune_entry_slot1_prop2_text;
                controls.prop2Value  = R.id.main_rune_entry_slot1_prop2_value;
                controls.prop3Typ    = R.id.main_rune_entry_slot1_prop3_text;
                controls.prop3Value  = R.id.main_rune_entry_slot1_prop3_value;
                controls.prop4Typ    = R.id.main_rune_entry_slot1_prop4_text;
                controls.prop4Value  = R.id.main_rune_entry_slot1_prop4_value;
                controls.prop5Typ    = R.id.main_rune_entry_slot1_prop5_text;
                controls.prop5Value  = R.id.main_rune_entry_slot1_prop5_value;
                controls.prop6Typ    = R.id.main_rune_entry_slot1_prop6_text;
                controls.prop6Value  = R.id.main_rune_entry_slot1_prop6_value;
                // levelValue takes the levelTxt id, and gradImage, runeImage and ownerImage take
                // the gradImage, imageType and imageOwner ids; for example slot 1 gets
                // main_rune_entry_slot1_imageType as runeImage.
                controls.levelValue  = R.id.main_rune_entry_slot1_levelTxt;
                controls.gradImage   = R.id.main_rune_entry_slot1_gradImage;
                controls.runeImage   = R.id.main_rune_entry_slot1_imageType;
                controls.ownerImage  = R.id.main_rune_entry_slot1_imageOwner;
                break;

            // Slot 2 mirrors slot 1 with slot2 ids. A field left out of one case would keep its
            // initial value for that slot only, so every case has to set all sixteen.
            case 2:
                controls.prop1Typ    = R.id.main_rune_entry_slot2_prop1_text;
                controls.prop1Value  = R.id.main_rune_entry_slot2_prop1_value;
                controls.prop2Typ    = R.id.main_rune_entry_slot2_prop2_text;
                controls.prop2Value  = R.id.main_rune_entry_slot2_prop2_value;
                controls.prop3Typ    = R.id.main_rune_entry_slot2_prop3_text;
                controls.prop3Value  = R.id.main_rune_entry_slot2_prop3_value;
                controls.prop4Typ    = R.id.main_rune_entry_slot2_prop4_text;
                controls.prop4Value  = R.id.main_rune_entry_slot2_prop4_value;
                controls.prop5Typ    = R.id.main_rune_entry_slot2_prop5_text;
                controls.prop5Value  = R.id.main_rune_entry_slot2_prop5_value;
                controls.prop6Typ    = R.id.main_rune_entry_slot2_prop6_text;
                controls.prop6Value  = R.id.main_rune_entry_slot2_prop6_value;
                controls.levelValue  = R.id.main_rune_entry_slot2_levelTxt;
                controls.gradImage   = R.id.main_rune_entry_slot2_gradImage;
                controls.runeImage   = R.id.main_rune_entry_slot2_imageType;
                controls.ownerImage  = R.id.main_rune_entry_slot2_imageOwner;
                break;

            case 3:
                controls.prop1Typ    = R.id.main_rune_entry_slot3_prop1_text;
                controls.prop1Value  = R.id.main_rune_entry_slot3_prop1_value;
                controls.prop2Typ    = R.id.main_rune_entry_slot3_prop2_text;
                controls.prop2Value  = R.id.main_rune_entry_slot3_prop2_value;
                controls.prop3Typ    = R.id.main_rune_entry_slot3_prop3_text;
                controls.prop3Value  = R.id.main_rune_entry_slot3_prop3_value;
                controls.prop4Typ    = R.id.main_rune_entry_slot3_prop4_text;
                controls.prop4Value  = R.id.main_rune_entry_slot3_prop4_value;
                controls.prop5Typ    = R.id.main_rune_entry_slot3_prop5_text;
                controls.prop5Value  = R.id.main_rune_entry_slot3_prop5_value;
                controls.prop6Typ    = R.id.main_rune_entry_slot3_prop6_text;
                controls.prop6Value  = R.id.main_rune_entry_slot3_prop6_value;
                controls.levelValue  = R.id.main_rune_entry_slot3_levelTxt;
                controls.gradImage   = R.id.main_rune_entry_slot3_gradImage;
                controls.runeImage   = R.id.main_rune_entry_slot3_imageType;
                controls.ownerImage  = R.id.main_rune_entry_slot3_imageOwner;
                break;

            // Slot 4, like slots 3, 5 and 6, follows the slot 1 pattern. Every R.id here is a
            // generated constant, so all six slots' ids have to exist in the layout resources for
            // this class to compile.
            case 4:
                controls.prop1Typ    = R.id.main_rune_entry_slot4_prop1_text;
                controls.prop1Value  = R.id.main_rune_entry_slot4_prop1_value;
                controls.prop2Typ    = R.id.main_rune_entry_slot4_prop2_text;
                controls.prop2Value  = R.id.main_rune_entry_slot4_prop2_value;
                controls.prop3Typ    = R.id.main_rune_entry_slot4_prop3_text;
                controls.prop3Value  = R.id.main_rune_entry_slot4_prop3_value;
                controls.prop4Typ    = R.id.main_rune_entry_slot4_prop4_text;
                controls.prop4Value  = R.id.main_rune_entry_slot4_prop4_value;
                controls.prop5Typ    = R.id.main_rune_entry_slot4_prop5_text;
                controls.prop5Value  = R.id.main_rune_entry_slot4_prop5_value;
                controls.prop6Typ    = R.id.main_rune_entry_slot4_prop6_text;
                controls.prop6Value  = R.id.main_rune_entry_slot4_prop6_value;
                controls.levelValue  = R.id.main_rune_entry_slot4_levelTxt;
                controls.gradImage   = R.id.main_rune_entry_slot4_gradImage;
                controls.runeImage   = R.id.main_rune_entry_slot4_imageType;
                controls.ownerImage  = R.id.main_rune_entry_slot4_imageOwner;
                break;

            case 5:
                controls.prop1Typ    = R.id.main_rune_entry_slot5_prop1_text;
                controls.prop1Value  = R.id.main_rune_entry_slot5_prop1_value;
                controls.prop2Typ    = R.id.main_rune_entry_slot5_prop2_text;
                controls.prop2Value  = R.id.main_rune_entry_slot5_prop2_value;
                controls.prop3Typ    = R.id.main_rune_entry_slot5_prop3_text;
                controls.prop3Value  = R.id.main_rune_entry_slot5_prop3_value;
                controls.prop4Typ    = R.id.main_rune_entry_slot5_prop4_text;
                controls.prop4Value  = R.id.main_rune_entry_slot5_prop4_value;
                controls.prop5Typ    = R.id.main_rune_entry_slot5_prop5_text;
                controls.prop5Value  = R.id.main_rune_entry_slot5_prop5_value;
                controls.prop6Typ    = R.id.main_rune_entry_slot5_prop6_text;
                controls.prop6Value  = R.id.main_rune_entry_slot5_prop6_value;
                controls.levelValue  = R.id.main_rune_entry_slot5_levelTxt;
                controls.gradImage   = R.id.main_rune_entry_slot5_gradImage;
                controls.runeImage   = R.id.main_rune_entry_slot5_imageType;
                controls.ownerImage  = R.id.main_rune_entry_slot5_imageOwner;
                break;

            // Slot 6 is the highest handled slot; a slot 7 would need its own case and layout ids
            // here and in the two methods above.
            case 6:
                controls.prop1Typ    = R.id.main_rune_entry_slot6_prop1_text;
                controls.prop1Value  = R.id.main_rune_entry_slot6_prop1_value;
                controls.prop2Typ    = R.id.main_rune_entry_slot6_prop2_text;
                controls.prop2Value  = R.id.main_rune_entry_slot6_prop2_value;
                controls.prop3Typ    = R.id.main_rune_entry_slot6_prop3_text;
                controls.prop3Value  = R.id.main_rune_entry_slot6_prop3_value;
                controls.prop4Typ    = R.id.main_rune_entry_slot6_prop4_text;
                controls.prop4Value  = R.id.main_rune_entry_slot6_prop4_value;
                controls.prop5Typ    = R.id.main_rune_entry_slot6_prop5_text;
                controls.prop5Value  = R.id.main_rune_entry_slot6_prop5_value;
                controls.prop6Typ    = R.id.main_rune_entry_slot6_prop6_text;
                controls.prop6Value  = R.id.main_rune_entry_slot6_prop6_value;
                controls.levelValue  = R.id.main_rune_entry_slot6_levelTxt;
                controls.gradImage   = R.id.main_rune_entry_slot6_gradImage;
                controls.runeImage   = R.id.main_rune_entry_slot6_imageType;
                controls.ownerImage  = R.id.main_rune_entry_slot6_imageOwner;
                break;
        }

        // The object built above is returned whether or not a case filled it.
        return controls;
    }

}
