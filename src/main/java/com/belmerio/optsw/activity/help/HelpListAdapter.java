package com.belmerio.optsw.activity.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.base.GUI;

public class HelpListAdapter extends BaseAdapter {
	
	public HelpListAdapter(Context context) {
		inflator = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return HelpViewData.getHelpEntries().size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions yield null, and getView then returns the view without updating
		// it.
		if (position >= HelpViewData.getHelpEntries().size())
			return null;
		return HelpViewData.getHelpEntries().elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, the same indices stored in activeHelpEntry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		if (convertView == null)
			convertView = inflator.inflate(R.layout.activity_help_listview_entry, parent, false);
		
		HelpViewData.HelpViewEntry entry = (HelpViewData.HelpViewEntry) getItem(position);
		if (entry != null) {
			updateEntry(convertView, entry);
		}
		
		return convertView;
	}

	private final LayoutInflater inflator;
	
	private void updateEntry(View view, HelpViewData.HelpViewEntry entry) {
		ImageView img = view.findViewById(R.id.help_main_listview_entry_pageIcon);
		img.setImageResource(entry.imageId);
		
		TextView name = view.findViewById(R.id.help_main_listview_entry_pageText);
		// The text is resolved through GUI.main, not the context passed to the constructor, so
		// GUI.main must be set while the list is drawn.
		name.setText(GUI.main.getString(entry.categoryName));
	}
}
