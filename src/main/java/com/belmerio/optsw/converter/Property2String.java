/*
 * Turns property types into localized labels and value text.
 */
package com.belmerio.optsw.converter;

import android.content.Context;

import com.belmerio.optsw.R;
import com.belmerio.optsw.base.GUI;

import meldario.data.SWProperty.PropertyType;

public class Property2String {
	public static String getPropertyName(PropertyType property)
	{
		// GUI.main must be set before this is called, or the context lookup fails.
		Context context= GUI.main.getApplicationContext();
		switch (property) 
		{
			case hp_flat: 	return context.getString(R.string.prop_hp);
			case hp_percent: 	return context.getString(R.string.prop_hpp);
			case atk_flat: 	return context.getString(R.string.prop_atk);
			case atk_percent: 	return context.getString(R.string.prop_atkp);
			case dev_flat: 	return context.getString(R.string.prop_def);
			case dev_percent: 	return context.getString(R.string.prop_defp);
			case speed: 	return context.getString(R.string.prop_spd);
			case cd: 	return context.getString(R.string.prop_cd);
			case cr: 	return context.getString(R.string.prop_cr);
			case acc: 	return context.getString(R.string.prop_acc);
			case res: 	return context.getString(R.string.prop_res);
			// Unlisted types, such as unknown, give "".
			default: return "";
		}
	}

	/**
	 * Flat stats and speed print as plain integers, and every other listed type gets a percent
	 * sign. For example, cr with 12 gives "12%", and atk_flat with 12 gives "12".
	 */
	public static String getPropertyValueString(PropertyType property, int value)
	{
		switch (property) 
		{
		case hp_flat: 	
		case atk_flat:
		case dev_flat: 	
		case speed: 	return	Integer.toString(value);
		case hp_percent: 
		case atk_percent: 	
		case dev_percent: 	
		case cd: 	
		case cr: 	
		case acc: 	
		case res: 	return	Integer.toString(value)+"%";
		default: return "";
		}
	}

}
