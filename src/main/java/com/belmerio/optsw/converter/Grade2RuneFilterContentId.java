/*
 * Maps a grade of 1 to 6 to the id of its grade button in the rune filter.
 */
package com.belmerio.optsw.converter;

import com.belmerio.optsw.R;

public class Grade2RuneFilterContentId {

	public static int getGradeControls(int grade) {
		switch (grade) 
		{
		case 1: return R.id.runefilter_button_grade1;
		case 2: return R.id.runefilter_button_grade2;
		case 3: return R.id.runefilter_button_grade3;
		case 4: return R.id.runefilter_button_grade4;
		case 5: return R.id.runefilter_button_grade5;
		case 6: return R.id.runefilter_button_grade6;
		// Any other grade yields 0.
		default: return 0;
		}
	}

}
