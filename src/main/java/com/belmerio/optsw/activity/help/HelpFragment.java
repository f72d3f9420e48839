package com.belmerio.optsw.activity.help;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.belmerio.optsw.R;

/**
 * Inflates the layout of the active help entry; its tutorial buttons open the URL held in their
 * tag.
 */
public class HelpFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		

		HelpViewData.HelpViewEntry entry = HelpViewData.getHelpEntries().elementAt(HelpViewData.activeHelpEntry);
		View view = inflater.inflate(entry.helpContentId, container, false);
		
		// first tutorial button, not present in every help page
		try {
			// findViewById returns null when the layout has no such button; the
			// NullPointerException that follows is caught and the field stays null.
			tutorial = view.findViewById(R.id.help_button_tutorial);
			tutorial.setOnClickListener(buttonHandler);
		} catch (Exception e) { }
		
		// second tutorial button, not present in every help page
		try {
			tutorial2 = view.findViewById(R.id.help_button_tutorial2);
			tutorial2.setOnClickListener(buttonHandler);
		} catch (Exception e) { }

		return view;
	}	
	
	private ImageButton tutorial = null;
	private ImageButton tutorial2 = null;
	
	View.OnClickListener buttonHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == tutorial) {
				// The button's tag must hold the URL string.
				String url = tutorial.getTag().toString();	
				openBrowser(url);
			}
			
			if(v == tutorial2) {
				String url = tutorial2.getTag().toString();	
				openBrowser(url);
			}			
		}
	};
	
	public void openBrowser(String url) {
	    // ACTION_VIEW lets the system choose an app, usually a browser, for the URI.
	    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    startActivity(browserIntent);
	}
	
	
}
