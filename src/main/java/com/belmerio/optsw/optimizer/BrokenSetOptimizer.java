/*
 * Searches combinations of one rune per slot, across six slots, for the highest-valued rune sets
 * under the optimizer filters, and keeps a bounded list of the best results. run filters and
 * orders the runes, derives a sort value and a min-max value for each rune, and sets up a
 * RuneCalculator with the filter goals. It then splits rune indexes into per-slot lists and
 * enumerates sets. Slots are advanced one rune at a time, following rune sort values, and each new
 * rune is combined only with the runes already visited in the other slots, so each set is reached
 * at most once. Runes that cannot beat the current threshold are dropped from their slot, and
 * results are buffered, then sorted and truncated as the threshold rises; stop sets a volatile
 * flag that the enumeration checks as it goes.
 */
package com.belmerio.optsw.optimizer;

import com.belmerio.optsw.activity.optimizer.OptimizeCalculationActivity;
import com.belmerio.optsw.activity.optimizer.OptimizerViewData;
import com.belmerio.optsw.activity.options.OptionsViewData;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.converter.PropertyToIndex;

import java.util.Vector;

import meldario.data.SWMonster;
import meldario.data.SWProperty;
import meldario.data.SWRune;
import meldario.data.SWRuneSet;
import meldario.sort.Sort;

/**
 * This class implements algorithm to optimize rune sets to reach the best overall rune set.
 *
 */
public class BrokenSetOptimizer extends RuneOptimizer {


    /**
     * Set by stop and read inside the enumeration loops; volatile so a write from another thread
     * is seen without locking.
     */
    private volatile boolean stopOptimize = false;
    /**
     * Cleared at the start of run and set at its end, including after an early stop.
     */
    private volatile boolean isStoped = false;

    /**
     * Passes the at-max-level option and the reduced property of the current sort index to the
     * base optimizer; the activity is used only for progress reports.
     */
    public BrokenSetOptimizer(SWRune[] runes, SWMonster monster, OptimizeCalculationActivity activity) {
        super(runes, monster, OptionsViewData.atMaxLevel(),
                PropertyToIndex.getReducedProperty(OptimizerViewData.getSortPropertyIndex(), true));
        _activity = activity;
    }

    @Override
    public boolean isStoped() {
        return isStoped;
    }

    @Override
    public void stop() {
        stopOptimize = true;
    }


    /**
     * Built in run only after the rune array is final, since it refers to runes by array index.
     */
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
    /**
     * Summed min-max value a full set must reach; the pruning in runeCalculationsNecessary and
     * calculatePermutation applies only while this is above 0.
     */
    int minimumMinMaxSetValue = 0;
    /**
     * Holds -1 until a rune of that slot is seen; it covers every rune of the slot, not only
     * visited ones.
     */
    int[] slotMaxPropMinIndex = {-1, -1, -1, -1, -1, -1};                     // rune index (slots 0 to 5) of the max-min value for a special slot
    /**
     * Best min-max rune among the runes visited so far in calculateRuneSets; it starts at the
     * first rune of each slot.
     */
    int[] slotCurrentMaxPropMinIndex = new int[6];
    /**
     * Value of nbCalculations at the last progress report.
     */
    long nbLastProgrssBarCalculations = 0;

    long nbCalculations;                   // nb of full calculations
    long nbValidResults;                   // nb of results > 0

    /**
     * Product of the slot list lengths, which is 0 when any slot is empty; it is recomputed each
     * time a rune is dropped.
     */
    long nbMaxCalculations;                // max calculations (update)

    int[][] slotIndexList;                 // rune indexes per slot

    /**
     * Score threshold: a set is stored only if its value is above this, and the value is raised
     * each time the result buffer is truncated.
     */
    int minOptValue = 0;

    /**
     * Filled by calculateMaxOptValuesFromSlots and used as optimistic bounds in
     * runeCalculationsNecessary.
     */
    int[] slotMaxOptValue = new int[6];
    int[] slotMaxOptValueOfOptRuneType = new int[6];
    int[] slotDiffBetweenMax = new int[6];

    /**
     * Reused buffer of rune array indexes for the set being scored; calculateRuneSet clones it
     * before storing.
     */
    int[] tempCalcSet = new int[6];


    @Override
    public void run() {

        isStoped = false;
        nbCalculations = 0;
        nbValidResults = 0;
        stopOptimize = false;

        // removeInvalidRunes and setLockedRunes replace runes and SortRuneValues reorders it, so
        // every rune index (sort values, min-max values, slot lists, calculator) must be built
        // after them.
        removeInvalidRunes();
        setLockedRunes();
        SortRuneValues();

        // Score of each rune against the minimum filters only, so runes that help reach minimums
        // score higher.
        runeMinMaxValue = new int[runes.length];
        for (int i = 0; i < runes.length; i++) {
            SWRune rune = runes[i];
            runeMinMaxValue[i] = calculateRuneValue(rune, minPropValues, propTypes);

            // Example: if slot 1 has runes at indexes 3 and 7 scoring 4000 and 6000, index 7
            // becomes the slot's best, while the current best stays at 3, the first one seen.
            int bestRuneIndex = slotMaxPropMinIndex[rune.slot - 1];
            if (bestRuneIndex == -1) {
                slotMaxPropMinIndex[rune.slot - 1] = i;
                slotCurrentMaxPropMinIndex[rune.slot - 1] = i;
            } else if (runeMinMaxValue[bestRuneIndex] < runeMinMaxValue[i])
                slotMaxPropMinIndex[rune.slot - 1] = i;
        }

        // Created here, after every rune index above is final, and before the goals below are set
        // on it.
        calculator = new RuneCalculator(monster, runes, optProperty);

        for (int i = 0; i < propTypes.length; i++) {
            if (optPropValues[i] > 0)
                calculator.setOptimum(propTypes[i], optPropValues[i]);

            // minPropValues is clamped to 0 or more, so a filter is set only for a positive
            // minimum or a positive maximum; a maximum below the minimum is passed on as 0.
            if (minPropValues[i] != 0 || maxPropValues[i] > 0) {
                if (maxPropValues[i] < minPropValues[i])
                    maxPropValues[i] = 0;
                calculator.setMinMax(propTypes[i], minPropValues[i], maxPropValues[i]);

                if (minimumMinMaxSetValue > 0)
                    minimumMinMaxSetValue += 9990;
            }
        }

        // Slot lists must exist before the per-slot maxima below, which read them.
        seperateSlots();

        if (OptimizerViewData.getFilter_ReducedRunes())
            removeLessPointsRunes();

        // Runs after any reduction, so the per-slot maxima cover only runes that can still be
        // picked.
        calculateMaxOptValuesFromSlots();

        calculateRuneSets();

        isStoped = true;
    }


    // get runes sorted in slot arrays
    private void seperateSlots() {

        // Lists keep the rune array order, so each slot list is ordered like the sorted runes; a
        // rune whose slot is outside 1 to 6 goes in no list.
        slotIndexList = new int[6][];

        for (int i = 1; i <= 6; i++) {
            Vector<Integer> idx = new Vector<>();
            for (int j = 0; j < runes.length; j++) {
                if (runes[j].slot == i)
                    idx.addElement(j);
            }
            int[] slotIdxs = new int[idx.size()];
            for (int j = 0; j < slotIdxs.length; j++)
                slotIdxs[j] = idx.elementAt(j);

            slotIndexList[i - 1] = slotIdxs;
        }
    }

    // per slot: max optimisation value, max value of runes from the optimisation rune type and their difference
    void calculateMaxOptValuesFromSlots() {

        // An empty slot gets 0 for all three values. Example: slot values 800 and 650, with only
        // the 650 rune of the opt type, give max 800, type max 650 and diff 150.
        for (int i = 0; i < slotIndexList.length; i++) {
            int[] slotIds = slotIndexList[i];
            int max = 0;
            int maxFromType = 0;
            for (int j = 0; j < slotIds.length; j++) {
                int value = calculator.getRuneValue(slotIds[j]);
                if (value > max)
                    max = value;
                if (value > maxFromType && calculator.isRuneFromOptType(slotIds[j]))
                    maxFromType = value;
            }
            slotMaxOptValue[i] = max;
            slotMaxOptValueOfOptRuneType[i] = maxFromType;
            slotDiffBetweenMax[i] = max - maxFromType;
        }
    }


    // removes runes with incorrect filter slot property values from the rune list, since they never can be
    // in any result set
    private void removeInvalidRunes() {

        Vector<SWRune> validRunes = new Vector<>();
        for (int i = 0; i < runes.length; i++) {
            SWRune rune = runes[i];
            // Only slots 2, 4 and 6 are checked; a filter type of unknown accepts any main
            // property there.
            if (rune.slot == 2 || rune.slot == 4 || rune.slot == 6) {
                SWProperty.PropertyType type = OptimizerViewData.getFilter_SlotProperty(rune.slot);
                if (type != SWProperty.PropertyType.unknown && type != rune.mainValue.type)
                    continue;
            }
            validRunes.addElement(rune);
        }

        // Replaces the rune array, so indexes taken before this call no longer apply.
        runes = new SWRune[validRunes.size()];
        validRunes.copyInto(runes);
    }


    // returns all results calculated by the Optimizer
    @Override
    public Vector<SWRuneSet> getResults() {

        // Returns no more than the requested count, even though the buffer can hold up to twice as
        // many.
        int count = OptimizerViewData.getNbOptimisationResults();
        if (count > nbResults)
            count = nbResults;

        Vector<SWRuneSet> results = new Vector<>(count);
        for (int i = 0; i < count; i++) {

            // sets holds rune array indexes, one per slot, not positions in the slot lists.
            int[] idx = sets[i];
            Vector<SWRune> runesForSet = new Vector<>(idx.length);
            for (int j = 0; j < idx.length; j++) {
                runesForSet.addElement(runes[idx[j]]);
            }
            SWRuneSet runeSet = new SWRuneSet(runesForSet);
            runeSet.calculatePropertyValues(monster, atMaxLevel, true);
            results.addElement(runeSet);
        }

        return results;
    }


    // calculates a rune value for each rune -> sort with result set and rune index
    private void SortRuneValues() {

        runeSortValues = new int[runes.length];
        // Eight reduced properties; reference is the per-property scale that turns rune values
        // into sort points.
        int reference[] = new int[8];
        minPropValues = new int[8];
        maxPropValues = new int[8];
        optPropValues = new int[8];
        propTypes = new SWProperty.PropertyType[8];

        for (int i = 0; i < reference.length; i++) {
            propTypes[i] = PropertyToIndex.getReducedProperty(i, true);

            reference[i] = OptimizerViewData.getFilter_MinValue(i);
            // Reference is the midpoint when both a minimum and a maximum are set, else the
            // minimum, and the opt goal when that is 0. Example: min 100 and max 200 give 150.
            if (OptimizerViewData.getFilter_MaxValue(i) > 0 && reference[i] > 0)
                reference[i] = (reference[i] + OptimizerViewData.getFilter_MaxValue(i)) / 2;
            if (reference[i] == 0)
                reference[i] = OptimizerViewData.getFilter_OptValue(i);

            int monValue = monster.getPropertyValue(propTypes[i]);
            // Integer division: a monster speed of 103 with a base speed of 20 gives 103 + 1 * 20
            // = 123.
            if (propTypes[i] == SWProperty.PropertyType.speed) {
                int baseSpeed = OptimizerViewData.getBaseSpeed();
                monValue += (monValue / 100) * baseSpeed;
            }
            // Goals become what the runes still have to add beyond the monster's own value; a
            // reference of 0 later leaves the property out of scoring.
            reference[i] -= monValue;
            if (reference[i] < 0)
                reference[i] = 0;

            minPropValues[i] = OptimizerViewData.getFilter_MinValue(i) - monValue;
            maxPropValues[i] = OptimizerViewData.getFilter_MaxValue(i) - monValue;
            optPropValues[i] = OptimizerViewData.getFilter_OptValue(i) - monValue;
            // Only the minimum is clamped to 0; maximum and opt goals can go negative.
            if (minPropValues[i] < 0)
                minPropValues[i] = 0;
        }

        // A sort property whose reference is below maxOptValue gets its reference raised to
        // maxOptValue. Otherwise, including when that reference already reaches maxOptValue, each
        // property the special calculator flags gets at least the highest value any single rune
        // has for it.
        if (OptimizerViewData.getSortPropertyIndex() >= 0 && reference[OptimizerViewData.getSortPropertyIndex()] < maxOptValue)
            reference[OptimizerViewData.getSortPropertyIndex()] = maxOptValue;
        else {

            SpecialPropertyValueCalculator special = OptimizerViewData.getSpecialCalculator();
            for (int i = 0; i < 8; i++) {
                int max = 0;
                if (special.calculateProperty(i)) {
                    for (int j = 0; j < runes.length; j++) {
                        int value = runes[j].getPropertyValue(propTypes[i]);
                        if (value > max)
                            max = value;
                    }
                    if (reference[i] < max)
                        reference[i] = max;
                }
            }
        }

        for (int i = 0; i < runes.length; i++) {
            SWRune rune = runes[i];
            runeSortValues[i] = calculateRuneValue(rune, reference, propTypes);
        }

        // Later code reads runeSortValues by rune array index, so both arrays must be in the same
        // order after this call.
        sort(runeSortValues, runes, runes.length);
    }

    /**
     * Calculate a sorting value for rune
     */
    int calculateRuneValue(SWRune rune, int[] reference, SWProperty.PropertyType[] types) {


        int runevalue = 0;

        SWProperty setValue = getRuneSetValue(rune);

        // A property with a reference of 0 adds nothing. Each other property adds its share of the
        // reference, scaled to maxPropertyRuneValue and capped at it, except for the sort
        // property. Example: 15 against a reference of 60 adds 2500; 90 against 60 adds 10000, or
        // 15000 for the sort property.
        for (int j = 0; j < reference.length; j++) {
            if (reference[j] > 0) {
                int propValue = rune.getPropertyValue(types[j]);

                // The single-rune share of the set bonus counts toward the matching property.
                if (setValue.type == types[j])
                    propValue += setValue.value;

                int value = (int) (((double) propValue / (double) reference[j]) * maxPropertyRuneValue);

                if (j != OptimizerViewData.getSortPropertyIndex() && value > maxPropertyRuneValue)
                    value = maxPropertyRuneValue;

                runevalue += value;
            }
        }

        return runevalue;
    }


    // returns the rune sets property for a rune, single rune, instead of the value for 2-6 runes
    private SWProperty getRuneSetValue(SWRune rune) {

        SWProperty prop = SWRuneSet.RuneSetBonus(rune.type);
        // Integer division: a bonus of 15 on a set that needs 2 runes becomes 7.
        prop.value /= SWRuneSet.NbRunesForSet(rune.type);

        // Percent bonuses become flat values of the monster's matching flat property. Speed has no
        // case in the switch, so it keeps its type and becomes that percent of the monster's
        // speed. Example: 7 percent hp on a monster with 3000 flat hp gives 210 hp_flat.
        if (prop.type == SWProperty.PropertyType.hp_percent
                || prop.type == SWProperty.PropertyType.atk_percent
                || prop.type == SWProperty.PropertyType.dev_percent
                || prop.type == SWProperty.PropertyType.speed) {

            SWProperty.PropertyType flatTyp = prop.type;
            switch (flatTyp) {
                case hp_percent:
                    flatTyp = SWProperty.PropertyType.hp_flat;
                    break;
                case atk_percent:
                    flatTyp = SWProperty.PropertyType.atk_flat;
                    break;
                case dev_percent:
                    flatTyp = SWProperty.PropertyType.dev_flat;
                    break;
            }
            // Multiplying before dividing by 100 keeps a small percent from truncating to 0 first.
            prop.value = prop.value * monster.getPropertyValue(flatTyp) / 100;
            prop.type = flatTyp;
        }

        return prop;
    }


    // sets the locked runes
    private void setLockedRunes() {

        // This local runes is the monster's current rune set and shadows the rune array field.
        SWRuneSet runes = AppData.mainView_MonsterRunes;
        // With no current rune set, the base optimizer is never given any locked runes.
        if (runes == null) return;

        Vector<SWRune> locked = new Vector<>();

        for (int i = 0; i < 6; i++) {
            SWRune rune = runes.getSlotRune(i + 1);
            if (rune != null && rune.locked)
                locked.addElement(rune);
        }

        SWRune[] lockedRunes = new SWRune[locked.size()];
        locked.copyInto(lockedRunes);

        super.setLockedRunes(lockedRunes);
    }


    // set index list indexes depending on the rune index value
    private int getNextSlotIndex(int[] slotIndex) {

        // Slots are scanned in order: an empty slot list reached in the scan returns -1, and a
        // slot not yet started is returned at once, so every slot takes its first rune before any
        // slot takes a second. After that, the slot whose next unvisited rune has the highest sort
        // value wins, with ties going to the lower slot; finished slots are skipped, and -1 means
        // all slots are exhausted.
        int next = -1;
        int nextRuneValue = 0;
        for (int i = 0; i < slotIndex.length; i++) {
            if (slotIndexList[i].length == 0)
                return -1;
            if (slotIndex[i] == 0)
                return i;
            if (slotIndex[i] == slotIndexList[i].length)
                continue;

            if (next == -1) {
                next = i;
                int nextRuneId = slotIndexList[i][slotIndex[i]];
                nextRuneValue = runeSortValues[nextRuneId];
            } else {
                int runeId = slotIndexList[i][slotIndex[i]];
                int runeValue = runeSortValues[runeId];
                if (runeSortValues[runeId] > nextRuneValue) {
                    next = i;
                    nextRuneValue = runeValue;
                }
            }
        }

        return next;
    }


    /**
     * Score of a rune property that exactly matches its reference; calculateRuneValue caps
     * non-sort properties at this.
     */
    static final int maxPropertyRuneValue = 10000;

    // creates the sorted sets and saves the results
    private void calculateRuneSets() {

        // The buffer holds twice the requested results, so sorting and truncation happen only when
        // it fills.
        setValues = new int[OptimizerViewData.getNbOptimisationResults() * 2];
        sets = new int[setValues.length][];
        resetMaxCalculations();
        // An empty slot makes every full set impossible, so nothing is searched and nbResults
        // stays 0.
        if (nbMaxCalculations == 0)
            return;

        updateProgressBar();
        // Counts how many runes of each slot have been visited; it also serves as the range per
        // slot given to calculatePermutation.
        int[] slotIndex = {0, 0, 0, 0, 0, 0};

        boolean finish = false;
        while (!finish) {
            int currentIndex = getNextSlotIndex(slotIndex);
            if (currentIndex == -1) {
                finish = true;
                continue;
            }
            if (slotIndex[currentIndex] >= slotIndexList[currentIndex].length)
                continue;
            int runeId = slotIndexList[currentIndex][slotIndex[currentIndex]];
            // Tracks the best min-max rune visited so far in this slot, for the bound in
            // calculatePermutation.
            if (runeMinMaxValue[slotCurrentMaxPropMinIndex[currentIndex]] < runeMinMaxValue[runeId])
                slotCurrentMaxPropMinIndex[currentIndex] = runeId;
            // A rune that cannot beat the threshold is removed from its slot list without
            // advancing slotIndex, so the next rune moves into the same position and is tried on
            // the next pass.
            if (!runeCalculationsNecessary(currentIndex + 1, slotIndex[currentIndex])) {

                int[] currentIds = slotIndexList[currentIndex];
                int[] ids = new int[currentIds.length - 1];
                int indexToIgnore = slotIndex[currentIndex];
                for (int i = 0, j = 0; i < currentIds.length; i++)
                    if (i != indexToIgnore)
                        ids[j++] = currentIds[i];

                slotIndexList[currentIndex] = ids;
                resetMaxCalculations();
                continue;
            }

            // The new rune is fixed in its slot and combined with the visited runes of every other
            // slot. Example: with slotIndex {3,2,2,2,2,2} and slot 2 picked at position 2, it is
            // paired with positions 0-2 of slot 1 and 0-1 of slots 3 to 6, which is 3*2*2*2*2 = 48
            // sets; each set is built only when its last-visited rune arrives.
            int[] startSet = {0, 0, 0, 0, 0, 0};
            startSet[currentIndex] = slotIndex[currentIndex];
            slotIndex[currentIndex]++;
            calculatePermutation(slotIndex, startSet, 0, currentIndex);

            if (stopOptimize)
                break;
        }

        updateProgressBar();
        // Sorts whatever remains in the buffer in the same way as truncation does, before
        // getResults reads it.
        sort(setValues, sets, nbResults);
    }

    void resetMaxCalculations() {
        // Total number of full sets; one empty slot list makes it 0.
        nbMaxCalculations = slotIndexList[0].length;
        for (int i = 1; i < slotIndexList.length; i++) {
            nbMaxCalculations *= slotIndexList[i].length;
        }
    }

    private int calculateRuneSetMinMaxValue(int[] runesIds) {
        // Sum of the min-max values of the given rune array indexes.
        int setMinMaxValue = 0;
        for (int i = 0; i < runesIds.length; i++)
            setMinMaxValue += runeMinMaxValue[runesIds[i]];
        return setMinMaxValue;
    }

    /**
     * returns if monster minimum-maximum filter values can be reached
     */
    boolean runeCalculationsNecessary(int slot, int runeIndexInSlot) {

        int runeId = slotIndexList[slot - 1][runeIndexInSlot];
        // Pairs the rune with the best min-max rune of every other slot over all its runes; if
        // even that set falls short of the target, no set with this rune can meet the minimum
        // filters.
        if (minimumMinMaxSetValue > 0) {

            int[] maxMinMaxSet = {slotMaxPropMinIndex[0], slotMaxPropMinIndex[1], slotMaxPropMinIndex[2], slotMaxPropMinIndex[3], slotMaxPropMinIndex[4], slotMaxPropMinIndex[5]};
            maxMinMaxSet[slot - 1] = slotIndexList[slot - 1][runeIndexInSlot];
            int maxSetMinMaxValue = calculateRuneSetMinMaxValue(maxMinMaxSet);

            if (maxSetMinMaxValue < minimumMinMaxSetValue)
                return false;
        }

        // A special calculation skips the score bound below and always keeps the rune.
        if (calculator.isSpectialCalculation())
            return true;

        int value = calculator.getRuneValue(runeId);
        int nbSetRunes = 0;

        if (calculator.isRuneFromOptType(runeId))
            nbSetRunes = 1;

        int[] otherSlotsValues = new int[5];
        int[] otherSlotDiff = new int[5];

        int maxRuneValue = 0;
        // Optimistic bound without set bonuses: this rune plus the top opt value of each other
        // slot.
        for (int i = 0, j = 0; i < 6; i++) {

            if (i == (slot - 1)) continue;

            otherSlotDiff[j] = slotDiffBetweenMax[i];
            otherSlotsValues[j] = slotMaxOptValue[i];
            maxRuneValue += slotMaxOptValue[i];
            j++;
        }
        if (value + maxRuneValue > minOptValue)
            return true;

        // Sorts the other slots' diffs with their max values kept paired, and getValueOfRunes
        // reads them in that order.
        Sort.mergesort(otherSlotDiff, otherSlotsValues, otherSlotDiff.length);

        // Two-rune sets try up to three bonuses, each needing more opt-type runes from the other
        // slots; three bonuses need all five others plus this rune, so that case is tried only
        // when this rune counts. Four-rune sets try one bonus. If no case can exceed minOptValue,
        // the rune is dropped.
        int runesInSet = calculator.getNbOptSetRunes();
        int setBounus = calculator.getOptSetBonus();

        if (runesInSet == 2) {

            // one rune from rune set
            if (value + setBounus + getValueOfRunes(2 - nbSetRunes, otherSlotsValues, otherSlotDiff) > minOptValue)
                return true;

            // 2 runes from rune set
            if (value + (setBounus * 2) + getValueOfRunes(4 - nbSetRunes, otherSlotsValues, otherSlotDiff) > minOptValue)
                return true;

            if (nbSetRunes > 0) {
                // 3 runes from rune set
                if (value + (setBounus * 3) + getValueOfRunes(6 - nbSetRunes, otherSlotsValues, otherSlotDiff) > minOptValue)
                    return true;
            }

        } else {

            // one rune from rune set
            if (value + setBounus + getValueOfRunes(4 - nbSetRunes, otherSlotsValues, otherSlotDiff) > minOptValue)
                return true;
        }

        return false;
    }


    /**
     * Sums the five other slots' maxima, limiting the first nbSetRunes slots to their best
     * opt-type rune by subtracting their diff. Example: maxima 500, 400, 300, 200, 100 with diffs
     * 0, 50, 80, 90, 120 and nbSetRunes 2 give 1500 - 50 = 1450; counts above 5 subtract all five
     * diffs.
     */
    private int getValueOfRunes(int nbSetRunes, int[] maxRunes, int[] diffTosetMaxRunes) {

        int value = 0;
        for (int i = 0; i < 5; i++) {
            value += maxRunes[i];
            if (i < nbSetRunes)
                value -= diffTosetMaxRunes[i];
        }

        return value;
    }


    // calculates all rune permutations for a possible rune set
    private void calculatePermutation(int[] positions, int[] firstSet, int permutationIndex, int lockIndex) {

        // additional optimisation to reach minimum-maximum monster property goals
        if (minimumMinMaxSetValue > 0 && permutationIndex > 0 && permutationIndex < 6) {
            // ids combines the runes already chosen for lower slots, the best visited min-max rune
            // for each remaining slot and the fixed rune; if even this falls short, the whole
            // subtree is skipped.
            int[] ids = {0, 0, 0, 0, 0, 0};
            for (int i = 0; i < permutationIndex; i++)
                ids[i] = slotIndexList[i][firstSet[i]];
            for (int i = permutationIndex; i < ids.length; i++)
                ids[i] = slotCurrentMaxPropMinIndex[i];
            ids[lockIndex] = slotIndexList[lockIndex][firstSet[lockIndex]];
            if (calculateRuneSetMinMaxValue(ids) < minimumMinMaxSetValue) {
                // Skipped sets still count toward progress: the product of the ranges of the
                // remaining slots, leaving out the fixed one. Example: at depth 4 with lockIndex
                // 1, and ranges 3 and 2 for slots 5 and 6, 6 sets are counted.
                int count = 1;
                for (int i = permutationIndex; i < ids.length; i++) {
                    if (i != lockIndex)
                        count *= positions[i];
                }
                nbCalculations += count;
                return;
            }
        }

        // All six slots are chosen, so the set is scored.
        if (permutationIndex == 6) {
            calculateRuneSet(firstSet);
        } else {
            // The fixed slot keeps the position set in calculateRuneSets and is not iterated.
            if (lockIndex != permutationIndex) {
                for (int i = 0; i < positions[permutationIndex]; i++) {

                    firstSet[permutationIndex] = i;
                    calculatePermutation(positions, firstSet, permutationIndex + 1, lockIndex);
                    // Checked after each branch so a stop request ends the recursion quickly.
                    if (stopOptimize)
                        return;
                }
            } else
                calculatePermutation(positions, firstSet, permutationIndex + 1, lockIndex);
        }
    }

    // calculates the current rune set, if it is valid - calculates the value of the rune set
    // -> if it has a possible better value, than the other results, it will be stored in the results
    private void calculateRuneSet(int[] indizes) {

        nbCalculations++;

        // Turns slot-list positions into rune array indexes.
        for (int i = 0; i < indizes.length; i++)
            tempCalcSet[i] = slotIndexList[i][indizes[i]];

        int value = calculator.getRuneSetValue(tempCalcSet, minOptValue);

        if (value >= 0 && value > minOptValue) {
            nbValidResults++;

            // clone is needed because tempCalcSet is overwritten for the next set.
            sets[nbResults] = tempCalcSet.clone();
            setValues[nbResults] = value;
            nbResults++;
        }

        // Progress is reported once at least 100000 sets, including those skipped in
        // calculatePermutation, have been counted since the last report.
        if ((nbCalculations - nbLastProgrssBarCalculations) >= 100000) {

            updateProgressBar();
            nbLastProgrssBarCalculations = nbCalculations;

        }

        // When the buffer is full or a stop is requested, it is sorted and cut back to the
        // requested count, and the value at the last kept position becomes the new minOptValue.
        // Example: with 10 requested results, this happens at 20 stored sets, which leaves 10 sets
        // and room for 10 more.
        if (nbResults == setValues.length || stopOptimize) {

            if (nbResults > OptimizerViewData.getNbOptimisationResults()) {
                sort(setValues, sets, nbResults);
                nbResults = OptimizerViewData.getNbOptimisationResults();
                minOptValue = setValues[nbResults - 1];
            }
        }
    }


    OptimizeCalculationActivity _activity;

    /**
     * Reports the total, done and valid set counts to the activity; it is called before the
     * search, during it and once after.
     */
    private void updateProgressBar() {
        _activity.updateProgressBar(nbMaxCalculations, nbCalculations, nbValidResults);
    }


    // when a slot has at least 25 runes, keep only the runes before the first one under the average rune value
    // (at least 15, at most 50)
    private void removeLessPointsRunes() {

        for (int i = 0; i < slotIndexList.length; i++) {
            if (slotIndexList[i].length < 25)
                continue;

            // average is the mean rune value. Example: if a slot's first below-average rune is at
            // position 8, it keeps 15 runes, and at 70 it keeps 50.
            double average = 0;
            for (int j = 0; j < slotIndexList[i].length; j++) {
                int runeId = slotIndexList[i][j];
                int runevalue = runeSortValues[runeId];
                average += ((double) runevalue / (double) slotIndexList[i].length);
            }

            // The scan relies on slot lists being in sort order, so pos becomes the count of
            // leading runes at or above the average.
            int pos = 0;
            for (; pos < slotIndexList[i].length; pos++) {
                int runeId = slotIndexList[i][pos];
                int runevalue = runeSortValues[runeId];
                if (runevalue < average)
                    break;
            }
            if (pos < 15)
                pos = 15;
            if (pos > 50)
                pos = 50;
            // Keeps the first pos entries; because the slot had at least 25 runes, at least 15
            // remain.
            int[] reducedIndexList = new int[pos];
            for (int j = 0; j < pos; j++)
                reducedIndexList[j] = slotIndexList[i][j];
            slotIndexList[i] = reducedIndexList;
        }
    }
}
