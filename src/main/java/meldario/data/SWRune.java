/*
 * Holds one rune's slot, set type, grade, level, main, innate and sub properties, and sums them
 * per stat for a monster. calculatePropertyValues fills eight cached totals (hp, atk, def, speed,
 * cr, cd, acc, res), adding a rounded share of the monster's own flat value for each percent stat.
 * Both getPropertyValue overloads only read that cache, so they return zeros or old totals until
 * it has run for the wanted monster and level flag. String helpers map import names to property
 * and rune types, and GetMaxPropertyValue gives per-grade main values used when the rune is taken
 * at max level.
 */
package meldario.data;

import android.util.Log;

import java.util.Vector;

import meldario.calculation.SWPropertyFunction;
import meldario.data.SWProperty.PropertyType;

public class SWRune {

	public enum RuneType {
		unknown,
		fatal,
		swift,
		blade,
		vampire,
		violent,
		energy,
		focus,
		rage,
		endure,
		despair,
		revenge,
		guard,
		shield,
		will,
		nemesis,
		destroy,
		all_hp,
		all_atk,
		all_def,
		all_acc,
		all_res
	}
	
	/**
	 * One entry per grade, read at index grade-1, so grades 1 to 6 are valid and 0 or above 6
	 * throws ArrayIndexOutOfBoundsException. Some tables serve several stats, such as atk and def
	 * flat.
	 */
	static int[] max_hpp_atkp_defp = {18, 20, 38, 43, 51, 63};
	static int[] max_hpf = {804, 1092, 1380, 1704, 2088, 2448};
	static int[] max_atkf_deff = {54, 74, 93, 112, 135, 160};
	static int[] max_speed = {18, 19, 25, 30, 39, 42};
	static int[] max_cr = {18, 20, 37, 41, 47, 58};
	static int[] max_cd = {20, 37, 43, 58, 65, 80};
	static int[] max_res_acc = {18, 20, 38, 44, 51, 64};

	
	
	public int id = 0;
	public int mon_id = 0;
	public int import_mon_id;
	public int slot = 0;
	public SWRune.RuneType type = SWRune.RuneType.unknown;
	public int grade = 0;
	public int level = 0;
	/**
	 * set() keeps these two instances and passes the source to their own set() instead of
	 * replacing them.
	 */
	public SWProperty mainValue = new SWProperty();
	public SWProperty iValue = new SWProperty();
	/**
	 * Every entry whose type matches is summed, so two entries of one type both count.
	 */
	public java.util.Vector<SWProperty> subValues = new java.util.Vector<SWProperty>();
	public boolean locked = false;
	
	/** Key of a cache that holds no calculation yet; no call passes it, so the first one computes. */
	static final SWMonster NOT_CALCULATED = new SWMonster();
	/**
	 * Identity key of the cache: the monster of the last calculation, which may be null.
	 */
	SWMonster calculatedMonster = NOT_CALCULATED;
	boolean calculatedAtMaxLevel = false;
	/**
	 * Filled only by calculatePropertyValues and read by getPropertyValue; percent stats have no
	 * field because they are folded into the hp, atk and def totals.
	 */
	int calculated_hp = 0;
	int calculated_atk = 0;
	int calculated_def = 0;
	int calculated_speed = 0;
	int calculated_acc = 0;
	int calculated_res = 0;
	int calculated_cr = 0;
	int calculated_cd = 0;
	
	public SWRune() {	
	}
	
	
	/**
	 * A null rune leaves this one unchanged. Sub values get a new Vector holding copies of each
	 * entry, so later edits don't reach the source. The calculation cache is cleared as in a new
	 * rune, so the next calculation uses the new values.
	 */
	public void set(SWRune rune) {
		if ( rune != null )
		{
			id = rune.id;
			mon_id = rune.mon_id;
			import_mon_id = rune.import_mon_id;
			slot = rune.slot;
			type = rune.type;
			grade = rune.grade;
			level = rune.level;
			mainValue.set(rune.mainValue);
			iValue.set(rune.iValue);
			subValues = new java.util.Vector<SWProperty>();
			for (int i=0; i<rune.subValues.size(); i++) {
				subValues.addElement(new SWProperty(rune.subValues.elementAt(i)));
			}
			this.locked = rune.locked;
			calculatedMonster = NOT_CALCULATED;
			calculatedAtMaxLevel = false;
			calculated_hp = calculated_atk = calculated_def = calculated_speed = calculated_acc = calculated_res = calculated_cr = calculated_cd = 0;
		}
	}
	
	/**
	 * The check compares references, so an equal but distinct monster object recomputes.
	 * addProperty or direct field edits leave the cached totals in place until set() runs or the
	 * monster or flag changes.
	 */
	public void calculatePropertyValues(SWMonster mon, boolean atMaxRuneLevel) {
		// Recomputes only when the monster reference or the flag differs from the last call; set()
		// clears the cache, so the first call after it, as the very first, always computes.
		if ( mon != calculatedMonster || atMaxRuneLevel != calculatedAtMaxLevel ) {
			// A null monster is still computed and cached; calculatePropertyValue then skips the
			// percent share, so the totals hold rune values only.
			if (mon == null)
				Log.v("SWRune:calculatePropertyValue", "mon is null");
			
			calculatedMonster = mon;
			calculatedAtMaxLevel = atMaxRuneLevel;
			
			calculated_hp = calculatePropertyValue(PropertyType.hp_flat, mon, atMaxRuneLevel);
			calculated_atk = calculatePropertyValue(PropertyType.atk_flat, mon, atMaxRuneLevel);
			calculated_def =  calculatePropertyValue(PropertyType.dev_flat, mon, atMaxRuneLevel);
			calculated_speed =  calculatePropertyValue(PropertyType.speed, mon, atMaxRuneLevel);
			calculated_cr =  calculatePropertyValue(PropertyType.cr, mon, atMaxRuneLevel);
			calculated_cd =  calculatePropertyValue(PropertyType.cd, mon, atMaxRuneLevel);						
			calculated_acc =  calculatePropertyValue(PropertyType.acc, mon, atMaxRuneLevel);
			calculated_res =  calculatePropertyValue(PropertyType.res, mon, atMaxRuneLevel);	
		}
	}
	
	
	/**
	 * Reads the cache only. Percent types, unknown and any other type give 0 because their share
	 * is already inside the hp, atk and def flat totals.
	 */
	public int getPropertyValue(PropertyType type) {
		int value = 0;
		switch (type) {
		case hp_flat:
			value = calculated_hp;
			break;
		case atk_flat:
			value = calculated_atk;
			break;
		case dev_flat:
			value = calculated_def;
			break;
		case speed:
			value = calculated_speed;
			break;
		case cr:
			value = calculated_cr;
			break;
		case cd:
			value = calculated_cd;
			break;			
		case acc:
			value = calculated_acc;
			break;
		case res:
			value = calculated_res;
			break;
		case atk_percent:
			break;
		case hp_percent:
			break;
		case dev_percent:
			break;
		case unknown:
			break;
		default:
			break;
		
		}
		return value;
	}
	
	/**
	 * Weighted sum over the function's entries: weights 2 on speed and 1 on cr, with cached speed
	 * 30 and cr 20, give 2*30 + 1*20 = 80. An empty function gives 0.
	 */
	public int getPropertyValue(SWPropertyFunction propFunction) {
		int result = 0;
		for (int i=0; i<propFunction.size(); i++) {
			PropertyType ptype = propFunction.propertyType(i);
			int weight = propFunction.propertyWeight(i);
			int value = getPropertyValue(ptype);
			result += (weight * value);
		}
		return result;
	}
	

	
	/**
	 * Flat total of the rune plus, for hp, atk and def flat, the matching percent total applied to
	 * the monster's own value for that flat type.
	 */
	private int calculatePropertyValue(PropertyType type, SWMonster mon, boolean atMaxRuneLevel) {
		int result = countPropertyValues(type, atMaxRuneLevel);
			
		// handle percentage of base property
		PropertyType percentType = PropertyType.unknown;
		switch (type) {
			case hp_flat:
				percentType = PropertyType.hp_percent;
				break;
			case atk_flat:
				percentType = PropertyType.atk_percent;
				break;
			case dev_flat:
				percentType = PropertyType.dev_percent;
				break;
			default:
				break;		
		}
		if ( percentType != PropertyType.unknown ) {
			// Held as a double so percent/100 keeps its fraction; in int arithmetic any percent
			// under 100 would give 0.
			double percent = countPropertyValues(percentType, atMaxRuneLevel);
			if ( percent != 0 && mon != null) {
				// Adding 0.5 before the cast rounds halves up for positive values: base 1234 at 10
				// percent gives 123.4 + 0.5 = 123.9, so 123, while base 1235 gives 123.5 + 0.5 =
				// 124.
				result += (int) (mon.getPropertyValue(type) * (percent/100) + 0.5);			
			}
		}
		return result;
	}
	
	/**
	 * Sums one stat over the main, innate and sub values. At max level, a grade 6 rune with a
	 * speed main adds max_speed[5] = 42 instead of its stored value, and a speed sub of 5 brings
	 * the total to 47.
	 */
	private int countPropertyValues(PropertyType type, boolean atMaxRuneLevel) {
		int result = 0;
		
		// handle main value
		if ( mainValue.type == type ) {
			if ( !atMaxRuneLevel )
				result += mainValue.value;
			else {
				// Grade is read only on this path, so a grade outside 1 to 6 fails only when the
				// main type matches and the flag is true.
				result += GetMaxPropertyValue(type, grade);
			}
		}
		
		// handle innate value
		if ( iValue.type == type ) {
			result += iValue.value;
		}
		
		// go through the sub attributes
		for (int i=0; i<subValues.size(); i++) {
			SWProperty value = subValues.elementAt(i);
			if ( value.type == type ) {
				result += value.value;
			}					
		}
		
		return result;
	}
	/**
	 * Names that getPropertyType doesn't know are dropped without notice. A null name throws
	 * NullPointerException from equalsIgnoreCase.
	 */
	public void addProperty(String type, int value)
	{
		PropertyType t = getPropertyType(type);
		if ( t != PropertyType.unknown )
		{
			addProperty(t,value);
		}
	}
	
	/**
	 * Always appended as a new sub value; existing entries of the same type are kept and later
	 * summed together.
	 */
	public void addProperty(PropertyType type, int value) {
		SWProperty rv = new SWProperty();
		rv.type = type;
		rv.value = value;
		subValues.add(rv);
	}	
	
	/**
	 * Matches two naming schemes without regard to case: display names such as "def flat" or
	 * "crate", and prefixed ones such as "sub_deff". Both map to the same types, and anything else
	 * gives unknown.
	 */
	public PropertyType getPropertyType(String stype) {
		return (stype.equalsIgnoreCase("def flat")) ? PropertyType.dev_flat :
			   (stype.equalsIgnoreCase("def%")) ? PropertyType.dev_percent :
			   (stype.equalsIgnoreCase("hp flat")) ? PropertyType.hp_flat :
			   (stype.equalsIgnoreCase("hp%")) ? PropertyType.hp_percent : 
			   (stype.equalsIgnoreCase("atk flat")) ? PropertyType.atk_flat :
			   (stype.equalsIgnoreCase("atk%")) ? PropertyType.atk_percent :
			   (stype.equalsIgnoreCase("acc")) ? PropertyType.acc :
			   (stype.equalsIgnoreCase("res")) ? PropertyType.res :   
			   (stype.equalsIgnoreCase("spd")) ? PropertyType.speed :
			   (stype.equalsIgnoreCase("cdmg")) ? PropertyType.cd :
			   (stype.equalsIgnoreCase("crate")) ? PropertyType.cr :			   
			   (stype.equalsIgnoreCase("sub_deff")) ? PropertyType.dev_flat :
			   (stype.equalsIgnoreCase("sub_defp")) ? PropertyType.dev_percent :
			   (stype.equalsIgnoreCase("sub_hpf")) ? PropertyType.hp_flat :
			   (stype.equalsIgnoreCase("sub_hpp")) ? PropertyType.hp_percent :
			   (stype.equalsIgnoreCase("sub_atkf")) ? PropertyType.atk_flat :
			   (stype.equalsIgnoreCase("sub_atkp")) ? PropertyType.atk_percent :
			   (stype.equalsIgnoreCase("sub_acc")) ? PropertyType.acc :
			   (stype.equalsIgnoreCase("sub_res")) ? PropertyType.res :   
			   (stype.equalsIgnoreCase("sub_spd")) ? PropertyType.speed :
			   (stype.equalsIgnoreCase("sub_cdmg")) ? PropertyType.cd :
			   (stype.equalsIgnoreCase("sub_crate")) ? PropertyType.cr :
			   PropertyType.unknown;		
	}
	
	/**
	 * Starts at unknown so an unmatched name leaves no earlier type behind. The all_ types cannot
	 * be set from a name here.
	 */
	public void setType(String stype) {
		type = RuneType.unknown;
		if (stype.equalsIgnoreCase("vampire")) type = RuneType.vampire;
		if (stype.equalsIgnoreCase("violent")) type = RuneType.violent;
		if (stype.equalsIgnoreCase("blade")) type = RuneType.blade;
		if (stype.equalsIgnoreCase("energy")) type = RuneType.energy;
		if (stype.equalsIgnoreCase("focus")) type = RuneType.focus;
		if (stype.equalsIgnoreCase("rage")) type = RuneType.rage;
		if (stype.equalsIgnoreCase("endure")) type = RuneType.endure;
		if (stype.equalsIgnoreCase("despair")) type = RuneType.despair;
		if (stype.equalsIgnoreCase("swift")) type = RuneType.swift;
		if (stype.equalsIgnoreCase("fatal")) type = RuneType.fatal;
		if (stype.equalsIgnoreCase("revenge")) type = RuneType.revenge;
		if (stype.equalsIgnoreCase("guard")) type = RuneType.guard;		
		if (stype.equalsIgnoreCase("destroy")) type = RuneType.destroy;
		if (stype.equalsIgnoreCase("nemesis")) type = RuneType.nemesis;
		if (stype.equalsIgnoreCase("shield")) type = RuneType.shield;
		if (stype.equalsIgnoreCase("will")) type = RuneType.will;		
		
	}
	/**
	 * Returns the lowercase enum name, or an empty string for unknown. It also emits the all_
	 * names, which setType turns into unknown.
	 */
	public String getType() {
		String s = "";
   	    switch (type) {
		   case fatal:
			   s = "fatal";
			   break;
		   case swift:
			   s = "swift";
			   break;
		   case blade:
			   s = "blade";
			   break;
		   case vampire:
			   s = "vampire";
			   break;
		   case violent:
			   s = "violent";
			   break;
		   case energy:
			   s = "energy";
			   break;
		   case focus:
			   s = "focus";
			   break;
		   case rage:
			   s = "rage";
			   break;
		   case endure:
			   s = "endure";
			   break;
		   case despair:
			   s = "despair";
			   break;
		   case revenge:
			   s = "revenge";
			   break;
		   case guard:
			   s = "guard";
			   break;		   
		   case shield:
			   s = "shield";
			   break;
		   case will:
			   s = "will";
			   break;
		   case nemesis:
			   s = "nemesis";
			   break;
		   case destroy:
			   s = "destroy";
			   break;	
		   case all_hp:
			   s = "all_hp";
			   break;
		   case all_atk:
			   s = "all_atk";
			   break;			   
		   case all_def:
			   s = "all_def";
			   break;			   			   
		   case all_acc:
			   s = "all_acc";
			   break;	
		   case all_res:
			   s = "all_res";
			   break;	
		   case unknown:
			   break;	   
		   default:
			   break;
		   }
		return s;
	}
	
	/**
	 * Per-grade value from the tables above, indexed at grade-1: hp flat at grade 3 gives
	 * max_hpf[2] = 1380. Unknown and any other type give 0.
	 */
	static public int GetMaxPropertyValue(PropertyType type, int grade) {
		int result = 0;
		switch (type) {
		 case hp_flat:
			 result = max_hpf[grade-1];
			 break;
		 case atk_flat:
				 result = max_atkf_deff[grade-1];
				 break;
			 case dev_flat:
				 result = max_atkf_deff[grade-1];
				 break;
			 case speed:
				 result = max_speed[grade-1];
				 break;
			 case cr:
				 result = max_cr[grade-1];
				 break;
			 case cd:
				 result = max_cd[grade-1];
				 break;			
			 case acc:
				 result = max_res_acc[grade-1];
				 break;
			 case res:
				 result = max_res_acc[grade-1];
				 break;
			 case atk_percent:
				 result = max_hpp_atkp_defp[grade-1];
				 break;
			 case hp_percent:
				 result = max_hpp_atkp_defp[grade-1];
				 break;
			 case dev_percent:
				 result = max_hpp_atkp_defp[grade-1];
				 break;
			 case unknown:
				 break;
			 default:
				 break;
		}
		return result;
	}
}
