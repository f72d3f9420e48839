/*
 * Returns a monster's name, or "" for a null monster.
 */
package com.belmerio.optsw.converter;

import meldario.data.SWMonster;

public class Monster2NameString {
	public static String getMonsterName(SWMonster monster)
	{
		if (monster == null)
			return "";
		else
			return monster.name;
	}
	
	

}
