/*
 * Saves and restores the app's session state as one named tree of ParserValue blocks in a single
 * file in the app's files directory. writeAppData gathers several blocks and writes the text form
 * of one parser_array that wraps them: two rune sets stored as arrays of rune ids, the selected
 * rune and monster ids, and the blocks from the three view-data classes. readAppData parses the
 * file back and offers every child block to each setter, and getRuneSet and setMonRune act only on
 * their own block name. It then gives the restored monster its restored rune set. Ids are looked
 * up in AppData.account, so that account must be loaded before reading.
 */
package com.belmerio.optsw.io;

import com.belmerio.optsw.activity.optimizer.OptimizerViewData;
import com.belmerio.optsw.activity.options.OptionsViewData;
import com.belmerio.optsw.activity.runefilter.RuneFilterViewData;
import com.belmerio.optsw.base.AppData;

import java.util.Vector;

import meldario.data.SWRune;
import meldario.data.SWRuneSet;

public class AppFile 
{
  /**
   * Relative name, resolved against FileOperations.getFilesDir by both WriteFile and ReadFile.
   */
  static String filename = "SMWO_Options.ini";
  
  public static void writeAppData()
  {
    ParserValue blocks[] = {
    	getRuneSetBlock("MonsterRuneSet", AppData.mainView_MonsterRunes),
    	getRuneSetBlock("EditRuneSet", AppData.runeView_Runes),
    	getMonRune(),
    	RuneFilterViewData.getRuneFilterViewData(),
    	OptionsViewData.getOptionsViewData(),
    	OptimizerViewData.getOptimizerViewData()
    };
    
    ParserValue appData = new ParserValue("SWMOAppData", blocks);
    
    FileOperations.WriteFile(filename, appData.toString());
  }
  
  public static void readAppData()
  {
    String src = FileOperations.ReadFile(filename);
    ParserValue v = ParserValue.parseValue(src);
    // A missing file gives empty text, which parses to an unknown-typed value with a null name;
    // the type test runs first, so varName is not read in that case.
    if ((v.varTyp == ParserValue.Type.parser_array) && v.varName.equals("SWMOAppData"))
    {
      ParserValue data[] = v.paValue;
      for (int i = 0; i < data.length; i++)
      {
        v = data[i];
        if (v.varName.equals("MonsterRuneSet"))
        {
          AppData.mainView_MonsterRunes = getRuneSet("MonsterRuneSet", v);
        }
        if (v.varName.equals("EditRuneSet"))
        {
          AppData.runeView_Runes = getRuneSet("EditRuneSet", v);
        }
        
        // Every block is passed to each setter below; setMonRune returns at once for other
        // names.
        setMonRune(v);
        
        RuneFilterViewData.setRuneFilterViewData(v);
        OptionsViewData.setOptionsViewData(v);
        OptimizerViewData.setOptimizerViewData(v);
      }
    }
    
    // Runs even when nothing was read, so a rune set already held in AppData is applied to the
    // monster again.
    if ((AppData.mainView_Monster != null) && (AppData.mainView_MonsterRunes != null))
    {
      AppData.mainView_Monster.setRunes(AppData.mainView_MonsterRunes);
    }
  }
  
  /*
   * rune and monster
   */
  public static ParserValue getMonRune()
  {
    int runeAndMon[] = new int[2];
    // -1 marks nothing selected; setMonRune skips it.
    runeAndMon[0] = -1; // rune
    runeAndMon[1] = -1; // monster
    if (AppData.runeView_Rune != null) runeAndMon[0] = AppData.runeView_Rune.id;
    if (AppData.mainView_Monster != null) runeAndMon[1] = AppData.mainView_Monster.id;
    return new ParserValue("rune_mon", runeAndMon);
  }
  
  public static void setMonRune(ParserValue v)
  {
    if (!v.varName.equals("rune_mon")) return;
    int runeAndMon[] = v.iaValue;
    if (runeAndMon[0] != -1) AppData.runeView_Rune = AppData.account.getRune(runeAndMon[0]);
    if (runeAndMon[1] != -1) AppData.mainView_Monster = AppData.account.getMonster(runeAndMon[1]);
  }
  
  /*
   * runeset
   */
  public static ParserValue getRuneSetBlock(String name, SWRuneSet set)
  {
    // A null set is stored as an empty array, so reading it back yields an empty SWRuneSet rather
    // than null.
    int runesData[] = new int[0];
    if (set != null)
    {
      runesData = new int[set.runes.size()];
      for (int i = 0; i < set.runes.size(); i++)
      {
        SWRune rune = set.runes.elementAt(i);
        runesData[i] = rune.id;
      }
    }
      
    return new ParserValue(name, runesData);
  }
  
  public static SWRuneSet getRuneSet(String varName, ParserValue v)
  {
    // Returns null for a block of another name; readAppData calls it only after the name has
    // already matched.
    if (!v.varName.equals(varName)) return null;
    int runeIds[] = v.iaValue;
    
    Vector<SWRune> runes = new Vector<SWRune>();
    for (int i = 0; i < runeIds.length; i++)
    {
      SWRune rune = AppData.account.getRune(runeIds[i]);
      // Ids with no matching rune in the current account are dropped, so the restored set can be
      // shorter than the saved one.
      if (rune != null)
      {
        runes.addElement(rune);
      }
    }
    
    return new SWRuneSet(runes);
  }
}
