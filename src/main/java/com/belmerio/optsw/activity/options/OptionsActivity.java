package com.belmerio.optsw.activity.options;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.help.HelpActivity;
import com.belmerio.optsw.activity.help.HelpViewData;
import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.activity.main.fragments.RuneViewData;
import com.belmerio.optsw.activity.options.fragments.AccountFragment;
import com.belmerio.optsw.activity.options.fragments.DefaultsFragment;
import com.belmerio.optsw.activity.options.fragments.DonateFragment;
import com.belmerio.optsw.activity.options.fragments.FileImportFragment;
import com.belmerio.optsw.activity.options.fragments.ProxyFragment;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.base.MainFunctions;

import meldario.data.SWMonster;

/**
 * Options screen: one tab per fragment. The tabs only raise flags; leaving the screen saves and
 * refreshes the main screen as flagged.
 */
public class OptionsActivity extends AppCompatActivity implements OptionsActivityStates
{
	boolean saveAccountData = false;
	boolean saveAppData = false;
	boolean updateAll = false;
	boolean updateRuneList = false;

	HelpViewData.HelpPages helpPage = HelpViewData.HelpPages.options;

	View.OnClickListener buttonHandler = new View.OnClickListener()
	{
		@Override public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.options_button_account:
				showTab(new AccountFragment(), HelpViewData.HelpPages.options);
				break;
			case R.id.options_button_defaults:
				showTab(new DefaultsFragment(), HelpViewData.HelpPages.options);
				break;
			case R.id.options_button_import:
				showTab(new FileImportFragment(), HelpViewData.HelpPages.options);
				break;
			case R.id.options_button_proxy:
				showTab(new ProxyFragment(), HelpViewData.HelpPages.options_proxy);
				break;
			case R.id.options_button_donate:
				showTab(new DonateFragment(), HelpViewData.HelpPages.donate);
				break;
			case R.id.options_button_help:
				HelpViewData.SetHelpPage(helpPage);
				startActivity(new Intent(getApplicationContext(), HelpActivity.class));
				break;
			case R.id.options_button_close:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options);

		int[] buttons = {R.id.options_button_account, R.id.options_button_defaults, R.id.options_button_import,
				R.id.options_button_proxy, R.id.options_button_donate, R.id.options_button_help, R.id.options_button_close};
		for (int id : buttons)
		{
			findViewById(id).setOnClickListener(buttonHandler);
		}

		if (savedInstanceState == null)
		{
			showTab(new AccountFragment(), HelpViewData.HelpPages.options);
		}
		else
		{
			helpPage = HelpViewData.HelpPages.valueOf(savedInstanceState.getString("helpPage"));
			boolean[] flags = savedInstanceState.getBooleanArray("flags");
			saveAccountData = flags[0];
			saveAppData = flags[1];
			updateAll = flags[2];
			updateRuneList = flags[3];
		}
	}

	/** The flags raised before a re-creation still count when the screen is left. */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("helpPage", helpPage.name());
		outState.putBooleanArray("flags", new boolean[]{saveAccountData, saveAppData, updateAll, updateRuneList});
	}

	/** Called for new tabs and for the tabs that the system re-creates with the activity. */
	@Override
	public void onAttachFragment(Fragment fragment)
	{
		super.onAttachFragment(fragment);
		if (fragment instanceof AccountFragment) ((AccountFragment) fragment).setStateSetter(this);
		if (fragment instanceof DefaultsFragment) ((DefaultsFragment) fragment).setStateSetter(this);
		if (fragment instanceof FileImportFragment) ((FileImportFragment) fragment).setStateSetter(this);
		if (fragment instanceof ProxyFragment) ((ProxyFragment) fragment).setStateSetter(this);
		if (fragment instanceof DonateFragment) ((DonateFragment) fragment).setStateSetter(this);
	}

	void showTab(Fragment fragment, HelpViewData.HelpPages page)
	{
		helpPage = page;
		getFragmentManager().beginTransaction().replace(R.id.options_fragment_container, fragment).commit();
	}

	/** Back leaves through finish() too, so that the flags are acted on. */
	@Override
	public void onBackPressed()
	{
		finish();
	}

	/** Close and back both end here. */
	@Override
	public void finish()
	{
		if (saveAccountData) MainFunctions.writeAccount();
		if (saveAppData) MainFunctions.writeAppData();
		if (updateAll)
		{
			// The shown monster, or the first one if it is gone, gets its runes read again from the
			// account, which the tabs may have changed.
			SWMonster shown = MainViewData.getMonster();
			SWMonster kept = (shown == null) ? null : AppData.account.getMonster(shown.id);
			if (kept == null && AppData.account.mons.size() > 0) kept = AppData.account.mons.firstElement();
			MainViewData.setMonster(kept);
			GUI.updateAll();
		}
		else if (updateRuneList)
		{
			RuneViewData.updateRuneListView();
			GUI.updateRuneView_RuneList();
		}
		GUI.main.setOptionsButtonSelected(false);
		super.finish();
	}

	@Override public void setSaveAccountData() { saveAccountData = true; }
	@Override public void setSaveAppData() { saveAppData = true; }
	@Override public void setUpdateAll() { updateAll = true; }
	@Override public void setUpdateRuneList() { updateRuneList = true; }
}
