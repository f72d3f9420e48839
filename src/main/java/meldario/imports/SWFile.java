/*
 * Saves and loads an account as two text files, monsters.dat and runes.dat, in one directory.
 * Writing wraps the text of each monster's or rune's SWFileParserValue in braces and joins them
 * together. Reading splits a file into its top-level brace blocks with SWFileParser.ReadBlock and
 * parses each block with SWFileParserValue.parseValue, keeping values of the expected type.
 * readAccount loads monsters before runes because filterRunes then drops runes whose owner is not
 * loaded. Both directions log how many milliseconds they took.
 */
package meldario.imports;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import meldario.data.SWAccount;
import meldario.data.SWMonster;
import meldario.data.SWRune;
import meldario.data.SWRune.RuneType;

public class SWFile {

	/**
	 * Both files are written even if the monster file fails, and the result is false if either
	 * write fails.
	 */
	public static boolean writeAccount(String path,SWAccount account)
	{
		// The start time is stored negated, so adding the end time gives the elapsed time, e.g.
		// -1000 + 1250 = 250 ms.
		long time=-System.currentTimeMillis();
		boolean ok = true;
		if(!writeMonsters(path, account))
			ok = false;
		if(!writeRunes(path, account))
			ok = false;
		time+=System.currentTimeMillis();
		System.out.println("WriteAccount:"+time+" ms");
		Log.d("WriteAccount", "time: "+time);
		return ok;
	}

	
	/**
	 * A missing file reads as an empty string, which gives no blocks, so the result is an empty
	 * account rather than an error. With loadStorageMons false, storage monsters are left out, and
	 * filterRunes then also drops the runes they own.
	 */
	public static SWAccount readAccount(String path,boolean loadStorageMons)
	{
		long time=-System.currentTimeMillis();
		SWAccount acc = new SWAccount();
		acc.mons = new Vector<SWMonster>();
		acc.runes = new Vector<SWRune>();
		addMonsters(path, acc,loadStorageMons);
		addRunes(path,acc);
		// This must run after addMonsters, because it looks each owner up among the monsters that
		// were loaded.
		filterRunes(acc);
		time+=System.currentTimeMillis();
		Log.d("ReadAccount", "time: "+time);
		System.out.println("ReadAccount:"+time+" ms");
		
		return acc;
	}
	/**
	 * Builds a new vector that keeps the runes' order and then replaces account.runes. An owner id
	 * of 0 means the rune is unowned, and such runes are kept.
	 */
	private static void filterRunes(SWAccount account)
	{
		Vector<SWRune> ok = new Vector<SWRune>();
		for(int i=0;i<account.runes.size();i++)
		{
			SWRune rune = account.runes.elementAt(i);
			boolean isOK = true;
			
			// Filter out runes whose owner monsters are not loaded
			if(rune.mon_id!=0)
			{
				SWMonster mon = account.getMonster(rune.mon_id);
				if(mon==null)
					isOK = false;
			}
			// Filter out unknown runes
			if(rune.type==RuneType.unknown)
			{
				isOK = false;
			}
			// Add rune to account
			if(isOK)
			{
				ok.addElement(rune);
			}
		}
		account.runes = ok;
	}
	private static void addRunes(String path,SWAccount account)
	{
		// Get File of current path
		File file = new File(path,"runes.dat");
		// Read all data into one string
		String src = readFile(file);
		
		// Parse each top-level block as one rune
		Vector<String> blocks =  SWFileParser.ReadBlock(src);
		for(int sec=0;sec<blocks.size();sec++)
		{
			src = blocks.elementAt(sec);
			SWFileParserValue val = SWFileParserValue.parseValue(src);
			// Blocks that parse to anything other than a rune are skipped without any message.
			if(val.varTyp==SWFileParserValue.Type.rune)
			{
				SWRune rune = val.runeValue; 
				if(rune.type!=RuneType.unknown)
				{
					account.runes.addElement(rune);
				}
			}
		}
	}
	
	private static void addMonsters(String path,SWAccount account,boolean addStorageMonsters)
	{
		// Get File of current path
		File file = new File(path,"monsters.dat");
		
		// Read all data into one string
		String src = readFile(file);

		Vector<String> blocks =  SWFileParser.ReadBlock(src);
		for(int sec=0;sec<blocks.size();sec++)
		{
			src = blocks.elementAt(sec);
			SWFileParserValue val = SWFileParserValue.parseValue(src);
			if(val.varTyp==SWFileParserValue.Type.monster)
			{
				SWMonster mon = val.monValue; 
				// Storage monsters are kept only when the caller asked for them.
				if(addStorageMonsters || !mon.inStorage)
				{
					account.mons.addElement(mon);
				}
			}
		}
	}
	private static boolean writeMonsters(String path,SWAccount account)
	{
		File file = new File(path,"monsters.dat");
		StringBuffer src = new StringBuffer();
		for(int i=0;i<account.mons.size();i++)
		{
			SWMonster mon = account.mons.elementAt(i);
			SWFileParserValue parsedMonster = new SWFileParserValue("monster",mon);
			// The extra brace pair is what ReadBlock removes on reading, so parseValue receives
			// exactly the text that toString produced.
			src.append("{" + parsedMonster.toString() + "}");
		}
		return SWFile.writeFile(file,src.toString());
	}
	private static boolean writeRunes(String path,SWAccount account)
	{
		File file = new File(path,"runes.dat");
		StringBuffer src = new StringBuffer();
		for(int i=0;i<account.runes.size();i++)
		{
			SWRune rune = account.runes.elementAt(i);
			// Runes of unknown type are not written, so they are not present the next time the
			// file is read.
			if(rune.type!=RuneType.unknown)
			{
				SWFileParserValue parsedRune = new SWFileParserValue("rune",rune);
				src.append("{" + parsedRune.toString() + "}");
			}
		}
		
		return SWFile.writeFile(file,src.toString());
	}
	/**
	 * Packs every rune into one value named "runes", including runes of unknown type, which
	 * writeRunes leaves out.
	 */
	private static SWFileParserValue getRunes(SWAccount account)
	{
		SWFileParserValue[] paRunes = new SWFileParserValue[account.runes.size()];
		for(int r=0;r<paRunes.length;r++)
		{
			SWRune rune = account.runes.elementAt(r);
			paRunes[r] = new SWFileParserValue("rune",rune);
		}
		return new SWFileParserValue("runes",paRunes);
	}
	/**
	 * FileWriter replaces any existing contents of the file. The result becomes true only after
	 * the write and close both succeed; any IOException, including one from close, is logged and
	 * gives false.
	 */
	public static boolean writeFile(File file,String src)
	{
		boolean ok = false;
		try {
			if(!file.exists())
				file.createNewFile();
			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			try {
				bw.write(src);
			} finally {
				bw.close();
			}
			ok = true;
		} catch (IOException e) {
			Log.e("FileOperations", "writeFile: "+e);
		}
		return ok;
	}
	/**
	 * Reads in chunks of up to 4096 chars while the reader reports ready. It returns an empty
	 * string for a missing file, and also on an IOException, because src is assigned only after
	 * reading finishes.
	 */
	public static String readFile2(File file)
	{
		// Read all data into one string
		String src = "";
		try
		{
			if(!file.exists())
				return "";
			FileReader fin = new FileReader(file.getAbsoluteFile());
			BufferedReader in = new BufferedReader( fin );
			StringBuffer buf = new StringBuffer();
			char[] chars = new char[4096];
			int offset=0;
			while( in.ready() )
			{
				int count = in.read(chars, offset, chars.length);
				if(count>0)
					buf.append(chars, 0, count);
			}

			fin.close();
			src = buf.toString();
		} catch (IOException e) {
			Log.e("FileOperations", "readFile: "+e);
		}
		return src;
	}
	/**
	 * Returns an empty string for a missing file or on an IOException.
	 */
	public static String readFile(File file)
	{
		// Read all data into one string
		String src = "";
		try
		{
			if(!file.exists())
				return "";
		    FileReader fReader;
			fReader = new FileReader(file.getAbsoluteFile());
		    // The buffer is sized from the file length, which no character count exceeds, and
		    // reads go on to the file's end.
		    char[] data = new char[(int)file.length()];
		    int count = 0, n;
		    while ((n = fReader.read(data, count, data.length - count)) > 0) count += n;
		    fReader.close();
		    // count can be smaller than the buffer when multibyte characters decode to fewer
		    // chars, e.g. a 10-byte UTF-8 file with two 3-byte characters gives 6 chars, so only
		    // count chars are used.
		    src = new String(data, 0, count);
		} catch (IOException e) {
			Log.e("FileOperations", "readFile: "+e);
		}
		return src;
	}
}
