/*
 * Robolectric tests that open the options screen from the main screen and check each tab's effect
 * there, in the options file and after a restart. made builds a fixed account: the example account
 * with every rune locked and rune 7 reduced to a speed 5 main value with no substats. It then
 * writes that account and restarts. open presses the options button and builds the options screen
 * from the intent it started, and confirm presses an account action and answers its dialog.
 * restart resets the options held in memory, so a restart only sees what was saved.
 */
package com.belmerio.optsw.activity.options;

import static com.belmerio.optsw.activity.main.MainScreenTest.assertTotalsFromAccount;
import static com.belmerio.optsw.activity.main.MainScreenTest.img;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmerio.optsw.AppRunner;
import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.help.HelpActivity;
import com.belmerio.optsw.activity.help.HelpViewData;
import com.belmerio.optsw.activity.main.MainActivity;
import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.activity.options.fragments.AccountFragment;
import com.belmerio.optsw.activity.options.fragments.DefaultsFragment;
import com.belmerio.optsw.activity.options.fragments.DonateFragment;
import com.belmerio.optsw.activity.options.fragments.FileImportFragment;
import com.belmerio.optsw.activity.options.fragments.ProxyFragment;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.base.MainFunctions;
import com.belmerio.optsw.converter.Monster2NameString;
import com.belmerio.optsw.io.AppFile;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalActivity;

import java.io.File;

import meldario.data.SWProperty;
import meldario.data.SWRune;
import meldario.imports.SWExampleAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsScreenTest
{
	// ---- Each options tab from the main screen, through the options screen, back and after a restart

	@Test
	public void optionsTabsHelpAndBackAfterRecreationActOnAllFlags() throws Exception
	{
		MainActivity main = made();
		ActivityController<OptionsActivity> controller = open(main);
		OptionsActivity options = controller.get();
		assertEquals(R.drawable.button_menu_settings_sel, img(main, R.id.main_menu_options_button));
		int[] tabs = {R.id.options_button_account, R.id.options_button_defaults, R.id.options_button_import,
				R.id.options_button_proxy, R.id.options_button_donate};
		Class<?>[] shown = {AccountFragment.class, DefaultsFragment.class, FileImportFragment.class,
				ProxyFragment.class, DonateFragment.class};
		// Indexes of the help entry each tab's help button must select, in the order of tabs.
		int[] helpEntries = {5, 5, 5, 6, 7}; // options, options, options, options_proxy, donate
		for (int i = 0; i < tabs.length; i++)
		{
			AppRunner.click(options, tabs[i]);
			assertTrue(shown[i].isInstance(options.getFragmentManager().findFragmentById(R.id.options_fragment_container)));
			// Reset to -1 first, so a help press that sets no entry fails the assertion.
			HelpViewData.activeHelpEntry = -1;
			AppRunner.click(options, R.id.options_button_help);
			assertEquals(helpEntries[i], HelpViewData.activeHelpEntry);
			assertEquals(HelpActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
		}
		// a flag raised before the re-creation, an action of the restored tab after it
		AppRunner.click(options, R.id.options_button_defaults);
		// Turns hide zeros on, a flag that must survive the re-creation and be saved when the
		// screen is left.
		AppRunner.click(options, R.id.options_button_zeroPoints);
		AppRunner.click(options, R.id.options_button_account);
		// Recreates the options screen as a configuration change does; the account tab chosen
		// before must still be shown, since its unlock button is pressed next.
		options = controller.recreate().get();
		confirm(options, R.id.options_button_delock_all, R.string.account_unlock_message_dialog, true);
		assertFalse(AppData.account.getRune(1).locked);
		// Back finishes the options screen and must apply its flags to the main screen.
		options.onBackPressed();
		AppRunner.idle();
		assertTrue(options.isFinishing());
		// The options button returns from its selected image to the normal one.
		assertEquals(R.drawable.button_menu_settings, img(main, R.id.main_menu_options_button));
		// With the runes unlocked, slot 1's button shows the delete image.
		assertEquals(R.drawable.button_menu_delete, img(main, R.id.main_rune_entry_slot1_removeButton));
		// Hide zeros leaves 6 entries instead of 7 in the rune list.
		assertEquals(6, AppData.runeView_RuneList.size());
		restart();
		assertFalse(AppData.account.getRune(1).locked);
		assertTrue(OptionsViewData.hideZeros());
	}

	@Test
	public void accountTabUnlockUnbindClearDemoShowOnMainAndAfterRestart() throws Exception
	{
		MainActivity main = made();
		// Right after made, with every rune locked, slot 1's button shows the unlocked image.
		assertEquals(R.drawable.button_unlocked, img(main, R.id.main_rune_entry_slot1_removeButton));
		OptionsActivity options = open(main).get();
		confirm(options, R.id.options_button_delock_all, R.string.account_unlock_message_dialog, true);
		// Unbind gives every rune mon_id 0, which the checks after the restart confirm.
		confirm(options, R.id.options_button_unbind, R.string.account_unbind_message_dialog, true);
		// The unbind button's image changes to its selected form.
		assertEquals(R.drawable.button_check_sel, img(options, R.id.options_button_unbind));
		AppRunner.savePng(options, "options_account");
		AppRunner.click(options, R.id.options_button_close);
		// With no runes bound, the HP rune bonus shows " +0".
		assertEquals(" +0", AppRunner.text(main, R.id.main_monster_prop_hp_runevalue));
		assertTotalsFromAccount(main);
		main = restart();
		for (SWRune rune : AppData.account.runes)
		{
			assertFalse(rune.locked);
			assertEquals(0, rune.mon_id);
		}
		assertEquals(" +0", AppRunner.text(main, R.id.main_monster_prop_hp_runevalue));

		options = open(main).get();
		confirm(options, R.id.options_button_clear_account, R.string.account_clear_message_dialog, true);
		AppRunner.click(options, R.id.options_button_close);
		// Clearing the account leaves no monster, so the name is empty.
		assertEquals("", AppRunner.text(main, R.id.main_monster_name));
		main = restart();
		assertEquals(0, AppData.account.mons.size() + AppData.account.runes.size());
		assertEquals("", AppRunner.text(main, R.id.main_monster_name));

		options = open(main).get();
		// Importing the demo account must make its first monster the one the main screen shows.
		confirm(options, R.id.options_button_import_demo, R.string.account_import_demo_message_dialog, true);
		AppRunner.click(options, R.id.options_button_close);
		assertSame(AppData.account.mons.firstElement(), MainViewData.getMonster());
		assertEquals(Monster2NameString.getMonsterName(MainViewData.getMonster()), AppRunner.text(main, R.id.main_monster_name));
		AppRunner.savePng(main, "main_after_demo");
		main = restart();
		// After the restart the monster list shows 8 entries.
		assertEquals(8, ((ListView) main.findViewById(R.id.edit_monster_monsters_listView)).getAdapter().getCount());
	}

	@Test
	public void defaultsTabMaxLevelHideZerosVerticalMenuShowOnMainAndAfterRestart() throws Exception
	{
		MainActivity main = made();
		// The HP total before at-max level is on, for comparison.
		int hp = Integer.parseInt(AppRunner.text(main, R.id.main_monster_prop_hp_complete_value));
		assertEquals(7, AppData.runeView_RuneList.size());
		OptionsActivity options = open(main).get();
		AppRunner.click(options, R.id.options_button_defaults);
		AppRunner.click(options, R.id.options_button_calcAtMax);
		AppRunner.click(options, R.id.options_button_zeroPoints);
		AppRunner.click(options, R.id.options_button_vertical_menu);
		AppRunner.savePng(options, "options_defaults");
		AppRunner.click(options, R.id.options_button_close);
		// Turning on the vertical menu gives a new main screen instance, so further checks use
		// GUI.main.
		assertNotEquals(main, GUI.main);
		String maxHp = AppRunner.text(GUI.main, R.id.main_monster_prop_hp_complete_value);
		// Calculating at max level must raise the HP total.
		assertTrue(Integer.parseInt(maxHp) > hp);
		assertDefaultsShown(GUI.main, maxHp);
		AppRunner.savePng(GUI.main, "main_vertical");
		main = restart();
		assertDefaultsShown(main, maxHp);
		options = open(main).get();
		AppRunner.click(options, R.id.options_button_defaults);
		// After the restart all three toggles still show as selected.
		for (int id : new int[]{R.id.options_button_calcAtMax, R.id.options_button_zeroPoints, R.id.options_button_vertical_menu})
		{
			assertEquals(R.drawable.button_check_sel, img(options, id));
		}
	}

	@Test
	public void donateTabAndMonsterTabDonateEndInTheUnpaidAnswer() throws Exception
	{
		MainActivity main = made();
		OptionsActivity options = open(main).get();
		AppRunner.click(options, R.id.options_button_donate);
		AppRunner.click(options, R.id.options_donate_button);
		AppRunner.savePng(options, "options_donate");
		AppRunner.click(options, R.id.options_button_close);
		assertEquals(R.drawable.button_paypal_donate, img(main, R.id.edit_monsterview_menu_donate_button));
		// 0 backs keeps the 10 EUR default.
		Intent checkout = donate(main, 0);
		assertEquals("10", checkout.getStringExtra("amount"));
		pay(main, checkout);
		// The unpaid answer shows this dialog.
		assertNotNull(AppRunner.findDialog("PayPal is not available: nothing was paid."));
		AppRunner.savePng(main, "main_unpaid");
	}

	// ---- the rules these rest on

	@Test
	public void leavingSavesAndRefreshesOnlyWhatTheTabsFlagged() throws Exception
	{
		MainActivity main = made();
		// The stored account and the options file are watched to see what leaving the screen
		// saves.
		File account = new File(main.getFilesDir(), "monsters.dat");
		File ini = new File(main.getFilesDir(), "SMWO_Options.ini");
		TextView name = main.findViewById(R.id.main_monster_name);
		// Cancel changes nothing and raises nothing
		account.delete();
		name.setText("stale");
		AppData.runeView_RuneList.clear();
		OptionsActivity options = open(main).get();
		for (int[] action : new int[][]{{R.id.options_button_delock_all, R.string.account_unlock_message_dialog},
				{R.id.options_button_unbind, R.string.account_unbind_message_dialog},
				{R.id.options_button_clear_account, R.string.account_clear_message_dialog},
				{R.id.options_button_import_demo, R.string.account_import_demo_message_dialog}})
		{
			confirm(options, action[0], action[1], false);
			// After a cancel the button keeps its deselected image.
			assertEquals(R.drawable.button_check_des, img(options, action[0]));
		}
		AppRunner.click(options, R.id.options_button_close);
		// Rune 1 is still locked and bound to monster 1, and the single monster is still there.
		assertTrue(AppData.account.getRune(1).locked && AppData.account.getRune(1).mon_id == 1);
		assertEquals(1, AppData.account.mons.size());
		// Neither file was written and, below, no view was refreshed.
		assertFalse(account.exists() || ini.exists());
		assertEquals("stale", name.getText().toString());
		assertEquals(0, AppData.runeView_RuneList.size());
		// hide zeros: app data saved, only the rune list refreshed
		options = open(main).get();
		AppRunner.click(options, R.id.options_button_defaults);
		AppRunner.click(options, R.id.options_button_zeroPoints);
		AppRunner.click(options, R.id.options_button_close);
		// Hide zeros writes only the options file.
		assertTrue(ini.exists() && !account.exists());
		assertEquals("stale", name.getText().toString());
		// Only the rune list is refreshed, to 6 entries; the monster name stays "stale".
		assertEquals(6, AppData.runeView_RuneList.size());
		// an account action: account saved, everything refreshed
		ini.delete();
		options = open(main).get();
		confirm(options, R.id.options_button_delock_all, R.string.account_unlock_message_dialog, true);
		AppRunner.click(options, R.id.options_button_close);
		assertTrue(account.exists() && !ini.exists());
		// An account action refreshes the main screen, so the name shows the current monster
		// again.
		assertEquals(Monster2NameString.getMonsterName(MainViewData.getMonster()), name.getText().toString());
	}

	@Test
	public void defaultsSwitchedBackOffAreSavedOffInTheOptionsFile() throws Exception
	{
		made();
		int[] toggles = {R.id.options_button_calcAtMax, R.id.options_button_zeroPoints, R.id.options_button_vertical_menu};
		// The first round turns all three toggles on and the second turns them off, each followed
		// by a restart.
		for (int round = 0; round < 2; round++)
		{
			OptionsActivity options = open(GUI.main).get();
			AppRunner.click(options, R.id.options_button_defaults);
			for (int id : toggles)
			{
				AppRunner.click(options, id);
			}
			AppRunner.click(options, R.id.options_button_close);
			restart();
		}
		// Everything is set on in memory before reading the options file, so the false values must
		// come from the file itself.
		OptionsViewData.setAtMaxLevel(true);
		OptionsViewData.setHideZeros(true);
		MainViewData.menuBarDown = true;
		AppFile.readAppData();
		assertFalse(OptionsViewData.atMaxLevel() || OptionsViewData.hideZeros() || MainViewData.menuBarDown);
	}

	@Test
	public void donateIgnoresAZeroAmountAndThanksWhenPaid() throws Exception
	{
		MainActivity main = made();
		// Two backs remove both digits of 10, so no notice opens and no checkout starts.
		assertNull(donate(main, 2));
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		// From here the PayPal activity answers paid; finally sets it back so the other tests get
		// the unpaid answer.
		PayPal.setAnswerPaid(true);
		try
		{
			pay(main, donate(main, 0));
			// The thanks message is formatted with "@" to find where the amount goes; only the
			// text before it is compared, since the shown amount differs.
			String thanks = main.getString(R.string.thanks_for_donate, "@");
			String shown = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			assertTrue(shown, shown.startsWith(thanks.substring(0, thanks.indexOf('@'))));
		}
		finally
		{
			PayPal.setAnswerPaid(false);
		}
	}

	// ---- helpers

	/**
	 * A start as a new process has it: the options in memory are reset here, the rest by
	 * AppRunner.start, so only this test's files count.
	 */
	static MainActivity restart() throws Exception
	{
		// These flags would otherwise keep values set by an earlier test or round.
		OptionsViewData.setAtMaxLevel(false);
		OptionsViewData.setHideZeros(false);
		MainViewData.menuBarDown = false;
		return AppRunner.start(false);
	}

	/**
	 * A first start without the demo, then an account of our own: one monster with six locked
	 * runes, and a locked inventory rune that is worth nothing to the rune list's HP sort.
	 */
	static MainActivity made() throws Exception
	{
		// Restarts first, so the example account is written over a clean start.
		restart();
		AppData.account = new SWExampleAccount().getExmple();
		for (SWRune rune : AppData.account.runes)
		{
			rune.locked = true;
		}
		// Rune 7 is the inventory rune.
		SWRune spare = AppData.account.getRune(7);
		spare.subValues.clear();
		spare.mainValue = new SWProperty(SWProperty.PropertyType.speed, 5);
		// Stores the account, so the restart after it reads it back from the files.
		MainFunctions.writeAccount();
		return restart();
	}

	static ActivityController<OptionsActivity> open(MainActivity main)
	{
		AppRunner.click(main, R.id.main_menu_options_button);
		// The options screen is built from the intent the main screen's button started.
		return Robolectric.buildActivity(OptionsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/** Presses an account action and answers its question. */
	static void confirm(Activity options, int button, int message, boolean ok)
	{
		AppRunner.click(options, button);
		AlertDialog dialog = AppRunner.findDialog(options.getString(message));
		// ok chooses the positive or negative button; idle then runs the work the answer posts.
		dialog.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		AppRunner.idle();
	}

	static int menuOrientation(Activity main)
	{
		// The menu buttons share one LinearLayout, whose orientation shows whether the vertical
		// menu is on.
		return ((LinearLayout) main.findViewById(R.id.main_menu_monster_button).getParent()).getOrientation();
	}

	static void assertDefaultsShown(MainActivity main, String maxHp)
	{
		assertEquals(maxHp, AppRunner.text(main, R.id.main_monster_prop_hp_complete_value));
		ListView monsters = main.findViewById(R.id.edit_monster_monsters_listView);
		// The first row of the monster list must show the same HP total, followed by ":" and a
		// space.
		TextView row = monsters.getAdapter().getView(0, null, monsters).findViewById(R.id.edit_monster_listview_entry_propertyText);
		assertTrue(row.getText().toString().contains(":" + maxHp + " "));
		assertEquals(6, AppData.runeView_RuneList.size());
		assertEquals(LinearLayout.VERTICAL, menuOrientation(main));
	}

	/**
	 * The monster tab's donate button: the amount dialog opens with 10 EUR, the digits are taken
	 * back as often as asked, then OK; the notice is confirmed. Returns the checkout it started.
	 */
	static Intent donate(MainActivity main, int backs)
	{
		// Clears earlier starts, so the activity read at the end is the checkout this donation
		// started.
		shadowOf(main).clearNextStartedActivities();
		AppRunner.click(main, R.id.edit_monsterview_menu_donate_button);
		DialogFragment amount = (DialogFragment) main.getFragmentManager().findFragmentByTag("fragment_num_input_dialog");
		assertEquals("10 EUR", ((TextView) amount.getDialog().findViewById(R.id.dialog_num_edit_text)).getText().toString());
		for (int i = 0; i < backs; i++)
		{
			amount.getDialog().findViewById(R.id.dialog_num_back_button).performClick();
		}
		amount.getDialog().findViewById(R.id.dialog_num_ok_button).performClick();
		AppRunner.idle();
		// Without this notice no checkout was started, so null is returned.
		AlertDialog notice = AppRunner.findDialog(main.getString(R.string.disable_proxy));
		if (notice == null)
		{
			return null;
		}
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		// The checkout is started for a result, which pay later hands back.
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	/** Runs the PayPal stand-in on the checkout and hands its answer back to the main screen. */
	static void pay(MainActivity main, Intent checkout)
	{
		// The PayPal activity is built from the checkout intent; its result code and intent are
		// then passed to the main screen as that request's result.
		PayPalActivity paypal = Robolectric.buildActivity(PayPalActivity.class, checkout).setup().get();
		shadowOf(main).receiveResult(checkout, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
		AppRunner.idle();
	}
}
