/*
 * Exercises NewMonsterActivity through the main screen. newMonster fills the editor with a valid
 * monster, and the tests then save, edit and delete it while checking the saved account, try
 * values the editor must refuse, and delete the only monster to see the main panel empty out.
 * Every check of stored data goes through saved(), so it covers the files and not only AppData.
 */
package com.belmerio.optsw.activity.newmonster;

import static com.belmerio.optsw.activity.main.MainScreenTest.account;
import static com.belmerio.optsw.activity.main.MainScreenTest.clickItem;
import static com.belmerio.optsw.activity.main.MainScreenTest.clickRune;
import static com.belmerio.optsw.activity.main.MainScreenTest.open;
import static com.belmerio.optsw.activity.main.MainScreenTest.saved;
import static com.belmerio.optsw.activity.main.MainScreenTest.slot;
import static com.belmerio.optsw.activity.main.MainScreenTest.startWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.belmerio.optsw.AppRunner;
import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainActivity;
import com.belmerio.optsw.base.AppData;

import meldario.data.SWAccount;
import meldario.data.SWMonster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** NewMonsterActivity, new, edit, delete and its limits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class MonsterEditorTest
{
	public static void type(Activity a, int id, String text)
	{
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A new monster: fire, the first pick, awakened, 4 stars, level 30. */
	static NewMonsterActivity newMonster(MainActivity main)
	{
		// The awakened button below toggles this flag, so it must start false for the monster to
		// end up awakened.
		MonsterNewViewData.awacked = false; // as a new process has it
		AppRunner.click(main, R.id.edit_monsterview_menu_newButton);
		NewMonsterActivity edit = open(main, NewMonsterActivity.class);
		AppRunner.click(edit, R.id.new_monster_type_fire);
		clickItem(edit, R.id.new_monster_listView, 0);
		// This is the first fire pick before awakening; after the awakened click the name changes,
		// as the first test checks.
		assertEquals("Pebblesprite", AppRunner.text(edit, R.id.new_monster_name_text));
		AppRunner.click(edit, R.id.new_monster_awacked);
		AppRunner.click(edit, R.id.new_monster_grade_4star);
		type(edit, R.id.new_monster_level_edit, "30");
		type(edit, R.id.new_monster_hp_edit, "7000");
		return edit;
	}

	@Test
	public void newEditAndDeleteMonster() throws Exception
	{
		MainActivity main = startWith(account());
		NewMonsterActivity edit = newMonster(main);
		// Once awakened, the pick is Cindra, with key 10112, the same key Cindra has in the test
		// account.
		assertEquals("Cindra", AppRunner.text(edit, R.id.new_monster_name_text));
		AppRunner.savePng(edit, "monster_new");
		AppRunner.click(edit, R.id.new_monster_ok);
		assertTrue(edit.isFinishing());
		// The account has monsters 1 to 3, so the new one gets id 4.
		SWMonster made = saved().getMonster(4);
		assertEquals(10112, made.key);
		assertEquals(4, made.grade);
		assertEquals(30, made.level);
		assertEquals(7000, made.base_hp);
		assertEquals("30", AppRunner.text(main, R.id.main_monster_level));
		// The new monster joins the three already in the list.
		assertEquals(4, AppData.monsterView_MonsterList.size());

		AppRunner.click(main, R.id.main_monster_menu_edit_button);
		edit = open(main, NewMonsterActivity.class);
		assertEquals(main.getString(R.string.edit_monster), AppRunner.text(edit, R.id.new_monster_caption));
		type(edit, R.id.new_monster_level_edit, "25");
		AppRunner.savePng(edit, "monster_edit");
		AppRunner.click(edit, R.id.new_monster_ok);
		assertEquals(25, saved().getMonster(4).level);
		assertEquals("25", AppRunner.text(main, R.id.main_monster_level));

		AppRunner.click(main, R.id.main_monster_menu_edit_button);
		edit = open(main, NewMonsterActivity.class);
		AppRunner.click(edit, R.id.new_monster_delete);
		assertTrue(edit.isFinishing());
		// Deleting removes the monster from the files, and the panel falls back to Zephlet.
		assertNull(saved().getMonster(4));
		assertEquals("Zephlet", AppRunner.text(main, R.id.main_monster_name));
	}

	@Test
	public void editorRejectsValuesOutOfRangeAndAMonsterNotPicked() throws Exception
	{
		MainActivity main = startWith(account());
		AppRunner.click(main, R.id.edit_monsterview_menu_newButton);
		NewMonsterActivity edit = open(main, NewMonsterActivity.class);
		// Pressing OK with no monster picked keeps the editor open.
		AppRunner.click(edit, R.id.new_monster_ok);
		assertFalse(edit.isFinishing());

		edit = newMonster(main);
		// Each pair is a field and a value the editor must refuse: one past a limit, below zero,
		// or empty.
		String[][] bad = {{"level", "31"}, {"level", "0"}, {"hp", "20001"}, {"atk", "-1"}, {"speed", "201"}, {"cr", "101"}, {"res", "101"}, {"hp", ""}};
		for (String[] b : bad)
		{
			// The field name picks the edit text's id by reflection on R.id; for example, "hp"
			// gives new_monster_hp_edit.
			int id = R.id.class.getField("new_monster_" + b[0] + "_edit").getInt(null);
			String good = AppRunner.text(edit, id);
			type(edit, id, b[1]);
			AppRunner.click(edit, R.id.new_monster_ok);
			assertFalse(b[0] + " " + b[1], edit.isFinishing());
			// The good value goes back before the next pair, so only one field is wrong at a time.
			type(edit, id, good);
		}
		AppRunner.click(edit, R.id.new_monster_ok);
		assertTrue(edit.isFinishing());
		// The three monsters plus the one accepted at the end make four, so none of the refused
		// attempts saved a monster.
		assertEquals(4, saved().mons.size());
	}

	@Test
	public void deletingTheLastMonsterEmptiesTheMainPanelAndItsRunesCanStillBeLockedAndUsed() throws Exception
	{
		SWAccount one = account();
		// Keeps only Zephlet, who wears runes 11 and 12.
		one.mons.setSize(1);
		MainActivity main = startWith(one);
		assertEquals("Lv:15 160", slot(main, 1));
		AppRunner.click(main, R.id.main_monster_menu_edit_button);
		AppRunner.click(open(main, NewMonsterActivity.class), R.id.new_monster_delete);
		// With no monster left, the panel shows an empty name and empty slots, and the deleted
		// monster's runes go to the inventory.
		assertEquals("", AppRunner.text(main, R.id.main_monster_name));
		assertEquals(" ", slot(main, 1));
		assertEquals(0, AppData.mainView_MonsterRunes.runes.size());
		assertEquals(0, saved().mons.size());
		assertEquals(0, saved().getRune(11).mon_id);
		AppRunner.click(main, R.id.main_menu_runes_button);
		clickRune(main, 11);
		// Runes can still be locked from the rune tab while no monster is shown.
		AppRunner.click(main, R.id.edit_rune_info_rune_lockButton);
		assertTrue(saved().getRune(11).locked);
		clickRune(main, 12);
		// Accepting rune 12 with no monster to take it leaves the panel empty.
		AppRunner.click(main, R.id.edit_rune_info_changes_acceptButton);
		assertEquals("", AppRunner.text(main, R.id.main_monster_name));
		AppRunner.savePng(main, "monster_none_runes");
	}
}
