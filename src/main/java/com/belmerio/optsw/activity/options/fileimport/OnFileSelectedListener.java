/*
 * Callback for a chosen file, given its directory and file name.
 */
package com.belmerio.optsw.activity.options.fileimport;

public interface OnFileSelectedListener
{
	public void onSelected(final String sDir, final String sFileName);
}
