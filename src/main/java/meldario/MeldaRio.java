/*
 * Reads a JSON account export from a fixed path and parses it into an SWAccount, restricted by a
 * monster filter. It then equips monster 1 with the runes bound to it and prints its eight stats
 * including rune bonuses. Finally it runs OptimizeRunes for that monster over every rune in the
 * account, weighting only atk_flat, at weight 1. readFile is the only file access, and a null
 * result from it aborts the run.
 */
package meldario;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import meldario.calculation.SWPropertyFunction;
import meldario.data.SWAccount;
import meldario.data.SWMonster;
import meldario.data.SWProperty;
import meldario.data.SWRune;
import meldario.data.SWRuneSet;
import meldario.filter.FilterMonster;
import meldario.imports.SWDataParser_JSON;
import meldario.optimization.OptimizeRunes;

public class MeldaRio {

	public static void main(String[] args) {
		String filename = "D:/JAVASource/MeldaRio/100000-optimizer.json";
		int monId = 1;
		SWAccount acc;

		String data = readFile(filename);
		// readFile returns null only after an IOException, so reaching this point means opening or
		// reading failed.
		if (data == null)
			throw new IllegalStateException("cannot read " + filename);

		String[] filterStrings = {"<monster:name>Angelmon*", 
								  "<monster:name>Rainbow*"};
		FilterMonster filter = new FilterMonster(filterStrings);
		
		SWDataParser_JSON jsonParser = new SWDataParser_JSON(); 
		acc = jsonParser.GetAccount(data, filter, "");
		Vector<SWRune> runes = acc.getMonsterRunes(monId);
		SWMonster mon = acc.getMonster(monId);
		SWRuneSet runeSet = new SWRuneSet(runes);
		mon.setRunes(runeSet);
		
		Vector<SWProperty> monProps = mon.getPropertyValuesWithRunes();
		for(int i=0; i<monProps.size(); i++) {
			System.out.println(monProps.elementAt(i));
		}
		
		OptimizeRunes opt = new OptimizeRunes(mon, acc.runes);
		SWPropertyFunction optFunc = new SWPropertyFunction();
		optFunc.addWeight(SWProperty.PropertyType.atk_flat, 1);
		
		opt.optimize(optFunc, true);
	}
	
	public static String readFile(String filename)
	{
	    String content = null;
	    File file = new File(filename); 
	    FileReader reader = null;
	    try {
	        // FileReader decodes with the platform default charset.
	        reader = new FileReader(file);
	        char[] chars = new char[(int) file.length()];
	        // the byte length can exceed the number of decoded chars; reads go on to the file's end
	        int count = 0, n;
	        while ((n = reader.read(chars, count, chars.length - count)) > 0) count += n;
	        content = new String(chars, 0, count);
	        reader.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        if(reader !=null){try {
				reader.close();
			} catch (Exception e) {
			}}
	    }
	    // Null when opening or reading threw; the stack trace has already been printed by then.
	    return content;
	}
}
