/*
 * Searches the six-rune combinations that the view's filters allow for a monster and keeps the
 * highest-valued ones. run drops runes whose slot 2, 4 or 6 main stat fails the filter and adds
 * locked runes. It then scores and sorts the runes, splits their indices per slot, optionally
 * trims each slot list, and groups them by set type into 2-rune and 4-rune groups.
 * calculateRuneSets then enumerates six-of-one, 4+2 and 2+2+2 layouts, and every candidate goes
 * through calculateRuneSet, which asks the RuneCalculator for a value and buffers the best. The
 * enumeration shares the scratch array tempCalcSet and the result buffer without locking, while
 * the volatile flags let another thread request a stop and see completion.
 */
package com.belmerio.optsw.optimizer;

import com.belmerio.optsw.activity.optimizer.OptimizeCalculationActivity;
import com.belmerio.optsw.activity.optimizer.OptimizerViewData;
import com.belmerio.optsw.activity.options.OptionsViewData;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.converter.PropertyToIndex;
import com.belmerio.optsw.converter.RuneType2Index;

import java.util.Vector;

import meldario.data.SWMonster;
import meldario.data.SWProperty;
import meldario.data.SWProperty.PropertyType;
import meldario.data.SWRune;
import meldario.data.SWRune.RuneType;
import meldario.data.SWRuneSet;

public class SetOptimizer extends RuneOptimizer {
	/**
	 * A property value equal to its reference scores this many points in calculateRuneValue; every
	 * property but the sort property is capped at it.
	 */
	static final int maxPropertyRuneValue = 10000;
		
	/**
	 * The 15 ways of choosing four of the six 0-based slots for a 4-rune set; the two slots left
	 * out of each row take the runes of the 2-rune group.
	 */
	private static final int[][] set4 =
		{ {0,1,2,3},
		  {0,1,2,4},
		  {0,1,3,4},
		  {0,2,3,4},
		  {1,2,3,4},
		  {0,1,2,5},
		  {0,1,3,5},
		  {0,1,4,5},
		  {0,2,3,5},
		  {0,2,4,5},
		  {0,3,4,5},
		  {1,2,3,5},
		  {1,2,4,5},
		  {1,3,4,5},
		  {2,3,4,5} };
	
	/**
	 * Groups built by buildSets, split by how many runes the set needs; when broken sets are
	 * allowed, a group of type unknown holds the runes outside the filter types.
	 */
	Vector<SlotRunesOfType> setsWith2Runes;
	Vector<SlotRunesOfType> setsWith4Runes;
		
	/**
	 * Estimated total from resetMaxCalculations, used only for progress; nbCalculations counts
	 * evaluated candidates and nbValidResults counts those that beat the threshold.
	 */
	long nbMaxCalculations;
	long nbCalculations;
	long nbValidResults;
	/**
	 * Number of filled entries in sets and setValues; cut back to the requested count whenever the
	 * buffer fills.
	 */
	int nbResults;
	
	RuneCalculator calculator;
	
	/**
	 * Result buffer: each entry of sets holds six rune indices into runes, by 0-based slot, and
	 * setValues holds its value at the same position. runeSortValues is looked up by rune index,
	 * so it must stay aligned with runes.
	 */
	int[][] sets;
	int[] setValues;
	int[] runeSortValues;
	
	/**
	 * Filter minimum and maximum per reduced property, minus the monster's own value; filled by
	 * SortRuneValues and passed to the calculator in run.
	 */
	int[] minPropValues;
	int[] maxPropValues;
	
	/**
	 * At index s-1, the indices into runes of the runes on slot s, in the order runes has after
	 * sorting.
	 */
	int[][] slotIndexList;
	
	PropertyType[] propTypes;
	
	/**
	 * Volatile so the stop request and the finished state cross threads: the enumeration loops
	 * poll stopOptimize and unwind, and run sets isStoped when it returns.
	 */
	private volatile boolean stopOptimize = false;
    private volatile boolean isStoped = false;
	
	long nbLastProgrssBarCalculations = 0;
	/**
	 * Accept threshold: a candidate must score above it; calculateRuneSet raises it each time the
	 * buffer is cut back.
	 */
	int minOptValue = 0;
	/**
	 * Scratch array of six rune indices reused for every candidate in the 4+2 and six-of-one
	 * paths; calculateRuneSet clones it before storing.
	 */
	int[] tempCalcSet = new int[6];
	
	OptimizeCalculationActivity _activity;
	
	public SetOptimizer(SWRune[] runes, SWMonster monster, OptimizeCalculationActivity activity) {
        // The sort property index from the view is turned into its reduced property type for the
        // base class.
        super(
                runes,
                monster,
                OptionsViewData.atMaxLevel(),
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

	@Override
	public void run() {
		// Counters are reset so progress and result counts start at zero on each run.
		isStoped = false;
		nbCalculations = 0;
		nbValidResults = 0;
		stopOptimize = false;
		
		// Order matters: runes is filtered and given the locked runes here, then reordered by
		// SortRuneValues with its sort values, and the calculator, slot lists and every stored
		// index refer to that final array. removeLessPointsRunes must come after seperateSlots
		// and before buildSets, which copies the trimmed lists.
		removeInvalidRunes();
		setLockedRunes();
		SortRuneValues();
		calculator = new RuneCalculator(monster, runes, optProperty);
		
		// Only properties with a minimum or maximum become calculator constraints. Example: filter
		// minimum 15000 HP, maximum 0, monster 10000 gives min 5000 and max -10000, which is below
		// min and so is sent as 0.
		for(int i = 0; i < propTypes.length; i++) 
		{
			if(minPropValues[i] != 0 || maxPropValues[i] != 0)
			{
				if(maxPropValues[i] < minPropValues[i])
					maxPropValues[i] = 0;
				
				calculator.setMinMax(propTypes[i], minPropValues[i], maxPropValues[i]);
			}
		}
		
		seperateSlots();
		if(OptimizerViewData.getFilter_ReducedRunes())
			removeLessPointsRunes();
		buildSets();
		calculateRuneSets();
		// Set only after the enumeration and the final sort, so the results are either complete or
		// cut short by stop.
		isStoped = true;
	}
	
	/**
	 * Because runes is already sorted, each per-slot list follows the sort order; a rune whose
	 * slot is not 1 to 6 lands in no list.
	 */
	private void seperateSlots() {
		slotIndexList = new int[6][];
		for(int i = 1; i <= 6; i++) {
			Vector<Integer> idx = new Vector<>();
			int j;
			for(j = 0; j < runes.length; j++) {
				if(runes[j].slot == i) idx.addElement(j);
			}
			int[] slotIdxs = new int[idx.size()];
			for(j = 0; j < slotIdxs.length; j++) {
				slotIdxs[j] = idx.elementAt(j);
			}
			slotIndexList[i - 1] = slotIdxs;
		}
	}
	
	private void removeInvalidRunes() {
		Vector<SWRune> validRunes = new Vector<SWRune>();
		for(int i = 0; i < runes.length; i++) {
			SWRune rune = runes[i];
			
			PropertyType type;
			// && binds tighter than ||, so runes on slots 1, 3 and 5 always pass. On slots 2, 4
			// and 6 a rune passes when that slot's main-stat filter is unknown or equals its main
			// stat; type is assigned just before it is compared.
			if(rune.slot != 2 && rune.slot != 4 && rune.slot != 6 || (type = OptimizerViewData.getFilter_SlotProperty(rune.slot)) == PropertyType.unknown || type == rune.mainValue.type)
				validRunes.addElement(rune);
		}
		runes = new SWRune[validRunes.size()];
		validRunes.copyInto(runes);
	}

	@Override
	public Vector<SWRuneSet> getResults() {
		// Returns at most the requested count, and fewer when fewer candidates beat the threshold;
		// it relies on the buffer having been sorted at the end of calculateRuneSets.
		int count = OptimizerViewData.getNbOptimisationResults();
		if(count > nbResults) count = nbResults;
		Vector<SWRuneSet> results = new Vector<SWRuneSet>(count);
		for(int i = 0; i < count; i++) {
			int[] idx = sets[i];
			Vector<SWRune> runesForSet = new Vector<SWRune>(idx.length);
			for(int j = 0; j < idx.length; j++) {
				runesForSet.addElement(runes[idx[j]]);
			}
			SWRuneSet runeSet = new SWRuneSet(runesForSet);
			// Property totals are computed on the chosen runes for the monster and the max-level
			// option.
			runeSet.calculatePropertyValues(monster, atMaxLevel, true);
			results.addElement(runeSet);
		}
		return results;
	}
	
	private void SortRuneValues() {
		
		// Sort properties
		runeSortValues = new int[runes.length];

		// Eight reduced properties, indexed as PropertyToIndex indexes them; reference is each
		// property's target gain from runes and is used only for scoring.
		int[] reference = new int[8];
		minPropValues = new int[8];
		maxPropValues = new int[8];
		propTypes = new PropertyType[8];

		int i;
		for(i = 0; i < reference.length; i++) 
		{
			propTypes[i] = PropertyToIndex.getReducedProperty(i, true);
				
			// The target is the filter minimum, or the midpoint of minimum and maximum when a
			// maximum is set, minus what the monster already has. Example: min 100, max 140,
			// monster 90 gives (100+140)/2 - 90 = 30. A negative result becomes 0, and
			// calculateRuneValue then ignores the property.
			reference[i] = OptimizerViewData.getFilter_MinValue(i);
			if (OptimizerViewData.getFilter_MaxValue(i) > 0)
				reference[i] = (reference[i] + OptimizerViewData.getFilter_MaxValue(i))/2;
			
			int monValue = monster.getPropertyValue(propTypes[i]);
			reference[i] -= monValue;

			if(reference[i] < 0) reference[i] = 0;
			
			
			// Unlike reference, the maximum is not floored here; run handles a maximum below the
			// minimum.
			minPropValues[i] = OptimizerViewData.getFilter_MinValue(i) - monValue;
			maxPropValues[i] = OptimizerViewData.getFilter_MaxValue(i) - monValue;
			
			if(minPropValues[i] < 0)
				minPropValues[i] = 0;
		}
		
		int idx = OptimizerViewData.getSortPropertyIndex();
		// The sort property gets maxOptValue as its reference. The special sort instead raises the
		// reference of each property its calculator uses to the highest value of a single rune.
		if(idx >= 0) reference[idx] = maxOptValue;
		else {
			SpecialPropertyValueCalculator special = OptimizerViewData.getSpecialCalculator();
			for(i = 0; i < reference.length; i++) {
				// max stays 0 when no rune has the property, so the reference set by the filters
				// is kept.
				int max = 0;
				if(special.calculateProperty(i)) {
					for(int j = 0; j < runes.length; j++) {
						int value = runes[j].getPropertyValue(propTypes[i]);
						if(value > max) max = value;
					}
					if(reference[i] < max) reference[i] = max;
				}
			}
		}
		
		for (i = 0; i < runes.length; i++) {
			SWRune rune = runes[i];
			runeSortValues[i] = calculateRuneValue(rune, reference, propTypes);
		}
		sort(runeSortValues, runes, runes.length);
	}
	
	/**
	 * Sums a score over the properties with a positive reference, adding the rune's share of its
	 * set bonus when the types match. Example: reference 5000 and rune value 1250 give
	 * 1250/5000*10000 = 2500; a value of 6000 gives 12000, cut to 10000 unless it is the sort
	 * property.
	 */
	int calculateRuneValue(SWRune rune, int[] reference, PropertyType[] types) {
		SWProperty setValue = getRuneSetValue(rune);
		
		int runevalue = 0;
		for(int j = 0; j < reference.length; j++) {
			if(reference[j] > 0) {
				int propValue = rune.getPropertyValue(types[j]);
				if (setValue.type == types[j])
					propValue += setValue.value;
				
				int value = (int)(((double)propValue / (double)reference[j])*(double)maxPropertyRuneValue);
				if(j != OptimizerViewData.getSortPropertyIndex() && value > maxPropertyRuneValue)
					value = maxPropertyRuneValue;
				
				runevalue += value;
			}
		}
		return runevalue;
	}

	/**
	 * Splits the set bonus over the runes the set needs with integer division, and turns percent
	 * HP, attack and defense into flat values using the monster's flat stat. Example: a bonus of
	 * 20 over 2 runes gives 10, and with 8000 flat HP, 10*8000/100 = 800 hp_flat. Speed is scaled
	 * by the monster's speed but keeps its type, since the switch leaves it unchanged.
	 */
	private SWProperty getRuneSetValue(SWRune rune) {
		SWProperty prop = SWRuneSet.RuneSetBonus(rune.type);
		prop.value /= SWRuneSet.NbRunesForSet(rune.type);
	
		if(prop.type == PropertyType.hp_percent ||
		   prop.type == PropertyType.atk_percent ||
		   prop.type == PropertyType.dev_percent ||
 		   prop.type == PropertyType.speed) {
			
			PropertyType flatTyp = prop.type;
			switch (flatTyp)
			{
			case hp_percent:
				flatTyp = PropertyType.hp_flat;
				break;
			case atk_percent:
				flatTyp = PropertyType.atk_flat;
				break;
			case dev_percent:
				flatTyp = PropertyType.dev_flat;
				break;
			}
				
			prop.value = prop.value * monster.getPropertyValue(flatTyp) / 100;
			prop.type = flatTyp;
		}
		return prop;
	}

	/**
	 * Takes the runes currently on the monster in the main view and hands the locked ones to the
	 * base class; when there is no such rune set, the base class is not called.
	 */
	private void setLockedRunes() {
		SWRuneSet runes = AppData.mainView_MonsterRunes;
		if(runes != null) {
			Vector<SWRune> locked = new Vector<SWRune>();
			for(int i = 0; i < 6; i++) {
				SWRune rune = runes.getSlotRune(i + 1);
				if(rune != null && rune.locked) {
					locked.addElement(rune);
				}
			}
			SWRune[] lockedRunes = new SWRune[locked.size()];
			locked.copyInto(lockedRunes);
			super.setLockedRunes(lockedRunes);
		}
	}
	
	/**
	 * Follows the same loops and filter as calculateRuneSets to estimate how many candidates will
	 * be evaluated; the estimate only drives the progress bar.
	 */
	void resetMaxCalculations() {
		nbMaxCalculations = 0;
		
		Vector<RuneType> filter = new Vector<RuneType>();
		
		int i;
		for(i = 0; i < 3; i++) {
			RuneType filterType = OptimizerViewData.getFilter_GetType(i);
			if(filterType != RuneType.unknown)
				filter.addElement(filterType);
		}

		// Six runes of one 2-rune type: the filter sees that type three times, and the count is
		// that group's product of per-slot list sizes.
		for(i = 0; i < setsWith2Runes.size(); i++) {
			RuneType type = setsWith2Runes.elementAt(i).type;
			if(isRuneSetCombinationValid(filter, type, type, type))
				nbMaxCalculations += setsWith2Runes.elementAt(i).nbPermutations;
		}
		
		// 4+2 layouts: a 4-rune group combined with any 2-rune group.
		for(i = 0; i < setsWith4Runes.size() && !stopOptimize; i++) {
			SlotRunesOfType setWith4 = setsWith4Runes.elementAt(i);
			for(int j = 0; j < setsWith2Runes.size(); j++) {
				if(isRuneSetCombinationValid(filter, setWith4.type, setsWith2Runes.elementAt(j).type, RuneType.unknown))
					nbMaxCalculations += 
						calculateNbSets(setWith4.slotRuneIds, setsWith2Runes.elementAt(j).slotRuneIds, null);
				
				
			}
		}
		
		// Two 2-rune sets of one type plus a third type, counted as a 4+2 whose base is the
		// repeated group; skipped when the filter names three types.
		if(filter.size() != 3) {
			for(i = 0; i < setsWith2Runes.size() && !stopOptimize; i++) {
				SlotRunesOfType setWith2 = setsWith2Runes.elementAt(i);
				for(int j = 0; j < setsWith2Runes.size() && !stopOptimize; j++) {
					if(j != i) {
						if(isRuneSetCombinationValid(filter, setWith2.type, setWith2.type, setsWith2Runes.elementAt(j).type))
							nbMaxCalculations += 
								calculateNbSets(setWith2.slotRuneIds, setsWith2Runes.elementAt(j).slotRuneIds, null);
					}
				}
			}
		}
		
		// Three different 2-rune groups with i<j<k. The factor 2 matches calculatePermutation2,
		// which fills the two remaining slots in both orders.
		for(i = 0; i < setsWith2Runes.size() - 2 && !stopOptimize; i++) {
			SlotRunesOfType base = setsWith2Runes.elementAt(i);
			for(int j = i+1; j < setsWith2Runes.size() - 1 && !stopOptimize; j++) {
				SlotRunesOfType second = setsWith2Runes.elementAt(j);
				for(int k = j+1; k < setsWith2Runes.size() && !stopOptimize; k++) {
					SlotRunesOfType third = setsWith2Runes.elementAt(k);
					if(isRuneSetCombinationValid(filter, base.type, second.type, third.type)) {
						nbMaxCalculations += 
							calculateNbSets(base.slotRuneIds, second.slotRuneIds, third.slotRuneIds) * 2;
					}
				}
			}
		}
	}
	
	/**
	 * Counts candidates for a layout as products of per-slot list sizes. With secondSubRunes null
	 * it sums, over the 15 rows of set4, the base sizes on the four chosen slots times the sub
	 * sizes on the other two: 2 base and 3 sub runes per slot give 2^4*3^2 = 144 per row, 2160 in
	 * all.
	 */
	private long calculateNbSets(int[][] baseSetRunes, int[][] subSetRunes, int[][] secondSubRunes) {
		long nbCalculations = 0;
		
		if(secondSubRunes == null) {
			int[] count = new int[6];
			
			for(int i = 0; i < set4.length; i++) {
				int j;
				for(j = 0; j < 6; j++) {
					count[j] = subSetRunes[j].length;
				}
				int[] set = set4[i];
				for(j = 0; j < 4; j++) {
					count[set[j]] = baseSetRunes[set[j]].length;
				}
				
				long nbCalcs = count[0];
				for(j = 1; j < 6; j++) {
					nbCalcs *= count[j];
				}
				nbCalculations += nbCalcs;
			}
		}
		else {
			// For three groups, each of the 15 base slot pairs is combined with each of the 6 sub
			// pairs among the four slots left, 90 layouts. count starts with all second-sub sizes,
			// and each loop swaps its slots in and back out.
			int[] count = new int[6];
			{
				int i;
				for(i = 0; i < 6; i++) {
					count[i] = secondSubRunes[i].length;
				}

				boolean[] added = {false,false,false,false,false,false};
				
				for(i = 0; i < 5; i++) {
					added[i] = true;
					count[i] = baseSetRunes[i].length;
					for(int j = i+1; j < 6; j++) {
						added[j] = true;
						count[j] = baseSetRunes[j].length;
						for(int k = 0; k < 3; k++) {
							// index1 is the k-th slot not taken by the base pair; index2 below is
							// found the same way for l.
							int index1 = 0;
							{
								int pos = 0;
								for(int t = 0; t < 6; t++) {
									if(!added[t]) {
										if(pos == k) {
											index1 = t;
										}
										pos++;
									}
								}	
							}
							count[index1] = subSetRunes[index1].length;
							for(int l = k + 1; l < 4; l++) {
								int index2 = 0; 
								{
									int pos = 0;
									for(int t = 0; t < 6; t++) {
										if(!added[t]) {
											if(pos == l) {
												index2 = t;
											}
											pos++;
										}
									}	
								}
								count[index2] = subSetRunes[index2].length;
								
								long nbCalcs = count[0];
								for(int t = 1; t < 6; t++) {
									nbCalcs *= count[t];
								}
								nbCalculations += nbCalcs;

								// Restores the second-sub size so the next l starts from the right
								// counts.
								count[index2] = secondSubRunes[index2].length;
							}
							count[index1] = secondSubRunes[index1].length;
						}
						added[j] = false;
						count[j] = secondSubRunes[j].length;
					}
					added[i] = false;
					count[i] = secondSubRunes[i].length;
				}
			}
		}
		return nbCalculations;
	}

	private void calculateRuneSets() {
		// The buffer holds twice the requested count, so it is sorted and cut back only when it
		// fills (see calculateRuneSet).
		setValues = new int[OptimizerViewData.getNbOptimisationResults() * 2];
		sets = new int[setValues.length][];
		
		// Computed before the search so progress can be shown against it.
		resetMaxCalculations();
		
		// Up to three non-unknown rune types from the view; every layout that is searched must
		// cover them.
		Vector<RuneType> filter = new Vector<RuneType>();
		
		int i;
		for(i = 0; i < 3; i++) {
			RuneType filterType = OptimizerViewData.getFilter_GetType(i);
			if(filterType != RuneType.unknown)
				filter.addElement(filterType);
		}
		
		for(i = 0; i < setsWith2Runes.size(); i++) {
			RuneType type = setsWith2Runes.elementAt(i).type;
			// Six runes of one 2-rune type, evaluated from a single group.
			if(isRuneSetCombinationValid(filter, type, type, type)) {
				calculateRuneSets(setsWith2Runes.elementAt(i).slotRuneIds, null, null);
				if(stopOptimize) break;
			}
		}
		
		// 4+2 layouts; calculateRuneSets returns at once after a stop, so the inner loop needs no
		// check of its own.
		for(i = 0; i < setsWith4Runes.size() && !stopOptimize; i++) {
			SlotRunesOfType setWith4 = setsWith4Runes.elementAt(i);
			for(int j = 0; j < setsWith2Runes.size(); j++) {
				if(isRuneSetCombinationValid(filter, setWith4.type, setsWith2Runes.elementAt(j).type, RuneType.unknown))
					calculateRuneSets(setWith4.slotRuneIds, setsWith2Runes.elementAt(j).slotRuneIds, null);
			}
		}
		
		// Two sets of one 2-rune type plus one of another, searched as a 4+2 whose base is the
		// repeated group.
		if(filter.size() != 3) {
			for(i = 0; i < setsWith2Runes.size() && !stopOptimize; i++) {
				SlotRunesOfType setWith2 = setsWith2Runes.elementAt(i);
				for(int j = 0; j < setsWith2Runes.size() && !stopOptimize; j++) {
					if(j != i) {
						if(isRuneSetCombinationValid(filter, setWith2.type, setWith2.type, setsWith2Runes.elementAt(j).type))
							calculateRuneSets(setWith2.slotRuneIds, setsWith2Runes.elementAt(j).slotRuneIds, null);
					}
				}
			}
		}
		
		// Three different 2-rune groups.
		for(i = 0; i < setsWith2Runes.size() - 2 && !stopOptimize; i++) {
			SlotRunesOfType base = setsWith2Runes.elementAt(i);
			for(int j = i+1; j < setsWith2Runes.size() - 1 && !stopOptimize; j++) {
				SlotRunesOfType second = setsWith2Runes.elementAt(j);
				for(int k = j+1; k < setsWith2Runes.size() && !stopOptimize; k++) {
					SlotRunesOfType third = setsWith2Runes.elementAt(k);
					if(isRuneSetCombinationValid(filter, base.type, second.type, third.type))
						calculateRuneSets(base.slotRuneIds, second.slotRuneIds, third.slotRuneIds);
				}
			}
		}
		// Final progress update, then the sort that getResults relies on for its order.
		updateProgressBar();
		sort(setValues, sets, nbResults);

	}

	/**
	 * Each filter entry must be matched by a different one of the three set types, so a duplicated
	 * filter type needs that type twice. Example: filter {A, A} accepts (A, A, B) but rejects (A,
	 * B, unknown), and an empty filter accepts everything. unknown is never put in the filter, so
	 * an unknown argument matches no entry.
	 */
	boolean isRuneSetCombinationValid(Vector<RuneType> filter, RuneType set1, RuneType set2, RuneType set3) {
		boolean valid = true;
		
		boolean[] found = new boolean[filter.size()];
		for(int i = 0; i < filter.size(); i++)
			if(filter.elementAt(i) == set1 && !found[i]) {
				found[i] = true;
				break;
			}
		for(int i = 0; i < filter.size(); i++)
			if(filter.elementAt(i) == set2 && !found[i]) {
				found[i] = true;
				break;
			}
		for(int i = 0; i < filter.size(); i++)
			if(filter.elementAt(i) == set3 && !found[i]) {
				found[i] = true;
				break;
			}
		
		for(int i = 0; i < filter.size(); i++)
			if(!found[i]) {
				valid = false;
				break;			
		}
		
		return valid;
	}

	/**
	 * Walks the base group's slots round-robin, adding one rune per slot per pass. Each newly
	 * added rune is combined only with runes already added on the other slots, so each combination
	 * is reached once, when its last rune is added. The loop ends after a full pass in which every
	 * slot was exhausted.
	 */
	private void calculateRuneSets(int[][] baseSetRunes, int[][] subSetRunes, int[][] secondSubRunes) {
		if(!stopOptimize) {
			int currentIndex = -1;
			int[] slotIndex = { 0,0,0,0,0,0 };
			boolean finish = false;
			boolean endOfAllSlots = true;
			while(!finish) {
				
				// At the wrap, endOfAllSlots is still true only if no slot had a rune left during
				// the pass just ended.
				if(++currentIndex == 6) {
					if (endOfAllSlots) {
						finish = true;
					}
					currentIndex = 0;
					endOfAllSlots = true;
				}
				
				if(slotIndex[currentIndex] >= baseSetRunes[currentIndex].length) continue;
				endOfAllSlots = false;
				
				// 2+2+2: the new base rune's index fixes its slot, and calculatePermuation222
				// fills the rest.
				if(secondSubRunes != null) {
					int[] set = {-1, -1, -1, -1, -1, -1};
					boolean[] locked = {false, false, false, false, false, false};
					set[currentIndex] = baseSetRunes[currentIndex][slotIndex[currentIndex]];
					locked[currentIndex] = true;
					slotIndex[currentIndex]++;
					calculatePermuation222(set, locked, slotIndex, baseSetRunes, subSetRunes, secondSubRunes);
				}
				else if(subSetRunes != null) {
					// 4+2: the index is advanced first, so calculatePermutation42 sees this slot
					// as having runes, and position is the new rune's place in the list.
					slotIndex[currentIndex]++;
					calculatePermutation42(slotIndex, baseSetRunes, subSetRunes, currentIndex, slotIndex[currentIndex]-1);
				}
				else {
					// Six-of-one: set holds positions in the lists, not rune indices; slots with
					// no runes added yet are marked -1, and the new rune's position fixes its
					// slot.
					int[] set = {0, 0, 0, 0, 0, 0};
					for(int i = 0; i < set.length; i++) {
						if(slotIndex[i] <= 0)
							set[i] = -1;
					}
					set[currentIndex] = slotIndex[currentIndex];
					slotIndex[currentIndex]++;
					calculatePermutation6(slotIndex, set, baseSetRunes, 0, currentIndex);
				}
				if(stopOptimize) return;
			}
		}
	}
	
	/**
	 * Second stage of 2+2+2: the same round-robin over the sub group's lists, restricted to slots
	 * the base pair left free. Each new sub rune is locked and paired by calculatePermutation22,
	 * then unlocked so the slot can be used again on the next pass.
	 */
	private void calculateRuneSets22(int[] set, boolean[] locked, int[][] subSetRunes, int[][] secondSubRunes) {
		if(!stopOptimize) {
			int currentIndex = -1;
			int[] slotIndex = { 0,0,0,0,0,0 };
			boolean finish = false;
			boolean endOfAllSlots = true;
			while(!finish) {
				if(++currentIndex == 6) {
					if (endOfAllSlots) {
						finish = true;
					}
					currentIndex = 0;
					endOfAllSlots = true;
				}
								
				if(slotIndex[currentIndex] >= subSetRunes[currentIndex].length || locked[currentIndex]) continue;
				endOfAllSlots = false;
				
				if(subSetRunes != null) {
					set[currentIndex] = subSetRunes[currentIndex][slotIndex[currentIndex]];
					locked[currentIndex] = true;
					slotIndex[currentIndex]++;
					calculatePermutation22(set, locked, slotIndex, subSetRunes, secondSubRunes);
					locked[currentIndex] = false;
				}
				if(stopOptimize) return;
			}
		}
	}

	/**
	 * Pairs the locked base rune with each base rune already added on another free slot (positions
	 * below positionOnBaseSet), handing each pair to calculateRuneSets22. Each slot is unlocked
	 * again after its loop, so the caller's locks are unchanged.
	 */
	private void calculatePermuation222(int[] set, boolean[] locked, int[] positionOnBaseSet,
									  int[][] baseSetRunes, int[][] subSetRunes, int[][] secSubSetRunes) {
		for(int i = 0; i < 6; i++) {
			if(!locked[i]) {
				locked[i] = true;
				for(int j = 0; j < positionOnBaseSet[i]; j++) {
					set[i] = baseSetRunes[i][j];
					calculateRuneSets22(set, locked, subSetRunes, secSubSetRunes);
				}
				locked[i] = false;
			}
		}
	}

	
	/**
	 * Works like calculatePermuation222 for the sub group: the second sub rune comes from
	 * positions already added on another free slot, and the slots still free then take second-sub
	 * runes.
	 */
	private void calculatePermutation22(int[] set, boolean[] locked, int[] positionOnSubSet, int[][] subSetRunes, int[][] secSubSetRunes) {
		for(int i = 0; i < 6; i++) {
			if(!locked[i]) {
				locked[i] = true;
				for(int j = 0; j < positionOnSubSet[i]; j++) {
					set[i] = subSetRunes[i][j];
					calculatePermutation2(set, locked, secSubSetRunes);
				}
				locked[i] = false;
			}
		}
	}
	
	/**
	 * Fills each free slot with every second-sub rune recursively and evaluates once all six are
	 * locked. Because the free slots are tried in both orders, each filling is reached twice. An
	 * empty list on a free slot yields no candidate.
	 */
	private void calculatePermutation2(int[] set, boolean[] locked, int[][] secSubSetRunes) {
		boolean allLocked = true;
		for(int i = 0; i < 6; i++) {
			if(!locked[i]) {
				locked[i] = true;
				allLocked = false;
				for(int j = 0; j < secSubSetRunes[i].length; j++) {
					set[i] = secSubSetRunes[i][j];
					calculatePermutation2(set, locked, secSubSetRunes);
				}
				locked[i] = false;
			}
		}
		if(allLocked) {
			calculateRuneSet(set);
		}
	}
			
	/**
	 * Fixes the new base rune on lockIndex by giving that slot a one-element list in a shallow
	 * copy of the outer array, so baseSetRunes itself is not changed. It then tries every set4 row
	 * that contains lockIndex and whose four slots all have base runes added; the other two slots
	 * take any sub-group rune.
	 */
	private void calculatePermutation42(int[] positionOnBaseSet, int[][] baseSetRunes, int[][] subSetRunes, int lockIndex, int position) {
		boolean[] found = new boolean[6];
		
		// copy the baseSetRunes and lock the given position
		int[][] workingSetRunes = baseSetRunes.clone();
		workingSetRunes[lockIndex] = new int[1];
		workingSetRunes[lockIndex][0] = baseSetRunes[lockIndex][position];
		
		// positionsBase limits the locked slot to its single entry, while the row check below
		// still uses the caller's positions.
		int[] positionsBase = positionOnBaseSet.clone();
		positionsBase[lockIndex] = 1;
		
		for(int i = 0; i < set4.length; i++) {
			int j;
			for(j = 0; j < found.length; j++) 
				found[j] = false;
			
			int[] currentSet = set4[i];
			boolean calculate = true;
			for(j = 0; j < 4; j++) {
				if (positionOnBaseSet[currentSet[j]] <= 0) {
					calculate = false;
					break;
				}
				found[currentSet[j]] = true;
			}
			if(calculate && found[lockIndex]) {
				
				int[] startSet = {0, 0, 0, 0, 0, 0};
				calculatePermutationWithSub(positionsBase, startSet, workingSetRunes, subSetRunes, 0, found);
			}
		}
	}
	
	/**
	 * Recursion over slots 0 to 5: base slots loop over positions already added, and other slots
	 * loop over the whole sub list. At depth 6 the positions are turned into rune indices in
	 * tempCalcSet and evaluated.
	 */
	private void calculatePermutationWithSub(int[] positions, int[] firstSet, int[][] baseSetRunes, int[][] subSetRunes, int permutationIndex, boolean[] useBase) {
		if(permutationIndex == 6) {
			for(int i = 0; i < 6; i++) {
				if(firstSet[i] < 0) return;
				if(useBase[i]) tempCalcSet[i] = baseSetRunes[i][firstSet[i]];
				else tempCalcSet[i] = subSetRunes[i][firstSet[i]];
			}
			calculateRuneSet(tempCalcSet);
			return;
		}
		if(useBase[permutationIndex]) {
			for(int i = 0; i < positions[permutationIndex]; i++) {
				firstSet[permutationIndex] = i;
				calculatePermutationWithSub(positions, firstSet, baseSetRunes, subSetRunes, permutationIndex + 1, useBase);
				if(stopOptimize) return;
			}
		}
		else {
			for(int i = 0; i < subSetRunes[permutationIndex].length; i++) {
				firstSet[permutationIndex] = i;
				calculatePermutationWithSub(positions, firstSet, baseSetRunes, subSetRunes, permutationIndex + 1, useBase);
				if(stopOptimize) break;
			}			
		}
	}

	
	/**
	 * The same recursion for six-of-one layouts: the locked slot keeps the position set by the
	 * caller, and the other slots loop over positions already added.
	 */
	private void calculatePermutation6(int[] positions, int[] firstSet, int[][] baseSetRunes, int permutationIndex, int lockIndex) {
		if(permutationIndex == 6) {
			for(int i = 0; i < 6; i++) {
				if(firstSet[i] < 0) return;
				tempCalcSet[i] = baseSetRunes[i][firstSet[i]];
			}
			calculateRuneSet(tempCalcSet);
			return;
		}
		if(lockIndex != permutationIndex) {
			for(int i = 0; i < positions[permutationIndex]; i++) {
				firstSet[permutationIndex] = i;
				calculatePermutation6(positions, firstSet, baseSetRunes, permutationIndex + 1, lockIndex);
				if(stopOptimize) return;
			}
		}
		else
			calculatePermutation6(positions, firstSet, baseSetRunes, permutationIndex + 1, lockIndex);
	}

	/**
	 * Given base positions per slot (negative meaning none), evaluates every set4 row that
	 * includes lockIndex and has positions on all four slots. Each such row is tried with every
	 * pair of sub-list runes on the two slots left, written into the shared tempCalcSet.
	 */
	void calculateRuneSets(int[] baseSet, int[][] baseSetRunes, int[][] subSetRunes, int lockIndex) {
		boolean[] found = new boolean[6];
		
		for(int i = 0; i < set4.length; i++) {
			int j;
			for(j = 0; j < found.length; j++) 
				found[j] = false;
			
			int[] currentSet = set4[i];
			boolean calculate = true;
			for(j = 0; j < 4; j++) {
				if (baseSet[currentSet[j]] < 0) {
					calculate = false;
					break;
				}
				tempCalcSet[currentSet[j]] = baseSetRunes[currentSet[j]][baseSet[currentSet[j]]];
				found[currentSet[j]] = true;
			}
			if(calculate && found[lockIndex]) {
				// A full row leaves exactly two slots unfound, and those take the sub-group runes.
				int[] indexSubset = new int[2];
				int k = 0;
				for(j = 0; j < found.length; j++) {
					if (!found[j]) {
						indexSubset[k] = j;
						k++;
					}
				}
				int[] subsetFirst = subSetRunes[indexSubset[0]];
				int[] subsetSecond = subSetRunes[indexSubset[1]];
				for(j = 0; j < subsetFirst.length; j++) {
					tempCalcSet[indexSubset[0]] = subsetFirst[j];
					for(k = 0; k < subsetSecond.length; k++) {
						tempCalcSet[indexSubset[1]] = subsetSecond[k];
						calculateRuneSet(tempCalcSet);
					}
				}
			}
		}
	}

	/**
	 * The argument is cloned before storing because callers keep overwriting it. When the buffer
	 * of twice the requested count fills, or on stop, it is sorted and cut to the requested count.
	 * The threshold then becomes the last kept entry: with 20 requested, 40 are buffered, 20 kept
	 * and minOptValue = setValues[19]. Later results must exceed it.
	 */
	private void calculateRuneSet(int[] set) {
		nbCalculations++;
		// A candidate is kept only when its value is non-negative and above the current threshold,
		// which is also passed to the calculator.
		int value = calculator.getRuneSetValue(set, minOptValue);
		if(value >= 0 && value > minOptValue) {
			nbValidResults++;
			this.sets[nbResults] = set.clone();
			this.setValues[nbResults] = value;
			nbResults++;
		}
		// Progress is reported at most once per 100000 evaluations.
		if(nbCalculations - nbLastProgrssBarCalculations >= 100000)
		{
			updateProgressBar();
			nbLastProgrssBarCalculations = nbCalculations;
		}
		// A stop also cuts the buffer back when it holds more than the requested count.
		if(nbResults == setValues.length || stopOptimize) {
			if(nbResults > OptimizerViewData.getNbOptimisationResults()) {
				sort(setValues, this.sets, nbResults);
				nbResults = OptimizerViewData.getNbOptimisationResults();
				minOptValue = setValues[nbResults - 1];
			}
		}
	}
	
	/**
	 * Without broken sets, every rune type gets its own group. With them, only the filter types
	 * get groups, plus one unknown-type group of all other runes for the slots the filter sets
	 * leave. Example: filter types summing to 4 runes leave 6 - 4 = 2 slots, so the other runes go
	 * to the 2-rune list.
	 */
	private void buildSets() {
		setsWith2Runes = new Vector<SlotRunesOfType>();
		setsWith4Runes = new Vector<SlotRunesOfType>();
		
		if(!OptimizerViewData.allowBrockenSets()) {
			buildAllTypeSets();
		}
		else {
			RuneType[] runeSets = new RuneType[3];
			int nbRunes = 0;
			for(int i = 0; i < 3; i++) {
				runeSets[i] = OptimizerViewData.getFilter_GetType(i);
				nbRunes += SWRuneSet.NbRunesForSet(runeSets[i]);
			}
			// A filter summing to 0 or to more than 6 runes leaves both lists empty, so the search
			// evaluates nothing.
			if(nbRunes == 0 || nbRunes > 6) return;
			
			for(int i = 0; i < 3; i++) {
				if(runeSets[i] != RuneType.unknown)
					addTypeSet(runeSets[i]);
			}
			if(nbRunes < 6) {
				int[][] oherRunes = filterRunes(runeSets, true);
				SlotRunesOfType runes = new SlotRunesOfType();
				runes.slotRuneIds = oherRunes;
				runes.type = RuneType.unknown;
				runes.nbPermutations = 1;
				for(int j = 0; j < oherRunes.length; j++) 
					runes.nbPermutations *= oherRunes[j].length;
				if(6 - nbRunes == 2) {
					setsWith2Runes.addElement(runes);
				}
				else
					setsWith4Runes.addElement(runes);
			}
		}
	}

	private void buildAllTypeSets() {
		// The 16 type indices mapped by RuneType2Index.
		for(int i = 0; i < 16; i++) {
			RuneType type = RuneType2Index.getType(i);
			addTypeSet(type);
		}
	}

	/**
	 * A type whose set does not need exactly 2 runes goes to the 4-rune list. nbPermutations is
	 * the product of the per-slot list sizes, so it is 0 when any slot has none.
	 */
	private void addTypeSet(RuneType type) {
		int nbRunes = SWRuneSet.NbRunesForSet(type);
		int[][] runesOfType = filterRunes(type, false);
		SlotRunesOfType runes = new SlotRunesOfType();
		runes.slotRuneIds = runesOfType;
		runes.type = type;
		runes.nbPermutations = 1;
		for(int j = 0; j < runesOfType.length; j++) 
			runes.nbPermutations *= runesOfType[j].length;
		if(nbRunes == 2) {
			setsWith2Runes.addElement(runes);
		}
		else
			setsWith4Runes.addElement(runes);
	}

	/**
	 * allOthers false keeps runes of type and true keeps the rest. Each list keeps the sorted
	 * order of slotIndexList, so any trimming applies here too.
	 */
	private int[][] filterRunes(RuneType type, boolean allOthers) {
		int[][] result = new int[6][];
		for(int i = 0; i < 6; i++) {
			Vector<Integer> ids = new Vector<Integer>();
			int[] runesOnSlot = slotIndexList[i];
			int j;
			for(j = 0; j < runesOnSlot.length; j++) {
				int idx = runesOnSlot[j];
				if(runes[idx].type == type && allOthers == false)
					ids.addElement(idx);
				if(runes[idx].type != type && allOthers == true)
					ids.addElement(idx);
			}
			result[i] = new int[ids.size()];
			for(j = 0; j < ids.size(); j++) {
				result[i][j] = ids.elementAt(j);
			}
		}
		return result;
	}
	
	/**
	 * Same as above for several types: a rune matches when its type equals any entry.
	 */
	private int[][] filterRunes(RuneType[] types, boolean allOthers) {
		int[][] result = new int[6][];
		for(int i = 0; i < 6; i++) {
			Vector<Integer> ids = new Vector<Integer>();
			int[] runesOnSlot = slotIndexList[i];
			int j;
			for(j = 0; j < runesOnSlot.length; j++) {
				int idx = runesOnSlot[j];
				RuneType type = runes[idx].type;
				boolean found = false;
				for(int k = 0; k < types.length; k++) {
					if(type == types[k]) found = true;
				}
				if(found && allOthers == false || (!found && allOthers == true)) 					
					ids.addElement(idx);
			}
			result[i] = new int[ids.size()];
			for(j = 0; j < ids.size(); j++) {
				result[i][j] = ids.elementAt(j);
			}
		}
		return result;
	}
	
	/**
	 * Passes the estimated total, the evaluated count and the accepted count.
	 */
	private void updateProgressBar() {
		_activity.updateProgressBar(nbMaxCalculations, nbCalculations, nbValidResults);
	}
	
    /**
     * For slots with at least 25 runes, keeps the list up to the first rune scoring below the
     * slot's mean score (held in average), but at least 15 and at most 50. The lists keep the order
     * set by the sort.
     */
    private void removeLessPointsRunes() {
    	for(int i = 0; i < slotIndexList.length; i++) {
    		if(slotIndexList[i].length < 25) continue;
    		
    		// The mean is accumulated as a sum of value/size terms.
    		double average = 0;
    		int j,
    			pos;
    		for(j = 0; j < slotIndexList[i].length; j++) {
    			int runevalue = runeSortValues[slotIndexList[i][j]];
    			average += (double)runevalue / (double)slotIndexList[i].length;
    		}
    		for(pos = 0; pos < slotIndexList[i].length; pos++) {
    			int runevalue = runeSortValues[slotIndexList[i][pos]];
    			if(runevalue < average) break;
    		}
    		// Example: a 30-rune slot whose scores first fall below the mean at position 8 keeps
    		// 15, and an 80-rune slot that first falls below at 70 keeps 50.
    		if(pos < 15) pos = 15;
    		if(pos > 50) pos = 50;
    		
    		int[] reducedIndexList = new int[pos];
    		for(j = 0; j < pos; j++) {
    			reducedIndexList[j] = slotIndexList[i][j];
    		}
    		slotIndexList[i] = reducedIndexList;
    	}
    }

	/**
	 * One group: per-slot lists of rune indices for a set type, and the product of their sizes,
	 * used as a count.
	 */
	private class SlotRunesOfType {
		public int[][] slotRuneIds;
		RuneType type;
		long nbPermutations;
	}
}
