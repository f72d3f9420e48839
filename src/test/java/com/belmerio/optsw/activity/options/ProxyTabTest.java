/*
 * Runs the proxy tab end to end. start reports the loopback as the Wi-Fi address and launches the
 * app, openProxyTab goes from the main screen to the tab, and login sends a game login through the
 * host and port the tab shows. ok and waitFor handle dialogs and background work by running the
 * main looper between checks. The tests start and stop the proxy, list, import and delete a
 * capture, tie the proxy's life to the main screen, and check which answers get saved. clean stops
 * the proxy and removes every capture after each test.
 */
package com.belmerio.optsw.activity.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmerio.optsw.AppRunner;
import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainActivity;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.io.FileOperations;
import com.belmerio.optsw.io.RessourceManager;
import com.belmerio.optsw.proxyserver.ProxyAccountFile;
import com.belmerio.optsw.proxyserver.ProxyManager;
import com.belmerio.optsw.proxyserver.jProxy;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.Socket;

import gameserver.GameClient;
import gameserver.GameServer;
import gameserver.LoginResponse;
import meldario.data.SWAccount;
import meldario.data.SWMonster;
import meldario.data.SWRune;
import meldario.imports.SWFile;
import milelio.Decrypt;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

/** The proxy, run through the real proxy tab; the game and its server are the stand-ins in stubs/gameserver. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProxyTabTest
{
	/** The files dir is kept from one test to the next, so the captures go. */
	@After
	public void clean()
	{
		// The proxy stops before the captures go. The loop then always removes entry 0 by its key
		// until none remain.
		jProxy.stopServer();
		while (ProxyManager.size() > 0) ProxyManager.removeEntry(ProxyManager.get(0).key);
	}

	/** Starts the app on a device whose Wi-Fi address is the loopback. */
	static MainActivity start() throws Exception
	{
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		return AppRunner.start(true);
	}

	/** Opens the options screen from the main screen, then its proxy tab. */
	static OptionsActivity openProxyTab(MainActivity main)
	{
		AppRunner.click(main, R.id.main_menu_options_button);
		// Robolectric does not launch started activities, so the intent that main started is taken
		// and built into an OptionsActivity by hand.
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		AppRunner.click(options, R.id.options_button_proxy);
		return options;
	}

	/** Clicks the dialog's OK, failing if it is not showing. */
	static void ok(String message)
	{
		AlertDialog dialog = AppRunner.findDialog(message);
		assertNotNull(message, dialog);
		// Fails with the message as text if no such dialog shows; the idle afterwards runs
		// whatever the click posted.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
	}

	static void waitFor(String message, java.util.concurrent.Callable<Boolean> done) throws Exception
	{
		// Polls up to 1000 times with 10 ms sleeps, about ten seconds, running the looper each
		// round. The final call asserts, so a timeout fails with the given message.
		for (int i = 0; i < 1000 && !done.call(); i++)
		{
			Thread.sleep(10);
			AppRunner.idle();
		}
		assertTrue(message, done.call());
	}

	/** The demo account three times over: 24 monsters wearing 144 runes. */
	static SWAccount bigAccount()
	{
		SWAccount account = new SWAccount();
		for (int k = 0; k < 3; k++)
		{
			// The demo account is read once per copy and its ids are shifted in place. Monsters
			// move by 100, runes by 1000, and each rune's mon_id by 100, so runes stay on their
			// own copy's monster. For example, in the third copy (k = 2), rune 5 on monster 3
			// becomes rune 2005 on monster 203.
			SWAccount copy = SWFile.readAccount(RessourceManager.getDemoAccountDir(), true);
			for (SWMonster mon : copy.mons) { mon.id += 100 * k; account.mons.add(mon); }
			for (SWRune rune : copy.runes) { rune.id += 1000 * k; rune.mon_id += 100 * k; account.runes.add(rune); }
		}
		return account;
	}

	/** The stand-in game logs in through the proxy host and port that the tab shows. */
	static void login(OptionsActivity options, HttpServer server, int wizardId) throws Exception
	{
		// The tab's host and port act as the proxy. The target is the local server's gateway URL
		// and the body is a HubUserLogin for the given wizard id.
		GameClient.send(AppRunner.text(options, R.id.options_proxy_host), Integer.parseInt(AppRunner.text(options, R.id.options_proxy_port)),
				"http://localhost:" + server.getAddress().getPort() + "/api/gateway.php",
				"{\"command\":\"HubUserLogin\",\"wizard_id\":" + wizardId + "}");
	}

	@Test
	public void startCaptureListImportDeleteStop() throws Exception
	{
		MainActivity main = start();
		final OptionsActivity options = openProxyTab(main);
		ok(options.getString(R.string.proxy_import_donate_message_dialog));
		final TextView status = options.findViewById(R.id.options_proxy_running);

		// The first click starts the proxy: the status reads proxy_is_started in yellow, and the
		// host and port fields fill in.
		AppRunner.click(options, R.id.options_proxy_run);
		assertEquals(options.getString(R.string.proxy_is_started), status.getText().toString());
		assertEquals(ContextCompat.getColor(options, R.color.colorPrimaryTextYellow), status.getCurrentTextColor());
		assertEquals("127.0.0.1", AppRunner.text(options, R.id.options_proxy_host));
		assertEquals("8080", AppRunner.text(options, R.id.options_proxy_port));
		AppRunner.savePng(options, "proxy_started");

		SWAccount account = bigAccount();
		HttpServer server = GameServer.start(0, account);
		try
		{
			login(options, server, 4711);
		}
		finally
		{
			server.stop(0);
		}
		// The status changes only after the login has passed through the proxy, so the turn to
		// green is polled for.
		waitFor("green", () -> status.getCurrentTextColor() == ContextCompat.getColor(options, R.color.colorPrimaryTextGreen));
		assertEquals(options.getString(R.string.proxy_is_active), status.getText().toString());

		AppRunner.click(options, R.id.options_proxy_refresh);
		ListView list = options.findViewById(R.id.options_proxy_backup_listView);
		// One login gives one row. Captured while unpaid, it shows the lock icon.
		assertEquals(1, list.getChildCount());
		assertEquals("ID:4711", ((TextView) list.getChildAt(0).findViewById(R.id.options_proxy_entry_wizard)).getText().toString());
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.options_proxy_entry_date)).getText().length() > 0);
		ImageView lock = list.getChildAt(0).findViewById(R.id.options_proxy_entry_lock);
		assertEquals(R.drawable.res_lock, shadowOf(lock.getDrawable()).getCreatedFromResId());
		AppRunner.savePng(options, "proxy_listed");

		list.performItemClick(list.getChildAt(0), 0, 0);
		AppRunner.click(options, R.id.options_proxy_import_backup);
		// Unpaid, the import shows the donate notice first, and the result is reduced to 20
		// monsters and 60 runes.
		ok(options.getString(R.string.proxy_import_donate_message_dialog));
		waitFor("counts", () -> AppRunner.findDialog(options.getString(R.string.import_result_message, 20, 60)) != null);
		ok(options.getString(R.string.import_result_message, 20, 60));
		assertEquals(20, AppData.account.mons.size());
		// In this reduced import every rune has mon_id 0.
		for (SWRune rune : AppData.account.runes) assertEquals(0, rune.mon_id);

		list.performItemClick(list.getChildAt(0), 0, 0);
		// Deleting the selected capture leaves the list empty.
		AppRunner.click(options, R.id.options_proxy_delete_backup);
		assertEquals(0, list.getChildCount());

		// The second click stops the proxy, which empties the host and port fields and turns the
		// status red.
		AppRunner.click(options, R.id.options_proxy_run);
		assertEquals("", AppRunner.text(options, R.id.options_proxy_host));
		assertEquals("", AppRunner.text(options, R.id.options_proxy_port));
		assertEquals(ContextCompat.getColor(options, R.color.colorPrimaryTextRed), status.getCurrentTextColor());

		AppRunner.click(options, R.id.options_button_close);
		// Closing the options returns to main, which shows the first monster of the account and
		// sets AppData.mainView_Monster to what getMonster(1) returns.
		assertEquals(account.mons.firstElement().name, AppRunner.text(main, R.id.main_monster_name));
		assertEquals(AppData.account.getMonster(1), AppData.mainView_Monster);
	}

	/** Closing the main screen stops the proxy started on the tab; a re-creation keeps it. */
	@Test
	public void closingTheMainScreenStopsTheProxy() throws Exception
	{
		OptionsActivity options = openProxyTab(start());
		AppRunner.click(options, R.id.options_proxy_run);
		AppRunner.click(options, R.id.options_button_close);
		// A re-creation destroys and creates main again without finishing it, and the proxy keeps
		// running.
		AppRunner.mainController.recreate();
		assertTrue(jProxy.isServerRunning());
		// Finishing before the destroy makes this a real close, and that close stops the proxy.
		AppRunner.mainController.get().finish();
		AppRunner.mainController.pause().stop().destroy();
		assertFalse(jProxy.isServerRunning());
	}

	/** Only a plain HTTP answer that decodes to a login is kept; it is saved as ImportProxyFile reads it. */
	@Test
	public void keepsOnlyLoginResponses() throws Exception
	{
		OptionsActivity options = openProxyTab(start());
		AppRunner.click(options, R.id.options_proxy_run);
		SWAccount account = bigAccount();
		HttpServer server = GameServer.start(0, account);
		int port = server.getAddress().getPort();
		try
		{
			String url = "http://localhost:" + port + "/api/gateway.php";
			assertEquals("game server stand-in", GameClient.send("127.0.0.1", 8080, url, "{}"));
			String other = GameClient.send("127.0.0.1", 8080, url, "{\"command\":\"GetNotice\",\"wizard_id\":31}");
			// The reply to a GetNotice command decrypts to JSON naming that command, so the proxy
			// passed it on.
			assertEquals("GetNotice", new JSONObject(Decrypt.decrypt(other, 2)).getString("command"));
			// A tunnel passes the same login untouched and unread.
			Socket tunnel = new Socket("127.0.0.1", 8080);
			try
			{
				// A ten second read timeout keeps a stalled tunnel from hanging the test.
				tunnel.setSoTimeout(10000);
				byte[] body = LoginResponse.encodeRequest("{\"command\":\"HubUserLogin\",\"wizard_id\":32}").getBytes("UTF-8");
				// The CONNECT opens the tunnel and the POST follows on the same socket.
				// Connection: close makes the server end the stream so readAllBytes returns.
				tunnel.getOutputStream().write(("CONNECT localhost:" + port + " HTTP/1.1\r\n\r\nPOST / HTTP/1.1\r\nHost: localhost\r\nContent-Length: "
						+ body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				tunnel.getOutputStream().write(body);
				String answer = new String(tunnel.getInputStream().readAllBytes(), "UTF-8");
				// The proxy's own CONNECT answer comes first, followed by the server's 200.
				assertTrue(answer, answer.startsWith("HTTP/1.1 200 Connection established\r\n\r\nHTTP/1.1 200"));
				// The tail is exactly the encoded login for wizard 32, so it arrived unchanged.
				assertTrue(answer.endsWith(LoginResponse.encode(LoginResponse.json(account, 32))));
			}
			finally
			{
				tunnel.close();
			}
			// Neither the plain answers nor the tunnelled login was saved.
			assertEquals(0, ProxyManager.size());
			login(options, server, 33);
		}
		finally
		{
			server.stop(0);
		}
		// Wizard 33's login, sent as plain HTTP through the proxy, is saved on a background
		// thread, so its arrival is polled for.
		waitFor("saved", () -> ProxyManager.size() == 1);
		ProxyAccountFile entry = ProxyManager.get(0);
		assertTrue(entry.filename, entry.filename.startsWith("proxy/33_"));
		// The saved file decrypts with Decrypt.decrypt(..., 1) to the login JSON, which holds
		// wizard_id 33 and all 24 units of bigAccount.
		JSONObject saved = new JSONObject(Decrypt.decrypt(FileOperations.ReadFile(entry.filename), 1));
		assertEquals(33, saved.getInt("wizard_id"));
		assertEquals(24, saved.getJSONArray("unit_list").length());
	}
}
