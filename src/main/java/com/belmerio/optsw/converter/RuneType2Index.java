/*
 * Converts between rune types and the integers 0 to 20 in both directions, so a type can be stored
 * or used as a position and recovered later. The two static methods are inverses for the
 * twenty-one listed types. They have to be changed together, since a type numbered in one switch
 * but not the other would not survive a round trip.
 */
package com.belmerio.optsw.converter;

import meldario.data.SWRune;

public class RuneType2Index {

    /**
     * Numbers the types in a fixed order: fatal 0 through nemesis 14, destroy 15, then all_hp 16,
     * all_atk 17, all_def 18, all_acc 19 and all_res 20. A constant without a case, such as
     * unknown, keeps -1, and a null type throws NullPointerException at the switch.
     */
    public static int getTypeIndex(SWRune.RuneType type){
        int index = -1;

        switch(type){
            case fatal:
                index = 0;
                break;

            case swift:
                index = 1;
                break;

            case blade:
                index = 2;
                break;

            case vampire:
                index = 3;
                break;

            case violent:
                index = 4;
                break;

            case energy:
                index = 5;
                break;

            case focus:
                index = 6;
                break;

            case rage:
                index = 7;
                break;

            case endure:
                index = 8;
                break;

            case despair:
                index = 9;
                break;

            case revenge:
                index = 10;
                break;

            case guard:
                index = 11;
                break;

            case shield:
                index = 12;
                break;

            case will:
                index = 13;
                break;

            case nemesis:
                index = 14;
                break;

            case destroy:
                index = 15;
                break;

            case all_hp:
                index = 16;
                break;

            case all_atk:
                index = 17;
                break;

            case all_def:
                index = 18;
                break;

            // all_acc comes before all_res here, and getType uses the same 19 and 20, so the
            // numbering holds in both directions.
            case all_acc:
                index = 19;
                break;

            case all_res:
                index = 20;
                break;
        }

        return index;
    }

    /**
     * Reverses getTypeIndex: an index from 0 to 20 returns the matching type, for example 3 gives
     * vampire and getTypeIndex(vampire) gives 3 again. Any other index, including the -1 that
     * getTypeIndex returns for unlisted types, yields unknown, so unknown also survives a round
     * trip.
     */
    public static SWRune.RuneType getType(int index){
        SWRune.RuneType type = SWRune.RuneType.unknown;

        switch(index){
            case 0:
                type = SWRune.RuneType.fatal;
                break;

            case 1:
                type = SWRune.RuneType.swift;
                break;

            case 2:
                type = SWRune.RuneType.blade;
                break;

            case 3:
                type = SWRune.RuneType.vampire;
                break;

            case 4:
                type = SWRune.RuneType.violent;
                break;

            case 5:
                type = SWRune.RuneType.energy;
                break;

            case 6:
                type = SWRune.RuneType.focus;
                break;

            case 7:
                type = SWRune.RuneType.rage;
                break;

            case 8:
                type = SWRune.RuneType.endure;
                break;

            case 9:
                type = SWRune.RuneType.despair;
                break;

            case 10:
                type = SWRune.RuneType.revenge;
                break;

            case 11:
                type = SWRune.RuneType.guard;
                break;

            case 12:
                type = SWRune.RuneType.shield;
                break;

            case 13:
                type = SWRune.RuneType.will;
                break;

            case 14:
                type = SWRune.RuneType.nemesis;
                break;

            case 15:
                type = SWRune.RuneType.destroy;
                break;

            case 16:
                type = SWRune.RuneType.all_hp;
                break;

            case 17:
                type = SWRune.RuneType.all_atk;
                break;

            case 18:
                type = SWRune.RuneType.all_def;
                break;

            case 19:
                type = SWRune.RuneType.all_acc;
                break;

            case 20:
                type = SWRune.RuneType.all_res;
                break;
        }

        return type;
    }
}
