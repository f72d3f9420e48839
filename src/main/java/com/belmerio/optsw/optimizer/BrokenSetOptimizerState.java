package com.belmerio.optsw.optimizer;

import com.belmerio.optsw.activity.optimizer.OptimizeCalculationActivity;

import meldario.data.SWMonster;
import meldario.data.SWProperty;
import meldario.data.SWRune;

/**
 * Holds the same search state as BrokenSetOptimizer but keeps slots as SlotRunes. It has no run
 * method and does not extend RuneOptimizer.
 */
public class BrokenSetOptimizerState {

    private boolean stopOptimize = false;
    private boolean isStoped = false;

    public boolean isStoped() {
        return isStoped;
    }

    public void stop() {
        stopOptimize = true;
    }


    RuneCalculator calculator;

    SWProperty.PropertyType[] propTypes;
    int runeSortValues[];                  // rune values used to sort the runes
    int[][] sets;                          // contains the calculations rune sets
    int[] setValues;                       // used to sort the rune sets

    int nbResults;                         // nb of results
    int[] minPropValues;                   // min filter property values - monster values
    int[] maxPropValues;                   // max filter property values - monster values
    int[] optPropValues;                   // opt filter property values - monster values
    int[] runeMinMaxValue;                  // used for additional optimisation calculations
    int minimumMinMaxSetValue = 0;
    int[] slotMaxPropMinIndex = {-1, -1, -1, -1, -1, -1};                     // rune index (slots 0 to 5) of the max-min value for a special slot
    int[] slotCurrentMaxPropMinIndex = new int[6];
    long nbLastProgrssBarCalculations = 0;

    long nbCalculations;                   // nb of full calculations
    long nbValidResults;                   // nb of results > 0

    long nbMaxCalculations;                // max calculations (update)

    SlotRunes[] slotIndexList;


    static final int maxPropertyRuneValue = 10000;


    int minOptValue = 0;


    int[] tempCalcSet = new int[6];


    OptimizeCalculationActivity _activity;

    /**
     * Only the activity is kept. runes and monster are not stored, and the other fields keep their
     * defaults.
     */
    public BrokenSetOptimizerState(SWRune[] runes, SWMonster monster, OptimizeCalculationActivity activity) {

        _activity = activity;

    }
}
