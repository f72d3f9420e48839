/*
 * Holds the rune list's filter and sort settings as static state shared by the filter screen and
 * its button listeners, and turns that state into a named ParserValue tree and back for saving.
 * Grade, set-type and property flags live in fixed arrays reached through index-mapping methods,
 * so callers pass grades or enum values instead of positions. The defaults show every grade, every
 * set and every location and lock state, with slot sorting on, hp_flat as the only sort property
 * and every weight 1.
 */
package com.belmerio.optsw.activity.runefilter;

import com.belmerio.optsw.io.ParserValue;

import meldario.data.SWProperty;
import meldario.data.SWRune;

public class RuneFilterViewData {

    /**
     * Indexed by runeTyp2Index: 16 entries, fatal at 0 through destroy at 15.
     */
    static boolean[] showRunes = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
    /**
     * Indexed by grade minus one, so it covers grades 1 to 6.
     */
    static boolean[] showGrade = new boolean[]{true, true, true, true, true, true};
    /**
     * Indexed by property2Index; only index 0, hp_flat, starts enabled.
     */
    static boolean[] sortProperty = new boolean[]{true, false, false, false, false, false, false, false};
    /**
     * Per-property weights, indexed the same way as sortProperty.
     */
    static int[] sortPropertyWeights = new int[] {1,1,1,1,1,1,1,1};
    /**
     * Plain flags, read and written only through the accessors below.
     */
    static boolean sortSlot = true;
    static boolean filterInventar = true;
    static boolean filterMonster = true;
    static boolean filterLocked = true;
    static boolean filterUnlocked = true;

    /**
     * Wraps each setting under a fixed key inside one node named RuneFilter; setRuneFilterViewData
     * matches the same key strings, so renaming one here stops saved data from loading into that
     * setting.
     */
    public static ParserValue getRuneFilterViewData(){
        ParserValue[] filter = new ParserValue[]{
                new ParserValue("ShowRunes", showRunes),
                new ParserValue("ShowGrade", showGrade),
                new ParserValue("SortProperty", sortProperty),
                new ParserValue("PropertyWeighs", sortPropertyWeights),
                new ParserValue("SortSlot", sortSlot),
                new ParserValue("FilterInventar", filterInventar),
                new ParserValue("FilterMonster", filterMonster),
                new ParserValue("FilterLocked", filterLocked),
                new ParserValue("FilterUnlocked", filterUnlocked)
        };
        return new ParserValue("RuneFilter", filter);
    }

    /**
     * Ignores data unless it is named RuneFilter and is a parser_array. Children are matched by
     * key, unknown keys are skipped, and any setting whose key is absent keeps its current value.
     */
    public static void setRuneFilterViewData(ParserValue data){
        if(data.varName.equals("RuneFilter") && data.varTyp == ParserValue.Type.parser_array){
            for(int i=0; i<data.paValue.length; i++){
                ParserValue v = data.paValue[i];
                        // Arrays are assigned by reference, so later setters write into the array
                        // held by the parsed ParserValue.
                        if (v.varName.equals("ShowRunes"))  showRunes = v.baValue;
                        if (v.varName.equals("ShowGrade")) showGrade = v.baValue;
                        if (v.varName.equals("SortProperty")) sortProperty = v.baValue;
                        if (v.varName.equals("PropertyWeighs")) sortPropertyWeights = v.iaValue;
                        if (v.varName.equals("SortSlot")) sortSlot = v.bValue;
                        if (v.varName.equals("FilterInventar"))  filterInventar = v.bValue;
                        if (v.varName.equals("FilterMonster"))  filterMonster = v.bValue;
                        if (v.varName.equals("FilterLocked"))  filterLocked = v.bValue;
                        if (v.varName.equals("FilterUnlocked"))  filterUnlocked = v.bValue;
            }
        }
    }

    /**
     * Grade is 1-based: grade 3 reads showGrade[2].
     */
    public static boolean showGrade(int grade){
        return showGrade[grade-1];
    }
    public static void setShowGrade(int grade, boolean show){
        showGrade[grade-1] = show;
    }

    public static boolean showRune(SWRune.RuneType type){
        return showRunes[runeTyp2Index(type)];
    }
    /**
     * Writes the flag in place at runeTyp2Index(type); e.g. swift writes showRunes[1].
     */
    public static void setShowRune(SWRune.RuneType type, boolean show){
        showRunes[runeTyp2Index(type)] = show;
    }

    /**
     * These accessors only read or write the flag; redrawing any button is left to the caller.
     */
    public static boolean showInventar(){
        return filterInventar;
    }
    public static void setShowInventar(boolean show){
        filterInventar = show;
    }

    public static boolean showMonster(){
        return filterMonster;
    }
    public static void setShowMonster(boolean show){
        filterMonster = show;
    }

    public static boolean showLocked(){
        return filterLocked;
    }
    public static void setShowLocked(boolean show){
        filterLocked = show;
    }

    public static boolean showUnlocked(){
        return filterUnlocked;
    }
    public static void setShowUnlocked(boolean show){
        filterUnlocked = show;
    }

    /**
     * Reads through property2Index, e.g. speed reads sortProperty[3].
     */
    public static boolean sortByProperty(SWProperty.PropertyType type){
        return sortProperty[property2Index(type)];
    }
    public static void setSortByProperty(SWProperty.PropertyType type, boolean sort){
        sortProperty[property2Index(type)] = sort;
    }

    /**
     * Returns the length of sortProperty: 8 by default, or the length of whatever array loaded
     * data supplied.
     */
    public static int count_SortProperties(){return sortProperty.length;}

    public static int sortByPropertyWeight(SWProperty.PropertyType type){
        return sortPropertyWeights[property2Index(type)];
    }
    public static void setSortByPropertyWeight(SWProperty.PropertyType type, int weight){
        sortPropertyWeights[property2Index(type)] = weight;
    }

    public static boolean sortSlots(){
        return sortSlot;
    }
    public static void setSortSlots(boolean sort){
        sortSlot = sort;
    }

    /**
     * Set types map to 0 to 15 in the order used by showRunes and the activity's buttons; the all_
     * types continue at 16 to 20, and any other value gives 21.
     */
    public static int runeTyp2Index(SWRune.RuneType type){
        int index = 0;
        switch (type){
            case fatal: index = 0; break;
            case swift: index = 1; break;
            case blade: index = 2; break;
            case vampire: index = 3; break;
            case violent: index = 4; break;
            case energy: index = 5; break;
            case focus: index = 6; break;
            case rage: index = 7; break;
            case endure: index = 8; break;
            case despair: index = 9; break;
            case revenge: index = 10; break;
            case guard: index = 11; break;
            case shield: index = 12; break;
            case will: index = 13; break;
            case nemesis: index = 14; break;
            case destroy: index = 15; break;
            case all_hp: index = 16; break;
            case all_atk: index = 17; break;
            case all_def: index = 18; break;
            case all_acc: index = 19; break;
            case all_res: index = 20; break;
            default: index = 21; break;
        }
        return index;
    }

    /**
     * Inverse of runeTyp2Index for 0 to 20; any other index gives unknown, which
     * RuneFilterActivity uses to skip a slot.
     */
    public static SWRune.RuneType index2RuneTyp(int index){
        SWRune.RuneType type = SWRune.RuneType.unknown;
        switch (index){
            case 0: type = SWRune.RuneType.fatal; break;
            case 1: type = SWRune.RuneType.swift; break;
            case 2: type = SWRune.RuneType.blade; break;
            case 3: type = SWRune.RuneType.vampire; break;
            case 4: type = SWRune.RuneType.violent; break;
            case 5: type = SWRune.RuneType.energy; break;
            case 6: type = SWRune.RuneType.focus; break;
            case 7: type = SWRune.RuneType.rage; break;
            case 8: type = SWRune.RuneType.endure; break;
            case 9: type = SWRune.RuneType.despair; break;
            case 10: type = SWRune.RuneType.revenge; break;
            case 11: type = SWRune.RuneType.guard; break;
            case 12: type = SWRune.RuneType.shield; break;
            case 13: type = SWRune.RuneType.will; break;
            case 14: type = SWRune.RuneType.nemesis; break;
            case 15: type = SWRune.RuneType.destroy; break;
            case 16: type = SWRune.RuneType.all_hp; break;
            case 17: type = SWRune.RuneType.all_atk; break;
            case 18: type = SWRune.RuneType.all_def; break;
            case 19: type = SWRune.RuneType.all_acc; break;
            case 20: type = SWRune.RuneType.all_res; break;
        }
        return type;
    }

    /**
     * Starts at 7, so a type not listed in the switch shares index 7 with res.
     */
    public static int property2Index(SWProperty.PropertyType type){
        int index = 7;
        switch (type){
            case hp_flat: index = 0; break;
            case atk_flat: index = 1; break;
            case dev_flat: index = 2; break;
            case speed: index = 3; break;
            case cr: index = 4; break;
            case cd: index = 5; break;
            case acc: index = 6; break;
            case res: index = 7; break;
        }
        return index;
    }

    /**
     * Inverse of property2Index; indices outside 0 to 7 give unknown.
     */
    public static SWProperty.PropertyType index2Poperty(int index){
        SWProperty.PropertyType type = SWProperty.PropertyType.unknown;
        switch (index){
            case 0: type = SWProperty.PropertyType.hp_flat; break;
            case 1: type = SWProperty.PropertyType.atk_flat; break;
            case 2: type = SWProperty.PropertyType.dev_flat; break;
            case 3: type = SWProperty.PropertyType.speed; break;
            case 4: type = SWProperty.PropertyType.cr; break;
            case 5: type = SWProperty.PropertyType.cd; break;
            case 6: type = SWProperty.PropertyType.acc; break;
            case 7: type = SWProperty.PropertyType.res; break;
        }
        return type;
    }
}
