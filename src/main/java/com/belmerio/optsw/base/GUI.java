/*
 * A static registry keeps the live activities and editor fragments so other code can refresh their
 * views without holding a reference to them. The fragment and optimizer helpers forward only when
 * the registered instance is non-null, so calls before registration do nothing, while the
 * main-view helpers call through GUI.main directly. updateAll chains several refreshes and ends by
 * highlighting the selected rune's slot. The ad methods load a banner into a given activity or
 * view, and one counts killed banners.
 */
package com.belmerio.optsw.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainActivity;
import com.belmerio.optsw.activity.main.fragments.EditMonsterFragment;
import com.belmerio.optsw.activity.main.fragments.EditRuneFragment;
import com.belmerio.optsw.activity.main.fragments.EditSynchronizeFragment;
import com.belmerio.optsw.activity.main.fragments.MonsterViewData;
import com.belmerio.optsw.activity.main.fragments.RuneViewData;
import com.belmerio.optsw.activity.optimizer.OptimizerActivity;
import com.belmerio.optsw.activity.options.fragments.ProxyFragment;
import com.belmerio.optsw.activity.starter.StarterActivity;
import com.belmerio.optsw.banner.AerServBanner;

public class GUI {
	
	//Activitys
	public static StarterActivity starter = null;
	public static MainActivity main = null;
	public static OptimizerActivity optimizer = null;
	
	//Editor Fragments
	public static EditMonsterFragment edit_monster;
	public static EditRuneFragment edit_rune;
	public static EditSynchronizeFragment edit_synchronize;
	public static ProxyFragment options_proxy;
	
	public static Context globalContext;
	public static boolean first_start = false;
	
	/**
	 * With these starting values killAdModBanner's test 100 >= 0 holds, so the first call kills
	 * the banner and lowers activeBanners to 99.
	 */
	public static int activeBanners = 100;
	public static int maxBanners = 0;
	
	public static void updateMonsterView_MonsterList()
	{
		if(edit_monster != null)
			edit_monster.updateEditViewMonsterList();
	}
	
	public static void updateMonsterView_DonateButton()
	{
		if(edit_monster != null)
			edit_monster.updateDonateButton();
	}
	
	public static void updateRuneView_Rune()
	{
		if(edit_rune != null)
			edit_rune.updateEditViewRune(null);
	}
	
	public static void updateSynchronizeView_RuneList()
	{
		if(edit_synchronize != null)
			edit_synchronize.updateEditViewRuneList();
	}
	
	public static void updateProxySettings_state()
	{
		if(options_proxy != null)
			options_proxy.updateServerStartButton();
	}
	
	public static void updateRuneView_Changes()
	{
		if(edit_rune!= null)
			edit_rune.updateEditRuneChange(null);
	}
	
	public static void updateRuneView_RuneList() {
		if (edit_rune != null) {
			edit_rune.updateEditViewRuneList();
		}
	}
	
	public static void updateMainView_highlightRune(int slot)
	{
		// GUI.main must be assigned before this and updateMainView_Monster run; unlike the
		// fragment helpers they have no null check.
		main.highlightRune(slot);
	}
	
	public static void updateMainView_Monster()
	{
		main.updateMonster();
	}
	
	public static void updateAll()
	{
		RuneViewData.updateRuneListView();
		MonsterViewData.updateMonsterListView();
		updateMainView_Monster();
		updateRuneView_Rune();
		// Stays 0 when no rune is selected, so 0 is passed to highlightRune; otherwise the
		// selected rune's slot is used.
		int currentSelectedRuneSlot = 0;
		if(AppData.runeView_Rune != null)
			currentSelectedRuneSlot = AppData.runeView_Rune.slot;
		updateMainView_highlightRune(currentSelectedRuneSlot);
	}
	
	public static void updateMainView_ButtonRuneOwner_Cheked(boolean checked)
	{
		if(!checked)
			main.buttonSetMonsterAsRuneOwner.setImageResource(R.drawable.button_menu_ok);
		else
			main.buttonSetMonsterAsRuneOwner.setImageResource(R.drawable.button_menu_ok_sel);
	}
	
	public static void createAdModBanner(View v, Activity a)
	{
		// Each call builds a fresh default AdRequest and loads it into the AdView with id
		// edit_banner_adView, which the view must contain, since findViewById returns null
		// otherwise.
		AdView mAdView = v.findViewById(R.id.edit_banner_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
	
	public static void createAdModBanner(Activity a)
	{
		AdView mAdView = a.findViewById(R.id.edit_banner_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
	
	public static void createAdModFullBanner(Activity a) 
	{
		AdView mAdView = a.findViewById(R.id.edit_banner_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
	
	public static void killAdModFullBanner(Activity a)
	{
	}
	
	public static void killAdModBanner(Activity a)
	{
		AerServBanner banner = a.findViewById(R.id.adViewAerServBanner);
		if(GUI.activeBanners >= GUI.maxBanners)
		{
			banner.kill();
			// Each kill lowers the counter by one: from 100 with maxBanners 0, the 101st call
			// brings it to -1, after which the test fails and later calls do nothing.
			activeBanners--;
		}
	}
	
	public static void setOrientation(final Activity act)
	{
	}
	
	public static void updateOptimizer()
	{
		if(optimizer != null)
			optimizer.updateRuneViewList();
	}
}
