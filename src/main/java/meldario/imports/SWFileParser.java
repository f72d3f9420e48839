/*
 * Converts values to and from a brace-delimited text format, in which every value, array element
 * and nested record sits in its own pair of braces. The getBlock overloads write: a scalar becomes
 * "{v}", an array becomes an outer pair around its braced elements, and a boolean becomes 1 or 0.
 * Runes and monsters are turned into named SWFileParserValue records whose toString gives the
 * text. The get methods read back: they strip the first and last character, and for arrays they
 * split the inside with ReadBlock. getRune and getMonster instead parse with
 * SWFileParserValue.parseValue and copy fields by variable name.
 */
package meldario.imports;

import java.util.Vector;

import meldario.data.SWMonster;
import meldario.data.SWProperty;
import meldario.data.SWProperty.PropertyType;
import meldario.data.SWRune;

public class SWFileParser {
	
	// Write
	public static String getBlock(boolean[] array)
	{
		StringBuffer blocks = new StringBuffer();
		blocks.append("{");
		for(int i=0;i<array.length;i++)
		{
			int value = 0;
			if(array[i])
				value++;
			blocks.append("{"+Integer.toString(value)+"}");
		}
		blocks.append("}");
		return blocks.toString();
	}
	public static String getBlock(int[] array)
	{
		StringBuffer blocks = new StringBuffer();
		blocks.append("{");
		for(int i=0;i<array.length;i++)
		{
			blocks.append("{"+Integer.toString(array[i])+"}");
		}
		blocks.append("}");
		return blocks.toString();
	}
	/**
	 * Elements are written as they are, with no escaping, so an element with unbalanced braces
	 * would change the nesting that ReadBlock sees.
	 */
	public static String getBlock(String[] array)
	{
		StringBuffer blocks = new StringBuffer();
		blocks.append("{");
		for(int i=0;i<array.length;i++)
		{
			blocks.append("{"+array[i]+"}");
		}
		blocks.append("}");
		return blocks.toString();
	}
	/**
	 * Written as "{{name}{value}}", using SWProperty.propertyName; getProperty reverses this with
	 * SWProperty.getProperty.
	 */
	public static String getBlock(SWProperty prop)
	{
		String[] array = new String[2];
		array[0] = SWProperty.propertyName(prop.type);
		array[1] = Integer.toString(prop.value);
		return getBlock(array);
	}
	/**
	 * Writes eleven named fields. Sub properties are named subprop1, subprop2 and so on, but
	 * getRune ignores those names and appends them in array order.
	 */
	public static String getBlock(SWRune rune)
	{
		SWFileParserValue vars[] = new SWFileParserValue[11];
		vars[0] = new SWFileParserValue("rune_id",rune.id);
		vars[1] = new SWFileParserValue("mon_id",rune.mon_id);
		vars[2] = new SWFileParserValue("monimp_id",rune.import_mon_id);
		vars[3] = new SWFileParserValue("grade",rune.grade);
		vars[4] = new SWFileParserValue("level",rune.level);
		
		vars[5] = new SWFileParserValue("typ",rune.getType());
		vars[6] = new SWFileParserValue("slot",rune.slot);
		vars[7] = new SWFileParserValue("mprop",rune.mainValue);
		vars[8] = new SWFileParserValue("locked",rune.locked);
		
		// A null implicit property is written as an unknown property with value 0. getRune skips
		// that placeholder, so iValue is not set from it.
		if(rune.iValue==null)
			vars[9] = new SWFileParserValue("iprop",new SWProperty(PropertyType.unknown,0));
		else
		vars[9] = new SWFileParserValue("iprop",rune.iValue);
		SWFileParserValue sprop[] = new SWFileParserValue[rune.subValues.size()];
		for(int sub=0;sub<rune.subValues.size();sub++)
		{
			sprop[sub] = new SWFileParserValue("subprop"+(sub+1),rune.subValues.elementAt(sub));
		}
		vars[10] = new SWFileParserValue("sprop",sprop);
		return new SWFileParserValue("rune",vars).toString();
	}
	public static String getBlock(SWMonster monster)
	{
		SWFileParserValue vars[] = new SWFileParserValue[8];
		vars[0] = new SWFileParserValue("id",monster.id);
		vars[1] = new SWFileParserValue("key",monster.key);
		vars[2] = new SWFileParserValue("typ",monster.getTyp());
		vars[3] = new SWFileParserValue("name",monster.name);
		vars[4] = new SWFileParserValue("grade",monster.grade);
		vars[5] = new SWFileParserValue("level",monster.level);
		vars[6] = new SWFileParserValue("storage",monster.inStorage);
		// Base stats are stored by position: hp, atk, def, speed, cr, cd, acc, res. getMonster
		// reads the same indexes, so both sides must keep this order.
		int[] props = new int[8];
		props[0] = monster.base_hp;
		props[1] = monster.base_atk;
		props[2] = monster.base_def;
		props[3] = monster.base_speed;
		props[4] = monster.base_cr;
		props[5] = monster.base_cd;
		props[6] = monster.base_acc;
		props[7] = monster.base_res;
		vars[7] = new SWFileParserValue("base",props);
		return new SWFileParserValue("monster",vars).toString();
	}
	public static String getBlock(String value)
	{
		return "{"+value+"}";
	}
	public static String getBlock(int value)
	{
		return "{"+Integer.toString(value)+"}";
	}
	public static String getBlock(boolean value)
	{
		return getBlock(value?1:0);
	}
	
	
	// Read
	public static boolean[] getBooleanArray(String block)
	{
		String mBlock = block.substring(1,block.length()-1);
		Vector<String> vector = ReadBlock(mBlock);
		boolean[] ret = new boolean[vector.size()];
		for(int v=0;v<vector.size();v++)
		{
			int value = Integer.valueOf(vector.elementAt(v));
			ret[v] = value==1;
		}
		return ret;
	}
	/**
	 * "{1}" reads as true, and "{2}" or "{0}" read as false.
	 */
	public static boolean getBoolean(String block)
	{
		int value = Integer.valueOf(block.substring(1,block.length()-1));
		return value==1;
	}
	public static int[] getIntArray(String block)
	{
		String mBlock = block.substring(1,block.length()-1);
		Vector<String> vector = ReadBlock(mBlock);
		int[] ret = new int[vector.size()];
		for(int v=0;v<vector.size();v++)
		{
			ret[v] = Integer.valueOf(vector.elementAt(v));
		}
		return ret;
	}
	public static int getInt(String block)
	{
		return Integer.valueOf(block.substring(1,block.length()-1));
	}
	public static String[] getStringArray(String block)
	{
		String mBlock = block.substring(1,block.length()-1);
		Vector<String> vector = ReadBlock(mBlock);
		String[] ret = new String[vector.size()];
		for(int v=0;v<vector.size();v++)
		{
			ret[v] = vector.elementAt(v);
		}
		return ret;
	}
	public static String getString(String block)
	{
		return block.substring(1,block.length()-1);
	}
	/**
	 * Expects at least two inner blocks, the property name and then its integer value, e.g.
	 * "{{name}{15}}".
	 */
	public static SWProperty getProperty(String block)
	{
		String mBlock = block.substring(1,block.length()-1);
		Vector<String> props = ReadBlock(mBlock);
		PropertyType typ = SWProperty.getProperty(props.elementAt(0));
		int value = Integer.valueOf(props.elementAt(1));
		return new SWProperty(typ,value);
	}
	/**
	 * Returns null when the parsed name is not exactly "rune". Field names are matched
	 * case-sensitively except iprop and sprop, unknown names are ignored, and a repeated name
	 * overwrites the earlier one. Sub properties are appended to whatever subValues already holds.
	 */
	public static SWRune getRune(String block)
	{
		SWRune rune = null;
		
		SWFileParserValue runeValue = SWFileParserValue.parseValue(block);
		if(runeValue.varName.equals("rune"))
		{
			rune = new SWRune();
			SWFileParserValue[] vars = runeValue.paValue;
			for(int i=0;i<vars.length;i++)
			{
				SWFileParserValue value = vars[i];
				if(value.varName.equals("rune_id"))
					rune.id = value.iValue;
				if(value.varName.equals("mon_id"))
					rune.mon_id = value.iValue;
				if(value.varName.equals("monimp_id"))
					rune.import_mon_id = value.iValue;
				if(value.varName.equals("grade"))
					rune.grade = value.iValue;
				if(value.varName.equals("level"))
					rune.level = value.iValue;
				if(value.varName.equals("slot"))
					rune.slot = value.iValue;
				if(value.varName.equals("typ"))
					rune.setType(value.sValue);
				if(value.varName.equals("mprop"))
					rune.mainValue = value.propValue;
				if(value.varName.equals("locked"))
					rune.locked = value.bValue;
				if(value.varName.equalsIgnoreCase("iprop"))
					if(value.propValue.type!=PropertyType.unknown)
						rune.iValue = value.propValue;
				if(value.varName.equalsIgnoreCase("sprop"))
				{
					SWFileParserValue[] subs = value.paValue;
					for(int s=0;s<subs.length;s++)
					{
						SWFileParserValue sub = subs[s];
						rune.subValues.addElement(sub.propValue);
					}
				}
			}
		}
		return rune;
	}
	public static SWMonster getMonster(String block)
	{
		SWMonster monster = null;
		SWFileParserValue monValue = SWFileParserValue.parseValue(block);
		// Unlike getRune, the record name is matched without regard to case.
		if(monValue.varName.equalsIgnoreCase("monster"))
		{
			monster = new SWMonster();
			SWFileParserValue[] vars = monValue.paValue;
			for(int i=0;i<vars.length;i++)
			{
				SWFileParserValue value = vars[i];
				if(value.varName.equals("id"))
					monster.id = value.iValue;
				if(value.varName.equals("key"))
					monster.key = value.iValue;
				if(value.varName.equals("typ"))
					monster.setTyp(value.sValue);
				if(value.varName.equals("name"))
					monster.name = value.sValue;
				if(value.varName.equals("level"))
					monster.level = value.iValue;
				if(value.varName.equals("grade"))
					monster.grade = value.iValue;
				if(value.varName.equals("storage"))
					monster.inStorage = value.bValue;
				if(value.varName.equals("base"))
				{
					// Needs at least eight entries in the written order, or indexing throws
					// ArrayIndexOutOfBoundsException.
					int[] props = value.iaValue;
					monster.base_hp = props[0];
					monster.base_atk = props[1];
					monster.base_def = props[2];
					monster.base_speed = props[3];
					monster.base_cr = props[4];
					monster.base_cd = props[5];
					monster.base_acc = props[6];
					monster.base_res = props[7];
				}
			}
		}
		return monster;
	}
	/**
	 * Returns the inside of each top-level brace pair and ignores text outside braces. For
	 * example, "{a}{b{c}}" gives "a" and "b{c}", and for "{a}{b" the unclosed last block is not
	 * returned.
	 */
	public static Vector<String> ReadBlock(String src)
	{
		Vector<String> result = new Vector<String>();
		int deep = 0;
		int bStart = 0;
		for(int i=0;i<src.length();i++)
		{
			if(src.charAt(i)=='{')
			{
				// Only an opening brace at depth 0 starts a block, so nested braces stay inside
				// the block's text.
				if(deep==0)
					bStart = i+1;
				deep++;
			}
			if(src.charAt(i)=='}')
			{
				deep--;
				// Depth back at 0 means this brace closes the block that began at bStart.
				if(deep==0)
				{
					String block = src.substring(bStart,i);
					result.add(block);
				}
			}
		}
		return result;
	}
}
