/*
 * Plain holder of three int ids for one rune property entry.
 */
package com.belmerio.optsw.converter.types;

/**
 * @brief  EditRuneProperty
 *
 */
public class EditRuneProperty
{

  public int propTextId;
  public int propValueId;
  public int propSecValueId;

}
