package com.belmerio.optsw.activity.options;

import android.os.Environment;

import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.io.ParserValue;

import meldario.filter.FilterString;

/**
 * Static options shared across the app, saved as the Options block of SMWO_Options.ini.
 */
public class OptionsViewData
{
	public static FilterString ignoreList = new FilterString("");
	static String importPath = null;
	static boolean atMaxLevel = false;
	static boolean hideZeros = false;
	static boolean messageDialogWasShown = false;

	public static ParserValue getOptionsViewData()
	{
		ParserValue[] options = new ParserValue[]{
				new ParserValue("at_max_level", atMaxLevel),
				new ParserValue("hide_zeros", hideZeros),
				new ParserValue("menu_bar_down", MainViewData.menuBarDown),
				new ParserValue("message_shown", messageDialogWasShown),
				new ParserValue("import_path", getImportPath()),
				new ParserValue("ignore_list", ignoreList.toString())
		};
		return new ParserValue("Options", options);
	}

	/**
	 * Anything other than an Options parser array is ignored; missing entries keep their value.
	 */
	public static void setOptionsViewData(ParserValue data)
	{
		if (data.varName.equals("Options") && data.varTyp == ParserValue.Type.parser_array)
		{
			for (int i = 0; i < data.paValue.length; i++)
			{
				ParserValue v = data.paValue[i];
				if (v.varName.equals("at_max_level")) atMaxLevel = v.bValue;
				if (v.varName.equals("hide_zeros")) hideZeros = v.bValue;
				if (v.varName.equals("menu_bar_down")) MainViewData.menuBarDown = v.bValue;
				if (v.varName.equals("message_shown")) messageDialogWasShown = v.bValue;
				if (v.varName.equals("import_path")) importPath = v.sValue;
				if (v.varName.equals("ignore_list")) ignoreList = new FilterString(v.sValue);
			}
		}
	}

	public static boolean atMaxLevel()
	{
		return atMaxLevel;
	}

	public static void setAtMaxLevel(boolean value)
	{
		atMaxLevel = value;
	}

	public static boolean hideZeros()
	{
		return hideZeros;
	}

	public static void setHideZeros(boolean value)
	{
		hideZeros = value;
	}

	/**
	 * The start message is shown until it has been confirmed once.
	 */
	public static boolean showMessageDialog()
	{
		return !messageDialogWasShown;
	}

	public static void MessageDialogWasShown()
	{
		messageDialogWasShown = true;
	}

	/**
	 * Until a folder has been used, browsing starts in external storage.
	 */
	public static String getImportPath()
	{
		if (importPath == null || importPath.length() == 0)
		{
			importPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return importPath;
	}

	public static void setImportPath(String path)
	{
		importPath = path;
	}
}
