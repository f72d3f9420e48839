package com.belmerio.optsw.activity.options.fileimport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists one folder: ".." first where there is a parent, then its folders (marked "<>"), then its
 * files, each sorted by name. A click on a folder opens it, a click on a file reports it.
 */
public class FileList extends ListView
{
	private String _Path = "";
	private final ArrayList<String> _List = new ArrayList<String>();
	private final OptionsFileListAdapter _Adapter;
	private OnPathChangedListener _OnPathChangedListener = null;
	private OnFileSelectedListener _OnFileSelectedListener = null;

	public FileList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		_Adapter = new OptionsFileListAdapter(context, _List);
		setAdapter(_Adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String entry = _List.get(position);
				if (entry.equals("<>.."))
				{
					setPath(new File(_Path).getParent());
				}
				else if (entry.startsWith("<>"))
				{
					setPath(_Path + entry.substring(2));
				}
				else if (_OnFileSelectedListener != null)
				{
					_OnFileSelectedListener.onSelected(_Path, entry);
				}
			}
		});
	}

	/**
	 * A folder that cannot be read shows only "..". The listener always gets the path with a
	 * trailing "/".
	 */
	public void setPath(String path)
	{
		File dir = new File(path).getAbsoluteFile();
		_Path = dir.getAbsolutePath();
		if (!_Path.endsWith("/")) _Path += "/";

		ArrayList<String> folders = new ArrayList<String>();
		ArrayList<String> files = new ArrayList<String>();
		File[] entries = dir.listFiles();
		for (int i = 0; entries != null && i < entries.length; i++)
		{
			if (entries[i].isDirectory()) folders.add("<>" + entries[i].getName());
			else files.add(entries[i].getName());
		}
		Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
		Collections.sort(files, String.CASE_INSENSITIVE_ORDER);

		_List.clear();
		if (dir.getParentFile() != null) _List.add("<>..");
		_List.addAll(folders);
		_List.addAll(files);
		clearChoices();
		_Adapter.notifyDataSetChanged();

		if (_OnPathChangedListener != null) _OnPathChangedListener.onChanged(_Path);
	}

	public void setOnPathChangedListener(OnPathChangedListener listener)
	{
		_OnPathChangedListener = listener;
	}

	public void setOnFileSelected(OnFileSelectedListener listener)
	{
		_OnFileSelectedListener = listener;
	}
}
