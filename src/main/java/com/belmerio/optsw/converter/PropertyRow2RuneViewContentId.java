/*
 * Gives the three view ids (label, value and result value) of one property row in the rune edit
 * view.
 */
package com.belmerio.optsw.converter;

import com.belmerio.optsw.R;
import com.belmerio.optsw.converter.types.EditRuneProperty;

public class PropertyRow2RuneViewContentId {

	/**
	 * Rows 1 to 6 fill all three ids. Any other row returns a new EditRuneProperty whose fields
	 * are left unassigned, so the caller must check the row or the ids.
	 */
	public static EditRuneProperty getEditRuneProperty(int row)
	{
		EditRuneProperty ids = new EditRuneProperty();
		
		switch (row) 
		{
		case 1: 
			ids.propTextId = R.id.edit_rune_info_prop1_text;
			ids.propValueId = R.id.edit_rune_info_prop1_value;
			ids.propSecValueId = R.id.edit_rune_info_prop1_resultvalue;
			break;
		case 2: 
			ids.propTextId = R.id.edit_rune_info_prop2_text;
			ids.propValueId = R.id.edit_rune_info_prop2_value;
			ids.propSecValueId = R.id.edit_rune_info_prop2_resultvalue;
			break;
		case 3: 
			ids.propTextId = R.id.edit_rune_info_prop3_text;
			ids.propValueId = R.id.edit_rune_info_prop3_value;
			ids.propSecValueId = R.id.edit_rune_info_prop3_resultvalue;
			break;
		case 4: 
			ids.propTextId = R.id.edit_rune_info_prop4_text;
			ids.propValueId = R.id.edit_rune_info_prop4_value;
			ids.propSecValueId = R.id.edit_rune_info_prop4_resultvalue;
			break;
		case 5: 
			ids.propTextId = R.id.edit_rune_info_prop5_text;
			ids.propValueId = R.id.edit_rune_info_prop5_value;
			ids.propSecValueId = R.id.edit_rune_info_prop5_resultvalue;
			break;
		case 6: 
			ids.propTextId = R.id.edit_rune_info_prop6_text;
			ids.propValueId = R.id.edit_rune_info_prop6_value;
			ids.propSecValueId = R.id.edit_rune_info_prop6_resultvalue;
			break;
		}
		
		return ids;
	}
}
