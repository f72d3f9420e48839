/*
 * Checks the help screen. Every topic in HelpViewData's list must open a page whose heading is
 * that topic's name, and each screen's help button must open its own topic with that entry
 * scrolled into view. Topics are found by index in getHelpEntries, so the indexes here follow that
 * list's order.
 */
package com.belmerio.optsw.activity.help;

import static com.belmerio.optsw.activity.main.MainScreenTest.account;
import static com.belmerio.optsw.activity.main.MainScreenTest.clickItem;
import static com.belmerio.optsw.activity.main.MainScreenTest.open;
import static com.belmerio.optsw.activity.main.MainScreenTest.startWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belmerio.optsw.AppRunner;
import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainActivity;
import com.belmerio.optsw.activity.runefilter.RuneFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** HelpActivity; a short screen, so that the topic list scrolls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h360dp")
public class HelpTest
{
	static HelpActivity help(Activity from, int button)
	{
		// The click only records the started intent; open then builds the help activity from it.
		AppRunner.click(from, button);
		return open(from, HelpActivity.class);
	}

	/** The heading of the shown page. */
	static String page(HelpActivity help)
	{
		// The page fragment's container holds the page as its first child, and the page's first
		// child is the heading.
		ViewGroup page = (ViewGroup) ((ViewGroup) help.findViewById(R.id.fragment_help_page)).getChildAt(0);
		return ((TextView) page.getChildAt(0)).getText().toString();
	}

	static String topic(Activity a, int entry)
	{
		// categoryName is a string resource id, resolved here against the activity.
		return a.getString(HelpViewData.getHelpEntries().elementAt(entry).categoryName);
	}

	@Test
	public void everyTopicOpensItsPage() throws Exception
	{
		MainActivity main = startWith(account());
		HelpActivity help = help(main, R.id.main_menu_help_button);
		for (int i = 0; i < HelpViewData.getHelpEntries().size(); i++)
		{
			clickItem(help, R.id.help_main_listView, i);
			assertEquals(topic(help, i), page(help));
		}
		AppRunner.savePng(help, "help");
		AppRunner.click(help, R.id.help_menu_close);
		assertTrue(help.isFinishing());
	}

	@Test
	public void helpButtonsOpenAndListThePageOfTheShownScreen() throws Exception
	{
		MainActivity main = startWith(account());
		// Pairs each tab's button with the topic index its help should show: monsters 2, runes 3,
		// synchronize 9.
		int[][] tabs = {{R.id.main_menu_monster_button, 2}, {R.id.main_menu_runes_button, 3}, {R.id.main_menu_synchronize_button, 9}};
		for (int[] tab : tabs)
		{
			AppRunner.click(main, tab[0]);
			HelpActivity help = help(main, R.id.main_menu_help_button);
			assertEquals(topic(help, tab[1]), page(help));
			ListView list = help.findViewById(R.id.help_main_listView);
			// On the short screen not all topics fit, so this checks that the list scrolled to the
			// topic rather than only selecting it.
			assertTrue(tab[1] + " listed from " + list.getFirstVisiblePosition(),
					list.getFirstVisiblePosition() <= tab[1] && tab[1] <= list.getLastVisiblePosition());
		}
		AppRunner.click(main, R.id.main_menu_runes_button);
		AppRunner.click(main, R.id.edit_runeview_menu_filter_button);
		RuneFilterActivity filter = open(main, RuneFilterActivity.class);
		// Help opened from the rune filter screen must show topic 4.
		assertEquals(topic(filter, 4), page(help(filter, R.id.runefilter_button_help)));
	}
}
