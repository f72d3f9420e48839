/*
 * Plain holder of int fields for one rune's display: grade, level, rune and owner image, plus a
 * type and a value for each of six properties.
 */
package com.belmerio.optsw.converter.types;

/**
 * @brief  RuneControls
 *
 */
public class RuneControls
{

  public int gradImage;
  public int levelValue;
  public int runeImage;
  public int ownerImage;
  public int prop1Typ;
  public int prop2Typ;
  public int prop3Typ;
  public int prop4Typ;
  public int prop5Typ;
  public int prop6Typ;
  public int prop1Value;
  public int prop2Value;
  public int prop3Value;
  public int prop4Value;
  public int prop5Value;
  public int prop6Value;

}
