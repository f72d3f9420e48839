package com.belmerio.optsw.activity.help;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.base.GUI;

/**
 * Shows the list of help topics and, in fragment_help_page, the page for
 * HelpViewData.activeHelpEntry.
 */
public class HelpActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_help);

		
		GUI.setOrientation(this);
		//Set OnClickListener
		closeButton = findViewById(R.id.help_menu_close);
		closeButton.setOnClickListener(buttonHandler);
		
		//ListView
		helpList = findViewById(R.id.help_main_listView);
		helpListAdapter = new HelpListAdapter(this);
		helpList.setAdapter(helpListAdapter);
		helpList.setOnItemClickListener(this);
		
		helpList.setSelection( HelpViewData.activeHelpEntry );
		
		// On recreation the FragmentManager restores the existing HelpFragment, so adding another
		// one would stack two pages.
		if (savedInstanceState == null) {
			createHelpPage();
		}
	}
	
	private ImageButton closeButton;
	private ListView helpList;
	private HelpListAdapter helpListAdapter;
	
	
	
	/**
	 * closeButton is read at click time; onCreate assigns it before this listener is attached.
	 */
	private View.OnClickListener buttonHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v == closeButton)
				finish();				
		}
	};
	
	
    private void replaceHelpPage() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        HelpFragment fragment = new HelpFragment();

        // Replace whatever is in the fragment_help_page view with this fragment,
        // and add the transaction to the back stack
        ft.replace(R.id.fragment_help_page, fragment);
        // Back then undoes this page change before it closes the activity.
        ft.addToBackStack(null);

        // Commit the transaction
        ft.commit();   	
    }
    
    private void createHelpPage() {    	
    	FragmentTransaction ft = getFragmentManager().beginTransaction();
    	HelpFragment fragment = new HelpFragment();
    	ft.add(R.id.fragment_help_page, fragment);
    	ft.commit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		view.setSelected(true);
		// Must be set before replaceHelpPage, because HelpFragment reads it when it inflates the
		// new page.
		HelpViewData.activeHelpEntry = position;
		replaceHelpPage();

		// show the new help page from its top
		ScrollView sv = findViewById(R.id.help_main_scrollView);
		sv.scrollTo(0,0);
	}
}
