package com.belmerio.optsw.activity.options;

/**
 * What the options tabs report to their activity; it acts on these flags when the screen is left.
 */
public interface OptionsActivityStates
{
	void setSaveAccountData();
	void setSaveAppData();
	void setUpdateAll();
	void setUpdateRuneList();
}
