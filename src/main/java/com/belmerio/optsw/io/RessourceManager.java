/*
 * Loads bitmaps from the resources folder under a directory set at startup, restores their
 * scrambled bytes before decoding, and keeps each decoded image in a static map keyed by its
 * relative name. It also reads the monster table text once and keeps it. setFilesDir must be
 * called first, or loadImage returns null without reading anything.
 */
package com.belmerio.optsw.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileInputStream;
import java.util.HashMap;

public class RessourceManager
{	
	private static final String monsterTableFile 	= "resources/tabels/monster.txt";
	
	private static String filesDir 					= null;

	static HashMap<String, Bitmap> images 	= new HashMap<String, Bitmap>();
	static String monsterDatabase 			= null;
	
	public static void setFilesDir(final String dir)
	{
		filesDir 	= dir;
	}
	
	public static String getFilesDir()
	{
		return filesDir;
	}
	
	public static String getDemoAccountDir()
	{
		return filesDir+"/resources/demo/";
	}
	
	public static Bitmap loadImage(final String imgFilename) 
	{
		Bitmap result = images.get(imgFilename);
		// A failed load is not cached, so the next call with the same name reads the file again.
		if(result == null && filesDir != null)
		{			
			final String filename = filesDir+"/resources/"+imgFilename;	
			try (final FileInputStream stream = new FileInputStream(filename))
			{
				final int bytes				= stream.available();
				final byte[] array 			= new byte[bytes];
				stream.read(array);	
				// The stored file bytes are scrambled, so they must be restored before
				// BitmapFactory can decode them.
				swapBytesBack(array);
				result 	= BitmapFactory.decodeByteArray(array, 0, bytes);
			}
			catch (final Exception e)
			{
				Log.e("RessourceManager", "loadImage: " + e);
			}
			
			if(result != null)
			{	
				images.put(imgFilename, result);
			}
			else
			{
				Log.e("RessourceManager", "image not loaded: " + imgFilename);
			}
		}
		return result;
	}
	
	private static void swapBytes(byte[] input) 
	{	
		for(int i = 0; i < input.length / 2; i++) 
		{
			final byte temp 		= input[i*2];
			input[i*2]    		= input[i*2+1];
			input[i*2+1]  	= temp;
		}
	
		for(int i = 0; i < input.length / 2; i++) 
		{
			final byte temp 					= input[i];
			input[i]    						= input[input.length - i - 1];
			input[input.length - i - 1]  	= temp;
		}
	}
	
	/**
	 * Undoes swapBytes by running its two passes in reverse order. For a,b,c,d, swapBytes gives
	 * c,d,a,b; reversing that gives b,a,d,c, and the pair swap then gives a,b,c,d. With an odd
	 * length, the pair pass leaves the last byte in place.
	 */
	private static void swapBytesBack(byte[] input) 
	{	
		for(int i = 0; i < input.length / 2; i++) 
		{
			final byte temp 					= input[i];
			input[i]    						= input[input.length - i - 1];
			input[input.length - i - 1]  	= temp;
		}
		
		for(int i = 0; i < input.length / 2; i++) 
		{
			final byte temp 		= input[i*2];
			input[i*2]    		= input[i*2+1];
			input[i*2+1]  	= temp;
		}
	}
	
	public static String getMonsterDatabase()
	{
		// A null result from the read is not kept, so a later call reads the file again.
		if(monsterDatabase == null)
		{
			monsterDatabase	= FileOperations.ReadFile(monsterTableFile);
		}
		return monsterDatabase;
	}
}
