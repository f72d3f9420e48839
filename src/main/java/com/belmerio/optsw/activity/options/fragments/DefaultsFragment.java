/*
 * Shows three checkbox-style toggles for the app-wide at-max-level, hide-zeros and menu-bar-down
 * flags held in OptionsViewData and MainViewData. onCreateView sets each button's image from the
 * current value. Each click flips the value, requests an app-data save and a refresh through the
 * state setter, and redraws the image.
 */
package com.belmerio.optsw.activity.options.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.activity.options.OptionsActivityStates;
import com.belmerio.optsw.activity.options.OptionsViewData;
import com.belmerio.optsw.base.GUI;

public class DefaultsFragment extends Fragment
{
	private ImageButton buttonAtMax;
	private ImageButton buttonHideZero;
	private ImageButton buttonMenuVertical;
	
	OptionsActivityStates stateSetter	=	null;
	
	public void setStateSetter(OptionsActivityStates setter)
	{
		this.stateSetter	=	setter;
	}
	
	/**
	 * One listener serves all three buttons, matching the clicked view by identity.
	 */
	View.OnClickListener buttonHandler = new View.OnClickListener()
	{
		@Override public void onClick(View v)
		{			
			if (v == buttonAtMax)
			{
				// The flag is flipped whether or not a state setter is set; saving, refreshing and
				// the new image happen only when one is.
				OptionsViewData.setAtMaxLevel(!OptionsViewData.atMaxLevel());
				
				if (DefaultsFragment.this.stateSetter != null)
				{
					DefaultsFragment.this.stateSetter.setSaveAppData();
					DefaultsFragment.this.stateSetter.setUpdateAll();
					
					if (OptionsViewData.atMaxLevel())
						DefaultsFragment.this.buttonAtMax.setImageResource(R.drawable.button_check_sel);
					else
						DefaultsFragment.this.buttonAtMax.setImageResource(R.drawable.button_check_des);
				}
			}
			
			if (v == buttonHideZero)
			{
				OptionsViewData.setHideZeros(!OptionsViewData.hideZeros());
				
				if (DefaultsFragment.this.stateSetter != null)
				{
					DefaultsFragment.this.stateSetter.setSaveAppData();
					// Changing this flag refreshes only the rune list, not every view as the
					// at-max flag does.
					DefaultsFragment.this.stateSetter.setUpdateRuneList();
					
					if (OptionsViewData.hideZeros())
						DefaultsFragment.this.buttonHideZero.setImageResource(R.drawable.button_check_sel);
					else
						DefaultsFragment.this.buttonHideZero.setImageResource(R.drawable.button_check_des);
				}
			}
			
			if (v == DefaultsFragment.this.buttonMenuVertical)
			{
				// Flips the flag; the main activity is then recreated so it is built again under
				// the new value.
				MainViewData.menuBarDown=MainViewData.menuBarDown?false:true;
				
				GUI.main.recreate();
				
				if (DefaultsFragment.this.stateSetter != null)
				{
					// Only a save is requested here, since recreating the main activity already
					// rebuilds its views.
					DefaultsFragment.this.stateSetter.setSaveAppData();
					
					if (MainViewData.menuBarDown)
						DefaultsFragment.this.buttonMenuVertical.setImageResource(R.drawable.button_check_sel);
					else
						DefaultsFragment.this.buttonMenuVertical.setImageResource(R.drawable.button_check_des);
				}
			}
		}
	};
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view	=	inflater.inflate(R.layout.fragment_options_defaults, container, false);
		
		this.buttonAtMax	=	view.findViewById(R.id.options_button_calcAtMax);
		this.buttonAtMax.setOnClickListener(this.buttonHandler);
						
		// Initial images mirror the stored values: button_check_sel for on, button_check_des for
		// off.
		if (OptionsViewData.atMaxLevel())
			this.buttonAtMax.setImageResource(R.drawable.button_check_sel);
		else
			this.buttonAtMax.setImageResource(R.drawable.button_check_des);	
		
		//show zero values set
		this.buttonHideZero	=	view.findViewById(R.id.options_button_zeroPoints);
		this.buttonHideZero.setOnClickListener(this.buttonHandler);
						
		if (OptionsViewData.hideZeros())
			this.buttonHideZero.setImageResource(R.drawable.button_check_sel);
		else
			this.buttonHideZero.setImageResource(R.drawable.button_check_des);
		
		//show vertical menu
		this.buttonMenuVertical	=	view.findViewById(R.id.options_button_vertical_menu);
		this.buttonMenuVertical.setOnClickListener(this.buttonHandler);
						
		if (MainViewData.menuBarDown)
			this.buttonMenuVertical.setImageResource(R.drawable.button_check_sel);
		else
			this.buttonMenuVertical.setImageResource(R.drawable.button_check_des);
		
		return view;
	}
}
