/*
 * Maps a property type to the id of its sort button in the rune filter.
 */
package com.belmerio.optsw.converter;

import com.belmerio.optsw.R;

import meldario.data.SWProperty.PropertyType;

public class Property2RuneFilterContentId {
	/**
	 * Only the eight types listed have a button. The percent types and any other value give 0, and
	 * a null argument throws NullPointerException.
	 */
	public static int getRuneControl(PropertyType property) 
	{
		switch (property) 
		{
			case hp_flat: return R.id.runefilter_button_sortProp1;
			case atk_flat: return R.id.runefilter_button_sortProp2;
			case dev_flat: return R.id.runefilter_button_sortProp3;
			case speed: return R.id.runefilter_button_sortProp4;
			case cd: return R.id.runefilter_button_sortProp5;
			case cr: return R.id.runefilter_button_sortProp6;
			case acc: return R.id.runefilter_button_sortProp7;
			case res: return R.id.runefilter_button_sortProp8;
			default: return 0;
		}
	}

}
