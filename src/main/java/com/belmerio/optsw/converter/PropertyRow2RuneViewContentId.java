package com.belmerio.optsw.converter;

import com.belmerio.optsw.R;
import com.belmerio.optsw.converter.types.EditRuneProperty;

public class PropertyRow2RuneViewContentId {

	/**
	 * Rows 1 to 6 each get the ids of their label, value and result value views. Any other row
	 * returns the new object with none of these ids assigned.
	 */
	public static EditRuneProperty getEditRuneProperty(int row)
	{
		EditRuneProperty x = new EditRuneProperty();
		
		switch (row) 
		{
		case 1: 
			x.propTextId = R.id.edit_rune_info_prop1_text;
			x.propValueId = R.id.edit_rune_info_prop1_value;
			x.propSecValueId = R.id.edit_rune_info_prop1_resultvalue;
			break;
		case 2: 
			x.propTextId = R.id.edit_rune_info_prop2_text;
			x.propValueId = R.id.edit_rune_info_prop2_value;
			x.propSecValueId = R.id.edit_rune_info_prop2_resultvalue;
			break;
		case 3: 
			x.propTextId = R.id.edit_rune_info_prop3_text;
			x.propValueId = R.id.edit_rune_info_prop3_value;
			x.propSecValueId = R.id.edit_rune_info_prop3_resultvalue;
			break;
		case 4: 
			x.propTextId = R.id.edit_rune_info_prop4_text;
			x.propValueId = R.id.edit_rune_info_prop4_value;
			x.propSecValueId = R.id.edit_rune_info_prop4_resultvalue;
			break;
		case 5: 
			x.propTextId = R.id.edit_rune_info_prop5_text;
			x.propValueId = R.id.edit_rune_info_prop5_value;
			x.propSecValueId = R.id.edit_rune_info_prop5_resultvalue;
			break;
		case 6: 
			x.propTextId = R.id.edit_rune_info_prop6_text;
			x.propValueId = R.id.edit_rune_info_prop6_value;
			x.propSecValueId = R.id.edit_rune_info_prop6_resultvalue;
			break;
		}
		
		return x;
	}
}
