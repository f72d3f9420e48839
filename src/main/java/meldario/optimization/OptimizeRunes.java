/*
 * Ranks a monster's candidate runes per slot by a score and offers helpers that assemble rune sets
 * from those rankings. optimize must run first. It has each rune compute its property values for
 * the monster, groups the runes by slot into slotRunes, and stores each slot's scores in
 * slotRune_Values, with score j of list i belonging to rune j of list i. The other methods read
 * these two parallel lists and treat index 0 of each slot list as that slot's best rune.
 * sortEqualRunesByProperty may then break ties within a slot.
 */
package meldario.optimization;

import java.util.Vector;

import meldario.calculation.SWPropertyFunction;
import meldario.data.SWMonster;
import meldario.data.SWProperty;
import meldario.data.SWRune;
import meldario.data.SWRuneSet;
import meldario.sort.SortRunes;

public class OptimizeRunes {
	
	SWMonster monster;
	
	Vector<SWRune> runes;
	/**
	 * One list per slot as returned by SortRunes.bySlot; null until optimize runs.
	 */
	Vector<Vector<SWRune>> slotRunes;
	/**
	 * Scores parallel to slotRunes, with the same indices; only optimize rewrites them.
	 */
	Vector<int[]> slotRune_Values;
	
	public OptimizeRunes(SWMonster monster, Vector<SWRune> runes) {
		this.monster = monster;
		this.runes = runes;
	}
	
	/**
	 * Matches a list by the slot of its first rune, so an empty list never matches, and a slot
	 * with no runes gives a new empty vector. The vector returned is the one held in slotRunes, so
	 * changing it changes this optimizer's state.
	 */
	public Vector<SWRune> getSlotRunes(int slot) {
		for (int i = 0; i < slotRunes.size(); i++) {
			Vector<SWRune> vec = slotRunes.elementAt(i);
			if (vec.size() != 0) {
				SWRune rune = vec.elementAt(0);
				if (rune.slot == slot)
					return vec;
			}
		} 
		return new Vector<SWRune>();
	}
	
	public int[] getSlotRuneValues(int slot) {
		for (int i = 0; i < slotRunes.size(); i++) {
			Vector<SWRune> vec = slotRunes.elementAt(i);
			if (vec.size() != 0) {
				SWRune rune = vec.elementAt(0);
				if (rune.slot == slot) {
					return slotRune_Values.elementAt(i);
				}
					
			}
		} 
		return new int[0];
	}
	
	/**
	 * Each slot's scores are computed for every rune and then sorted together with the runes by
	 * SortRunes.sort, which keeps the two lists aligned.
	 */
	public void optimize(SWPropertyFunction optimizeFunction, boolean atMaxLevel) {
		calculatePropertyValues(atMaxLevel);
		
		slotRune_Values = new Vector<int[]>();
		
		slotRunes = SortRunes.bySlot(runes);
		
		Vector<SWRune> runesWithMaxValue = new Vector<SWRune>();
		Vector<Integer> runesWithMaxValue_Value = new Vector<Integer>();
		
		for (int i = 0; i < slotRunes.size(); i++) {
			Vector<SWRune> slot = slotRunes.elementAt(i);
			int[] values = new int[slot.size()];
			for (int j = 0; j < slot.size(); j++) {
				SWRune rune = slot.elementAt(j);					
				values[j] = rune.getPropertyValue(optimizeFunction);
			}
			SortRunes.sort(values, slot, true);						
			if (slot.size() > 0) { 
				runesWithMaxValue.addElement(slot.firstElement());
				runesWithMaxValue_Value.addElement(new Integer(values[0]));
			}
			slotRune_Values.addElement(values);
		}
	}
	
	/**
	 * Example: scores 9, 9, 7, 7, 7 sort ranges [0, 2) and [2, 5) by the second property, and the
	 * call made at the first rune, with start and end both 0, does nothing. Only runes of equal
	 * score trade places, so slotRune_Values still lines up with the runes.
	 */
	public void sortEqualRunesByProperty(SWProperty.PropertyType secondOrderProperty) {
		for (int i = 0; i < slotRunes.size(); i++) {
			Vector<SWRune> slot = slotRunes.elementAt(i);

			// Consecutive runes with an equal main score form a group. When the score changes, the
			// finished group [start, j) is handed to sort, and the last group after the loop.
			int start = 0; 
			int value = 0;
			int valueBefore = 0;					
			
			for (int j = 0; j < slot.size(); j++) {
				value = slotRune_Values.elementAt(i)[j];
		
				if (value != valueBefore) {
					sort(i, start, j, secondOrderProperty);
					valueBefore = value;
					start = j;
				}
			}
			sort(i, start, slot.size(), secondOrderProperty);
		}
	}
	
	private void sort(int slotIndex, int start, int end, SWProperty.PropertyType secondOrderProperty) {
		// Only ranges of two or more runes are reordered. With start 4, end 6 is sorted, but end
		// 5 is left as is.
		if (start + 1 < end) {
			Vector<SWRune> slot = slotRunes.elementAt(slotIndex);
			Vector<SWRune> sortRunes = new Vector<SWRune>();
			int[] values = new int[end - start];
			
			for (int j = start; j < end; j++) {
				SWRune rune = slot.elementAt(j);
				values[j - start] = rune.getPropertyValue(secondOrderProperty);
				sortRunes.addElement(rune);
			}
			
			SortRunes.sort(values, sortRunes, true);
			
			for (int j = start; j < end; j++) {
				SWRune rune = sortRunes.elementAt(j - start);
				slot.setElementAt(rune, j);
			}			
		}
	}
	
	private void calculatePropertyValues(boolean atMaxLevel) {
		for (int i = 0; i < runes.size(); i++) {
			SWRune rune = runes.elementAt(i);
			rune.calculatePropertyValues(monster, atMaxLevel);
		}		
	}
	
	public SWRuneSet getBestBrokenSet(SWMonster monster) {
		// takes the best rated rune of every slot
		Vector<SWRune> set = new Vector<SWRune>();
		for (int i = 0; i < slotRunes.size(); i++) {
			Vector<SWRune> slot = slotRunes.elementAt(i);
			if (slot.size() > 0)
				set.addElement(slot.elementAt(0));
		}
		return new SWRuneSet(set);
	}
	
	/**
	 * Places each rune at position slot - 1, so slots must be 1 to 6. A later rune for the same
	 * slot replaces an earlier one, and slots with no rune stay null.
	 */
	SWRune[] createSet(Vector<SWRune> runes) {
		SWRune[] set = new SWRune[6];
		for (int i = 0; i < runes.size(); i++) {
			SWRune rune = runes.elementAt(i);
			set[rune.slot - 1] = rune;
		}
		return set;
	}
	
	/**
	 * Only null or unknown-type positions are filled, each with the top rune of slotRunes entry i,
	 * so position i relies on entry i holding slot i + 1.
	 */
	void fillWithBestRunes(SWRune[] currentSet) {
		for (int i = 0; i < currentSet.length; i++) { 
			if (currentSet[i] == null || currentSet[i].type == SWRune.RuneType.unknown) {
				Vector<SWRune> slot = slotRunes.elementAt(i);
				if (slot.size() > 0)
					currentSet[i] = slot.elementAt(0);
			}
		}
	}
	
	/**
	 * For each slot, takes the best-scored rune of setType if validSlots[slot - 1] allows it and
	 * records its cost: the slot's top score minus its own score. Example: a top score of 120 and
	 * a matching rune at 100 give a cost of 20. The kept runes are then sorted by that cost with
	 * the flag false.
	 */
	Vector<SWRune> getBestSetRunes(SWRune.RuneType setType, boolean[] validSlots) {
		Vector<Integer> bestSetRuneIndexlist = getBestRuneOnSlots(setType);
		
		Vector<SWRune> bestSetRunes = new Vector<SWRune>(); 
		Vector<Integer> bestSetRuneValues = new Vector<Integer>();
		
		for (int i = 0; i < bestSetRuneIndexlist.size(); i++) {
			int index = bestSetRuneIndexlist.elementAt(i);
			if (index >= 0) {
				SWRune rune = slotRunes.elementAt(i).elementAt(index);			
				if (validSlots[rune.slot - 1]) {
				    bestSetRunes.addElement(slotRunes.elementAt(i).elementAt(index));
				    bestSetRuneValues.addElement(slotRune_Values.elementAt(i)[0] - slotRune_Values.elementAt(i)[index]);
				}
			}
		}
		
		int[] bestSetRuneValuesInt = new int[bestSetRuneValues.size()];
		for (int i = 0; i < bestSetRuneValues.size(); i++)
			bestSetRuneValuesInt[i] = bestSetRuneValues.elementAt(i).intValue();
		SortRunes.sort(bestSetRuneValuesInt, bestSetRunes, false); 
		
		return bestSetRunes;
	}
	
	/**
	 * Entry i of the result is the index, in slot list i, of the first rune of the type, or -1 if
	 * that slot has none. After optimize, the first match is the highest-ranked one.
	 */
	Vector<Integer> getBestRuneOnSlots(SWRune.RuneType type) {
		Vector<Integer> result = new Vector<Integer>();
		for (int i = 0; i < slotRunes.size(); i++) {
			int index = -1;
			Vector<SWRune> currentSlotRunes = slotRunes.elementAt(i);
			for (int j = 0; j < currentSlotRunes.size(); j++) {
				SWRune current = currentSlotRunes.elementAt(j);
				if (current.type == type) {
					index = j;
					break;
				}
			}
			result.addElement(new Integer(index));
		}			
		return result;
	}
	
}
