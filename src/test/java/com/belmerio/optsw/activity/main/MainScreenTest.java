/*
 * Tests the main screen against a small fixed account and provides helpers that the editor tests
 * import. account builds the account, startWith writes it to the app's files and starts the app,
 * and saved reads the files back, so assertions check what was persisted and not just memory. Most
 * tests click through AppRunner and then compare shown texts, drawable resource ids or saved rune
 * owners.
 */
package com.belmerio.optsw.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.belmerio.optsw.AppRunner;
import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.fragments.RuneViewData;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.converter.Slot2MainRuneContentId;

import java.nio.file.Files;
import java.nio.file.Paths;

import meldario.data.SWAccount;
import meldario.data.SWMonster;
import meldario.data.SWProperty;
import meldario.data.SWRune;
import meldario.data.SWRuneSet;
import meldario.imports.SWFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Main screen, monsters tab, synchronize tab, restart; helpers shared by the editor tests. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class MainScreenTest
{
	static SWMonster mon(int id, int key, String name, String typ, int grade, int level, int hp)
	{
		// Only id, key, name, type, grade, level and HP vary. The other base stats are fixed, so
		// base SPD is always 100 and any difference between monsters comes from the given values.
		SWMonster m = new SWMonster();
		m.id = id; m.key = key; m.name = name; m.setTyp(typ); m.grade = grade; m.level = level;
		m.base_hp = hp; m.base_atk = 800; m.base_def = 600; m.base_speed = 100; m.base_cr = 15; m.base_cd = 50; m.base_res = 15;
		return m;
	}

	/** spec: "slot type grade level main innate subs...", stats as NAME=value, "=0" for none. */
	static SWRune rune(int id, int mon, String spec)
	{
		// Fields by position are 0 slot, 1 set, 2 grade, 3 level, 4 main stat, 5 innate, and 6
		// onward sub stats. For example, "2 swift 6 12 SPD=30 =0 ATK%=8 RES=6" gives slot 2, grade
		// 6, level 12, main SPD 30 and subs ATK% 8 and RES 6.
		String[] f = spec.split(" ");
		SWRune r = new SWRune();
		r.id = id; r.mon_id = mon; r.import_mon_id = mon;
		r.slot = Integer.parseInt(f[0]); r.setType(f[1]); r.grade = Integer.parseInt(f[2]); r.level = Integer.parseInt(f[3]);
		for (int i = 4; i < f.length; i++)
		{
			String[] p = f[i].split("=");
			// Each stat is written NAME=value; a value that is not a number throws
			// NumberFormatException.
			SWProperty prop = new SWProperty(SWProperty.getProperty(p[0]), Integer.parseInt(p[1]));
			// A spec with only slot through level leaves main and innate as SWRune created them.
			if (i == 4) r.mainValue = prop; else if (i == 5) r.iValue = prop; else r.subValues.add(prop);
		}
		return r;
	}

	/** The test account: Zephlet (1) wears runes 11 and 12, Cindra (2) rune 13, Nocthra (3) is in storage; 14, 15 lie in the inventory. */
	public static SWAccount account()
	{
		// The tests' expected numbers follow from this account. Zephlet's HP 10000 plus rune 11's
		// HP% 7 gives 10700, and SPD 100 plus rune 11's innate 5 and rune 12's main 30 gives 135.
		SWAccount a = new SWAccount();
		a.mons.add(mon(1, 10113, "Zephlet", "wind", 6, 30, 10000));
		a.mons.add(mon(2, 10112, "Cindra", "fire", 5, 35, 9000));
		a.mons.add(mon(3, 10115, "Nocthra", "dark", 4, 25, 8000));
		a.mons.lastElement().inStorage = true;
		a.runes.add(rune(11, 1, "1 swift 6 15 ATK=160 SPD=5 CR=9 CD=12 HP%=7"));
		a.runes.add(rune(12, 1, "2 swift 6 12 SPD=30 =0 ATK%=8 RES=6"));
		a.runes.add(rune(13, 2, "1 violent 5 9 ATK=100 =0 SPD=6"));
		// Rune 14 fits slot 1 and shows the same level and main value as rune 11, so slot texts
		// cannot tell them apart; the tests check mon_id for that.
		a.runes.add(rune(14, 0, "1 fatal 6 15 ATK=160 =0 SPD=10 CR=5"));
		a.runes.add(rune(15, 0, "2 energy 4 3 HP%=10 =0 DEF=8"));
		return a;
	}

	public static String dir()
	{
		// The app's files directory, where the account and options files are written and read.
		return RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
	}

	/** Writes the account files, starts the app (no demo) and drops the quick-start help of a first start. */
	public static MainActivity startWith(SWAccount a) throws Exception
	{
		// The files are written before start, because start resets the static account and then
		// loads these files.
		SWFile.writeAccount(dir(), a);
		MainActivity main = AppRunner.start(false);
		// Clears the started intents so that the next open() gets the activity the test's own
		// click started.
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	/** What the account files hold now. */
	public static SWAccount saved()
	{
		return SWFile.readAccount(dir(), true);
	}

	public static String options() throws Exception
	{
		// Returns the raw text of the options file, for substring checks.
		return new String(Files.readAllBytes(Paths.get(dir(), "SMWO_Options.ini")));
	}

	/** The main panel's HP, ATK, DEF and SPD totals equal those that the saved account gives the shown monster. */
	public static void assertTotalsFromAccount(MainActivity main)
	{
		// Totals are recomputed from the saved account using the shown monster's runes. All four
		// values are joined with spaces so that one assertion reports them together.
		SWAccount a = saved();
		SWMonster m = a.getMonster(MainViewData.getMonster().id);
		m.setRunes(new SWRuneSet(a.getMonsterRunes(m.id)));
		int[] ids = {R.id.main_monster_prop_hp_complete_value, R.id.main_monster_prop_atk_complete_value,
				R.id.main_monster_prop_def_complete_value, R.id.main_monster_prop_spd_complete_value};
		String[] stats = {"HP", "ATK", "DEF", "SPD"};
		String shown = "", computed = "";
		for (int i = 0; i < ids.length; i++)
		{
			shown += AppRunner.text(main, ids[i]) + " ";
			computed += m.getPropertyValueWithRunes(SWProperty.getProperty(stats[i])) + " ";
		}
		assertEquals(computed, shown);
	}

	public static int img(Activity a, int id)
	{
		// Returns the resource id the shown drawable was built from, to tell which icon a button
		// shows.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The activity the last click started. */
	public static <T extends Activity> T open(Activity from, Class<T> c)
	{
		// The intent is taken from what from started, so this must be called after the click that
		// starts c.
		return Robolectric.buildActivity(c, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	public static void clickItem(Activity a, int listId, int position)
	{
		ListView list = a.findViewById(listId);
		// The adapter makes the row view instead of taking it from the screen, so rows scrolled
		// out of view can be clicked too; the position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppRunner.idle();
	}

	public static void clickRune(MainActivity main, int runeId)
	{
		// Rune ids are matched to positions in the rune list data, which the list view shows in
		// the same order; an id that is not listed clicks nothing.
		for (int i = 0; i < RuneViewData.getRuneListView().size(); i++)
		{
			if (RuneViewData.getRuneListView().elementAt(i).id == runeId) clickItem(main, R.id.edit_rune_runes_listView, i);
		}
	}

	static void clickMonster(MainActivity main, String name)
	{
		for (int i = 0; i < AppData.monsterView_MonsterList.size(); i++)
		{
			if (AppData.monsterView_MonsterList.elementAt(i).name.equals(name)) clickItem(main, R.id.edit_monster_monsters_listView, i);
		}
	}

	public static String slot(MainActivity main, int slot)
	{
		// Joins the level text and first stat of the slot's controls; an empty slot reads as a
		// single space because both texts are empty.
		return AppRunner.text(main, Slot2MainRuneContentId.getRuneControls(slot).levelValue)
				+ " " + AppRunner.text(main, Slot2MainRuneContentId.getRuneControls(slot).prop1Value);
	}

	static String monsterList(MainActivity main)
	{
		StringBuilder names = new StringBuilder();
		for (SWMonster m : AppData.monsterView_MonsterList) names.append(m.name).append(' ');
		return names.toString().trim();
	}

	/**
	 * Indexed by slot number; index 0 is only padding.
	 */
	static final int[] REMOVE = {0, R.id.main_rune_entry_slot1_removeButton, R.id.main_rune_entry_slot2_removeButton};
	/**
	 * The same button accepts pending changes while it shows the ok icon, and otherwise locks or
	 * unlocks all of the shown monster's runes, as the first test walks through.
	 */
	static final int OWNER = R.id.main_monster_menu_lock_button;

	@Test
	public void mainPanelShowsStatsAndSlotsAndItsButtonsChangeTheRunes() throws Exception
	{
		MainActivity main = startWith(account());
		assertEquals("Zephlet", AppRunner.text(main, R.id.main_monster_name));
		assertEquals("10700", AppRunner.text(main, R.id.main_monster_prop_hp_complete_value));
		assertEquals(" = 10000", AppRunner.text(main, R.id.main_monster_prop_hp_base_value));
		assertEquals(" +700", AppRunner.text(main, R.id.main_monster_prop_hp_runevalue));
		assertEquals("135", AppRunner.text(main, R.id.main_monster_prop_spd_complete_value));
		assertEquals("Lv:15 160", slot(main, 1));
		assertEquals("Lv:12 30", slot(main, 2));
		assertEquals(" ", slot(main, 3));

		// remove, restore, remove again and accept: saved without rune 11
		AppRunner.click(main, REMOVE[1]);
		assertEquals(" ", slot(main, 1));
		// Removing rune 11 takes away its 7% HP, which brings the total back to the base 10000,
		// and the remove button turns into restore.
		assertEquals("10000", AppRunner.text(main, R.id.main_monster_prop_hp_complete_value));
		assertEquals(R.drawable.button_menu_restore, img(main, REMOVE[1]));
		AppRunner.click(main, REMOVE[1]);
		assertEquals("Lv:15 160", slot(main, 1));
		AppRunner.click(main, REMOVE[1]);
		// After the second remove the change is pending, shown by the ok icon on OWNER; the click
		// accepts and saves it.
		assertEquals(R.drawable.button_menu_ok, img(main, OWNER));
		AppRunner.click(main, OWNER);
		assertEquals(0, saved().getRune(11).mon_id);
		AppRunner.savePng(main, "main_removed");

		// undo brings the imported rune back
		AppRunner.click(main, R.id.main_monster_menu_undo_button);
		assertEquals("Lv:15 160", slot(main, 1));
		// Undo goes back to the import owners, and rune 11's import_mon_id is still 1.
		assertEquals(1, saved().getRune(11).mon_id);

		// lock all, unlock slot 1 alone, lock all again, unlock all: each saved
		AppRunner.click(main, OWNER);
		assertTrue(saved().getRune(11).locked && saved().getRune(12).locked);
		assertEquals(R.drawable.button_unlocked, img(main, REMOVE[1]));
		// With all runes locked, the slot button shows the unlocked icon and unlocks only that
		// rune, leaving it in place.
		AppRunner.click(main, REMOVE[1]);
		assertEquals("Lv:15 160", slot(main, 1));
		assertFalse(saved().getRune(11).locked);
		AppRunner.click(main, OWNER);
		assertTrue(saved().getRune(11).locked);
		AppRunner.click(main, OWNER);
		assertFalse(saved().getRune(11).locked || saved().getRune(12).locked);
		AppRunner.savePng(main, "main");
	}

	@Test
	public void monstersTabFiltersSortsTogglesStorageAndSelects() throws Exception
	{
		MainActivity main = startWith(account());
		// The default order puts Nocthra first. Sorting by grade gives 6, 5 and 4 stars, sorting
		// by level gives 35, 30 and 25, and the storage button hides Nocthra, the only monster in
		// storage.
		assertEquals("Nocthra Zephlet Cindra", monsterList(main));
		AppRunner.click(main, R.id.edit_monsterview_menu_grade_button);
		assertEquals("Zephlet Cindra Nocthra", monsterList(main));
		AppRunner.click(main, R.id.edit_monsterview_menu_level_button);
		assertEquals("Cindra Zephlet Nocthra", monsterList(main));
		AppRunner.click(main, R.id.edit_monsterview_menu_storage_button);
		assertEquals("Cindra Zephlet", monsterList(main));
		((EditText) main.findViewById(R.id.edit_monster_filtername_text)).setText("ZEP");
		AppRunner.idle();
		// "ZEP" finds Zephlet, so the name filter ignores case.
		assertEquals("Zephlet", monsterList(main));
		((EditText) main.findViewById(R.id.edit_monster_filtername_text)).setText("");
		AppRunner.click(main, R.id.edit_monsterview_menu_storage_button);
		AppRunner.savePng(main, "main_monsters");

		// a monster without changed runes is selected at once
		clickMonster(main, "Cindra");
		assertEquals("Cindra", AppRunner.text(main, R.id.main_monster_name));
		assertEquals("Lv:9 100", slot(main, 1));

		// put inventory rune 14 on Cindra, then select Zephlet: the dialog asks, yes accepts and saves
		AppRunner.click(main, R.id.main_menu_runes_button);
		clickRune(main, 14);
		// Rune 14 goes into slot 1 of the shown monster Cindra, replacing rune 13. Nothing is
		// saved yet, which is why switching monsters asks.
		AppRunner.click(main, R.id.edit_rune_info_changes_acceptButton);
		AppRunner.click(main, R.id.main_menu_monster_button);
		clickMonster(main, "Zephlet");
		AlertDialog ask = AppRunner.findDialog(main.getString(R.string.do_you_accept_monster_changes));
		assertNotNull(ask);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		assertEquals("Zephlet", AppRunner.text(main, R.id.main_monster_name));
		// Answering yes saved the pending change: rune 14 is now on Cindra and rune 13 is back in
		// the inventory.
		assertEquals(2, saved().getRune(14).mon_id);
		assertEquals(0, saved().getRune(13).mon_id);
	}

	@Test
	public void synchronizeTabListsAcceptedForeignRunesAndMarksThemImported() throws Exception
	{
		MainActivity main = startWith(account());
		AppRunner.click(main, R.id.main_menu_runes_button);
		clickRune(main, 14);
		AppRunner.click(main, R.id.edit_rune_info_changes_acceptButton);
		// Accepts rune 14 on Zephlet, pushing rune 11 out of slot 1, so rune 14's owner now
		// differs from its import owner 0.
		AppRunner.click(main, OWNER);
		AppRunner.click(main, R.id.main_menu_synchronize_button);
		ListView list = main.findViewById(R.id.edit_synchronied_rune_listView);
		// Only rune 14 is listed, and the synchronize button stays disabled until a row is chosen.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(R.drawable.button_synchronize_dis, img(main, R.id.edit_synchronize_menu_synchronizeButton));
		clickItem(main, R.id.edit_synchronied_rune_listView, 0);
		assertEquals(R.drawable.button_synchronize, img(main, R.id.edit_synchronize_menu_synchronizeButton));
		AppRunner.savePng(main, "main_sync");
		AppRunner.click(main, R.id.edit_synchronize_menu_synchronizeButton);
		assertEquals(0, list.getAdapter().getCount());
		// Synchronizing makes the current owners the import owners, so nothing is left to list.
		assertEquals(1, AppData.account.getRune(14).import_mon_id);
		assertEquals(0, AppData.account.getRune(11).import_mon_id);
		// undo now restores the synchronized set
		AppRunner.click(main, R.id.main_monster_menu_undo_button);
		// Undo now returns to rune 14, not rune 11; both show the same text, so mon_id confirms
		// which one it is.
		assertEquals("Lv:15 160", slot(main, 1));
		assertEquals(1, AppData.account.getRune(14).mon_id);
		assertEquals(1, saved().getRune(14).import_mon_id);
	}

	@Test
	public void undoLeavesRunesLockedElsewhereAndDecliningTheDialogKeepsTheAccount() throws Exception
	{
		MainActivity main = startWith(account());
		SWRune r11 = AppData.account.getRune(11);
		// Rune 11 is moved to Cindra and locked there, in memory only.
		r11.mon_id = 2;
		r11.locked = true;
		AppData.account.getRune(12).locked = true;
		AppRunner.click(main, R.id.main_monster_menu_undo_button);
		// Undo leaves a rune that is locked on another monster where it is, so slot 1 stays empty;
		// rune 12 stays in slot 2 but is unlocked.
		assertEquals(" ", slot(main, 1));
		assertEquals(2, r11.mon_id);
		assertEquals("Lv:12 30", slot(main, 2));
		assertFalse(AppData.account.getRune(12).locked);

		AppRunner.click(main, R.id.main_menu_runes_button);
		clickRune(main, 14);
		AppRunner.click(main, R.id.edit_rune_info_changes_acceptButton);
		assertEquals("Lv:15 160", slot(main, 1));
		AppRunner.click(main, R.id.main_menu_monster_button);
		clickMonster(main, "Cindra");
		// Declining still switches to Cindra, but drops the pending rune 14 both in memory and on
		// disk.
		AppRunner.findDialog(main.getString(R.string.do_you_accept_monster_changes)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppRunner.idle();
		assertEquals("Cindra", AppRunner.text(main, R.id.main_monster_name));
		assertEquals(0, AppData.account.getRune(14).mon_id);
		assertEquals(0, saved().getRune(14).mon_id);
	}

	@Test
	public void restartKeepsAccountChangesSelectionAndFilter() throws Exception
	{
		MainActivity main = startWith(account());
		clickMonster(main, "Cindra");
		assertEquals("Cindra", AppRunner.text(main, R.id.main_monster_name));
		AppRunner.click(main, R.id.main_menu_runes_button);
		// Rune 15 is locked from the rune tab and OWNER locks Cindra's own rune 13; both must
		// survive the restart.
		clickRune(main, 15);
		AppRunner.click(main, R.id.edit_rune_info_rune_lockButton);
		AppRunner.click(main, OWNER);
		// A second start resets static state, so everything asserted below comes from the files.
		main = AppRunner.start(false);
		assertEquals("Cindra", AppRunner.text(main, R.id.main_monster_name));
		assertTrue(AppData.account.getRune(13).locked && AppData.account.getRune(15).locked);
		assertEquals(15, AppData.runeView_Rune.id);
		// The options file must hold the selected rune's entry in exactly this form.
		assertTrue(options().contains("{{rune_mon}{int_array}{{{15}{2}}}}"));
	}
}
