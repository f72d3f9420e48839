/*
 * Drives the main screen's Runes tab and the NewRuneActivity editor on the account that
 * MainScreenTest.account() builds. After each action it checks what the list, the info panel and
 * the monster view show, and what saved() holds. Each test starts the app afresh with startWith
 * and opens the Runes tab first, because the rune buttons and the editor are reached from there.
 * The helpers row, editor and newRune wrap the id lookups and click sequences. newRune leaves its
 * editor open, so a test can save it with new_rune_ok, break one field first, or only look at it.
 */
package com.belmerio.optsw.activity.newrune;

import static com.belmerio.optsw.activity.main.MainScreenTest.account;
import static com.belmerio.optsw.activity.main.MainScreenTest.assertTotalsFromAccount;
import static com.belmerio.optsw.activity.main.MainScreenTest.clickRune;
import static com.belmerio.optsw.activity.main.MainScreenTest.img;
import static com.belmerio.optsw.activity.main.MainScreenTest.open;
import static com.belmerio.optsw.activity.main.MainScreenTest.saved;
import static com.belmerio.optsw.activity.main.MainScreenTest.slot;
import static com.belmerio.optsw.activity.main.MainScreenTest.startWith;
import static com.belmerio.optsw.activity.newmonster.MonsterEditorTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.belmerio.optsw.AppRunner;
import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainActivity;
import com.belmerio.optsw.activity.main.fragments.RuneViewData;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.converter.Monster2Image;

import meldario.data.SWAccount;
import meldario.data.SWRune;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Runes tab and NewRuneActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class RuneEditorTest
{
	/**
	 * Builds the label and value id names, reads both ids from R.id by reflection and joins the
	 * two texts with one space; for row 1 of rune 14 this gives "ATK 160". A row number with no
	 * such id makes getField throw NoSuchFieldException, which passes up to the test.
	 */
	static String row(MainActivity main, int row) throws Exception
	{
		return AppRunner.text(main, R.id.class.getField("edit_rune_info_prop" + row + "_text").getInt(null))
				+ " " + AppRunner.text(main, R.id.class.getField("edit_rune_info_prop" + row + "_value").getInt(null));
	}

	/**
	 * Clicks the button on the main screen and returns the NewRuneActivity that click started, so
	 * one helper serves both the new and the edit buttons.
	 */
	static NewRuneActivity editor(MainActivity main, int button)
	{
		AppRunner.click(main, button);
		return open(main, NewRuneActivity.class);
	}

	/** A new violent rune: slot 2, 5 stars, level 9, main SPD 25, subs ATK% 6 and CR 4. */
	static NewRuneActivity newRune(MainActivity main)
	{
		// The editor opened by the new button starts blank, and every choice below is needed: the
		// rejection test shows that an unset slot or main stat keeps it from saving.
		NewRuneActivity edit = editor(main, R.id.edit_runeview_menu_newButton);
		AppRunner.click(edit, R.id.new_rune_type5);
		AppRunner.click(edit, R.id.new_rune_slot2_button);
		AppRunner.click(edit, R.id.new_rune_grade_5star);
		AppRunner.click(edit, R.id.new_rune_main_prop_speed);
		// type replaces the text of an edit field; nothing is stored until new_rune_ok is clicked.
		type(edit, R.id.new_rune_level_edit, "9");
		type(edit, R.id.new_rune_spd_edit, "25");
		type(edit, R.id.new_rune_atkp_edit, "6");
		type(edit, R.id.new_rune_cr_edit, "4");
		return edit;
	}

	@Test
	public void runesTabListsSelectsPutsOnLocksAndOpensTheEditor() throws Exception
	{
		MainActivity main = startWith(account());
		AppRunner.click(main, R.id.main_menu_runes_button);
		// The account lists five runes, with rune 11 first.
		assertEquals(5, RuneViewData.getRuneListView().size());
		assertEquals(11, RuneViewData.getRuneListView().firstElement().id);
		// The slot 2 button toggles a filter: the first click narrows the list to three runes and
		// the second lifts the filter again.
		AppRunner.click(main, R.id.edit_runeview_menu_slot2_button);
		assertEquals(3, RuneViewData.getRuneListView().size());
		AppRunner.click(main, R.id.edit_runeview_menu_slot2_button);
		assertEquals(5, RuneViewData.getRuneListView().size());

		clickRune(main, 14);
		assertEquals("Lv:15", AppRunner.text(main, R.id.edit_rune_info_rune_levelTxt));
		assertEquals("ATK 160", row(main, 1));
		assertEquals("CR 5%", row(main, 3));
		// The changes rows give the difference the selected rune would make against the rune now
		// in its slot: HP -700, SPD +5, CR -4%.
		assertEquals("-700", AppRunner.text(main, R.id.edit_rune_info_changes_hpValue));
		assertEquals("5", AppRunner.text(main, R.id.edit_rune_info_changes_spdValue));
		assertEquals("-4%", AppRunner.text(main, R.id.edit_rune_info_changes_crValue));
		// Accept puts rune 14 on slot 1; the slot text joins its level and main value, and the SPD
		// rune value becomes +40.
		AppRunner.click(main, R.id.edit_rune_info_changes_acceptButton);
		assertEquals("Lv:15 160", slot(main, 1));
		assertEquals(" +40", AppRunner.text(main, R.id.main_monster_prop_spd_runevalue));
		// The lock button of the monster menu stores the swap: rune 14 is now worn by monster 1,
		// and rune 11, which it replaced, is back in the inventory with mon_id 0.
		AppRunner.click(main, R.id.main_monster_menu_lock_button);
		assertEquals(1, saved().getRune(14).mon_id);
		assertEquals(0, saved().getRune(11).mon_id);
		// the info shows the rune's owner now, not the one it had at the import
		ImageView owner = main.findViewById(R.id.edit_rune_info_rune_imageOwner);
		assertSame(Monster2Image.getMonsterIcon(1), ((BitmapDrawable) owner.getDrawable()).getBitmap());

		// Locking the rune is written to the saved account at once.
		AppRunner.click(main, R.id.edit_rune_info_rune_lockButton);
		assertTrue(saved().getRune(14).locked);
		assertEquals(R.drawable.button_unlocked, img(main, R.id.edit_rune_info_rune_lockButton));
		AppRunner.savePng(main, "runes");
		// a locked rune in the slot cannot be replaced
		clickRune(main, 11);
		// With the locked rune 14 on slot 1, accept shows its disabled arrow, and a click leaves
		// slot 1 as it was.
		assertEquals(R.drawable.button_menu_leftarrow_dis, img(main, R.id.edit_rune_info_changes_acceptButton));
		AppRunner.click(main, R.id.edit_rune_info_changes_acceptButton);
		assertEquals(14, AppData.mainView_MonsterRunes.getSlotRune(1).id);

		// Edit and new open the same activity and differ only in the caption, which is read from a
		// string resource for edit and compared as literal text for new.
		assertEquals(main.getString(R.string.edit_rune), AppRunner.text(editor(main, R.id.edit_rune_info_rune_editButton), R.id.new_rune_caption));
		assertEquals("New rune", AppRunner.text(editor(main, R.id.edit_runeview_menu_newButton), R.id.new_rune_caption));
	}

	@Test
	public void runeEditorMakesEditsAndDeletesARune() throws Exception
	{
		MainActivity main = startWith(account());
		AppRunner.click(main, R.id.main_menu_runes_button);
		NewRuneActivity edit = newRune(main);
		AppRunner.savePng(edit, "rune_new");
		// Saving finishes the editor and stores the new rune under id 16; the joined string below
		// checks type, slot, grade, level, main value and subs in one comparison.
		AppRunner.click(edit, R.id.new_rune_ok);
		assertTrue(edit.isFinishing());
		SWRune made = saved().getRune(16);
		assertEquals("violent 2 5 9 SPD: 25 [ATK%: 6, CR: 4]", made.type + " " + made.slot + " " + made.grade + " " + made.level + " " + made.mainValue + " " + made.subValues);
		assertEquals(6, RuneViewData.getRuneListView().size());
		// The list grows to six and the info panel shows level 9, so the new rune is the selected
		// one.
		assertEquals("Lv:9", AppRunner.text(main, R.id.edit_rune_info_rune_levelTxt));

		// The edit button fills the fields from the selected rune; only level and ATK% are
		// retyped, and CR keeps the 4 it was given.
		edit = editor(main, R.id.edit_rune_info_rune_editButton);
		assertEquals("4", AppRunner.text(edit, R.id.new_rune_cr_edit));
		type(edit, R.id.new_rune_level_edit, "12");
		type(edit, R.id.new_rune_atkp_edit, "8");
		AppRunner.savePng(edit, "rune_edit");
		AppRunner.click(edit, R.id.new_rune_ok);
		made = saved().getRune(16);
		assertEquals(12, made.level);
		assertEquals("[ATK%: 8, CR: 4]", made.subValues.toString());
		assertEquals("Lv:12", AppRunner.text(main, R.id.edit_rune_info_rune_levelTxt));

		edit = editor(main, R.id.edit_rune_info_rune_editButton);
		// Delete closes the editor and removes rune 16 from both the saved account and the list.
		AppRunner.click(edit, R.id.new_rune_delete);
		assertTrue(edit.isFinishing());
		assertNull(saved().getRune(16));
		assertEquals(5, RuneViewData.getRuneListView().size());
	}

	@Test
	public void runeEditorRejectsAnUnsetSlotOrMainStatAndLevelsOutside1To15() throws Exception
	{
		MainActivity main = startWith(account());
		AppRunner.click(main, R.id.main_menu_runes_button);
		// Only a sub value is typed, with no slot and no main stat, so OK must keep the editor
		// open; once a slot is picked the main stat is still missing, and the editor stays open.
		NewRuneActivity edit = editor(main, R.id.edit_runeview_menu_newButton);
		type(edit, R.id.new_rune_atk_edit, "100");
		AppRunner.click(edit, R.id.new_rune_ok);
		assertFalse(edit.isFinishing());
		AppRunner.click(edit, R.id.new_rune_slot1_button);
		AppRunner.click(edit, R.id.new_rune_ok);
		assertFalse(edit.isFinishing());

		edit = newRune(main);
		// Each pair names the stem of an edit field id and a bad text for it: level 0 and 16 lie
		// outside 1 to 15, then an empty level, and an empty or zero SPD main value.
		String[][] bad = {{"level", "0"}, {"level", "16"}, {"level", ""}, {"spd", ""}, {"spd", "0"}};
		for (String[] b : bad)
		{
			int id = R.id.class.getField("new_rune_" + b[0] + "_edit").getInt(null);
			String good = AppRunner.text(edit, id);
			type(edit, id, b[1]);
			AppRunner.click(edit, R.id.new_rune_ok);
			assertFalse(b[0] + " '" + b[1] + "'", edit.isFinishing());
			// The good text is put back after each try, so every case breaks one field only; the
			// final OK then saves the rune, and the account holds six.
			type(edit, id, good);
		}
		AppRunner.click(edit, R.id.new_rune_ok);
		assertTrue(edit.isFinishing());
		assertEquals(6, saved().runes.size());
	}

	@Test
	public void savingAWornRuneKeepsItsInnateStatAndCrCdSelectsTheAccountsRuneAndShowsTheNewTotals() throws Exception
	{
		MainActivity main = startWith(account());
		AppRunner.click(main, R.id.main_menu_runes_button);
		clickRune(main, 11);
		// Rune 11 is worn, and the editor opens with its CR 9, CD 12 and SPD 5 filled in.
		NewRuneActivity edit = editor(main, R.id.edit_rune_info_rune_editButton);
		assertEquals("9", AppRunner.text(edit, R.id.new_rune_cr_edit));
		assertEquals("12", AppRunner.text(edit, R.id.new_rune_cd_edit));
		assertEquals("5", AppRunner.text(edit, R.id.new_rune_spd_edit));
		type(edit, R.id.new_rune_hpp_edit, "9");
		// Only HP% 9 is added; the saved rune keeps SPD 5 as iValue, and its subs come back as HP%
		// 9, CD 12, CR 9.
		AppRunner.click(edit, R.id.new_rune_ok);
		SWRune r11 = saved().getRune(11);
		assertEquals("SPD: 5 [HP%: 9, CD: 12, CR: 9]", r11.iValue + " " + r11.subValues);
		// assertSame checks that the rune selected after saving is the very object held in
		// AppData.account.
		assertSame(AppData.account.getRune(11), RuneViewData.getRune());
		assertEquals("10900", AppRunner.text(main, R.id.main_monster_prop_hp_complete_value));
		assertTotalsFromAccount(main);
		AppRunner.click(main, R.id.edit_rune_info_rune_lockButton);
		assertTrue(saved().getRune(11).locked);

		// start(false) starts the app again from the stored data, so SPD 135 and CR 24% are totals
		// worked out from what was saved.
		main = AppRunner.start(false);
		assertEquals("135", AppRunner.text(main, R.id.main_monster_prop_spd_complete_value));
		assertEquals("24%", AppRunner.text(main, R.id.main_monster_prop_cr_complete_value));
	}

	@Test
	public void deletingTheLastRuneLeavesNoRuneSelected() throws Exception
	{
		SWAccount a = account();
		// setSize(1) keeps only the first rune of the account, which is then selected as rune 11.
		a.runes.setSize(1);
		MainActivity main = startWith(a);
		AppRunner.click(main, R.id.main_menu_runes_button);
		clickRune(main, 11);
		// Deleting the only rune leaves nothing to select: no selected rune, an empty account, a
		// blank slot 1 and no level text.
		AppRunner.click(editor(main, R.id.edit_rune_info_rune_editButton), R.id.new_rune_delete);
		assertNull(RuneViewData.getRune());
		assertEquals(0, saved().runes.size());
		assertEquals(" ", slot(main, 1));
		assertEquals("", AppRunner.text(main, R.id.edit_rune_info_rune_levelTxt));
	}
}
