/*
 * Converts property types to and from array indexes. The full scheme has 11 slots. The reduced
 * scheme has 8 slots, where the flat and percent forms of hp, atk and def share one slot.
 */
package com.belmerio.optsw.converter;

import meldario.data.SWProperty;
import meldario.data.SWProperty.PropertyType;

public class PropertyToIndex {
	/**
	 * getProperty is the inverse for indexes 0..10. Unmapped types give -1, and unmapped indexes
	 * give PropertyType.unknown.
	 */
	public static int getPropertyIndex(PropertyType property) 
	{
		switch (property) 
		{
		case hp_flat: return 0;
		case hp_percent: return 1;
		case atk_flat: return 2;
		case atk_percent: return 3;
		case dev_flat: return 4;
		case dev_percent: return 5;
		case speed: return 6;
		case cd: return 7;
		case cr: return 8;
		case acc: return 9;
		case res: return 10;
		default: return -1;
		}
	}
	
	public static SWProperty.PropertyType getProperty(int baseIndex) 
	{
		switch (baseIndex)
		{
		case 0: return PropertyType.hp_flat;
		case 1: return PropertyType.hp_percent;
		case 2: return PropertyType.atk_flat;
		case 3: return PropertyType.atk_percent;
		case 4: return PropertyType.dev_flat;
		case 5: return PropertyType.dev_percent;
		case 6: return PropertyType.speed;
		case 7: return PropertyType.cd;
		case 8: return PropertyType.cr;
		case 9: return PropertyType.acc;
		case 10: return PropertyType.res;
		default: return PropertyType.unknown;
		}
	}

	/**
	 * atk_flat and atk_percent both give 1, so the reduced index alone cannot tell them apart.
	 */
	public static int getReducedPropertyIndex(PropertyType property) 
	{
		switch (property) 
		{
		case hp_flat: 
		case hp_percent: return 0;
		case atk_flat: 
		case atk_percent: return 1;
		case dev_flat:
		case dev_percent: return 2;
		case speed: return 3;
		case cd: return 4;
		case cr: return 5;
		case acc: return 6;
		case res: return 7;
		default: return -1;
		}
	}
	
	/**
	 * The flat flag only matters for indexes 0..2. atk_percent goes to 1 and then, with flat true,
	 * comes back as atk_flat, so a round trip keeps the type only when the flag matches it.
	 */
	public static SWProperty.PropertyType getReducedProperty(int reducedIndex, boolean flat) 
	{
		switch (reducedIndex)
		{
		case 0: return flat ?  PropertyType.hp_flat :  PropertyType.hp_percent ;
		case 1: return flat ?  PropertyType.atk_flat :  PropertyType.atk_percent ;
		case 2: return flat ?  PropertyType.dev_flat :  PropertyType.dev_percent ;
		case 3: return PropertyType.speed;
		case 4: return PropertyType.cd;
		case 5: return PropertyType.cr;
		case 6: return PropertyType.acc;
		case 7: return PropertyType.res;
		default: return PropertyType.unknown;
		}
	}

}
