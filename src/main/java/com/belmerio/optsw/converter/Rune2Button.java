/*
 * Translates rune slots, rune types, star grades and property types into Android drawable resource
 * ids for filter buttons. One set of methods returns a selected or unselected variant and the
 * other a disabled variant. Every method is static and keeps no state, so they can be called in
 * any order. Each starts from a fallback drawable and lets a switch overwrite it, so an input
 * outside the handled cases returns the fallback instead of failing. An enum argument that is null
 * throws NullPointerException at the switch.
 */
package com.belmerio.optsw.converter;

import com.belmerio.optsw.R;

import meldario.data.SWProperty;
import meldario.data.SWRune;

public class Rune2Button {

    /**
     * Slots 1 through 6 each have their own pair of drawables, chosen by the selected flag; for
     * example slot 3 with selected true gives button_runes_slot3_sel. Any other number, such as 0
     * or 7, returns the generic button_runes_slot drawable.
     */
    public static int getSlotButtonIconRessource(int slot, boolean selected)
    {
        // The fallback does not depend on the selected flag, so an out-of-range slot looks the
        // same in both states.
        int icon = R.drawable.button_runes_slot;

        switch (slot){
            case 1:
                icon = selected ? R.drawable.button_runes_slot1_sel :  R.drawable.button_runes_slot1;
                break;

            case 2:
                icon = selected ? R.drawable.button_runes_slot2_sel :  R.drawable.button_runes_slot2;
                break;

            case 3:
                icon = selected ? R.drawable.button_runes_slot3_sel :  R.drawable.button_runes_slot3;
                break;

            case 4:
                icon = selected ? R.drawable.button_runes_slot4_sel :  R.drawable.button_runes_slot4;
                break;

            case 5:
                icon = selected ? R.drawable.button_runes_slot5_sel :  R.drawable.button_runes_slot5;
                break;

            case 6:
                icon = selected ? R.drawable.button_runes_slot6_sel :  R.drawable.button_runes_slot6;
                break;
        }
        return icon;
    }



    /**
     * Maps a rune type to its button drawable, picking the _sel variant when selected is true. The
     * fifteen named types from fatal to nemesis have their own pair, and destroy and the five all_
     * types share the destroy drawables. Any other constant, such as unknown, goes to the default
     * branch and returns icon_clear.
     */
    public static int getTypeButtonIconRessource(SWRune.RuneType typ, boolean selected)
    {
        // Starts as the unselected destroy drawable. Destroy and the all_ types return this when
        // selected is false, because their cases only overwrite it when selected.
        int icon = R.drawable.button_typ_destroy;

        switch (typ){
            case fatal:
                icon = selected ? R.drawable.button_typ_fatal_sel : R.drawable.button_typ_fatal;
                break;

            case swift:
                icon = selected ? R.drawable.button_typ_swift_sel : R.drawable.button_typ_swift;
                break;

            case blade:
                icon = selected ? R.drawable.button_typ_blade_sel : R.drawable.button_typ_blade;
                break;

            case vampire:
                icon = selected ? R.drawable.button_typ_vampire_sel : R.drawable.button_typ_vampire;
                break;

            case violent:
                icon = selected ? R.drawable.button_typ_violent_sel : R.drawable.button_typ_violent;
                break;

            case energy:
                icon = selected ? R.drawable.button_typ_energy_sel : R.drawable.button_typ_energy;
                break;

            case focus:
                icon = selected ? R.drawable.button_typ_focus_sel : R.drawable.button_typ_focus;
                break;

            case rage:
                icon = selected ? R.drawable.button_typ_rage_sel : R.drawable.button_typ_rage;
                break;

            case endure:
                icon = selected ? R.drawable.button_typ_endure_sel : R.drawable.button_typ_endure;
                break;

            case despair:
                icon = selected ? R.drawable.button_typ_despair_sel : R.drawable.button_typ_despair;
                break;

            case revenge:
                icon = selected ? R.drawable.button_typ_revenge_sel : R.drawable.button_typ_revenge;
                break;

            case guard:
                icon = selected ? R.drawable.button_typ_guard_sel : R.drawable.button_typ_guard;
                break;

            case shield:
                icon = selected ? R.drawable.button_typ_shield_sel : R.drawable.button_typ_shield;
                break;

            case will:
                icon = selected ? R.drawable.button_typ_will_sel : R.drawable.button_typ_will;
                break;

            case nemesis:
                icon = selected ? R.drawable.button_typ_nemesis_sel : R.drawable.button_typ_nemesis;
                break;

            case destroy:
                if (selected) {
                    icon = R.drawable.button_typ_destroy_sel;
                }
                break;

            // all_acc, like the other all_ types, reuses the destroy drawables rather than having
            // its own.
            case all_acc:
                if (selected) {
                    icon = R.drawable.button_typ_destroy_sel;
                }
                break;

            // The default label sits between cases, but Java takes it only when no case label
            // matches. all_hp, all_atk, all_def and all_res below are still reached through their
            // own labels, and only unlisted constants land here and get icon_clear.
            default:
                icon = R.drawable.icon_clear;
                break;

            case all_hp:
                if (selected) {
                    icon = R.drawable.button_typ_destroy_sel;
                }
                break;

            case all_atk:
                if (selected) {
                    icon = R.drawable.button_typ_destroy_sel;
                }
                break;

            case all_def:
                if (selected) {
                    icon = R.drawable.button_typ_destroy_sel;
                }
                break;

            case all_res:
                if (selected) {
                    icon = R.drawable.button_typ_destroy_sel;
                }
                break;
        }
        return icon;
    }

    /**
     * Disabled counterpart of getTypeButtonIconRessource with the same grouping: the fifteen named
     * types return their _dis drawable, and destroy and the five all_ types keep
     * button_typ_destroy_dis. Any other constant returns icon_clear; for example all_hp gives
     * button_typ_destroy_dis.
     */
    public static int getDisabledTypeButtonIconRessource(SWRune.RuneType typ)
    {
        int icon = R.drawable.button_typ_destroy_dis;

        switch (typ){
            case fatal:
                icon = R.drawable.button_typ_fatal_dis;
                break;

            case swift:
                icon = R.drawable.button_typ_swift_dis;
                break;

            case blade:
                icon = R.drawable.button_typ_blade_dis;
                break;

            case vampire:
                icon = R.drawable.button_typ_vampire_dis;
                break;

            case violent:
                icon = R.drawable.button_typ_violent_dis;
                break;

            case energy:
                icon = R.drawable.button_typ_energy_dis;
                break;

            case focus:
                icon = R.drawable.button_typ_focus_dis;
                break;

            case rage:
                icon = R.drawable.button_typ_rage_dis;
                break;

            case endure:
                icon = R.drawable.button_typ_endure_dis;
                break;

            case despair:
                icon = R.drawable.button_typ_despair_dis;
                break;

            case revenge:
                icon = R.drawable.button_typ_revenge_dis;
                break;

            case guard:
                icon = R.drawable.button_typ_guard_dis;
                break;

            case shield:
                icon = R.drawable.button_typ_shield_dis;
                break;

            case will:
                icon = R.drawable.button_typ_will_dis;
                break;

            case nemesis:
                icon = R.drawable.button_typ_nemesis_dis;
                break;

            // These labels only break, leaving the starting destroy_dis drawable; listing them
            // keeps these types out of default, where they would get icon_clear.
            case destroy:
            case all_acc:
            case all_hp:
            case all_atk:
            case all_def:
            case all_res:
                break;


            default:
                icon = R.drawable.icon_clear;
                break;
        }
        return icon;
    }

    /**
     * Grades 1 through 6 each have a star drawable pair chosen by selected; for example grade 6
     * unselected gives button_6star. Any other grade, including 0 or a negative value, returns the
     * plain button drawable in both states.
     */
    public static int getGradeButtonIconRessource(int grade, boolean selected){
        int icon = R.drawable.button;

        switch(grade){
            case 1:
                icon = selected ? R.drawable.button_1star_sel : R.drawable.button_1star;
                break;

            case 2:
                icon = selected ? R.drawable.button_2star_sel : R.drawable.button_2star;
                break;

            case 3:
                icon = selected ? R.drawable.button_3star_sel : R.drawable.button_3star;
                break;

            case 4:
                icon = selected ? R.drawable.button_4star_sel : R.drawable.button_4star;
                break;

            case 5:
                icon = selected ? R.drawable.button_5star_sel : R.drawable.button_5star;
                break;

            case 6:
                icon = selected ? R.drawable.button_6star_sel : R.drawable.button_6star;
                break;

        }

        return icon;
    }

    /**
     * Disabled form of the grade lookup: grades 1 through 6 give their _dis star drawable, and any
     * other grade returns plain button, the same fallback as the enabled lookup.
     */
    public static int getDisabledGradeButtonIconRessource(int grade){
        int icon = R.drawable.button;

        switch(grade){
            case 1:
                icon = R.drawable.button_1star_dis;
                break;

            case 2:
                icon = R.drawable.button_2star_dis;
                break;

            case 3:
                icon = R.drawable.button_3star_dis;
                break;

            case 4:
                icon = R.drawable.button_4star_dis;
                break;

            case 5:
                icon = R.drawable.button_5star_dis;
                break;

            case 6:
                icon = R.drawable.button_6star_dis;
                break;

        }

        return icon;
    }

    /**
     * Each of the eleven listed property types has its own drawable pair, picked by selected, and
     * any PropertyType constant without a case here keeps the plain button drawable. dev_flat and
     * dev_percent map to the def and defp drawables, and the _percent types map to drawable names
     * ending in p; for example hp_percent with selected true gives button_prop_hpp_sel.
     */
    public static int getPropertyButtonIconRessource(SWProperty.PropertyType prop, boolean selected){
        int icon = R.drawable.button;

        switch(prop){
            case atk_flat:
                icon = selected ? R.drawable.button_prop_atk_sel : R.drawable.button_prop_atk;
                break;

            case atk_percent:
                icon = selected ? R.drawable.button_prop_atkp_sel : R.drawable.button_prop_atkp;
                break;

            case dev_flat:
                icon = selected ? R.drawable.button_prop_def_sel : R.drawable.button_prop_def;
                break;

            case dev_percent:
                icon = selected ? R.drawable.button_prop_defp_sel : R.drawable.button_prop_defp;
                break;

            case hp_flat:
                icon = selected ? R.drawable.button_prop_hp_sel : R.drawable.button_prop_hp;
                break;

            case hp_percent:
                icon = selected ? R.drawable.button_prop_hpp_sel : R.drawable.button_prop_hpp;
                break;

            case speed:
                icon = selected ? R.drawable.button_prop_spd_sel : R.drawable.button_prop_spd;
                break;

            case cd:
                icon = selected ? R.drawable.button_prop_cd_sel : R.drawable.button_prop_cd;
                break;

            case cr:
                icon = selected ? R.drawable.button_prop_cr_sel : R.drawable.button_prop_cr;
                break;

            case acc:
                icon = selected ? R.drawable.button_prop_acc_sel : R.drawable.button_prop_acc;
                break;

            case res:
                icon = selected ? R.drawable.button_prop_res_sel : R.drawable.button_prop_res;
                break;
        }
        return icon;
    }

    /**
     * Disabled form of the property lookup with the same eleven cases and the same plain button
     * fallback, returning the _dis drawable; for example cd gives button_prop_cd_dis.
     */
    public static int getDisabledPropertyButtonIconRessource(SWProperty.PropertyType prop){
        int icon = R.drawable.button;

        switch(prop){
            case atk_flat:
                icon = R.drawable.button_prop_atk_dis;
                break;

            case atk_percent:
                icon = R.drawable.button_prop_atkp_dis;
                break;

            case dev_flat:
                icon = R.drawable.button_prop_def_dis;
                break;

            case dev_percent:
                icon = R.drawable.button_prop_defp_dis;
                break;

            case hp_flat:
                icon = R.drawable.button_prop_hp_dis;
                break;

            case hp_percent:
                icon = R.drawable.button_prop_hpp_dis;
                break;

            case speed:
                icon = R.drawable.button_prop_spd_dis;
                break;

            case cd:
                icon = R.drawable.button_prop_cd_dis;
                break;

            case cr:
                icon = R.drawable.button_prop_cr_dis;
                break;

            case acc:
                icon = R.drawable.button_prop_acc_dis;
                break;

            case res:
                icon = R.drawable.button_prop_res_dis;
                break;
        }
        return icon;
    }

}
