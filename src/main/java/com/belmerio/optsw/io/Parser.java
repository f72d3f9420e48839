/*
 * Converts values to and from a text format in which every value is wrapped in braces. Scalars
 * become one block, such as {7}. Arrays become a block of blocks, such as {{1}{0}} for true,
 * false, with booleans written as 1 or 0. The readers strip the outer braces and split the inside
 * into top-level blocks with ReadBlock, which counts nesting depth so inner blocks stay whole.
 * Strings are written without escaping, so any braces inside them must balance for reading to
 * split correctly.
 */
package com.belmerio.optsw.io;

import java.util.Vector;

public class Parser
{
  public static String getBlock(boolean value[])
  {
    StringBuffer result = new StringBuffer();
    result.append("{");
    for (int i = 0; i < value.length; i++)
    {
      int v = 0;
      if (value[i]) v = 1;
      result.append("{" + Integer.toString(v) + "}");
    }
    result.append("}");
    return result.toString();
  }
  
  public static String getBlock(int value[])
  {
    StringBuffer result = new StringBuffer();
    result.append("{");
    for (int i = 0; i < value.length; i++)
    {
      result.append("{" + Integer.toString(value[i]) + "}");
    }
    result.append("}");
    return result.toString();
  }
  
  public static String getBlock(String value[])
  {
    StringBuffer result = new StringBuffer();
    result.append("{");
    for (int i = 0; i < value.length; i++)
    {
      result.append("{" + value[i] + "}");
    }
    result.append("}");
    return result.toString();
  }
  
  public static String getBlock(String value)
  {
	return "{" + value + "}";
  }
  
  public static String getBlock(int value)
  {
	return "{" + Integer.toString(value) + "}";
  }
  
  public static String getBlock(boolean value)
  {
	int v = 0;
	if (value) v = 1;
    return getBlock(v);
  }
  
  /*
   * Block reader
   */
  public static boolean[] getBooleanArray(String block)
  {
    String mBlock = block.substring(1, block.length() - 1);
    Vector<String> values = ReadBlock(mBlock);
    boolean result[] = new boolean[values.size()];
    for (int i = 0; i < values.size(); i++)
    {
      // Any value other than 1 reads as false.
      result[i] = (Integer.valueOf(values.elementAt(i)) == 1);
    }
    return result;
  }
  
  public static boolean getBoolean(String block)
  {
	return (Integer.valueOf(block.substring(1, block.length() - 1)) == 1);
  }
  
  public static int[] getIntArray(String block)
  {
    String mBlock = block.substring(1, block.length() - 1);
    Vector<String> values = ReadBlock(mBlock);
    int result[] = new int[values.size()];
    for (int i = 0; i < values.size(); i++)
    {
      result[i] = Integer.valueOf(values.elementAt(i));
    }
    return result;
  }
  
  public static int getInt(String block)
  {
	// Integer.valueOf throws NumberFormatException when the content is not a number.
	return Integer.valueOf(block.substring(1, block.length() - 1));
  }
  
  public static String[] getStringArray(String block)
  {
	// Text of {} or shorter gives an empty array before substring runs, which also covers the
	// empty text of a missing file.
	if (block.length() <= 2) return new String[0];
	String mBlock = block.substring(1, block.length() - 1);
	Vector<String> values = ReadBlock(mBlock);
	String result[] = new String[values.size()];
	for (int i = 0; i < values.size(); i++)
	{
      result[i] = values.elementAt(i);
	}
    return result;
  }
  
  public static String getString(String block)
  {
	return block.substring(1, block.length() - 1);
  }
  /*
   * used functions
   */
  public static Vector<String> ReadBlock(String input)
  {
    Vector<String> result = new Vector<String>();
    // Only blocks at depth one are collected: for "{a}{b{c}}" the result is "a" and "b{c}". Text
    // outside any braces is ignored.
    int deep = 0;
    int start = 0;
    for (int i = 0; i < input.length(); i++)
    {
      if (input.charAt(i) == '{')
      {
        if (deep == 0) start = i + 1;
        deep++;
      }
      if (input.charAt(i) == '}')
      {
        deep--;
        if (deep == 0)
        {
          String block = input.substring(start, i);
          result.add(block);
        }
      }
    }
    return result;
  }

}
