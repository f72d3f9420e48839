package com.belmerio.optsw.activity.options.fileimport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FileList extends ListView
{
	public FileList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setPath(String path) { }
	public void setOnPathChangedListener(OnPathChangedListener listener) { }
	public void setOnFileSelected(OnFileSelectedListener listener) { }
}
