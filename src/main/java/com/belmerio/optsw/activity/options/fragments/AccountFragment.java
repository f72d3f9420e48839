/*
 * Offers four account actions (unlocking all, unbinding all, clearing the account and loading a
 * bundled demo account), each behind a confirmation dialog. A click on any of the four buttons
 * opens showAcceptDialog, whose OK handler calls acceptButton. That method changes the shared
 * AppData.account and then asks the state setter to save account data and refresh all views. A
 * state setter must be supplied through setStateSetter before a confirmed action has any effect.
 */
package com.belmerio.optsw.activity.options.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.options.OptionsActivityStates;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.io.RessourceManager;

import meldario.imports.SWFile;

public class AccountFragment extends Fragment
{
	private ImageButton buttonUnlock;
	private ImageButton buttonUnbind;
	private ImageButton buttonClearAccount;
	private ImageButton buttonImportDemoAccount;
	
	/**
	 * Receives save and refresh requests; while it is null, confirmed actions change nothing, not
	 * even the account.
	 */
	OptionsActivityStates stateSetter	=	null;
	
	public void setStateSetter(OptionsActivityStates setter)
	{
		this.stateSetter	=	setter;
	}
	
	/**
	 * Buttons are told apart by identity against the fields set in onCreateView; clicks from any
	 * other view are ignored.
	 */
	View.OnClickListener buttonHandler = new View.OnClickListener()
	{
		@Override public void onClick(View v)
		{
			if (	(v == buttonUnlock) || (v == buttonUnbind) 
					|| (v == buttonClearAccount)
					|| (v == buttonImportDemoAccount)
				)
			{
				showAcceptDialog((ImageButton)v);
			}
		}
	};
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view	=	inflater.inflate(R.layout.fragment_options_account, container, false);
		
		buttonUnlock	=	view.findViewById(R.id.options_button_delock_all);
		buttonUnlock.setOnClickListener(this.buttonHandler);
		
		buttonUnbind	=	view.findViewById(R.id.options_button_unbind);
		buttonUnbind.setOnClickListener(this.buttonHandler);
		
		buttonClearAccount	=	view.findViewById(R.id.options_button_clear_account);
		buttonClearAccount.setOnClickListener(this.buttonHandler);
		
		buttonImportDemoAccount	=	view.findViewById(R.id.options_button_import_demo);
		buttonImportDemoAccount.setOnClickListener(this.buttonHandler);
		
		return view;
	}
	
	private void showAcceptDialog(final ImageButton button)
	{
		// The title stays empty, and the dialog is also created without a title feature, so only
		// the message shows.
		String titel	=	"";
		String message 	=	"";
		
		if (button ==this.buttonUnlock)
		{
			message = getActivity().getApplicationContext().getString(R.string.account_unlock_message_dialog);
		}
		if (button ==this.buttonUnbind)
		{
			message = getActivity().getApplicationContext().getString(R.string.account_unbind_message_dialog);
		}
		if (button ==this.buttonClearAccount)
		{
			message = getActivity().getApplicationContext().getString(R.string.account_clear_message_dialog);
		}
		if (button ==this.buttonImportDemoAccount)
		{
			message = getActivity().getApplicationContext().getString(R.string.account_import_demo_message_dialog);
		}
		// The dialog cannot be dismissed by the back button; OK runs the action before closing,
		// while Cancel only closes.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(	getActivity().getApplicationContext().getString(R.string.ok), 
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog,int id)
										{
											acceptButton(button);
											dialog.cancel();
										}												
									})
				.setNegativeButton(	getActivity().getApplicationContext().getString(R.string.cancel),
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog,int id)
										{
											dialog.cancel();
										}
									});
		AlertDialog alert = builder.create();
		// requestWindowFeature has to be called before show, which is when the window content is
		// added.
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setTitle(titel);
		alert.show();
	}
	
	/**
	 * Each branch changes the account first and only then requests saving and a full refresh, so
	 * the saved data and the views reflect the change; the pressed button then shows the checked
	 * image.
	 */
	private void acceptButton(final ImageButton v)
	{
		if (v==this.buttonUnlock)
		{
			if (this.stateSetter != null)
			{
				AppData.account.delockAll();
				this.stateSetter.setSaveAccountData();
				this.stateSetter.setUpdateAll();				
				this.buttonUnlock.setImageResource(R.drawable.button_check_sel);
			}		
		}
		if (v==this.buttonUnbind)
		{
			if (this.stateSetter != null)
			{
				AppData.account.unbindAll();
				this.stateSetter.setSaveAccountData();
				this.stateSetter.setUpdateAll();		
				this.buttonUnbind.setImageResource(R.drawable.button_check_sel);
			}		
		}	
		if (v==this.buttonClearAccount)
		{
			if (this.stateSetter != null)
			{
				AppData.account.clear();
				this.stateSetter.setSaveAccountData();
				this.stateSetter.setUpdateAll();		
				this.buttonClearAccount.setImageResource(R.drawable.button_check_sel);
			}		
		}	
		if (v==this.buttonImportDemoAccount)
		{
			if (this.stateSetter != null)
			{
				// Replaces the whole account object with one read from the demo directory, then
				// removes its inventory runes before saving.
				AppData.account	=	SWFile.readAccount(RessourceManager.getDemoAccountDir(),true);
				AppData.account.deleteInventoryRunes();
				this.stateSetter.setSaveAccountData();
				this.stateSetter.setUpdateAll();		
				this.buttonImportDemoAccount.setImageResource(R.drawable.button_check_sel);
			}		
		}
	}
	
}
