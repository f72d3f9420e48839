/*
 * Tests the rune filter screen. filter restores RuneFilterViewData to the values taken when the
 * class loaded, opens the runes tab and its filter, and returns the opened activity. listed reads
 * the rune ids in list order. One test toggles a grade, a type and sort keys, presses OK and
 * checks the order, the first row's text and the saved options. The other turns on the owner and
 * lock filters one at a time against the runes of MainScreenTest's account.
 */
package com.belmerio.optsw.activity.runefilter;

import static com.belmerio.optsw.activity.main.MainScreenTest.account;
import static com.belmerio.optsw.activity.main.MainScreenTest.img;
import static com.belmerio.optsw.activity.main.MainScreenTest.open;
import static com.belmerio.optsw.activity.main.MainScreenTest.options;
import static com.belmerio.optsw.activity.main.MainScreenTest.startWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.belmerio.optsw.AppRunner;
import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainActivity;
import com.belmerio.optsw.activity.main.fragments.RuneViewData;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.io.ParserValue;

import meldario.data.SWRune;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** RuneFilterActivity, its toggles and OK. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class RuneFilterTest
{
	/**
	 * Taken once when the class loads, before any test changes the filter. The view data is
	 * static, so every test restores it from this text.
	 */
	static final String DEFAULTS = RuneFilterViewData.getRuneFilterViewData().toString();

	/** The runes tab of a fresh start, with the filter as a new process has it, and the opened filter. */
	static RuneFilterActivity filter(MainActivity main)
	{
		// Parses the saved text back into a ParserValue, so each test begins with the same toggles
		// however the last one ended.
		RuneFilterViewData.setRuneFilterViewData(ParserValue.parseValue(DEFAULTS));
		AppRunner.click(main, R.id.main_menu_runes_button);
		AppRunner.click(main, R.id.edit_runeview_menu_filter_button);
		return open(main, RuneFilterActivity.class);
	}

	static String listed()
	{
		StringBuilder ids = new StringBuilder();
		// Joins the ids with spaces in list order, for example "12 13 11", so one assert checks
		// both which runes are listed and their order.
		for (SWRune r : RuneViewData.getRuneListView()) ids.append(r.id).append(' ');
		return ids.toString().trim();
	}

	@Test
	public void togglesFilterAndSortTheRuneListAndOkSavesThem() throws Exception
	{
		MainActivity main = startWith(account());
		RuneFilterActivity filter = filter(main);
		AppRunner.click(filter, R.id.runefilter_button_grade4);
		AppRunner.click(filter, R.id.runefilter_button_typ1);
		AppRunner.click(filter, R.id.runefilter_button_sortSlot);
		AppRunner.click(filter, R.id.runefilter_button_sortProp1);
		AppRunner.click(filter, R.id.runefilter_button_sortProp4);
		assertEquals(R.drawable.button_check_des, img(filter, R.id.runefilter_button_sortSlot));
		AppRunner.savePng(filter, "runefilter");
		AppRunner.click(filter, R.id.runefilter_button_ok);
		assertTrue(filter.isFinishing());
		// fatal 14 and 4-star 15 are hidden; by SPD, without slot order
		assertEquals("12 13 11", listed());
		ListView list = main.findViewById(R.id.edit_rune_runes_listView);
		// Builds the first row straight from the adapter to read its main text without a layout
		// pass.
		TextView opt = list.getAdapter().getView(0, null, list).findViewById(R.id.edit_rune_listview_entry_optText);
		assertEquals("30 SPD", opt.getText().toString());
		String saved = options();
		// The saved options hold the new state: SortSlot is 0, and in ShowGrade only the fourth
		// entry, grade 4, is 0.
		assertTrue(saved, saved.contains("{{SortSlot}{bool}{{0}}}"));
		assertTrue(saved, saved.contains("{{ShowGrade}{bool_array}{{{1}{1}{1}{0}{1}{1}}}}"));
	}

	@Test
	public void ownerAndLockFiltersHideRunesButNotThoseOfTheShownMonster() throws Exception
	{
		MainActivity main = startWith(account());
		// Rune 15 is locked so that the lock and unlock filters have a locked rune to act on.
		AppData.account.getRune(15).locked = true;
		RuneFilterActivity filter = filter(main);
		AppRunner.click(filter, R.id.runefilter_button_monster);
		AppRunner.click(filter, R.id.runefilter_button_ok);
		// Each check goes through filter(main), which restores the defaults, so only one toggle is
		// on at a time.
		assertEquals("11 14 15 12", listed());
		filter = filter(main);
		AppRunner.click(filter, R.id.runefilter_button_inventar);
		AppRunner.click(filter, R.id.runefilter_button_ok);
		assertEquals("11 13 12", listed());
		filter = filter(main);
		AppRunner.click(filter, R.id.runefilter_button_unlock);
		AppRunner.click(filter, R.id.runefilter_button_ok);
		// Only the locked rune 15 remains among 13, 14 and 15. Runes 11 and 12 stay in every list,
		// as runes of the shown monster.
		assertEquals("11 15 12", listed());
		filter = filter(main);
		AppRunner.click(filter, R.id.runefilter_button_lock);
		AppRunner.click(filter, R.id.runefilter_button_ok);
		// The lock toggle hides only rune 15.
		assertEquals("11 14 13 12", listed());
	}
}
