package com.belmerio.optsw.activity.optimizer;

import com.belmerio.optsw.activity.options.OptionsViewData;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.converter.PropertyToIndex;

import java.util.Vector;

import meldario.data.SWMonster;
import meldario.data.SWProperty.PropertyType;
import meldario.data.SWRune;
import meldario.data.SWRuneSet;
import meldario.sort.Sort;
import meldario.sort.SortRunes;

/**
 * Builds rune sets for one monster. It scores and filters the runes, then widens the candidates
 * one slot at a time and keeps the best sets by the sort property.
 */
public class RuneSetCalculator
{
    /**
     * Highest score one property other than the sort property may add to a rune's score.
     */
    static final int maxPropertyRuneValue = 100;
    /**
     * A rune in slot indices 1, 3 or 5 must score above this to stay a candidate.
     */
    static final int minPropertyRuneValue = 20;

    SWRune[] _runes;
    SWMonster _monster;
    int[] _runeSortValues;
    int[] _setValues;
    SWRuneSet[] _sets;
    Vector<Vector<SWRune>> _slotRunes;
    PropertyType optProperty;
    int[] _reference;
    int[] _minPropValues;
    PropertyType[] _types;
    boolean _atMax;
    int nbValidResults;
    OptimizeCalculationActivity _activity;
    long nbMaxCalculations;
    long nbCalculations;
    int nbResults;
    Vector<int[]> slotRune_Values;
    int maxOptValue;
    private volatile boolean stopOptimize = false;
    private volatile boolean isStoped = false;
    int minOptValue = 0;

    /**
     * Run the rune optimizer calculation with the settings in OptimizerViewData.
     *
     * @param runes    the runes
     * @param monster  the monster
     * @param activity the activity
     */
    public void run(Vector<SWRune> runes, SWMonster monster, OptimizeCalculationActivity activity)
    {
        // Per-run state is reset here, so a calculator object can be run again.
        isStoped = false;

        _activity = activity;
        nbCalculations = 0;
        nbValidResults = 0;
        nbResults = 0;
        minOptValue = 0;
        stopOptimize = false;
        optProperty = PropertyToIndex.getReducedProperty(OptimizerViewData.getSortPropertyIndex(), true);

        //Init
        _monster = monster;
        _atMax = OptionsViewData.atMaxLevel();
        addValidRunes(runes);
        calculatePropertyValues();

        //Filter runes by using rune properties optimizing
        _runeSortValues = new int[_runes.length];
        calculateRuneValues();
        // Runes are ordered highest score first before they are split by slot.
        sortRunes(_runeSortValues, _runes, _runes.length);

        //Sort by Slot instead
        _slotRunes = SortRunes.bySlot(_runes);
        //Remove runes whose score does not exceed the minimum rune score.
        removeLessPointsRunes();

        //Set locked runes
        setLockedRunes();

        //Now we have all runes split into the 6 slots sorted from high to low score
        calculateRuneSets();

        isStoped = true;
    }

    /**
     * Checks if is stoped.
     *
     * @return true, if is stoped
     */
    public boolean isStoped()
    {
        return isStoped;
    }

    /**
     * Stop the old Calculation
     */
    public void stop()
    {
        stopOptimize = true;
    }

    /**
     * Get the sorted results
     *
     * @return the results
     */
    public Vector<SWRuneSet> getResults()
    {
        Vector<SWRuneSet> results = new Vector<SWRuneSet>(nbResults);
        for(int i = 0; i < nbResults; i++)
            results.addElement(_sets[i]);
        return results;
    }

    /**
     * Add all runes that fit the filter settings into _runes
     *
     * @param runes All runes.
     */
    private void addValidRunes(Vector<SWRune> runes)
    {
        Vector<SWRune> validRunes = new Vector<SWRune>();
        for(int i = 0; i < runes.size(); i++)
        {
            SWRune rune = runes.elementAt(i);

            // Locked runes are left out here, so a locked rune cannot appear in a slot other than
            // its own.
            if(rune.locked) // Ignore locked runes.
                continue; // Locked rune will be added via setLockedRune later on.

            // Only the even slots carry a main-property filter.
            if((rune.slot == 2) || (rune.slot == 4) || (rune.slot == 6))
            {
                PropertyType type = OptimizerViewData.getFilter_SlotProperty(rune.slot);
                if(type != PropertyType.unknown && type != rune.mainValue.type) // Filter is set and fit not, so ignore the rune.
                    continue;
            }
            validRunes.addElement(rune);
        }

        _runes = new SWRune[validRunes.size()];
        validRunes.copyInto(_runes);
    }

    /**
     * Calculates the property values of all runes and the highest value of the sort property.
     */
    private void calculatePropertyValues()
    {
        maxOptValue = 0;
        for(int i = 0; i < _runes.length; i++)
        {
            SWRune rune = _runes[i];
            rune.calculatePropertyValues(_monster, _atMax);
            int optValue = rune.getPropertyValue(optProperty);
            if(optValue > maxOptValue)
                maxOptValue = optValue;
        }
    }

    /**
     * Calculates the reference and minimal property values and the score of every rune.
     */
    private void calculateRuneValues()
    {
        _reference = new int[8];
        _minPropValues = new int[8];
        _types = new PropertyType[8];

        for(int i = 0; i < _reference.length; i++)
        {
            _types[i] = PropertyToIndex.getReducedProperty(i, true);
            // The reference is the midpoint of min and max minus what the monster has without
            // runes, with a floor of 0. Example: min 100, max 200 and monster 120 give 150 - 120 =
            // 30. In optimize mode min and max read as 0, so only the sort property gets a
            // reference.
            _reference[i] = (OptimizerViewData.getFilter_MinValue(i) + OptimizerViewData.getFilter_MaxValue(i)) / 2;

            int monValue = _monster.getPropertyValue(_types[i]);
            _reference[i] -= monValue;
            if(_reference[i] < 0)
                _reference[i] = 0;

            // Amount the runes must add to reach the minimum. 0 means no check for that property.
            _minPropValues[i] = OptimizerViewData.getFilter_MinValue(i) - monValue;
            if(_minPropValues[i] < 0)
                _minPropValues[i] = 0;
        }

        //Sort property has 50% of reference value.
        //This adds a bonus if you have a high value of it in a rune
        _reference[OptimizerViewData.getSortPropertyIndex()] = maxOptValue / 2;

        for(int i = 0; i < _runes.length; i++)
        {
            SWRune rune = _runes[i];
            _runeSortValues[i] = calculateRuneValue(rune);
        }
    }


    /**
     * Calculates the rune value.
     *
     * @param rune the rune
     * @return the runes score
     */
    int calculateRuneValue(SWRune rune)
    {
        int runevalue = 0;
        for(int j = 0; j < _reference.length; j++)
        {
            // Properties with a zero reference add nothing to the score.
            if(_reference[j] > 0)
            {
                int propValue = rune.getPropertyValue(_types[j]);
                // Percent of the reference. Example: a rune value of 15 against a reference of 30
                // scores 50.
                int value = (int) (((double) propValue / (double) _reference[j]) * maxPropertyRuneValue);

                //Special Case. We allow the sort property to be up to Max not only 100 is best.
                //But we need to ensure that else Flat HP or Def-% Runes (Which might be more worth to sort out)
                //are automatically preferred.
                if(j != OptimizerViewData.getSortPropertyIndex() && value > maxPropertyRuneValue)
                    value = maxPropertyRuneValue;
                runevalue += value;
            }
        }
        return runevalue;
    }


    /**
     * Replaces the candidates of each slot holding a locked rune with that rune.
     */
    private void setLockedRunes()
    {
        // Locked runes come from the monster shown in the main view. Slot index i holds slot i +
        // 1.
        SWRuneSet runes = AppData.mainView_MonsterRunes;
        for(int i = 0; i < 6; i++)
        {
            SWRune rune = runes.getSlotRune(i + 1);
            if(rune != null && rune.locked)
            {
                //Replace all runes with locked rune.
                //This way the locked rune is the only rune that can be added.
                _slotRunes.elementAt(i).clear();
                _slotRunes.elementAt(i).addElement(rune);
            }
        }
    }

    /**
     * Optimize the rune
     */
    private void calculateRuneSets()
    {
        // The buffer holds three times the wanted result count, so sorting and trimming happen
        // when it is full and once more at the end.
        _setValues = new int[OptimizerViewData.getNbOptimisationResults() * 3];
        _sets = new SWRuneSet[_setValues.length];

        int currentIndex = 0;
        // Product of all slot sizes. It is 0 if any slot has no candidate, and then nothing is
        // calculated.
        nbMaxCalculations = _slotRunes.elementAt(0).size();
        for(int i = 1; i < _slotRunes.size(); i++)
        {
            nbMaxCalculations *= _slotRunes.elementAt(i).size();
        }

        if(nbMaxCalculations == 0)
            return;

        updateProgressBar();

        final int slotSize = 6;

        //Widen the range of one slot at a time and calculate all new combinations
        //that contain the newly added rune. Runs until all combinations are calculated or the
        //calculation is stopped.
        int[] slotIndex = {0, 0, 0, 0, 0, 0};
        // Each combination is calculated once, so the count reaches the product when every slot
        // is at its full size.
        while(nbCalculations < nbMaxCalculations)
        {
            // Round robin over the slots. Since currentIndex starts at 0 and is incremented first,
            // slot index 1 widens first.
            currentIndex++;
            if(currentIndex == slotSize)
                currentIndex = 0;
            if(slotIndex[currentIndex] < _slotRunes.elementAt(currentIndex).size())
            {
                slotIndex[currentIndex]++;
                int[] startSet = {0, 0, 0, 0, 0, 0};
                // The newly added rune is fixed in the widened slot, so each combination is built
                // only once. While another slot still has range 0, the step produces no
                // combinations.
                startSet[currentIndex] = slotIndex[currentIndex] - 1;
                calculatePermutation(slotIndex, startSet, 0, currentIndex);
                if(stopOptimize)
                    break;
            }
        }

        sortRunes(_setValues, _sets, nbResults);
        if(nbResults > OptimizerViewData.getNbOptimisationResults())
            nbResults = OptimizerViewData.getNbOptimisationResults();
    }

    /**
     * Calculate the permutation of cartesian product.
     *
     * @param maxIndex       the max rune index
     * @param set            the combination set
     * @param changedPos     the position changed at this depth
     * @param startPosFilter the widened slot, whose position should remain static
     */
    private void calculatePermutation(int[] maxIndex, int[] set, int changedPos, int startPosFilter)
    {
        final int slotSize = 6;

        if(changedPos == slotSize)
            calculateRuneSet(set);
        else
        {
            // The widened slot keeps the value preset in startSet.
            if(startPosFilter != changedPos)
            {
                //Add the point changedPos for all points currently found
                for(int i = 0; i < maxIndex[changedPos]; i++)
                {
                    set[changedPos] = i;
                    calculatePermutation(maxIndex, set, changedPos + 1, startPosFilter);
                    if(stopOptimize)
                        break;
                }
            }
            else
                calculatePermutation(maxIndex, set, changedPos + 1, startPosFilter);
        }
    }

    /**
     * Calculate this rune set. First calculate its stats, then validate it and keep it if it fits.
     *
     * @param indizes the indizes to calculate
     */
    private void calculateRuneSet(int[] indizes)
    {
        nbCalculations++;

        final int slotSize = 6;
        boolean setIsValid = true;

        //Get Runes
        Vector<SWRune> runes = new Vector<SWRune>(slotSize);
        for(int i = 0; i < indizes.length; i++)
            runes.addElement(_slotRunes.elementAt(i).elementAt(indizes[i]));

        //Calculate
        SWRuneSet calculatedSet = new SWRuneSet(runes);
        calculatedSet.calculatePropertyValues(_monster, _atMax, false);

        //Quick Check if it exceeds the minimal Values.
        //We don't calculate any Bonus Values, since we can only count the normal values anyway.
        //This way we can quickly exclude the needless calculations
        for(int i = 0; i < _minPropValues.length; i++)
        {
            if(_minPropValues[i] != 0)
            {
                PropertyType typ = PropertyToIndex.getReducedProperty(i, true);
                // The set is rejected as soon as any property stays below the needed minimum.
                if(_minPropValues[i] - (calculatedSet.getPropertyValue(typ)) > 0)
                {
                    setIsValid = false;
                    break;
                }
            }
        }

        if(setIsValid)
        {
            nbValidResults++;

            PropertyType typ = PropertyToIndex.getReducedProperty(OptimizerViewData.getSortPropertyIndex(), true);
            int value = calculatedSet.getPropertyValue(typ);

            // Only values above the current threshold are stored. The threshold starts at 0, so a
            // set whose value is 0 is never kept.
            if(value > minOptValue)
            {
                _sets[nbResults] = calculatedSet;
                _setValues[nbResults] = value;
                nbResults++;
            }
        }

        //Sort result list from time to time.
        if(nbResults == _setValues.length || stopOptimize)
        {
            updateProgressBar();
            // Keeps the best N sets after sorting high to low. The Nth value becomes the new
            // threshold, so weaker sets are skipped without being stored.
            if(nbResults > OptimizerViewData.getNbOptimisationResults())
            {
                sortRunes(_setValues, _sets, nbResults);
                nbResults = OptimizerViewData.getNbOptimisationResults();
                minOptValue = _setValues[nbResults - 1];
            }
        }
    }

    /**
     * Sort runes. Note that values will be sorted for bigger values and then reversed
     *
     * @param sortValues The values
     * @param sets       the rune sets or the runes
     * @param end        Where to end to sort
     */
    public static void sortRunes(int[] sortValues, Object[] sets, int end)
    {
        // Both arrays are reversed together so values stay aligned with their sets and run from
        // high to low.
        Sort.mergesort(sortValues, sets, end);
        Sort.reverse(sets, end);
        Sort.reverse(sortValues, end);
    }

    /**
     * Update progress bar
     */
    private void updateProgressBar()
    {
        _activity.updateProgressBar(nbMaxCalculations, nbCalculations, nbValidResults);
    }

    /**
     * Remove runes.
     */
    private void removeLessPointsRunes()
    {
        for(int i = 0; i < _slotRunes.size(); i++)
        {
            Vector<SWRune> slot = _slotRunes.elementAt(i);
            if(slot.size() == 0)
                continue;

            // Slot indices 0, 2 and 4 keep all their runes.
            if(i == 0 || i == 2 || i == 4) // Do not remove Main Property Runes
                continue;

            Vector<SWRune> validSlotRunes = new Vector<SWRune>();
            // The best rune is always kept, so this filter never empties a slot.
            validSlotRunes.addElement(slot.elementAt(0));

            for(int j = 1; j < slot.size(); j++)
            {
                SWRune rune = slot.elementAt(j);
                // A score exactly equal to the minimum is dropped.
                if(calculateRuneValue(rune) > minPropertyRuneValue)    //Keep only runes above the minimum score
                    validSlotRunes.add(rune);
            }

            _slotRunes.setElementAt(validSlotRunes, i);
        }
    }

}
