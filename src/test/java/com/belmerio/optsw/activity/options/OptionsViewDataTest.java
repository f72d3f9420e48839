/*
 * Checks that the option values saved by AppFile.writeAppData come back from AppFile.readAppData.
 * The test sets every flag, the import path and the ignore filter, then saves them. It resets them
 * all to other values and passes a block under another name to setOptionsViewData. Finally it
 * reads the saved data and asserts that the first values return.
 */
package com.belmerio.optsw.activity.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.io.AppFile;
import com.belmerio.optsw.io.ParserValue;

import meldario.filter.FilterString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionsViewDataTest
{
	@Test
	public void optionsBlockSurvivesSMWOOptionsAndIgnoresOtherBlocks() throws Exception
	{
		// Gives GUI the Robolectric application as its context before any option or file call is
		// made.
		GUI.globalContext = RuntimeEnvironment.getApplication();
		assertTrue(OptionsViewData.showMessageDialog());
		// These two asserts hold only for untouched defaults, before anything below changes them.
		assertEquals("", OptionsViewData.ignoreList.toString());
		OptionsViewData.setAtMaxLevel(true);
		OptionsViewData.setHideZeros(true);
		OptionsViewData.MessageDialogWasShown();
		MainViewData.menuBarDown = true;
		OptionsViewData.setImportPath("/sdcard/exports/");
		OptionsViewData.ignoreList = new FilterString("<monster:name>Zephlet\n<monster:level_lt>30\n");
		AppFile.writeAppData();

		OptionsViewData.setAtMaxLevel(false);
		OptionsViewData.setHideZeros(false);
		// The field itself is set back to false, so the later read has to restore what
		// MessageDialogWasShown set.
		OptionsViewData.messageDialogWasShown = false;
		MainViewData.menuBarDown = false;
		OptionsViewData.setImportPath(null);
		OptionsViewData.ignoreList = new FilterString("");
		// A block named RuneFilter holds at_max_level, yet atMaxLevel stays false, so
		// setOptionsViewData does not take values from a block with that name.
		OptionsViewData.setOptionsViewData(new ParserValue("RuneFilter", new ParserValue[]{new ParserValue("at_max_level", true)}));
		assertFalse(OptionsViewData.atMaxLevel());

		AppFile.readAppData();
		assertTrue(OptionsViewData.atMaxLevel());
		assertTrue(OptionsViewData.hideZeros());
		assertFalse(OptionsViewData.showMessageDialog());
		assertTrue(MainViewData.menuBarDown);
		assertEquals("/sdcard/exports/", OptionsViewData.getImportPath());
		assertEquals("<monster:name>Zephlet\n<monster:level_lt>30\n", OptionsViewData.ignoreList.toString());
	}
}
