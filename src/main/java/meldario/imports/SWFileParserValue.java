/*
 * Holds one named, typed value of the import file format and converts it to and from text through
 * SWFileParser. Each value is read from and written as a three-part block of name, type tag and
 * payload. parseValue picks the payload reader from the tag, and toString picks the matching block
 * writer from varTyp. Only the field that goes with varTyp is set, and a parser_array payload
 * holds further such blocks, so values can nest to any depth.
 */
package meldario.imports;

import meldario.data.SWMonster;
import meldario.data.SWProperty;
import meldario.data.SWRune;

public class SWFileParserValue {
	/**
	 * Each constant except unknown has a text tag in toType and toString(Type). integer is written
	 * as "int" and the others under their own names. A new type needs a tag in both places, a
	 * constructor, and a case in parseValue and in toString.
	 */
	public enum Type { unknown, property, rune, monster, int_array, integer, bool, string, parser_array };
	
	public String varName;
	public Type varTyp = Type.unknown;
	
	public int iValue;
	public String sValue;
	public boolean bValue;
	
	public int[] iaValue;
	public SWFileParserValue[] paValue;
	
	public SWRune runeValue;
	public SWMonster monValue;
	public SWProperty propValue;
	
	/**
	 * Leaves varTyp unknown and every field unset; parseValue returns such a value for a malformed
	 * block or an unrecognised tag.
	 */
	public SWFileParserValue () { }
	public SWFileParserValue (String name, int value) 								{ varTyp = Type.integer; iValue = value; varName = name; }
	public SWFileParserValue (String name, int[] value) 							{ varTyp = Type.int_array; iaValue = value; varName = name; }
	public SWFileParserValue (String name, boolean value) 							{ varTyp = Type.bool; bValue = value; varName = name; }
	public SWFileParserValue (String name, String value) 							{ varTyp = Type.string; sValue = value; varName = name; }
	
	public SWFileParserValue (String name, SWFileParserValue[] value) 				{ varTyp = Type.parser_array; paValue = value; varName = name; }
	
	public SWFileParserValue (String name, SWRune value)							{ varTyp = Type.rune; runeValue = value; varName = name; }
	public SWFileParserValue (String name, SWMonster value)							{ varTyp = Type.monster; monValue = value; varName = name; }
	public SWFileParserValue (String name, SWProperty value)						{ varTyp = Type.property; propValue = value; varName = name; }
	
	public static SWFileParserValue parseValue(String block) {
		SWFileParserValue value;
		String[] blocks = SWFileParser.getStringArray(block);
		// Anything other than exactly three parts (name, tag and payload) gives an empty unknown
		// value rather than an error.
		if (blocks.length != 3) 
			value = new SWFileParserValue();
		else {
			Type t = toType(blocks[1]);	
			String name = blocks[0];
			switch (t) {
				case integer: 
					value = new SWFileParserValue(name, SWFileParser.getInt(blocks[2])); break;
				case int_array: 
					value = new SWFileParserValue(name, SWFileParser.getIntArray(blocks[2])); break;
				case bool: 
					value = new SWFileParserValue(name, SWFileParser.getBoolean(blocks[2])); break;
				case string: 
					value = new SWFileParserValue(name, SWFileParser.getString(blocks[2])); break;
				case monster: 
					value = new SWFileParserValue(name, SWFileParser.getMonster(blocks[2])); break;
				case rune:
					value = new SWFileParserValue(name, SWFileParser.getRune(blocks[2])); break;
				case property: 
					value = new SWFileParserValue(name, SWFileParser.getProperty(blocks[2])); break;
				case parser_array: 
					// The payload is itself split into blocks, and each block is parsed by a
					// recursive call, so a list of two int blocks comes back as an array of two
					// integer values.
					String[] pBlocks = SWFileParser.getStringArray(blocks[2]);
					SWFileParserValue[] pArray = new SWFileParserValue[pBlocks.length];
					for (int i = 0; i < pBlocks.length; i++)
						pArray[i] = parseValue(pBlocks[i]);
					value = new SWFileParserValue(name, pArray); break;
				default: value = new SWFileParserValue();
			}
		} 
		return value;			
	}
	
	@Override
	public String toString() {
		// For unknown the payload slot stays empty, so such a value is still written with its name
		// and an empty tag.
		String[] blocks = new String[] { varName, toString(varTyp), "" };
		switch (varTyp) {
			case integer: blocks[2] = SWFileParser.getBlock(iValue); break;
			case int_array: blocks[2] = SWFileParser.getBlock(iaValue); break;
			case bool: blocks[2] = SWFileParser.getBlock(bValue); break;
			case string: blocks[2] = SWFileParser.getBlock(sValue); break;
			case monster: blocks[2] = SWFileParser.getBlock(monValue); break;
			case rune: blocks[2] = SWFileParser.getBlock(runeValue); break;
			case property: blocks[2] = SWFileParser.getBlock(propValue); break;
			case parser_array: 
				// Each element is first turned into its own block text, so parseValue can split
				// the payload and recurse over the same layout.
				String[] array = new String[paValue.length];
				for (int i = 0; i < array.length; i++) {
					array[i] = paValue[i].toString();
				}
				blocks[2] = SWFileParser.getBlock(array); 
				break;
			default: break;
		}		
		return SWFileParser.getBlock(blocks);
	}
	
	private static Type toType(String value) {
		Type t;
		// Tag matching is exact and case-sensitive: "Int" or any other text becomes unknown, which
		// parseValue turns into an empty value.
		if (value.equals("int")) t = Type.integer; else
		if (value.equals("int_array")) t = Type.int_array; else
		if (value.equals("bool")) t = Type.bool; else
		if (value.equals("string")) t = Type.string; else
		if (value.equals("parser_array")) t = Type.parser_array; else
		if (value.equals("monster")) t = Type.monster; else
		if (value.equals("rune")) t = Type.rune; else
		if (value.equals("property")) t = Type.property; else		
		t = Type.unknown;
		return t;
	}
	
	/**
	 * Must stay the inverse of toType so that a written value reads back with the same type.
	 */
	private static String toString(Type value) {
		String s;
		switch(value) {
			case integer: s = "int"; break;
			case int_array: s = "int_array"; break;
			case bool: s = "bool"; break;
			case string: s = "string"; break;
			case monster: s = "monster"; break;
			case rune: s = "rune"; break;
			case property: s = "property"; break;
			case parser_array: s = "parser_array"; break;
			default: s = "";
		}
		return s;
	}
}
