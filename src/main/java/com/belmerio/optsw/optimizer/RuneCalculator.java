/*
 * Scores a candidate group of runes for one monster, either by summing one optimised property or,
 * when there is none, through a role-based special value. The constructor flattens each rune into
 * a CalculationsRune holding eight reduced-property values and its set type index. It also
 * precomputes set sizes, set bonuses and the monster's base stats for each index. setMinMax and
 * setOptimum add constraints and must run before scoring. getRuneSetValue picks the path; both
 * paths reuse shared scratch buffers, so one instance scores one group at a time.
 */
package com.belmerio.optsw.optimizer;

import com.belmerio.optsw.activity.optimizer.OptimizerViewData;
import com.belmerio.optsw.converter.PropertyToIndex;

import java.util.Vector;

import meldario.data.SWMonster;
import meldario.data.SWProperty;
import meldario.data.SWRune;
import meldario.data.SWRuneSet;

public class RuneCalculator {
	/**
	 * Set bonus per reduced index; for flat hp, atk, def and speed the constructor turns the
	 * percentage into points of the monster's base value.
	 */
	int []setBonus = new int[8];
	int []monsterProps = new int[8];
	int  optSetBonus = 0;
	int []nbRunesForSet = new int[8];
	int  nbOptSetRunes = 0;
	SWProperty.PropertyType []proptypes = new SWProperty.PropertyType[8];
	SWRune.RuneType  []runetypes = new SWRune.RuneType[8];
	Vector<Range> ranges = new Vector<Range>();
	Vector<Optimum> optimum = new Vector<Optimum>();
	/**
	 * Negative when the optimised property has no reduced index, which sends every scoring call to
	 * the special calculator.
	 */
	int optIndex;
	CalculationsRune []calcRunes;
	
	/**
	 * tempRuneSet holds six entries, so a rune index list may hold at most six indices.
	 */
	CalculationsRune []tempRuneSet = new CalculationsRune[6];
	int []tempSpecialPropValues = new int[8];
	/**
	 * Marks the indices that calculateSpecialOptValue totals; ranges, optimums and the optimised
	 * property are added to the calculator's own choice.
	 */
	boolean[] specialCalcProp = new boolean[8];
	SpecialPropertyValueCalculator special;
	
	RuneCalculator(SWMonster monster,
			SWRune[] runes,
			SWProperty.PropertyType optProperty)
    {
    	special = OptimizerViewData.getSpecialCalculator();
    	for( int i = 0; i < 8; i++) {
    		proptypes[i] = PropertyToIndex.getReducedProperty(i, true);
    		runetypes[i] = SWRuneSet.GetRuneTypeForSetBonus(
    				PropertyToIndex.getReducedProperty(i,false));
    		nbRunesForSet[i] = SWRuneSet.NbRunesForSet(runetypes[i]);
    		setBonus[i] = SWRuneSet.RuneSetBonus(runetypes[i]).value;
    		if (proptypes[i] == SWProperty.PropertyType.hp_flat ||
    				proptypes[i] == SWProperty.PropertyType.atk_flat ||
    				proptypes[i] == SWProperty.PropertyType.dev_flat ||
    				proptypes[i] == SWProperty.PropertyType.speed) {
    			// Example: a bonus of 15 on a base of 2000 becomes 15 * 2000 / 100 = 300 points.
    			setBonus[i] = setBonus[i] * monster.getPropertyValue(proptypes[i]) / 100;
    		}
   			monsterProps[i] = monster.getPropertyValue(proptypes[i]); 
    		specialCalcProp[i] = special.calculateProperty(i); 
    	}
    	optIndex = PropertyToIndex.getReducedPropertyIndex(optProperty);
    	calcRunes = new CalculationsRune[runes.length];
    	for (int i = 0; i < runes.length; i++ ) {
    		SWRune rune = runes[i];
    		// A type missing from runetypes gives index -1, so that rune never completes a set.
    		CalculationsRune crune = new CalculationsRune(proptypes.length, getRuneTypeIndex(rune));
    		for (int j = 0; j < proptypes.length; j++) {
    			crune.properties[j] = rune.getPropertyValue(proptypes[j]);
    			if (j == optIndex) {
    				crune.optValue = crune.properties[j];
    			}
    		}
    		calcRunes[i] = crune;
    	}
    	if (optIndex >= 0) {
    		nbOptSetRunes = nbRunesForSet[optIndex];
    		optSetBonus   = setBonus[optIndex];
    		// Best matching weighs by the sorted property, so it is summed whatever the special type.
    		specialCalcProp[optIndex] = true;
    	}
    }
	
	public boolean isSpectialCalculation()
	{
		return (optimum.size() > 0 || optIndex < 0);
	}

	void setMinMax(SWProperty.PropertyType type, int min, int max)
	{
		// When min exceeds max, the ceiling becomes 0, which the checks read as no ceiling; min
		// 200 with max 150 keeps only the floor of 200.
		if (min > 0 || max > 0) {
			if (min > max)
				max = 0;
			int index = PropertyToIndex.getReducedPropertyIndex(type);
			if (index >= 0) {
				ranges.addElement(new Range(index, min, max));
				specialCalcProp[index] = true;
			}
		}
		
	}
	
	void setOptimum(SWProperty.PropertyType type, int opt)
	{
		if (opt > 0) {
			int index = PropertyToIndex.getReducedPropertyIndex(type);
			if (index >= 0) {
				optimum.addElement(new Optimum(index, opt));
				specialCalcProp[index] = true;
			}
		}
	}
	
	/**
	 * Example: with 5 runes and sets of 2, two sets are complete, so the result is twice
	 * optSetBonus.
	 */
	int getMaxSetBonus(int maxRunesFromOptType)
	{
		return (maxRunesFromOptType / nbOptSetRunes) * optSetBonus;
	}

	int getNbOptSetRunes()
	{
		return nbOptSetRunes;
	}

	int getOptSetBonus()
	{
		return optSetBonus;
	}

	int getRuneValue(int runeIndex)
	{
		return calcRunes[runeIndex].optValue;
	}


	boolean isRuneFromOptType(int runeIndex)
	{
		return calcRunes[runeIndex].typeIndex == optIndex;
	}

	/**
	 * Sums only the optimised property over the runes, without the monster base, and adds
	 * optSetBonus each time nbOptSetRunes runes of its type are seen. Returns 0 below mini, -1
	 * when a range floor fails and -2 when a ceiling fails.
	 */
	private int calculateSimpleOptValue(int []runeIdxList, int mini)
	{
		int result = 0;
		int nbPropRunes = 0;
		for (int i = 0; i < runeIdxList.length; i++) {
			CalculationsRune rune = calcRunes[runeIdxList[i]];
			tempRuneSet[i] = rune;
			result += rune.optValue;
			if (rune.typeIndex == optIndex) {
				nbPropRunes++;
				if (nbPropRunes == nbOptSetRunes) {
					result += optSetBonus;
					nbPropRunes = 0;
				}
			}
		}
		if (result < mini) {
			result = 0;
		} else if (ranges.size() != 0) {
			for (int j = 0; j < ranges.size(); j++) {
				Range r = ranges.elementAt(j);
				int index = r.index;
				int value = 0;
				nbPropRunes = 0;
				if (index == optIndex) {
					value = result;
				} else {
					for (int i = 0; i < runeIdxList.length; i++) {
						CalculationsRune rune = tempRuneSet[i];
						value += rune.properties[index];
						if (rune.typeIndex == index) {
							nbPropRunes++;
							if (nbPropRunes == nbRunesForSet[index]) {
								value += setBonus[index];
								nbPropRunes = 0;
							}
						}
					}
				}
				if (value < r.min) {
					return -1;
				}
				if (r.max > 0 && value> r.max){
					return -2;
				}
			}
		} else {
			return result;
		}
		return result;
	}

	/**
	 * Adds a bonus for each optimum on another property. The bonus grows as the value added by
	 * runes nears its target. Example: target 100 and value 80 give |80 - 100| = 20, diff 80 and
	 * factor 64, so 64% of the base score is added; a value of 0, or of double the target or more,
	 * adds nothing.
	 */
	private int getOptimumValue()
	{
		int bonus = 0;
		
		int optimizeValue;
		if (optIndex >= 0) {
			optimizeValue = this.tempSpecialPropValues[optIndex];
		} else {
			optimizeValue = special.getSpecialValue(this.tempSpecialPropValues);
		}
		for(int i = 0; i < optimum.size(); i++) {
			Optimum opt = optimum.elementAt(i);
			if (optIndex != opt.index) {
				int value = tempSpecialPropValues[opt.index] - monsterProps[opt.index];
				int optVal = opt.optimum;
				int diff = 100 - (Math.abs((value*100/optVal)-100));
				if (diff < 0) diff = 0;
				int factor = (diff*diff)/100;
				bonus += ((optimizeValue*factor)/100);			
			}
		}
		return optimizeValue + bonus;
	}
	
	/**
	 * Each marked index becomes the monster base plus rune values plus completed set bonuses;
	 * unmarked indices keep values from earlier calls. Ranges here test the total minus the base,
	 * with the same 0, -1 and -2 results as the simple path.
	 */
	private int calculateSpecialOptValue(int []runeIdxList, int mini)
	{
		for (int i = 0; i < runeIdxList.length; i++) {
			tempRuneSet[i] = calcRunes[runeIdxList[i]];
		}
		for(int j = 0; j < 8; j++ ) {
			if (specialCalcProp[j]) {
				tempSpecialPropValues[j] = monsterProps[j];
				int nbPropRunes = 0;
				for (int i = 0; i < runeIdxList.length; i++) {
					CalculationsRune rune = tempRuneSet[i];
					tempSpecialPropValues[j] += rune.properties[j];
					if (rune.typeIndex == j) {
						nbPropRunes++;
						if (nbPropRunes == this.nbRunesForSet[j]) {
							tempSpecialPropValues[j] += setBonus[j];
							nbPropRunes = 0;
						}
					}
				}
			}
		}
		
		int result;
		if (optimum.size() == 0) {
			result = special.getSpecialValue(tempSpecialPropValues);
		} else {
			result = getOptimumValue();
		}
		if (result < mini) {
			result = 0;
		} else if (ranges.size() != 0) {
			for (int j = 0; j < ranges.size(); j++) {
				Range r = ranges.elementAt(j);
				int index = r.index;
				int value = tempSpecialPropValues[index] - monsterProps[index];
				if (value < r.min) {
					return -1;
				}
				if (r.max > 0 && value> r.max){
					return -2;
				}
			}
		} else {
			return result;
		}
		return result;
	}
	/**
	 * Only a known optimised property without optimum targets can use the simple sum.
	 */
	int getRuneSetValue(int []runeIdxList, int mini)
	{
		if (optIndex >= 0 && optimum.size() == 0) {
			return calculateSimpleOptValue(runeIdxList, mini);
		} else {
			return calculateSpecialOptValue(runeIdxList, mini);
		}
	}
	int getRuneTypeIndex(SWRune rune)
	{
		int i;
		for (i = 0; i < runetypes.length; i++) 
			if (runetypes[i] == rune.type) {
				return i;
			}
		return -1;

	}
	private class Range {
		
		Range (int index, int min, int max)
		{
			this.index = index;
			this.max = max;
			this.min = min;
		}
		int index;
		int max;
		int min;
	}
	private class Optimum {
		Optimum (int index, int opt)
		{
			this.index = index;
			this.optimum = opt;
		}
		int index;
		int optimum;
	}

}
