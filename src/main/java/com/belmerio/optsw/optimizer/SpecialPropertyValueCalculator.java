/*
 * Turns eight reduced-property totals into one score for a monster role. Healers are scored from
 * hp, speed and defence, defenders from hp and defence, and attackers by a damage estimate from
 * attack, crit rate and crit damage. setType, setProperties and setMonsterKey configure the score.
 * calculateProperty tells RuneCalculator which indices the current role reads. Arrays passed in
 * are indexed by reduced property index.
 */
package com.belmerio.optsw.optimizer;

import com.belmerio.optsw.converter.PropertyToIndex;
import com.belmerio.optsw.data.SpecialTypeProperties;

import meldario.data.SWMonster;
import meldario.data.SWProperty;
import meldario.data.SWRuneSet;

public class SpecialPropertyValueCalculator {
	public enum SpecialType{attacker, speed_attacker, defender, healer_def, healer_hp, healer_speed};

	int monsterKey = 0;
	SpecialTypeProperties properties = new SpecialTypeProperties();
	boolean needAttackerSpeed = false;
	int healRate      = 0;
	/**
	 * Scratch array for getSpecialValue(SWRuneSet, SWMonster).
	 */
	int []tempValues  = new int[8];
	SpecialType type = SpecialType.attacker;

	int idxHp = PropertyToIndex.getReducedPropertyIndex(SWProperty.PropertyType.hp_flat);
	int idxAtk= PropertyToIndex.getReducedPropertyIndex(SWProperty.PropertyType.atk_flat);
	int idxDef= PropertyToIndex.getReducedPropertyIndex(SWProperty.PropertyType.dev_flat);
	int idxSPD= PropertyToIndex.getReducedPropertyIndex(SWProperty.PropertyType.speed);
	int idxCR = PropertyToIndex.getReducedPropertyIndex(SWProperty.PropertyType.cr);
	int idxCD = PropertyToIndex.getReducedPropertyIndex(SWProperty.PropertyType.cd);
	int idxAcc= PropertyToIndex.getReducedPropertyIndex(SWProperty.PropertyType.acc);
	int idxRes= PropertyToIndex.getReducedPropertyIndex(SWProperty.PropertyType.res);
	
	public void setMonsterKey(int key)
	{
		monsterKey = key;
		// Cached here, so the speed multiplier follows only the last key set.
		needAttackerSpeed = needsAttackMultiplyerSpeed();
	}

	public void setType(SpecialType type) {
		this.type = type;
	}
	public SpecialType getType() {
		return this.type;
	}

	public void setProperties(SpecialTypeProperties prop)
	{
		this.properties = prop;
		// Integer division: a rate of 30 over 2 rounds gives 15; zero rounds throws
		// ArithmeticException.
		healRate      = properties.healer_heal_rate / properties.healer_heal_rounds;
	}
	
	public int getSpecialValue(SWRuneSet runes, SWMonster mon)
	{
		for (int i = 0; i < 8; i++) {
			SWProperty.PropertyType prop = PropertyToIndex.getReducedProperty(i, true);
			tempValues[i] = runes.getPropertyValue(prop)+mon.getPropertyValue(prop);
		}
		return getSpecialValue(tempValues);
	}
	/**
	 * Attackers read attack, crit rate, crit damage and, when enabled, speed. Defenders read hp
	 * and defence, and healers read hp, defence and speed. Accuracy and resistance are never read.
	 */
	public boolean calculateProperty(int index)
	{
		boolean include = false;
		if (index == idxAcc || index == idxRes) {
			// These are never used in calculating
		} else if (type == SpecialType.attacker || type == SpecialType.speed_attacker) {
			if (index == idxHp || index == idxDef) {
				// Ignore def and hp in attacker calculation.
			} else if (index == idxSPD) {
				if (type != SpecialType.attacker || 
					properties.atk_include_speed || this.needAttackerSpeed) {
					include = true; // Include speed for speed attacker or speed-based attacker
				}
			} else {
				include = true;
			}
		} else if (index == idxCD || index == idxCR || index == idxAtk) {
			// Attack properties are not used for non-attackers
		} else if (type == SpecialType.defender && index == idxSPD) {
			// Speed is not used for defender
		} else {
			include = true;
		}
		return include;
	}

	public int getSpecialValue(int[] props)
	{
		switch(type) {
		case healer_def:
		case healer_hp:
		case healer_speed: {
			// Example: rate 15, hp 20000 and speed 150 give 4500; with defence 1000, attk = 4000 *
			// 4500 / 3000 = 6000.
			int healValue = (healRate * (props[idxHp]*props[idxSPD]/100))/100;
			// Defence as main
			int attk = ((1000+3*props[idxDef])*healValue)/3000;
			if (type == SpecialType.healer_speed) {
				return (props[idxSPD] * attk) / 100;
			}
			else if (type == SpecialType.healer_def) {
				return (props[idxDef] * attk) / 1000;
			}
			else if (type == SpecialType.healer_hp) {
				// The long cast keeps hp times attk from overflowing int before the division.
				return (int) (((long) props[idxHp] * attk) / 10000);
			}
			return 0;
		}
		case defender: {
			// Calculate main value from hp
			return (1000+3*props[idxDef])*props[idxHp] / 3000;
		}
		case attacker:
		case speed_attacker: {
			// With no base rate, crit rate 60 and crit damage 150 give cd = 100 + 90 = 190
			// percent.
			int cr = (props[idxCR] + properties.atk_base_cr);
			if (cr > 100) cr = 100; 
			int cd = 100 + (props[idxCD]*cr)/100;

			int dmg = (props[idxAtk]*cd)/100;
			
			int multiplyer = 300;
			if (this.needAttackerSpeed) {
				multiplyer = getAttackMultiplyer(props);
			}
			// Apply the default 300% or the speed-based multiplier, scaled with speed when it is
			// included or for the speed attacker.
			return (properties.atk_include_speed || type == SpecialType.speed_attacker) ?
				(((dmg * props[idxSPD])/100) * multiplyer)/100:
				(multiplyer * dmg) /100;
		}
		default:
			return 0;
		}
	}
	
	/**
	 * Keys in the first range give 130 + 1.8 × speed, so speed 200 gives 490; the second range
	 * gives 265 + 1.25 × speed, and other keys keep 300.
	 */
	private int getAttackMultiplyer(int[] props)
	{
		int multiplyer = 300;
		if (this.needAttackerSpeed) {
			if (monsterKey >= 15501 && monsterKey <= 15515) {
				multiplyer = 300 - 170 + (int)(1.80 * props[idxSPD]);
			} else if (monsterKey >= 19201 && monsterKey <= 19215) {
				multiplyer = 300 - 35 + (int)(1.25 * props[idxSPD]);
			}
		}
		return multiplyer;
	}
	private boolean needsAttackMultiplyerSpeed()
	{
		boolean needAttackerSpeed = false;
		if (monsterKey >= 15501 && monsterKey <= 15515) {
			needAttackerSpeed = true;
		} else if (monsterKey >= 19201 && monsterKey <= 19215) {
			needAttackerSpeed = true;
		}
		return needAttackerSpeed;
	}

}
