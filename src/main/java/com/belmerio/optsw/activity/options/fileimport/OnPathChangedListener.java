/*
 * Callback invoked with the new directory path after navigation.
 */
package com.belmerio.optsw.activity.options.fileimport;

public interface OnPathChangedListener 
{
	void onChanged(final String sNewPath);
}
