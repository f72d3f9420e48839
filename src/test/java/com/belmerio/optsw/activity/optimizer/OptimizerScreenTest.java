/*
 * Walks the optimizer the way a user does: from the main screen into OptimizerActivity, through
 * each settings control and its dialogs, and into a calculation. It then pages, sorts and compares
 * the results, puts a set on the monster, saves, and restarts to see the settings come back. The
 * account is first written to the app's files directory, so the app started by
 * AppRunner.start(false) shows its monster. The static helpers are also used by
 * OptimizerRulesTest; calculate is where a running calculation is awaited, polling the status text
 * while idling the main looper.
 */
package com.belmerio.optsw.activity.optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmerio.optsw.AppRunner;
import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainActivity;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.optimizer.BrokenSetOptimizer;
import com.belmerio.optsw.optimizer.SetOptimizer;
import com.belmerio.optsw.optimizer.SpecialPropertyValueCalculator.SpecialType;

import meldario.data.SWAccount;
import meldario.data.SWMonster;
import meldario.data.SWProperty;
import meldario.data.SWProperty.PropertyType;
import meldario.data.SWRune;
import meldario.data.SWRune.RuneType;
import meldario.imports.SWFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The optimizer as the user reaches it from the main screen, on an account built here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class OptimizerScreenTest
{
	/**
	 * Sort buttons in column order, matching CELL and the sort indexes OptimizerRulesTest sets:
	 * index 3 sorts by SPD, 5 by CR and 8 by the special value.
	 */
	static final int[] SORT = {R.id.optimizer_sort1_button, R.id.optimizer_sort2_button, R.id.optimizer_sort3_button,
			R.id.optimizer_sort4_button, R.id.optimizer_sort5_button, R.id.optimizer_sort6_button,
			R.id.optimizer_sort7_button, R.id.optimizer_sort8_button, R.id.optimizer_sort9_button};
	/**
	 * Text views of one result row, one per sortable column.
	 */
	static final int[] CELL = {R.id.optimizer_listview_entry_prop1, R.id.optimizer_listview_entry_prop2,
			R.id.optimizer_listview_entry_prop3, R.id.optimizer_listview_entry_prop4, R.id.optimizer_listview_entry_prop5,
			R.id.optimizer_listview_entry_prop6, R.id.optimizer_listview_entry_prop7, R.id.optimizer_listview_entry_prop8,
			R.id.optimizer_listview_entry_prop9};

	/**
	 * Monster 1 (HP 10000, ATK 1000, DEF 500, SPD 100, CR 15, CD 50, RES 15) wears swift runes 1, 3 .. 11
	 * (SPD +5 each); blade runes 2, 4 .. 12 lie in the inventory with SPD 14, 12, 10, 0, 0, 0 on slots 1-6.
	 * Every rune of a slot has the same main stat, so HP, ATK and DEF are the same in every set.
	 */
	static SWAccount account()
	{
		SWAccount acc = new SWAccount();
		SWMonster m = new SWMonster();
		m.id = 1; m.key = 10113; m.name = "Testmon"; m.setTyp("wind"); m.grade = 6; m.level = 40;
		m.base_hp = 10000; m.base_atk = 1000; m.base_def = 500; m.base_speed = 100; m.base_cr = 15; m.base_cd = 50; m.base_res = 15;
		acc.mons.add(m);
		// Slots 1 and 3 have flat mains of 160, slot 5 HP 2448, and slots 2, 4 and 6 HP% 63. On
		// base HP 10000 every set's HP is 10000 + 3 * 6300 + 2448 = 31348, its ATK 1160 and its
		// DEF 660.
		PropertyType[] main = {PropertyType.atk_flat, PropertyType.hp_percent, PropertyType.dev_flat,
				PropertyType.hp_percent, PropertyType.hp_flat, PropertyType.hp_percent};
		int[] mainValue = {160, 63, 160, 63, 2448, 63}, blade = {14, 12, 10, 0, 0, 0};
		// Even i gives a worn swift rune and odd i a blade in the inventory, both on slot i / 2 +
		// 1; for example, i = 3 makes rune 4, a blade on slot 2 with SPD 12. import_mon_id is set
		// equal to mon_id.
		for (int i = 0; i < 12; i++)
		{
			SWRune r = new SWRune();
			r.id = i + 1; r.slot = i / 2 + 1; r.grade = 6; r.level = 15;
			r.type = i % 2 == 0 ? RuneType.swift : RuneType.blade;
			r.mon_id = r.import_mon_id = i % 2 == 0 ? 1 : 0;
			r.mainValue = new SWProperty(main[r.slot - 1], mainValue[r.slot - 1]);
			r.addProperty(PropertyType.speed, i % 2 == 0 ? 5 : blade[r.slot - 1]);
			acc.runes.add(r);
		}
		return acc;
	}

	/** Runs the calculation started by this intent, waits for its end and presses End. */
	static OptimizeCalculationActivity calculate(Intent intent) throws Exception
	{
		// setup() creates, starts and resumes the activity. The loop then polls for up to about 60
		// s (6000 * 10 ms), idling the main looper each time so posted status updates are shown.
		OptimizeCalculationActivity calc = Robolectric.buildActivity(OptimizeCalculationActivity.class, intent).setup().get();
		String finish = calc.getString(R.string.finish);
		for (int i = 0; i < 6000 && !AppRunner.text(calc, R.id.optimize_calculation_text).startsWith(finish); i++)
		{
			Thread.sleep(10);
			AppRunner.idle();
		}
		// End is pressed even if the finish text never came, and in that case the caller's
		// assertions fail; callers read the results only after this.
		AppRunner.click(calc, R.id.optimize_calculation_button_end);
		return calc;
	}

	static OptimizeCalculationActivity optimize(OptimizerActivity opt) throws Exception
	{
		// The optimize button only records the intent of the calculation screen; the shadow
		// returns that intent, and calculate runs it.
		AppRunner.click(opt, R.id.optimizer_button_optimize);
		return calculate(shadowOf(opt).getNextStartedActivity());
	}

	static void dialog(OptimizerActivity opt, String tag, int... buttons)
	{
		// The fragment is looked up again for every button, because a click can open another
		// dialog or close this one, and idle() lets each click take effect before the next; for
		// example, edit2, edit0 and OK enter 20.
		for (int id : buttons)
		{
			((DialogFragment) opt.getFragmentManager().findFragmentByTag(tag)).getView().findViewById(id).performClick();
			AppRunner.idle();
		}
	}

	static String cell(OptimizerActivity opt, int row, int column)
	{
		// getChildAt counts the rows now laid out, so row 0 is the top of the page and order
		// shown.
		View entry = ((ListView) opt.findViewById(R.id.optimizer_listview)).getChildAt(row);
		return ((TextView) entry.findViewById(CELL[column])).getText().toString();
	}

	static OptimizerActivity open(MainActivity main)
	{
		AppRunner.click(main, R.id.main_menu_optimize);
		// The menu click only records the intent; the activity is built from it, and idle() runs
		// what its start posts.
		OptimizerActivity opt = Robolectric.buildActivity(OptimizerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		AppRunner.idle();
		return opt;
	}

	@Test
	public void settingsOptimizeResultsAndUseSetFromTheMainScreen() throws Exception
	{
		// The account is written where the app reads it, so start(false) opens with Testmon
		// selected.
		String files = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
		SWFile.writeAccount(files, account());
		MainActivity main = AppRunner.start(false);
		OptimizerActivity opt = open(main);
		assertEquals("Testmon", AppData.mainView_Monster.name);

		// settings: each control and its dialog
		AppRunner.click(opt, R.id.optimizer_settings_button_typ2);
		assertEquals(SpecialType.defender, OptimizerViewData.getSpecialType());
		AppRunner.click(opt, R.id.optimizer_settings_button_typ3);
		assertEquals(SpecialType.healer_speed, OptimizerViewData.getSpecialType());
		AppRunner.click(opt, R.id.optimizer_settings_button_typ1);
		dialog(opt, "fragment_offence_setup_dialog", R.id.special_type_include_speed_button, R.id.special_type_base_cr_edit);
		dialog(opt, "fragment_num_input_dialog", R.id.dialog_num_edit2_button, R.id.dialog_num_edit0_button, R.id.dialog_num_ok_button);
		dialog(opt, "fragment_offence_setup_dialog", R.id.special_type_include_close_button);
		assertEquals(SpecialType.attacker, OptimizerViewData.getSpecialType());
		assertEquals(20, OptimizerViewData.specialProperties.atk_base_cr);
		assertTrue(OptimizerViewData.specialProperties.atk_include_speed);
		AppRunner.click(opt, R.id.optimizer_settings_button_mingrade);
		dialog(opt, "fragment_rune_grade", R.id.runefilter_button_grade6);
		assertEquals(6, OptimizerViewData.getFilter_MinGrade());
		// The slot1 button sets the main stat filter that is read back at index 2.
		AppRunner.click(opt, R.id.optimizer_settings_button_slot1);
		dialog(opt, "fragment_property_type", R.id.runefilter_button_sortProp1);
		assertEquals(PropertyType.hp_percent, OptimizerViewData.getFilter_SlotProperty(2));
		AppRunner.click(opt, R.id.optimizer_cd_max_edit);
		dialog(opt, "fragment_num_input_dialog", R.id.dialog_num_edit6_button, R.id.dialog_num_edit0_button, R.id.dialog_num_ok_button);
		assertEquals(60, OptimizerViewData.getFilter_MaxValue(4));
		AppRunner.click(opt, R.id.optimizer_settings_basespeed_edit);
		dialog(opt, "fragment_num_input_dialog", R.id.dialog_num_edit1_button, R.id.dialog_num_edit0_button);
		// ten more digits pass the int range: OK keeps the dialog open until they are taken back
		for (int i = 0; i < 10; i++) dialog(opt, "fragment_num_input_dialog", R.id.dialog_num_edit9_button);
		dialog(opt, "fragment_num_input_dialog", R.id.dialog_num_ok_button);
		for (int i = 0; i < 10; i++) dialog(opt, "fragment_num_input_dialog", R.id.dialog_num_back_button);
		dialog(opt, "fragment_num_input_dialog", R.id.dialog_num_ok_button);
		assertEquals(10, OptimizerViewData.getBaseSpeed());
		// Best match turns the min labels into optimum labels and hides the CD max field.
		AppRunner.click(opt, R.id.optimizer_settings_button_best_match);
		assertEquals(opt.getString(R.string.optimum), AppRunner.text(opt, R.id.optimizer_setting_min_text));
		assertEquals(View.GONE, opt.findViewById(R.id.optimizer_cd_max_edit).getVisibility());
		// One click each turns best match off, broken sets off, inventory only on and reduced
		// runes off. The second loop turns the last three back, so the run below allows broken
		// sets and uses every rune with reduction.
		for (int id : new int[]{R.id.optimizer_settings_button_best_match, R.id.optimizer_settings_button_broken,
				R.id.optimizer_settings_button_inventary, R.id.optimizer_settings_button_reduce_runes})
			AppRunner.click(opt, id);
		assertTrue(!OptimizerViewData.isFilter_OptActive() && !OptimizerViewData.allowBrockenSets()
				&& OptimizerViewData.onlyInventoryRunes() && !OptimizerViewData.getFilter_ReducedRunes());
		for (int id : new int[]{R.id.optimizer_settings_button_broken, R.id.optimizer_settings_button_inventary,
				R.id.optimizer_settings_button_reduce_runes})
			AppRunner.click(opt, id);
		AppRunner.click(opt, SORT[3]);

		// No set type: all 2^6 sets. By hand, the fastest has blades on slots 1 and 2 and swift
		// runes elsewhere: 100 + 14 + 12 + 4 * 5 + 25 (4-swift bonus) = 171, CR 15 + 12 (blade
		// pair) = 27. The list adds the base speed bonus: 100 * 10% = 10.
		OptimizeCalculationActivity calc = optimize(opt);
		assertTrue(calc.optimizer instanceof BrokenSetOptimizer);
		// 64 results, shown on four pages.
		assertEquals("Finished: 64 results", AppRunner.text(calc, R.id.optimize_calculation_text));
		assertEquals("1/4", AppRunner.text(opt, R.id.optimizer_page_text));
		String[] spd = {"181", "179", "177", "174"}; // blades 1+2, 1+3, 2+3; blade 1 alone with 5 swift: 14 + 25 + 25
		for (int row = 0; row < 4; row++)
			assertEquals(spd[row], cell(opt, row, 3));
		AppRunner.savePng(opt, "optimizer_results");

		// Sorts: the top row holds the column's best. Special (attacker, base CR 20, with speed):
		// CD 100 + 50 * 47% = 123, ATK 1160 * 1.23 = 1426, * 181% = 2581, * 300% = 7743.
		String[] best = {"31348", "1160", "660", "181", "50", "51", "0", "15", "7743"};
		// Each click sorts the list by that column before its top cell is read. HP 31348 comes
		// from the mains alone, ATK is 1000 + 160, DEF 500 + 160, and CR is 15 + 36 from three
		// blade pairs, 51.
		for (int column = 8; column >= 0; column--)
		{
			AppRunner.click(opt, SORT[column]);
			assertEquals(best[column], cell(opt, 0, column));
		}
		// Back to SPD before paging, so the page and order checks below start from the fastest
		// sets.
		AppRunner.click(opt, SORT[3]);
		AppRunner.click(opt, R.id.optimizer_down_button);
		assertEquals("2/4", AppRunner.text(opt, R.id.optimizer_page_text));
		AppRunner.click(opt, R.id.optimizer_up_button);
		assertEquals("1/4", AppRunner.text(opt, R.id.optimizer_page_text));
		// up_down reverses the order so the top row becomes the slowest set; the second click
		// restores it.
		AppRunner.click(opt, R.id.optimizer_up_down_button);
		assertEquals("125", cell(opt, 0, 3)); // swift on 1-3, blades on 4-6: 100 + 15 + 10
		AppRunner.click(opt, R.id.optimizer_up_down_button);
		AppRunner.click(opt, R.id.optimizer_compare_button);
		assertEquals("+16", cell(opt, 0, 3)); // against the worn six swift runes: 100 + 30 + 25 + 10
		assertEquals("+12", cell(opt, 0, 5));
		// Compare turns the cells into differences from the monster's worn set, and a second click
		// turns that off again.
		AppRunner.click(opt, R.id.optimizer_compare_button);

		// A row opens the rune-set dialog; use set puts its runes on the monster; accept on the main screen.
		ListView list = opt.findViewById(R.id.optimizer_listview);
		// Row 0 is the fastest set, with blades on slots 1 and 2; clicking it opens its dialog,
		// which shows the runes before use set is pressed.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AppRunner.idle();
		DialogFragment runeSetDialog = (DialogFragment) opt.getFragmentManager().findFragmentByTag("fragment_runeset_info");
		assertTrue(runeSetDialog.getDialog().isShowing());
		assertEquals("Lv:15", ((TextView) runeSetDialog.getView().findViewById(R.id.main_rune_entry_slot1_levelTxt)).getText().toString());
		AppRunner.click(opt, R.id.optimizer_useset_button);
		// Use set puts blade runes 2 and 4 on slots 1 and 2. The main screen shows 171, which is
		// the list's 181 without the base speed bonus.
		assertEquals("2, 4, 5, 7, 9, 11", AppData.mainView_MonsterRunes.toRuneIdString());
		assertEquals("171", AppRunner.text(main, R.id.main_monster_prop_spd_complete_value));
		// The lock button saves the account; reading the file back shows rune 2 on monster 1 and
		// rune 1 back in the inventory.
		AppRunner.click(main, R.id.main_monster_menu_lock_button);
		SWAccount saved = SWFile.readAccount(files, true);
		assertEquals(1, saved.getRune(2).mon_id);
		assertEquals(0, saved.getRune(1).mon_id);

		// Set type swift: four swift runes and two others only, one set for each choice of the
		// four slots (15). Five or six swift runes no longer count: the 4th row is blade 1 with
		// blade 4, 5 or 6: 100 + 14 + 20 + 25 + 10 = 169.
		AppRunner.click(opt, R.id.optimizer_settings_button_set1);
		// typ2 in the rune type dialog picks swift, as the settings read back after the restart
		// show.
		dialog(opt, "fragment_rune_type", R.id.runefilter_button_typ2);
		calc = optimize(opt);
		assertTrue(calc.optimizer instanceof SetOptimizer);
		// There are C(6,4) = 15 choices of the four swift slots, with blades on the other two.
		assertEquals(15, OptimizerViewData.getRuneSets().length);
		spd = new String[]{"181", "179", "177", "169"};
		for (int row = 0; row < 4; row++)
			assertEquals(spd[row], cell(opt, row, 3));

		// The Optimizer block of SMWO_Options.ini brings the settings back after a restart.
		OptimizerViewData.clearSettings();
		OptimizerViewData.setFilter_MinGrade(1);
		OptimizerViewData.setSortPropertyIndex(0);
		OptimizerViewData.specialProperties.atk_base_cr = 0;
		main = AppRunner.start(false);
		opt = open(main);
		assertEquals(RuneType.swift, OptimizerViewData.getFilter_GetType(0));
		assertEquals(PropertyType.hp_percent, OptimizerViewData.getFilter_SlotProperty(2));
		assertEquals(6, OptimizerViewData.getFilter_MinGrade());
		assertEquals(3, OptimizerViewData.getSortPropertyIndex());
		assertEquals(20, OptimizerViewData.specialProperties.atk_base_cr);
		assertEquals("CD<60;", AppRunner.text(opt, R.id.optimizer_text_optvalues1));
		AppRunner.savePng(opt, "optimizer_settings");
	}
}
