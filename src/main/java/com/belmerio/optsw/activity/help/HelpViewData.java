package com.belmerio.optsw.activity.help;

import com.belmerio.optsw.R;

import java.util.Vector;

public class HelpViewData {

	/**
	 * Inner, not static, class: entries can only be built through a HelpViewData instance, which
	 * is why getHelpEntries creates one.
	 */
	public class HelpViewEntry {
		public HelpViewEntry(int imageId, int categoryName, int helpContentId) {
			this.imageId = imageId;
			this.categoryName = categoryName;
			this.helpContentId = helpContentId;
		}
		
		public int imageId;			/* resource ID */
		public int categoryName;	/* resource ID of string */
		/**
		 * Layout resource ID that HelpFragment inflates.
		 */
		public int helpContentId;
	}
	// named help pages, mapped to activeHelpEntry by SetHelpPage
	public enum HelpPages
	{
		quick_start ,
		buttons ,
		fragment_monster ,
		fragment_rune ,
		fragment_rune_options ,
		options ,
		options_proxy ,
		optimizer ,
		fragment_synchronize ,
		donate,
		versions
	}
	
	/**
	 * Shared by all activity instances; index into getHelpEntries, read by HelpActivity,
	 * HelpFragment and the list.
	 */
	public static int activeHelpEntry = 0; 
	private static boolean init = false;
	
	// selects the help page to be shown
	public static void SetHelpPage( HelpPages name ) {
		// Indices follow the order in generateHelpEntries, not the enum order: donate is entry 7
		// and optimizer is 8. Changing either list means updating this mapping.
		switch(name)
		{
		case quick_start:
			activeHelpEntry = 0;
			break;
		case buttons:
			activeHelpEntry = 1;
			break;			
		case fragment_monster:
			activeHelpEntry = 2;
			break;	
		case fragment_rune:
			activeHelpEntry = 3;
			break;		
		case fragment_rune_options:
			activeHelpEntry = 4;
			break;		
		case options:
			activeHelpEntry = 5;
			break;
		case options_proxy:
			activeHelpEntry = 6;
			break;
		case donate:
			activeHelpEntry = 7;
			break;			
		case optimizer:
			activeHelpEntry = 8;
			break;		
		case fragment_synchronize:
			activeHelpEntry = 9;
			break;		
		case versions:
			activeHelpEntry = 10;
			break;
		default:
			activeHelpEntry = 0;
			break;
		}
	}
	
	public static Vector<HelpViewEntry> getHelpEntries() {
		if(init == false)
		{
			// Needed because HelpViewEntry is an inner class.
			HelpViewData.helpEntries = new HelpViewData().generateHelpEntries();
		}
		return HelpViewData.helpEntries;
	}

	/**
	 * Each entry's position here is its list position and its activeHelpEntry value; eleven
	 * entries, indices 0 to 10.
	 */
	private Vector<HelpViewEntry> generateHelpEntries() {
		Vector<HelpViewEntry> entries = new Vector<>();
		entries.addElement(new HelpViewEntry(R.drawable.button_menu_help, 		R.string.help_cat_quickstart, 	R.layout.fragment_help_quickstart) );
		entries.addElement(new HelpViewEntry(R.drawable.button, 				R.string.help_cat_buttons, 		R.layout.fragment_help_buttons) );
		entries.addElement(new HelpViewEntry(R.drawable.button_monster, 		R.string.help_cat_monsterview, 	R.layout.fragment_help_monsterview) );
		entries.addElement(new HelpViewEntry(R.drawable.button_runes, 			R.string.help_cat_runeview, 	R.layout.fragment_help_runeview) );
		entries.addElement(new HelpViewEntry(R.drawable.button_menu_filter, 	R.string.help_cat_runefilterview, 	R.layout.fragment_help_runefilterview) );
		entries.addElement(new HelpViewEntry(R.drawable.button_menu_settings, 	R.string.help_cat_options, 		R.layout.fragment_help_options) );
		entries.addElement(new HelpViewEntry(R.drawable.button_menu_settings, 	R.string.help_cat_proxy, 		R.layout.fragment_help_proxy) );
		entries.addElement(new HelpViewEntry(R.drawable.icon_clear,				R.string.help_cat_donate, 		R.layout.fragment_help_donate)	);
		entries.addElement(new HelpViewEntry(R.drawable.button_menu_optimize, 	R.string.help_cat_optimizer, 	R.layout.fragment_help_optimizer) );
		entries.addElement(new HelpViewEntry(R.drawable.button_menu_synchronize, R.string.help_cat_synchronize,R.layout.fragment_help_synchronize) );
		entries.addElement(new HelpViewEntry(R.drawable.icon_clear,				R.string.help_cat_versions, 	R.layout.fragment_help_versions)	);	
		return entries;
	}
	
	private static Vector<HelpViewEntry> helpEntries;
}
