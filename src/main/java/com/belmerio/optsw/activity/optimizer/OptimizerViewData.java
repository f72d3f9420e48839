package com.belmerio.optsw.activity.optimizer;

import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.converter.PropertyToIndex;
import com.belmerio.optsw.converter.RuneType2Index;
import com.belmerio.optsw.data.SpecialTypeProperties;
import com.belmerio.optsw.io.ParserValue;
import com.belmerio.optsw.io.ParserValue.Type;
import com.belmerio.optsw.optimizer.SpecialPropertyValueCalculator;

import java.util.Vector;

import meldario.data.SWProperty.PropertyType;
import meldario.data.SWRune.RuneType;
import meldario.data.SWRuneSet;
import meldario.sort.Sort;

/**
 * The Class OptimizerViewData contains all data for OptimizerView
 */
public class OptimizerViewData
{
    /**
     * All state is static, so it is shared by every view and kept until the process ends or
     * settings are loaded again.
     */
    private static int nbEntriesPerPage = 20;
    private static SWRuneSet[] runeSets = new SWRuneSet[0];
    private static SWRuneSet[] currentPage = new SWRuneSet[0];
    /**
     * Page numbers start at 1; buildCurrentPage turns them into a start offset of (pageIndex - 1)
     * * nbEntriesPerPage.
     */
    private static int pageIndex = 1;
    private static SWRuneSet selected = null;

    //Filter
    private static int nbOptimisationResults = 1000;
    private static int sortProperty = 0;
    private static boolean sortReverse = true;
    private static boolean allowBrokenSets = true;
    private static boolean showSetDifferences = false;
    private static boolean onlyInventoryRunes = false;
    private static boolean reducedRunes = true;
    private static int baseSpeed = 0;
    /**
     * One entry for each even slot: entry 0 for slot 2, entry 1 for slot 4, entry 2 for slot 6.
     * unknown means no main property filter for that slot.
     */
    private static PropertyType[] filterSlotProperty = { PropertyType.unknown, PropertyType.unknown, PropertyType.unknown };
    private static RuneType[] filterSets = { RuneType.unknown, RuneType.unknown, RuneType.unknown };
    /**
     * Min, max and opt values are indexed by the PropertyToIndex property index, so all three
     * arrays use the same layout.
     */
    private static int[] filterMinValues = new int[8];
    private static int[] filterMaxValues = new int[8];
    private static int[] filterOptValues = new int[8];
    private static boolean filterOptActive = false;
    private static int filterMinRuneGrade = 1;

    //Special type helper.
    private static SpecialPropertyValueCalculator specialCalculator = new SpecialPropertyValueCalculator();
    public static SpecialTypeProperties specialProperties = new SpecialTypeProperties();

    /**
     * Clears the optimization settings
     */
    public static void clearSettings()
    {
        // The loop uses the length of the max array, so the min and opt arrays must be at least as
        // long. The opt flag, sort settings and special data are left as they are.
        for(int i = 0; i < filterMaxValues.length; i++)
        {
            filterMaxValues[i] = 0;
            filterMinValues[i] = 0;
            filterOptValues[i] = 0;
        }

        for(int i = 0; i < filterSlotProperty.length; i++)
            filterSlotProperty[i] = PropertyType.unknown;

        for(int i = 0; i < filterSets.length; i++)
            filterSets[i] = RuneType.unknown;
    }

    /**
     * Gets the special calculator.
     *
     * @return the special calculator
     */
    public static SpecialPropertyValueCalculator getSpecialCalculator()
    {
        // The monster key is set again on every fetch so the calculator always follows the monster
        // currently in MainViewData.
        specialCalculator.setMonsterKey(MainViewData.getMonster().key);
        return specialCalculator;
    }

    /**
     * Gets the special type of the calculator.
     *
     * @return the special type
     */
    public static SpecialPropertyValueCalculator.SpecialType getSpecialType()
    {
        return specialCalculator.getType();
    }

    /**
     * Sets the special type of the calculator.
     *
     * @param type the special type
     */
    public static void setSpecialType(SpecialPropertyValueCalculator.SpecialType type)
    {
        specialCalculator.setType(type);
        // The shared specialProperties object is handed over again so the new type works with the
        // current special settings.
        specialCalculator.setProperties(specialProperties);
    }

    /**
     * Get optimizer view data for parser.
     *
     * @return the optimizer view data
     */
    public static ParserValue getOptimizerViewData()
    {
        // These names are the keys that setOptimizerViewData matches on reading, so a renamed key
        // is ignored when loading.
        ParserValue[] opt = new ParserValue[12];
        opt[0] = new ParserValue("min_values", filterMinValues);
        opt[1] = new ParserValue("max_values", filterMaxValues);
        opt[2] = new ParserValue("opt_values", filterOptValues);
        opt[3] = new ParserValue("opt_active", filterOptActive);
        opt[4] = new ParserValue("sort_value", sortProperty);
        opt[5] = new ParserValue("broken_sets", allowBrokenSets);
        opt[6] = new ParserValue("only_inventory", onlyInventoryRunes);

        // Enum values are stored as indices so the parser only deals with ints.
        int[] slotFilterIndexes = new int[3];
        for(int i = 0; i < 3; i++)
            slotFilterIndexes[i] = PropertyToIndex.getPropertyIndex(filterSlotProperty[i]);

        int[] setFilterIndexes = new int[3];
        for(int i = 0; i < 3; i++)
            setFilterIndexes[i] = RuneType2Index.getTypeIndex(filterSets[i]);

        opt[7] = new ParserValue("slot_filter", slotFilterIndexes);
        opt[8] = new ParserValue("sets", setFilterIndexes);
        opt[9] = new ParserValue("special", getSpecialTypeData());
        opt[10] = new ParserValue("min_grade", filterMinRuneGrade);
        opt[11] = new ParserValue("reduced_runes", reducedRunes);

        return (new ParserValue("Optimizer", opt));
    }

    /**
     * Gets the special type data for parser.
     *
     * @return the special type data
     */
    private static ParserValue[] getSpecialTypeData()
    {
        ParserValue[] opt = new ParserValue[4];

        opt[0] = new ParserValue("atk_base_cr", specialProperties.atk_base_cr);
        opt[1] = new ParserValue("atk_include_spd", specialProperties.atk_include_speed);
        opt[2] = new ParserValue("heal_rate", specialProperties.healer_heal_rate);
        opt[3] = new ParserValue("heal_rounds", specialProperties.healer_heal_rounds);

        return opt;
    }

    /**
     * Sets the optimizer view data .
     *
     * @param optimizer the new optimizer view data
     */
    public static void setOptimizerViewData(ParserValue optimizer)
    {
        // Anything other than an "Optimizer" parser array is ignored. Keys that are missing keep
        // their current values, and unknown keys are skipped.
        if(optimizer.varName.equals("Optimizer") && optimizer.varTyp == Type.parser_array)
        {
            for(int i = 0; i < optimizer.paValue.length; i++)
            {
                ParserValue v = optimizer.paValue[i];
                if(v.varName.equals("min_values"))
                    filterMinValues = v.iaValue;
                if(v.varName.equals("max_values"))
                    filterMaxValues = v.iaValue;
                if(v.varName.equals("opt_values"))
                    filterOptValues = v.iaValue;
                if(v.varName.equals("opt_active"))
                    filterOptActive = v.bValue;
                if(v.varName.equals("sort_value"))
                    sortProperty = v.iValue;
                if(v.varName.equals("broken_sets"))
                    allowBrokenSets = v.bValue;
                if(v.varName.equals("only_inventory"))
                    onlyInventoryRunes = v.bValue;
                if(v.varName.equals("slot_filter"))
                {
                    // Values are written in place into the fixed 3-entry array, so the loaded list
                    // must have at most 3 entries.
                    for(int j = 0; j < v.iaValue.length; j++)
                        filterSlotProperty[j] = PropertyToIndex.getProperty(v.iaValue[j]);
                }

                if(v.varName.equals("sets"))
                {
                    for(int j = 0; j < v.iaValue.length; j++)
                        filterSets[j] = RuneType2Index.getType(v.iaValue[j]);
                }
                if(v.varName.equals("special"))
                    setSpecialTypeData(v);
                if(v.varName.equals("min_grade"))
                    filterMinRuneGrade = v.iValue;
                if(v.varName.equals("reduced_runes"))
                    reducedRunes = v.bValue;
            }
            // Pushed after the loop so the calculator sees the special values that were just
            // loaded.
            specialCalculator.setProperties(specialProperties);
        }
    }

    /**
     * Sets the special type data from parser.
     *
     * @param special the special type data
     */
    private static void setSpecialTypeData(ParserValue special)
    {
        if(special.varName.equals("special") && special.varTyp == Type.parser_array)
        {
            for(int i = 0; i < special.paValue.length; i++)
            {
                ParserValue v = special.paValue[i];
                if(v.varName.equals("atk_base_cr"))
                    specialProperties.atk_base_cr = v.iValue;
                if(v.varName.equals("atk_include_spd"))
                    specialProperties.atk_include_speed = v.bValue;
                if(v.varName.equals("heal_rate"))
                    specialProperties.healer_heal_rate = v.iValue;
                if(v.varName.equals("heal_rounds"))
                    specialProperties.healer_heal_rounds = v.iValue;
            }
        }
    }

    /**
     * Should the set diff view displayed, or should the normal set info displayed.
     *
     * @return true, if the set diff view should be displayed
     */
    public static boolean showSetDifferences()
    {
        return showSetDifferences;
    }

    /**
     * Sets should the set differences be displayed.
     *
     * @param show if set to true, the set differences are displayed, otherwise the set info
     */
    public static void setShowSetDifferences(boolean show)
    {
        showSetDifferences = show;
    }

    /**
     * Allow the use of broken sets ?
     *
     * @return true, if broken sets are allowed
     */
    public static boolean allowBrockenSets()
    {
        return allowBrokenSets;
    }

    /**
     * Sets the allow broken sets state.
     *
     * @param allow true, if broken sets are allowed
     */
    public static void setAllowBrokenSets(boolean allow)
    {
        allowBrokenSets = allow;
    }

    /**
     * Should only inventory runes be used ?
     *
     * @return true, if only inventory runes should be used
     */
    public static boolean onlyInventoryRunes()
    {
        return onlyInventoryRunes;
    }

    /**
     * Sets if only inventory runes should be used.
     *
     * @param only true, if only inventory runes are allowed
     */
    public static void setOnlyInventoryRunes(boolean only)
    {
        onlyInventoryRunes = only;
    }

    /**
     * Gets the filter_ reduced runes.
     *
     * @return the filter_ reduced runes
     */
    public static boolean getFilter_ReducedRunes()
    {
        return reducedRunes;
    }

    /**
     * Sets the filter_ reduced runes.
     *
     * @param reduced true or false
     */
    public static void setFilter_ReducedRunes(boolean reduced)
    {
        reducedRunes = reduced;
    }

    /**
     * Gets the filter_ min grade.
     *
     * @return the filter_ min grade
     */
    public static int getFilter_MinGrade()
    {
        return filterMinRuneGrade;
    }

    /**
     * Sets the filter_ min grade.
     *
     * @param grade the new filter_ min grade
     */
    public static void setFilter_MinGrade(int grade)
    {
        filterMinRuneGrade = grade;
    }

    /**
     * Gets the slot property filter.
     *
     * @param slot slot number [1-6]
     * @return The property for slot or unknown if all runes are allowed
     */
    public static PropertyType getFilter_SlotProperty(int slot)
    {
        // Only even slots map to an entry: 2 -> 0, 4 -> 1, 6 -> 2. Slot 1 would give index -1.
        return filterSlotProperty[slot / 2 - 1];
    }

    /**
     * Sets the slot property filter.
     *
     * @param type Set property by type, unknown for not set
     * @param slot Slot [1-6]
     */
    public static void setFilter_SlotProperty(PropertyType type, int slot)
    {
        // Uses the same slot mapping as getFilter_SlotProperty: only slots 2, 4 and 6 are valid.
        filterSlotProperty[slot / 2 - 1] = type;
    }

    /**
     * Gets the set limitation filter by number. 0 - 2
     *
     * @param index the index [0,1,2]
     * @return The set limitation
     */
    public static RuneType getFilter_GetType(int index)
    {
        return filterSets[index];
    }

    /**
     * Sets the set limitation filter by number. 0 - 2.
     *
     * @param type  the type
     * @param index the index
     */
    public static void setFilter_SetType(RuneType type, int index)
    {
        filterSets[index] = type;
    }

    /**
     * Gets the number of used sets. 
     *
     * @return the number of sets
     */
    public static int getFilter_NBSetTypes()
    {
        int result = 0;
        for(int i = 0; i < filterSets.length; i++)
        {
            // A set filter counts only when it is not unknown.
            if(filterSets[i] != RuneType.unknown)
                result++;
        }

        return result;
    }

    /**
     * Gets the filter_ min value from index. Index ist PropertyIndex
     *
     * @param index the index
     * @return the filter_ min value
     */
    public static int getFilter_MinValue(int index)
    {
        // In optimize mode the min and max filters read as 0 and the opt values apply. Outside it,
        // the reverse holds. The stored values stay in both cases.
        return filterOptActive ? 0 : filterMinValues[index];
    }

    /**
     * Gets the filter_ max value from index. Index ist PropertyIndex
     *
     * @param index the index
     * @return the filter_ max value
     */
    public static int getFilter_MaxValue(int index)
    {
        return filterOptActive ? 0 : filterMaxValues[index];
    }

    /**
     * Gets the filter_ opt value from index.
     *
     * @param index the index
     * @return the filter_ opt value
     */
    public static int getFilter_OptValue(int index)
    {
        // Reads as 0 unless optimize mode is active.
        return !filterOptActive ? 0 : filterOptValues[index];
    }

    /**
     * Gets the base speed of the monster
     *
     * @return the base speed
     */
    public static int getBaseSpeed()
    {
        return baseSpeed;
    }

    /**
     * Sets the base speed of the monster.
     *
     * @param value the new base speed
     */
    public static void setBaseSpeed(int value)
    {
        baseSpeed = value;
    }

    /**
     * Gets the filter_ number of values
     *
     * @return the filter_	 nb values
     */
    public static int getFilter_NbValues()
    {
        return filterMaxValues.length;
    }

    /**
     * Sets the filter_ min value from by index. Index ist PropertyIndex
     *
     * @param idx   the index
     * @param value the value
     */
    public static void setFilter_MinValue(int idx, int value)
    {
        filterMinValues[idx] = value;
    }

    /**
     * Sets the filter_ max value from by index. Index ist PropertyIndex.
     *
     * @param idx   the index
     * @param value the value
     */
    public static void setFilter_MaxValue(int idx, int value)
    {
        filterMaxValues[idx] = value;
    }

    /**
     * Sets the filter_ opt value from by index. Index ist PropertyIndex.
     *
     * @param idx   the index
     * @param value the value
     */
    public static void setFilter_OptValue(int idx, int value)
    {
        filterOptValues[idx] = value;
    }

    /**
     * Sets active state for optimize filter
     *
     * @param active the active
     */
    public static void setFilter_OptActive(boolean active)
    {
        filterOptActive = active;
    }

    /**
     * Is in optimize-filter mode
     *
     * @return true, if is filter_ opt active
     */
    public static boolean isFilter_OptActive()
    {
        return filterOptActive;
    }

    /**
     * Gets how many sets should optimizer if max.
     *
     * @return the number of sets
     */
    public static int getNbOptimisationResults()
    {
        return nbOptimisationResults;
    }

    /**
     * Gets the all rune sets.
     *
     * @return the rune sets
     */
    public static SWRuneSet[] getRuneSets()
    {
        return runeSets;
    }

    /**
     * Gets the selected set.
     *
     * @return the selected set
     */
    public static SWRuneSet getSelectedSet()
    {
        return selected;
    }

    /**
     * Sets the selected set.
     *
     * @param set the new selected set
     */
    public static void setSelectedSet(SWRuneSet set)
    {
        selected = set;
    }

    /**
     * The property index to sort for.
     *
     * @return the sort property index
     */
    public static int getSortPropertyIndex()
    {
        return sortProperty;
    }

    /**
     * Sets the sort property index.
     *
     * @param index the property index
     */
    public static void setSortPropertyIndex(int index)
    {
        sortProperty = index;
        // Order matters: sort first, then go back to page 1 and drop the selection, because the
        // old page and selection no longer match the new order.
        sortRuneSets();
        pageIndex = 1;
        setSelectedSet(null);
        buildCurrentPage();
    }

    /**
     * Sets the optimization results.
     *
     * @param data the results
     */
    public static void setOptimizationResults(Vector<SWRuneSet> data)
    {
        // The results are copied into a new array, so later changes to the Vector do not affect
        // the pages.
        runeSets = new SWRuneSet[data.size()];
        data.copyInto(runeSets);
        pageIndex = 1;
        setSelectedSet(null);
        buildCurrentPage();
    }

    /**
     * Sets the sort direction for sort property.
     *
     * @param up true or false.
     */
    public static void setIsSortDirectionUp(boolean up)
    {
        sortReverse = up;
        // Reuses setSortPropertyIndex so the results are sorted again and page 1 is rebuilt in the
        // new direction.
        setSortPropertyIndex(sortProperty);
    }

    /**
     * Checks if sort direction is up.
     *
     * @return true, if is sort direction up
     */
    public static boolean isSortDirectionUp()
    {
        return sortReverse;
    }

    /**
     * Sort rune sets by property index.
     */
    private static void sortRuneSets()
    {
        PropertyType type = PropertyToIndex.getReducedProperty(sortProperty, true);
        int[] values = new int[runeSets.length];

        //Base Speed is added.
        int addSpeed = 0;
        if(type == PropertyType.speed)
            addSpeed = (int) ((double) MainViewData.getMonster().getPropertyValue(PropertyType.speed) / 100 * (double) baseSpeed);

        for(int i = 0; i < runeSets.length; i++)
        {
            // unknown is the special sort, whose value comes from the special calculator.
            if(type == PropertyType.unknown)
                values[i] = specialCalculator.getSpecialValue(runeSets[i], MainViewData.getMonster());
            else
            {
                values[i] = runeSets[i].getPropertyValue(type);
                if(type == PropertyType.speed)
                    values[i] += addSpeed;
            }
        }

        // runeSets is reordered along with values. Only runeSets is reversed, because values is
        // local and discarded afterwards.
        Sort.mergesort(values, runeSets, runeSets.length);
        if(sortReverse)
            Sort.reverse(runeSets, runeSets.length);
    }

    /**
     * Create the currentPage address
     */
    private static void buildCurrentPage()
    {
        // Example: pageIndex 3, 20 per page and 45 sets give start 40 and end 45, so the page
        // holds 5 sets.
        int start = (pageIndex - 1) * nbEntriesPerPage;
        if(start < 0)
            start = 0;
        int end = runeSets.length;
        if(nbEntriesPerPage + start < end)
            end = start + nbEntriesPerPage;
        // A page past the results gives an empty page instead of a negative array size.
        if(start > end)
            start = end;
        // Empty results give start = end = 0 and an empty page.
        currentPage = new SWRuneSet[end - start];
        for(int i = start, j = 0; i < end; i++, j++)
            currentPage[j] = runeSets[i];
    }

    /**
     * Get the current Page set.
     *
     * @return the current page
     */
    public static SWRuneSet[] getCurrentPage()
    {
        return currentPage;
    }

    /**
     * Current page index at the rune sets.
     *
     * @return the result page index
     */
    public static int getCurrentPageIndex()
    {
        return pageIndex;
    }

    /**
     * Go to another page.
     *
     * @param index the page index
     */
    public static void setCurrentPageIndex(int index)
    {
        // getMaxPages is 0 when there are no results. The lower bound is checked last, so the page
        // index still ends up at 1.
        int max = getMaxPages();
        pageIndex = index;
        if(pageIndex > max)
            pageIndex = max;
        if(pageIndex < 1)
            pageIndex = 1;

        setSelectedSet(null);
        buildCurrentPage();
    }

    /**
     * Max pages with the settings of the result.
     *
     * @return the max pages
     */
    public static int getMaxPages()
    {
        //A partly filled last page counts as a page too.
        return ((runeSets.length + nbEntriesPerPage - 1) / nbEntriesPerPage);
    }
}
