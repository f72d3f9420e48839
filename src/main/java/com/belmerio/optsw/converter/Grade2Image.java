/*
 * Maps a grade and a count to a drawable id for a grade icon, in a one-line set (icon_grade1_*)
 * and a two-line set (icon_grade2_*). The SWMonster and SWRune overloads each work out the count
 * and hand it to the int overload of the same set. A rune passes its sub-value count, and a
 * monster passes 3 or -1. The colour suffix is picked by the count. A count outside 0..6 gives the
 * plain icon.
 */
package com.belmerio.optsw.converter;

import com.belmerio.optsw.R;

import meldario.data.SWMonster;
import meldario.data.SWRune;

public class Grade2Image {
	/**
	 * Null gives icon_clear. When isAwacked() is true, count 3 picks the lila icon; otherwise -1
	 * picks the uncoloured icon.
	 */
	public static int getIconRessource1Line(SWMonster monster)
	{
		if (monster == null)
			return R.drawable.icon_clear;
		
		if (monster.isAwacked())
			return getIconRessource1Line(monster.grade, 3);
		else
			return getIconRessource1Line(monster.grade, -1);
	}

	/**
	 * The count is subValues.size(), so a grade 5 rune with 2 sub-values gets
	 * icon_grade1_5x_turkis.
	 */
	public static int getIconRessource1Line(SWRune rune)
	{
		if (rune != null)
			return getIconRessource1Line(rune.grade, rune.subValues.size());
		else
			return R.drawable.icon_clear;
	}

	/**
	 * The outer switch has no breaks, so a grade outside 1..6 with a count of 0..6 falls through
	 * every inner switch and then misses the plain switch too, ending at icon_clear.
	 */
	public static int getIconRessource1Line(int grade, int nSubproperties)
	{
		switch (nSubproperties) 
		{
		// Falling into the next case is harmless for a valid grade, because each inner switch
		// returns before the end of its block.
		case 0:
			switch (grade) 
			{
			case 1: return R.drawable.icon_grade1_1x_white;
			case 2: return R.drawable.icon_grade1_2x_white;
			case 3: return R.drawable.icon_grade1_3x_white;
			case 4: return R.drawable.icon_grade1_4x_white;
			case 5: return R.drawable.icon_grade1_5x_white;
			case 6: return R.drawable.icon_grade1_6x_white;
			}
		case 1:
			switch (grade) 
			{
			case 1: return R.drawable.icon_grade1_1x_green;
			case 2: return R.drawable.icon_grade1_2x_green;
			case 3: return R.drawable.icon_grade1_3x_green;
			case 4: return R.drawable.icon_grade1_4x_green;
			case 5: return R.drawable.icon_grade1_5x_green;
			case 6: return R.drawable.icon_grade1_6x_green;
			}
		case 2:
			switch (grade) 
			{
			case 1: return R.drawable.icon_grade1_1x_turkis;
			case 2: return R.drawable.icon_grade1_2x_turkis;
			case 3: return R.drawable.icon_grade1_3x_turkis;
			case 4: return R.drawable.icon_grade1_4x_turkis;
			case 5: return R.drawable.icon_grade1_5x_turkis;
			case 6: return R.drawable.icon_grade1_6x_turkis;
			}
		case 3:
			switch (grade) 
			{
			case 1: return R.drawable.icon_grade1_1x_lila;
			case 2: return R.drawable.icon_grade1_2x_lila;
			case 3: return R.drawable.icon_grade1_3x_lila;
			case 4: return R.drawable.icon_grade1_4x_lila;
			case 5: return R.drawable.icon_grade1_5x_lila;
			case 6: return R.drawable.icon_grade1_6x_lila;
			}
		// Counts 4, 5 and 6 share the orange icons.
		case 4:
		case 5:
		case 6:
			switch (grade) 
			{
			case 1: return R.drawable.icon_grade1_1x_orange;
			case 2: return R.drawable.icon_grade1_2x_orange;
			case 3: return R.drawable.icon_grade1_3x_orange;
			case 4: return R.drawable.icon_grade1_4x_orange;
			case 5: return R.drawable.icon_grade1_5x_orange;
			case 6: return R.drawable.icon_grade1_6x_orange;
			}
		}
		// Reached directly when the count is outside 0..6, such as the -1 from a monster; grade 3
		// then gives icon_grade1_3x.
		switch (grade) 
		{
		case 1: return R.drawable.icon_grade1_1x;
		case 2: return R.drawable.icon_grade1_2x;
		case 3: return R.drawable.icon_grade1_3x;
		case 4: return R.drawable.icon_grade1_4x;
		case 5: return R.drawable.icon_grade1_5x;
		case 6: return R.drawable.icon_grade1_6x;
		}
		// Reached only when the grade is outside 1..6.
		return R.drawable.icon_clear;
	}

	/**
	 * Same count rule as the one-line monster overload: 3 when isAwacked() is true, else -1.
	 */
	public static int getIconRessource2Lines(SWMonster monster)
	{
		if (monster == null)
			return R.drawable.icon_clear;
		
		if (monster.isAwacked())
			return getIconRessource2Lines(monster.grade, 3);
		else
			return getIconRessource2Lines(monster.grade, -1);
	}

	public static int getIconRessource2Lines(SWRune rune)
	{
		if (rune != null)
			return getIconRessource2Lines(rune.grade, rune.subValues.size());
		else
			return R.drawable.icon_clear;
	}

	/**
	 * Differs from the one-line variant in the fallback: an unknown grade returns 0 rather than
	 * icon_clear.
	 */
	public static int getIconRessource2Lines(int grade, int nSubproperties)
	{
		// unknown grades fall through every case and end at 0
		switch (nSubproperties) 
		{
		// Default comes first, so a count outside 0..6 with a valid grade returns the plain icon
		// here.
		default:
			switch (grade) 
			{
			case 1: return R.drawable.icon_grade2_1x;
			case 2: return R.drawable.icon_grade2_2x;
			case 3: return R.drawable.icon_grade2_3x;
			case 4: return R.drawable.icon_grade2_4x;
			case 5: return R.drawable.icon_grade2_5x;
			case 6: return R.drawable.icon_grade2_6x;
			}
		case 0:
			switch (grade) 
			{
			case 1: return R.drawable.icon_grade2_1x_white;
			case 2: return R.drawable.icon_grade2_2x_white;
			case 3: return R.drawable.icon_grade2_3x_white;
			case 4: return R.drawable.icon_grade2_4x_white;
			case 5: return R.drawable.icon_grade2_5x_white;
			case 6: return R.drawable.icon_grade2_6x_white;
			} 
		case 1:
			switch (grade) 
			{
			case 1: return R.drawable.icon_grade2_1x_green;
			case 2: return R.drawable.icon_grade2_2x_green;
			case 3: return R.drawable.icon_grade2_3x_green;
			case 4: return R.drawable.icon_grade2_4x_green;
			case 5: return R.drawable.icon_grade2_5x_green;
			case 6: return R.drawable.icon_grade2_6x_green;
			}
		case 2:
			switch (grade) 
			{
			case 1: return R.drawable.icon_grade2_1x_turkis;
			case 2: return R.drawable.icon_grade2_2x_turkis;
			case 3: return R.drawable.icon_grade2_3x_turkis;
			case 4: return R.drawable.icon_grade2_4x_turkis;
			case 5: return R.drawable.icon_grade2_5x_turkis;
			case 6: return R.drawable.icon_grade2_6x_turkis;
			}
		case 3:
			switch (grade) 
			{
			case 1: return R.drawable.icon_grade2_1x_lila;
			case 2: return R.drawable.icon_grade2_2x_lila;
			case 3: return R.drawable.icon_grade2_3x_lila;
			case 4: return R.drawable.icon_grade2_4x_lila;
			case 5: return R.drawable.icon_grade2_5x_lila;
			case 6: return R.drawable.icon_grade2_6x_lila;
			}
		case 4:
		case 5:
		case 6:
			switch (grade) 
			{
			case 1: return R.drawable.icon_grade2_1x_orange;
			case 2: return R.drawable.icon_grade2_2x_orange;
			case 3: return R.drawable.icon_grade2_3x_orange;
			case 4: return R.drawable.icon_grade2_4x_orange;
			case 5: return R.drawable.icon_grade2_5x_orange;
			case 6: return R.drawable.icon_grade2_6x_orange;
			}
		}
       return 0;
	}
}
