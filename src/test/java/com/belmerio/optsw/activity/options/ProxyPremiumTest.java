/*
 * Drives the proxy tab through a donation to show which captures a payment unlocks. capture starts
 * the tab's proxy, sends logins to a local game server, stops both and refreshes the list. rows
 * and importRow read the listed captures and import one, and counts formats the expected result
 * from the current account. The test captures once before paying and once after, then checks lock
 * icons and import counts, including after a new start. reset runs after every test so the next
 * one starts unpaid with no proxy running.
 */
package com.belmerio.optsw.activity.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmerio.optsw.AppRunner;
import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainActivity;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.base.MainFunctions;
import com.belmerio.optsw.io.FileOperations;
import com.belmerio.optsw.proxyserver.ProxyManager;
import com.belmerio.optsw.proxyserver.jProxy;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalActivity;
import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.util.Date;

import gameserver.GameServer;
import meldario.data.SWAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The purchase check of the proxy tab: only a paid PayPal result unlocks, and only what is captured after it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProxyPremiumTest
{
	/**
	 * Runs even when a test fails, because both the proxy and the paid answer are static and would
	 * carry into the next test.
	 */
	@After
	public void reset()
	{
		jProxy.stopServer();
		PayPal.setAnswerPaid(false);
	}

	/** Captures a login of each wizard through the proxy that the tab starts, then stops it. */
	static void capture(OptionsActivity options, SWAccount account, int... wizardIds) throws Exception
	{
		// The first click starts the proxy and the second click below stops it; the refresh then
		// reloads the list from the saved captures.
		AppRunner.click(options, R.id.options_proxy_run);
		// Port 0 lets the system pick a free port, which login reads back from the server address.
		HttpServer server = GameServer.start(0, account);
		try
		{
			for (int id : wizardIds) ProxyTabTest.login(options, server, id);
		}
		finally
		{
			// Stopped in finally so a failed login still frees the port.
			server.stop(0);
		}
		AppRunner.click(options, R.id.options_proxy_run);
		AppRunner.click(options, R.id.options_proxy_refresh);
	}

	/** The wizard id and lock icon of each listed row. */
	static String rows(OptionsActivity options)
	{
		ListView list = options.findViewById(R.id.options_proxy_backup_listView);
		String rows = "";
		// Builds one string such as "ID:1111 locked ID:2222 open ", so one assert checks order,
		// ids and lock state; every entry ends with a space.
		for (int i = 0; i < list.getChildCount(); i++)
		{
			ImageView lock = list.getChildAt(i).findViewById(R.id.options_proxy_entry_lock);
			rows += ((TextView) list.getChildAt(i).findViewById(R.id.options_proxy_entry_wizard)).getText()
					+ (shadowOf(lock.getDrawable()).getCreatedFromResId() == R.drawable.res_lock ? " locked " : " open ");
		}
		return rows;
	}

	/** Imports row i, answering the donate notice that must or must not come first; returns the counts message. */
	static String importRow(final OptionsActivity options, int i, boolean notice) throws Exception
	{
		ListView list = options.findViewById(R.id.options_proxy_backup_listView);
		// Selects row i, which the import button then acts on.
		list.performItemClick(list.getChildAt(i), i, i);
		AppRunner.click(options, R.id.options_proxy_import_backup);
		if (notice) ProxyTabTest.ok(options.getString(R.string.proxy_import_donate_message_dialog));
		else assertNull(AppRunner.findDialog(options.getString(R.string.proxy_import_donate_message_dialog)));
		// The counts dialog does not appear at once. counts is recomputed on every poll, so the
		// wait ends only when a dialog matches the account sizes after the import.
		ProxyTabTest.waitFor("imported", () -> AppRunner.findDialog(counts(options)) != null);
		String message = counts(options);
		ProxyTabTest.ok(message);
		return message;
	}

	static String counts(Activity a)
	{
		// Matches the shown dialog only once AppData.account holds the imported data; for example,
		// 24 monsters and 144 runes give import_result_message with 24 and 144.
		return a.getString(R.string.import_result_message, AppData.account.mons.size(), AppData.account.runes.size());
	}

	@Test
	public void onlyCapturesMadeWhilePaidImportWholeUnderTheirOwnNameAcrossARestart() throws Exception
	{
		MainActivity main = ProxyTabTest.start();
		SWAccount account = ProxyTabTest.bigAccount();
		OptionsActivity options = ProxyTabTest.openProxyTab(main);
		// Unpaid, opening the tab first shows the donate notice, which has to be dismissed.
		ProxyTabTest.ok(options.getString(R.string.proxy_import_donate_message_dialog));
		// Made before payment, so this capture stays locked.
		capture(options, account, 1111);
		AppRunner.click(options, R.id.options_button_close);

		// The PayPal stand-in answers paid only because this test says so.
		PayPal.setAnswerPaid(true);
		// Robolectric does not run the started checkout. Its intent is built into a PayPalActivity
		// and that activity's result is handed back to main.
		MainFunctions.PayPalButtonClick(new BigDecimal(5));
		Intent checkout = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity paypal = Robolectric.buildActivity(PayPalActivity.class, checkout).setup().get();
		shadowOf(main).receiveResult(checkout, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
		ProxyTabTest.ok(main.getString(R.string.thanks_for_donate, ProxyManager.getEndOfPremium(main)));
		// The unlock date must lie in the future for premium to count.
		assertTrue(ProxyManager.getUnlockDate().after(new Date()));

		options = ProxyTabTest.openProxyTab(main);
		// While premium runs, opening the tab no longer shows the notice.
		assertNull(AppRunner.findDialog(options.getString(R.string.proxy_import_donate_message_dialog)));
		capture(options, account, 2222);
		// Wizard 1111 was captured before payment and keeps its lock, while 2222 was captured
		// after it and is open.
		assertEquals("ID:1111 locked ID:2222 open ", rows(options));
		AppRunner.savePng(options, "proxy_premium");
		// Row 1 is the open capture and imports all of bigAccount: three copies of 8 monsters and
		// 48 runes give 24 and 144.
		assertEquals(options.getString(R.string.import_result_message, 24, 144), importRow(options, 1, false));
		// While premium runs there is no notice, but a capture from before stays reduced.
		assertEquals(options.getString(R.string.import_result_message, 20, 60), importRow(options, 0, false));

		// An open capture holding another wizard's login imports reduced.
		FileOperations.WriteFile(ProxyManager.get(1).filename, FileOperations.ReadFile(ProxyManager.get(0).filename));
		// Row 1's file now holds wizard 1111's login, so the import is again 20 and 60 even though
		// the row shows as open.
		assertEquals(options.getString(R.string.import_result_message, 20, 60), importRow(options, 1, false));
		AppRunner.click(options, R.id.options_button_close);

		// After a new start, the lock states and the missing notice can only come from saved
		// state.
		main = AppRunner.start(false);
		options = ProxyTabTest.openProxyTab(main);
		assertNull(AppRunner.findDialog(options.getString(R.string.proxy_import_donate_message_dialog)));
		assertEquals("ID:1111 locked ID:2222 open ", rows(options));
	}
}
