/*
 * Models a monster with identity fields, a type, eight base stats and an optional SWRuneSet. Base
 * stats are read and written by PropertyType, with string keys mapped first by getPropertyType.
 * The with-runes getters add the rune set's value for the same type. Type converts to and from
 * strings and integer indexes.
 */
package meldario.data;

import java.util.Vector;

import meldario.data.SWProperty.PropertyType;

public class SWMonster {
	public int id, key, grade, level;
	public Type typ;
	public String name="";
	public int 	base_hp,
				base_atk,
				base_def,
				base_speed,
				base_cr, base_cd,
				base_res, base_acc;
	/**
	 * Null until setRunes is called; the with-runes getters return base values only while it is
	 * null.
	 */
	public SWRuneSet runes=null;
	public boolean atMaxLevel = false; 
	
	public boolean inStorage;
	
	public enum Type{unknown, water, wind, fire, light, dark};
	
	public SWMonster() {
		typ = Type.unknown;
		inStorage = false;
	}
	
	public String getTyp() {
		String str;
		
		switch(typ) {
		case water: str = "water"; break;
		case wind: str = "wind"; break;
		case fire: str = "fire"; break;
		case light: str = "light"; break;
		case dark: str = "dark"; break;
		default: str = "";
		}
		return str;
	}
	
	public void setTyp(String str) {
		typ = getType(str);
	}
	
	/**
	 * True only for a five-digit key whose fourth digit is 1: 12315 gives true, while 12345 and
	 * 1231 give false.
	 */
	public boolean isAwacked() {
		String strKey = String.valueOf(key);
		return ( (strKey.length()==5) && (strKey.charAt(3)=='1'));						
	}
	
	/**
	 * Case-sensitive; any string other than the five names gives unknown, and getTyp turns unknown
	 * back into an empty string.
	 */
	public static Type getType(String str) {
		
		return str.equals("water")?Type.water:
			str.equals("wind")?Type.wind:
			str.equals("fire")?Type.fire:
			str.equals("light")?Type.light:
			str.equals("dark")?Type.dark:Type.unknown;			
	}
	
	/**
	 * Order is water 1, fire 2, wind 3, light 4, dark 5 and unknown 0; getTypeFromIndex reverses
	 * it and maps any other index to unknown.
	 */
	public static int getIndexFromType(Type type) {
		int idx;
		switch(type) {
		case water: idx=1; break;
		case wind: idx=3; break;
		case fire: idx=2; break;
		case light: idx=4; break;
		case dark: idx=5; break;
		default: idx=0; break;
		}
		return idx;
	}

	public static Type getTypeFromIndex(int idx) {
		Type type;
		switch(idx) {
		case 1: type = Type.water; break;
		case 2: type = Type.fire; break;
		case 3: type = Type.wind; break;
		case 4: type = Type.light; break;
		case 5: type = Type.dark; break;
		default: type = Type.unknown; break;
		}
		return type;
	}
	
	/**
	 * Copies identity, type and base stats only; runes and atMaxLevel keep their defaults of null
	 * and false.
	 */
	public SWMonster Clone() {
		SWMonster mon = new SWMonster();
		
		mon.id = id;
		mon.key = key;
		mon.name = new String(name);
		mon.grade = grade;
		mon.level = level;
		mon.typ = typ;
		mon.inStorage = inStorage;
		
		mon.base_hp = base_hp;
		mon.base_atk = base_atk;
		mon.base_def = base_def;
		mon.base_speed = base_speed;
		mon.base_cr = base_cr;
		mon.base_cd = base_cd;
		mon.base_res = base_res;
		mon.base_acc = base_acc;
		return mon;
	}
	
	/**
	 * A null argument leaves this monster unchanged; as in Clone, runes and atMaxLevel are not
	 * copied.
	 */
	public void set(SWMonster mon) {
		if(mon != null) {
			id = mon.id;
			key = mon.key;
			name = new String(mon.name);
			grade = mon.grade;
			level = mon.level;
			typ = mon.typ;
			inStorage = mon.inStorage;
			
			base_hp = mon.base_hp;
			base_atk = mon.base_atk;
			base_def = mon.base_def;
			base_speed = mon.base_speed;
			base_cr = mon.base_cr;
			base_cd = mon.base_cd;
			base_res = mon.base_res;
			base_acc = mon.base_acc;
		}
	}
	
	/**
	 * A key that maps to unknown changes nothing, since setProperty has no case for it.
	 */
	public void SetProperty(String type, int value) {
		SWProperty prop = new SWProperty();
		
		prop.value = value;
		prop.type = getPropertyType(type);		
		setProperty(prop);
	}
	
	public void setProperty(SWProperty prop) {
		// Only the eight flat base-stat types are handled; percent and special types are ignored.
		switch(prop.type) {
		case hp_flat: base_hp = prop.value; break;
		case atk_flat: base_atk = prop.value; break;
		case dev_flat: base_def = prop.value; break;
		case speed: base_speed = prop.value; break;
		case res: base_res = prop.value; break;
		case acc: base_acc = prop.value; break;
		case cr: base_cr = prop.value; break;
		case cd: base_cd = prop.value; break;
		}
	}
	
	public int getPropertyValue(PropertyType type) {
		int value;
		
		switch(type) {
		case hp_flat: value = base_hp; break;
		case atk_flat: value = base_atk; break;
		case dev_flat: value = base_def; break;
		case speed: value = base_speed; break;
		case res: value = base_res; break;
		case acc: value = base_acc; break;
		case cr: value = base_cr; break;
		case cd: value = base_cd; break;
		// Percent and special types have no base value and read as 0.
		default: value = 0; 
		}
		
		return value;
	}

	/**
	 * Recalculation is skipped when the set was last calculated for this same monster; the
	 * max-level flag is taken from the set in either case.
	 */
	public void setRunes(SWRuneSet runeSet) {
		runes = runeSet;
		if(runes.getMonsterOfCalculation() != this)
			runes.calculatePropertyValues(this, runes.calculatedAtMaxLevel, true);
		atMaxLevel = runes.calculatedAtMaxLevel;
	}
	
	/**
	 * Always eight entries, in the order hp_flat, atk_flat, dev_flat, speed, cr, cd, acc, res.
	 */
	public Vector<SWProperty> getPropertyValuesWithRunes() {
		Vector<SWProperty> result = new Vector<SWProperty>();
		
		result.add(getPropertyWithRunes(PropertyType.hp_flat));
		result.add(getPropertyWithRunes(PropertyType.atk_flat));
		result.add(getPropertyWithRunes(PropertyType.dev_flat));
		result.add(getPropertyWithRunes(PropertyType.speed));
		result.add(getPropertyWithRunes(PropertyType.cr));
		result.add(getPropertyWithRunes(PropertyType.cd));		
		result.add(getPropertyWithRunes(PropertyType.acc));
		result.add(getPropertyWithRunes(PropertyType.res));
		
		return result;
	}
	
	public SWProperty getPropertyWithRunes(PropertyType type) {
		return (runes==null)?new SWProperty(type,getPropertyValue(type)):
							 new SWProperty(type,
							 getPropertyValue(type)+runes.getPropertyValue(type));
	}
	
	public int getPropertyValueWithRunes(PropertyType type) {
		return (runes==null)?getPropertyValue(type):
							 getPropertyValue(type)+runes.getPropertyValue(type);
	}
	
	/**
	 * hp_percent, atk_percent and dev_percent become a flat share of the matching base stat
	 * rounded half up, e.g. base_atk 800 with atk_percent 15 gives 800*0.15+0.5 = 120.5, cast to
	 * 120; every other type returns prop.value unchanged.
	 */
	public int getRuneFlatValue(SWProperty prop) {
		PropertyType flatType = PropertyType.unknown;
		
		switch(prop.type) {
		case hp_percent: flatType = PropertyType.hp_flat; break;
		case atk_percent: flatType = PropertyType.atk_flat; break;
		case dev_percent: flatType = PropertyType.dev_flat; break;
		}
		
		return (flatType==PropertyType.unknown)?(prop.value):
					(int)(getPropertyValue(flatType)*((double)prop.value/100)+0.5);
	}
	
	/**
	 * Case-insensitive match on the b_ keys; anything else maps to unknown.
	 */
	public PropertyType getPropertyType(String stype) {
		return stype.equalsIgnoreCase("b_def")?PropertyType.dev_flat:
			stype.equalsIgnoreCase("b_hp")?PropertyType.hp_flat:
			stype.equalsIgnoreCase("b_atk")?PropertyType.atk_flat:
			stype.equalsIgnoreCase("b_acc")?PropertyType.acc:
			stype.equalsIgnoreCase("b_res")?PropertyType.res:
			stype.equalsIgnoreCase("b_spd")?PropertyType.speed:
			stype.equalsIgnoreCase("b_cdmg")?PropertyType.cd:
			stype.equalsIgnoreCase("b_crate")?PropertyType.cr:
				PropertyType.unknown;
	}
}
