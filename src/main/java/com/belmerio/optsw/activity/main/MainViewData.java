package com.belmerio.optsw.activity.main;

import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.fragments.RuneViewData;
import com.belmerio.optsw.activity.optimizer.OptimizerViewData;
import com.belmerio.optsw.activity.options.OptionsViewData;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.base.GUI;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import meldario.data.SWMonster;
import meldario.data.SWRune;
import meldario.data.SWRuneSet;
import meldario.imports.SWExampleAccount;
import meldario.optimization.OptimizeRunes;

/**
 * Static state and actions behind the main monster view, kept in AppData; most actions refresh the
 * affected views through GUI.
 */
public class MainViewData {

	public static boolean menuBarDown = false;

	public static boolean hasAllRunesAccepted () { return AppData.mainView_Monster_acceptRunes;	}

	public static SWRune getDeletedRune(int slot) { return deletedRunes.getSlotRune(slot); }
	
	public static SWRuneSet getMonsterRunes() { return AppData.mainView_MonsterRunes; }
	
	public static SWMonster getMonster() { return AppData.mainView_Monster; }
	
	public static void setMonster(SWMonster mon) {
		// set all runes of the new monster
		AppData.mainView_Monster = mon;
		AppData.mainView_Monster_acceptRunes = true;

		// Stays empty when mon is null, so the main and rune views get an empty set and the owner
		// button shows locked, since runesLocked is true for an empty list.
		Vector<SWRune> monrunes = new Vector<>();
		AppData.mainView_MonsterRunes = new SWRuneSet(monrunes);
		if (mon != null) {
			monrunes = AppData.account.getMonsterRunes(AppData.mainView_Monster.id);
			AppData.mainView_MonsterRunes = new SWRuneSet(monrunes);
			// force calculation of rune values (needed to be displayed in
			// monster view)
			AppData.mainView_MonsterRunes.calculatePropertyValues(mon, OptionsViewData.atMaxLevel(), true);
			AppData.mainView_Monster.setRunes(AppData.mainView_MonsterRunes);
		}
		
		// set all runes of the new monster for the rune view;
		// the rune view gets its own copy of the rune list
		Vector<SWRune> editrunes = (Vector<SWRune>) monrunes.clone();
		AppData.runeView_Runes = new SWRuneSet(editrunes);
		AppData.runeView_Runes.calculatePropertyValues(mon, OptionsViewData.atMaxLevel(), true);
		// put the rune being edited into its slot
		if (AppData.runeView_Rune != null) {
			AppData.runeView_Runes.putRune(AppData.runeView_Rune);
		}

		// indicate whether runes are locked in rune slot button
		if (runesLocked(monrunes)) {
			GUI.main.buttonSetMonsterAsRuneOwner.setImageResource(R.drawable.button_locked_sel);
		} else {
			GUI.main.buttonSetMonsterAsRuneOwner.setImageResource(R.drawable.button_locked);
		}

		// there are no runes deleted yet
		deletedRunes = new SWRuneSet(new Vector<>());

		// generate optimizer and views
		AppData.runeView_ListViewOptimizer = new OptimizeRunes(AppData.mainView_Monster, AppData.account.runes);

		GUI.updateRuneView_RuneList();
		GUI.updateMainView_Monster();
		GUI.updateSynchronizeView_RuneList();
		OptimizerViewData.clearSettings();
	}

	public static void acceptRuneView_Rune () {		
		SWRune rune = RuneViewData.getRune();
		// Moves the rune open in the rune view onto the monster unless it, or the rune now in its
		// slot, is locked. Accept mode then goes off, marking the shown set as changed.
		if (rune != null && !rune.locked) {
			// check if the current selected rune in monster view is locked
			SWRune runeToReplace = AppData.mainView_MonsterRunes.getSlotRune(rune.slot);
			if (runeToReplace != null && runeToReplace.locked)
				return; // nothing to do
			// disable accept-mode
			AppData.mainView_Monster_acceptRunes = false;
			// move rune from account to monster
			AppData.mainView_MonsterRunes.putRune(rune);
			// update screen
			GUI.updateMainView_Monster();
			GUI.updateSynchronizeView_RuneList();
		}
	}

	/**
	 * Accepts the runes currently shown on the selected monster.
	 * @return    If no monster was selected, or its id is not positive,
	 *            false is returned.
	 *            Accept mode is turned on whenever a monster is selected.
	 */
	public static boolean acceptMonsterRunes () {
		boolean result = false;
		// check if selected monster exists and turn on accept-mode
		if (getMonster() != null) {
			AppData.mainView_Monster_acceptRunes = true;
		} else {
			return false; //nothing to do
		}
		// get monster id
		int mon_id = getMonster().id;
		if (mon_id > 0) {
			// move runes from monster to account
			Vector<SWRune> accountMonsterRunes = AppData.account.getMonsterRunes(mon_id);
			// restore slot runes to account
			setMonIdOfRunes(accountMonsterRunes, 0);
			
			// move accepted runes from account to monster

			SWRuneSet set = getMonsterRunes();
			
			setMonIdOfRunes(set.runes, getMonster().id);	
			
			
			// update screen

			GUI.updateMainView_Monster();
			GUI.updateRuneView_Rune();
			GUI.updateRuneView_RuneList();
			GUI.updateMainView_highlightRune(0);
			GUI.updateSynchronizeView_RuneList();
			result = true;
		}
		return result;
	}
	
	private static void setMonIdOfRunes(Vector<SWRune> runes, int monId) {
		if (runes != null) {
			for (int i = 0; i < runes.size(); i++) {
				runes.elementAt(i).mon_id = monId;
			}
		}
	}
	
	/** 
	 * Restores the runes on the monster to the ones imported from the 
	 * game, skipping runes that are locked.
	 * @return    False if no monster is selected, otherwise true.
	 *            This function will also set accept mode to ON.
	 */
	public static boolean restoreMonsterRunes () {
		boolean result = false;
		// get list of all runes of the account
		Vector<SWRune> runes = AppData.account.runes;
		if (MainViewData.getMonster() != null) {
			AppData.mainView_Monster_acceptRunes = true;
			int monId = MainViewData.getMonster().id;
			// Each rune is cleared and unlocked before the import check. So a locked rune on this
			// monster that was imported for it comes back, while a locked rune on another monster
			// with import_mon_id == monId stays there.
			for (int i = 0; i < runes.size(); i++) {
				SWRune rune = runes.elementAt(i);
				// remove runes currently assigned to the monster in the GUI
				if (rune.mon_id == monId) {
					rune.mon_id = 0;
					rune.locked = false;
				}
				// if the runes are imported and not locked, add them to the monster
				if (rune.import_mon_id == monId && !rune.locked) {
					rune.mon_id = monId;
				}
			}
			RuneViewData.updateRuneListView();
			// reload the monster to rebuild its rune set
			setMonster(MainViewData.getMonster());
			result = true;
		}
		return result;
	}
	
		/**
		 * Puts each rune of the given set into the shown monster's set; runes must not be null.
		 * mon_id is not changed here.
		 */
		public static boolean setMonsterRunes (SWRuneSet runes) {
		boolean result = false;
		if (MainViewData.getMonster() != null) {
			for (int i = 0; i < runes.runes.size(); i++) {
				SWRune rune = runes.runes.elementAt(i);
				AppData.mainView_MonsterRunes.putRune(rune);
			}
			AppData.mainView_Monster_acceptRunes = false;
			GUI.updateMainView_Monster();			
			GUI.updateSynchronizeView_RuneList();
			result = true;
		}
		return result;
	}
	
	/**
	 * Checks if the runes are locked to avoid direct modification.
	 * @param runes    A vector with runes.
	 * @return    True if all runes where locked (also if there are none).
	 * False if one or more of the runes where not locked.
	 */
	public static boolean runesLocked (Vector<SWRune> runes) {
		// An empty list counts as locked.
		for (int i = 0; i < runes.size(); i++) {
			SWRune r = runes.elementAt(i);
			if (!r.locked) {
				return false;
			}
		}
		return true;
	}
	
	
	public static boolean lockMonsterRunes (boolean lock) {
		boolean result = false;
		if (MainViewData.getMonster() != null) {
			// Locking works only in accept mode, when the shown runes are the monster's own;
			// setMonster then reloads the set and the lock icon.
			if (AppData.mainView_Monster_acceptRunes) {
				Vector<SWRune> runes = AppData.mainView_MonsterRunes.runes;
				for (int i = 0; i < runes.size(); i++) {
					SWRune rune = runes.elementAt(i);
					rune.locked = lock;
				}
				setMonster(MainViewData.getMonster());
				result = true;
			}
		}
		return result;
	}
	
	
	public static boolean unlockMonsterRune(int slot) {
		boolean result = false;
		if (MainViewData.getMonster() != null) {
			SWRune rune = AppData.mainView_MonsterRunes.getSlotRune(slot);
			if (rune != null && rune.locked) {
				rune.locked = false;
				GUI.updateMainView_Monster();
				result = true;
			}
		}
		return result;
	}
	
	
	/**
	 * Accept mode goes off even when the slot is empty. A rune that is not locked loses its owner
	 * and moves into deletedRunes, so undeleteRune can return it by slot; a locked rune stays.
	 */
	public static void removeMonsterRune(int slot) {
		AppData.mainView_Monster_acceptRunes = false;
		SWRuneSet runes = MainViewData.getMonsterRunes();
		if (runes != null) {
			SWRune rune = runes.getSlotRune(slot);
			if (rune != null) {
				if (!rune.locked)
				{
					rune.mon_id = 0;
					runes.removeRune(rune);
					deletedRunes.putRune(rune);
					GUI.updateMainView_Monster();
					// Shows the confirm icon on the owner button, since there are changes to
					// accept.
					GUI.main.buttonSetMonsterAsRuneOwner.setImageResource(R.drawable.button_menu_ok);
				}
			}
		}
	}
	
	
	public static void undeleteRune(int slot) {
		SWRuneSet runes = MainViewData.getMonsterRunes();
    	// Requires a selected monster and its rune set. The rune also stays in deletedRunes.
    	SWRune rune = deletedRunes.getSlotRune(slot);
    	if (rune != null) {
    		runes.putRune(rune);  		
    		rune.mon_id = MainViewData.getMonster().id; // convert rune to monster rune
    		GUI.updateMainView_Monster();
    		GUI.main.buttonSetMonsterAsRuneOwner.setImageResource(R.drawable.button_menu_ok);
    	}
	}
	
	/**
	 * Replaces the current account with the example account.
	 */
	public static void CreateSampleAccount() {
		SWExampleAccount example = new SWExampleAccount();
		AppData.account = example.getExmple();
	}
	
	@SuppressWarnings("resource")
	private static String readFile(String filename) {
		File file = new File(filename);
		FileReader fileReader = null;
		String contents = null;
		try {
			fileReader = new FileReader(file);
			char[] chars = new char[(int) file.length()];
			fileReader.read(chars);
			contents = new String(chars);
			fileReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (Exception e) {
				}
			}
		}
		return contents;
	}
	
	/**
	 * Runes removed from the shown monster, looked up by slot; setMonster empties it.
	 */
	private static SWRuneSet deletedRunes = new SWRuneSet(new Vector<SWRune>());
}
