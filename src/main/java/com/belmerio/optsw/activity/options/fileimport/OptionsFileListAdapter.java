/*
 * Adapts a list of names to rows with an icon and a name, where a leading "<>" marks a folder
 * entry whose marker is stripped before display and which gets the folder icon.
 */
package com.belmerio.optsw.activity.options.fileimport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerio.optsw.R;

import java.util.ArrayList;

public class OptionsFileListAdapter extends BaseAdapter 
{	
	private final LayoutInflater inflator;
	private Context _Context = null;
	private ArrayList<String> _List;		//file and folder names, folders prefixed with "<>"
	
	public OptionsFileListAdapter(Context context, ArrayList<String> list)
	{
		inflator = LayoutInflater.from(context);
		_List = list;
	}
	
	@Override public int getCount() 
	{
		return _List.size();
	}
	
	@Override public Object getItem(int position)
	{
		// Positions past the end yield null instead of throwing, and getView then leaves that
		// row's contents as they were.
		if (position >= _List.size())
			return null;
		return _List.get(position);
	}
	
	@Override public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView,	ViewGroup parent) 
	{
		View view;
		
		// Reuses a recycled row when the list supplies one, so only new rows are inflated.
		if (convertView == null)
		{
			view = inflator.inflate(R.layout.fragment_options_import_entry, parent, false);
		}
		else 
		{ 
			view = convertView; 
		}
		
		String file = (String) getItem(position);
		if (file != null)
		{
			updateFileProperties(view,file); 
		}
			
		return view;
	}
	
	private void updateFileProperties(View view, String file)
	{
		String			filename	=	file;
		boolean			isFolder	=	false;
		
		// For example "<>Download" is shown as "Download" with the folder icon.
		if (file.startsWith("<>"))
		{ 
			filename	=	file.substring(2,file.length());
			isFolder=true;
		}
		
		ImageView imageView = view.findViewById(R.id.options_import_entry_filetypeImage);
		int fileIcon = R.drawable.icon_file_folder;
		// Only non-folder entries are checked against the .pcap, .json and .swmo extensions to
		// pick their icon.
		if (!isFolder)
		{
			//file icon
			if (file.endsWith(".pcap")) {fileIcon = R.drawable.icon_file_pcap;}
			if (file.endsWith(".json")) {fileIcon = R.drawable.icon_file_json;}
			if (file.endsWith(".swmo")) {fileIcon = R.drawable.icon_file_swmo;}
		}
		imageView.setImageResource(fileIcon);
		
		//file name
		TextView textView	=	view.findViewById(R.id.options_import_entry_filenameText);
		textView.setText(filename);
	}

}
