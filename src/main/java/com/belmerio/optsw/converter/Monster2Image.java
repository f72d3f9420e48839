/*
 * Loads and caches monster bitmaps by monster key. initHashMap reads the monster table into a
 * key-to-filename map and loads the fallback and inventory bitmaps. Each public getter first calls
 * initHashMap if keyToFilename is still null. Bitmaps for other keys are loaded on first request
 * and cached in keyToBitmap.
 */
package com.belmerio.optsw.converter;

import android.graphics.Bitmap;
import android.util.Log;

import com.belmerio.optsw.R;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.io.Parser;
import com.belmerio.optsw.io.RessourceManager;

import java.util.HashMap;
import java.util.Vector;

import meldario.data.SWMonster;

public class Monster2Image {
	
	private static Bitmap unknownMonster;
	private static String unknownMonsterFile;
	private static Bitmap inventoryAsMonster;
	
	static HashMap<Integer,String> keyToFilename;
	/**
	 * Filled lazily; a key whose file failed to load maps to unknownMonster.
	 */
	static HashMap<Integer,Bitmap> keyToBitmap;

	static public void initHashMap()
	{
		keyToFilename = new HashMap<Integer,String>();
		keyToBitmap = new HashMap<Integer,Bitmap>();
		
		String table = RessourceManager.getMonsterDatabase();
		Vector<String> tableEntries = Parser.ReadBlock(table);
		
		// Entries come in groups of three: key, an unused middle value, then the file. A trailing
		// partial group is ignored, so 10 entries give 3 monsters.
		int nbMonsters = tableEntries.size()/3;
		for (int i = 0; i < nbMonsters; i++)
		{
			// Integer.valueOf throws NumberFormatException if the key column is not numeric.
			int key=Integer.valueOf(tableEntries.elementAt(i*3));
			String file=tableEntries.elementAt(i*3+2);
			
			keyToFilename.put(key, file);
		}
		

		// The row with key 0 names the fallback image.
		unknownMonsterFile = keyToFilename.get(new Integer(0));
		unknownMonster = RessourceManager.loadImage(unknownMonsterFile);
        inventoryAsMonster = RessourceManager.loadImage("monster/inventory.bmp"); 

		return;
	}
	
	static public Bitmap getMonsterIcon(int monId)
	{
		if (keyToFilename == null)
			initHashMap();

		// Id 0 shows the inventory image and skips the account lookup.
		if (monId == 0)
			return inventoryAsMonster;	

		// If getMonster returns null, the overload below returns unknownMonster.
		return getMonsterIcon(AppData.account.getMonster(monId));
	}
	
	static public Bitmap getMonsterIcon(SWMonster monster)
	{		
		if (keyToFilename == null)
			initHashMap();

		if (monster != null)
			return getMonsterIconFromKey(monster.key);
		else	
			return unknownMonster;	
	}
	
	static public Bitmap getMonsterIconFromKey(int key)
	{
	
		if (keyToFilename == null)
			initHashMap();

		// Keys below 100 return the fallback without looking up either table.
		if (key < 100)
			return unknownMonster;	
		

		// Keys of 100 and above that are not yet cached are loaded here.
		Bitmap b = keyToBitmap.get(key);
		
		if (b == null)
		{
			String file = keyToFilename.get(key);
			b = RessourceManager.loadImage(file);
			if (b == null)
				b =unknownMonster;
			
			// Caching the fallback as well means a failed load is not retried, and each key is
			// logged once.
			keyToBitmap.put(key, b);
			
			Log.i("Add Monster:",Integer.toString(key));
		}
		
		return b;
	}	
	
	static public int  getTypeIconRessource(SWMonster monster)
	{
		if (monster == null)
			return R.drawable.icon_clear;
		
		// Any other type gives icon_clear.
		switch (monster.typ) 
		{
		case water: return R.drawable.icon_type_monster_water;
		case wind: 	return R.drawable.icon_type_monster_wind;
		case fire: 	return R.drawable.icon_type_monster_fire;
		case light: return R.drawable.icon_type_monster_light;
		case dark: 	return R.drawable.icon_typ_monster_dark;
		default: return R.drawable.icon_clear;
		}
	}


}
