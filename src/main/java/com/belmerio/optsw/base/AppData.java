/*
 * Public static fields hold the loaded account and the current selections and lists of the main,
 * rune and monster views, shared by every class that reads or replaces them, with no
 * synchronization.
 */
package com.belmerio.optsw.base;

import java.util.Vector;

import meldario.calculation.SWPropertyFunction;
import meldario.data.SWAccount;
import meldario.data.SWMonster;
import meldario.data.SWRune;
import meldario.data.SWRuneSet;
import meldario.optimization.OptimizeRunes;

public class AppData {
	
	//Account / Monster data
	public static SWAccount	account = new  SWAccount();
	
	//Main activity data
	public static boolean init = false;
	public static boolean mainView_Monster_acceptRunes = true;
	public static SWMonster mainView_Monster;
	public static SWRuneSet mainView_MonsterRunes;
	
	//Rune activity data
	public static boolean[] runeView_DisplayedSlots = {
		true,true,true,
		true,true,true};
	public static OptimizeRunes runeView_ListViewOptimizer;
	public static SWPropertyFunction runeView_ListViewOptimzeFunction = new SWPropertyFunction();
	/**
	 * Created empty when the class loads, so readers find an empty vector rather than null before
	 * anything fills it.
	 */
	public static Vector<SWRune> runeView_RuneList = new Vector<SWRune>();
	public static SWRune runeView_Rune;
	public static SWRuneSet runeView_Runes;
	
	//Monster activity data
	public static Vector<SWMonster> monsterView_MonsterList = new Vector<SWMonster>();
}
