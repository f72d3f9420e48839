/*
 * Turns a rune type or a slot number into the Android drawable id of its plain display icon rather
 * than a button state. Both methods are static and stateless and fall back to a starting drawable
 * for inputs they do not name.
 */
package com.belmerio.optsw.converter;

import com.belmerio.optsw.R;

import meldario.data.SWRune;

public class Rune2Image {

    /**
     * The fifteen named types from fatal to nemesis get their own icon, and destroy and the five
     * all_ types keep the starting destroy icon. Any other constant, such as unknown, reaches
     * default and returns icon_clear; a null type throws NullPointerException at the switch.
     */
    public static int getTypeIconRessource(SWRune.RuneType typ){
        int icon = R.drawable.icon_type_rune_destroy;

        switch (typ){
            case fatal:
                icon = R.drawable.icon_type_rune_fatal;
                break;
            case swift:
                icon = R.drawable.icon_type_rune_swift;
                break;
            case blade:
                icon = R.drawable.icon_type_rune_blade;
                break;
            case vampire:
                icon = R.drawable.icon_type_rune_vampire;
                break;
            case violent:
                icon = R.drawable.icon_type_rune_violent;
                break;
            case energy:
                icon = R.drawable.icon_type_rune_energy;
                break;
            case focus:
                icon = R.drawable.icon_type_rune_focus;
                break;
            case rage:
                icon = R.drawable.icon_type_rune_rage;
                break;
            case endure:
                icon = R.drawable.icon_type_rune_endure;
                break;
            case despair:
                icon = R.drawable.icon_type_rune_despair;
                break;
            case revenge:
                icon = R.drawable.icon_type_rune_revenge;
                break;
            case guard:
                icon = R.drawable.icon_type_rune_guard;
                break;
            case shield:
                icon = R.drawable.icon_type_rune_shield;
                break;
            case will:
                icon = R.drawable.icon_type_rune_will;
                break;
            case nemesis:
                icon = R.drawable.icon_type_rune_nemesis;
                break;
            // These empty cases keep the destroy icon and stop these types from reaching the
            // default branch and its icon_clear.
            case destroy:
                break;
            case all_hp:
            case all_atk:
            case all_def:
            case all_res:
            case all_acc:
                break;
            default:
                icon = R.drawable.icon_clear;
                break;
        }
        return icon;
    }

    /**
     * Slots 1 through 6 map to icon_rune_slot1 through icon_rune_slot6, and any other number, such
     * as 0 or 7, returns the generic icon_rune_slot.
     */
    public static int getSlotIconRessource(int slot){
        int icon = R.drawable.icon_rune_slot;

        switch (slot){
            case 1:
                icon = R.drawable.icon_rune_slot1;
                break;

            case 2:
                icon = R.drawable.icon_rune_slot2;
                break;

            case 3:
                icon = R.drawable.icon_rune_slot3;
                break;

            case 4:
                icon = R.drawable.icon_rune_slot4;
                break;

            case 5:
                icon = R.drawable.icon_rune_slot5;
                break;

            case 6:
                icon = R.drawable.icon_rune_slot6;
                break;

        }
        return icon;
    }
}
