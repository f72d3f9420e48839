/*
 * Shows a donation screen inflated from its layout, with one button wired to a click handler that
 * takes no action.
 */
package com.belmerio.optsw.activity.options.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.options.OptionsActivityStates;

public class DonateFragment extends Fragment
{
	private ImageButton buttonOK;
	
	OptionsActivityStates stateSetter	=	null;
	
	public void setStateSetter(OptionsActivityStates setter)
	{
		this.stateSetter	=	setter;
	}
	
	View.OnClickListener buttonHandler = new View.OnClickListener() 
	{
		@Override public void onClick(View v) 
		{
			if (v == buttonOK)
			{
				//no action
			}
		}
	};
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view	=	inflater.inflate(R.layout.fragment_options_donate, container, false);
		
		this.buttonOK	=	view.findViewById(R.id.options_donate_button);
		this.buttonOK.setOnClickListener(this.buttonHandler);
			
		return view;
	}
	
	
}
