/*
 * Holds one named, typed value that is written as a three-part block of name, type name and value,
 * for example {{count}{int}{{5}}}, and parsed back from that text. Only the field that matches
 * varTyp is filled. A parser_array holds child ParserValues, each written as its own three-part
 * block, so whole trees round-trip. parseValue returns an unknown-typed value with a null name
 * when the text does not split into exactly three parts or names a type it does not recognise.
 */
package com.belmerio.optsw.io;

public class ParserValue 
{
  public String varName;
  public Type varTyp;
  public int iValue;
  public boolean bValue;
  public String sValue;
  public boolean baValue[];
  public String saValue[];
  public int iaValue[];
  public ParserValue paValue[];
  
  /**
   * Returned for text that cannot be parsed; varName stays null.
   */
  public ParserValue()
  {
	varTyp = Type.unknown;
  }
  
  public ParserValue(String name, int value)
  {
	varTyp = Type.integer;
	iValue = value;
    varName = name;
  }
  
  public ParserValue(String name, int value[])
  {
	varTyp = Type.int_array;
	iaValue = value;
    varName = name;
  }
  
  public ParserValue(String name, boolean value)
  {
	varTyp = Type.bool;
	bValue = value;
    varName = name;
  }
  
  public ParserValue(String name, boolean value[])
  {
	varTyp = Type.bool_array;
	baValue = value;
    varName = name;
  }
  
  public ParserValue(String name, String value)
  {
	varTyp = Type.string;
	sValue = value;
    varName = name;
  }
  
  public ParserValue(String name, String value[])
  {
	varTyp = Type.string_array;
	saValue = value;
    varName = name;
  }
  
  public ParserValue(String name, ParserValue value[])
  {
	varTyp = Type.parser_array;
	paValue = value;
    varName = name;
  }
  
  public static ParserValue parseValue(String block)
  {
	String blocks[] = Parser.getStringArray(block);
	if (blocks.length != 3) return new ParserValue();
	Type t = toType(blocks[1]);
	String name = blocks[0];
	switch (t)
	{
	  case integer:
        return new ParserValue(name, Parser.getInt(blocks[2]));
	  case int_array:
		return new ParserValue(name, Parser.getIntArray(blocks[2]));
	  case bool:
		return new ParserValue(name, Parser.getBoolean(blocks[2]));
	  case bool_array:
		return new ParserValue(name, Parser.getBooleanArray(blocks[2]));
  	  case string:
		return new ParserValue(name, Parser.getString(blocks[2]));
	  case string_array:
		return new ParserValue(name, Parser.getStringArray(blocks[2]));
  	  case parser_array:
  	    // Each child is the text of a full three-part block and is parsed recursively.
  	    String pBlocks[] =  Parser.getStringArray(blocks[2]);
  	    ParserValue pArray[] = new ParserValue[pBlocks.length];
  	    for (int i = 0; i < pBlocks.length; i++)
  	    {
  	      pArray[i] = parseValue(pBlocks[i]);
  	    }
		return new ParserValue(name, pArray);
		
	  default:
		return new ParserValue();
	}
  }
  
  @Override
  public String toString()
  {
	String blocks[] = new String[3];
	blocks[0] = varName;
	blocks[1] = toString(varTyp);
	// An unknown type leaves the value part empty, giving for example {{x}{}{}}, which parses back
	// as unknown.
	blocks[2] = "";
	
	switch (varTyp)
	{
	  case integer:
		blocks[2] = Parser.getBlock(iValue);
		break;
	  case int_array:
		blocks[2] = Parser.getBlock(iaValue);
		break;
  	  case bool:
		blocks[2] = Parser.getBlock(bValue);
		break;
  	  case bool_array:
		blocks[2] = Parser.getBlock(baValue);
		break;
	  case string:
		blocks[2] = Parser.getBlock(sValue);
		break;
	  case string_array:
		blocks[2] = Parser.getBlock(saValue);
		break;
  	  case parser_array:
  	    String array[] = new String[paValue.length];
  	    for (int i = 0; i < array.length; i++)
  	    {
  	      array[i] = paValue[i].toString();
  	    }
		blocks[2] = Parser.getBlock(array);
		break;
		
	  default:
		break;
	}
	
	return Parser.getBlock(blocks);
  }
  
  private static Type toType(String value)
  {
	// Matching ignores case, so "INT" also reads as integer; any other text maps to unknown.
	return (value.equalsIgnoreCase("int")) ? Type.integer :
		   (value.equalsIgnoreCase("int_array")) ? Type.int_array :
		   (value.equalsIgnoreCase("bool")) ? Type.bool :
		   (value.equalsIgnoreCase("bool_array")) ? Type.bool_array :
		   (value.equalsIgnoreCase("string")) ? Type.string : 
		   (value.equalsIgnoreCase("string_array")) ? Type.string_array :
		   (value.equalsIgnoreCase("parser_array")) ? Type.parser_array : Type.unknown;
  }
  
  private static String toString(Type value)
  {
    // Inverse of toType; unknown maps to empty text, which toType reads back as unknown.
    return (value == Type.integer) ? "int" :
      	   (value == Type.int_array) ? "int_array" :
    	   (value == Type.bool) ? "bool" :
    	   (value == Type.bool_array) ? "bool_array" :
	       (value == Type.string) ? "string" :
	       (value == Type.string_array) ? "string_array" :
	       (value == Type.parser_array) ? "parser_array" : "";
  }
  
  /**
   * Declaration order does not affect the file format; each type is written as the text that
   * toString(Type) gives, for example integer as "int".
   */
  public enum Type
  {
	unknown,
	integer,
	bool,
	string,
	int_array,
	bool_array,
	string_array,
	parser_array
  }
}
