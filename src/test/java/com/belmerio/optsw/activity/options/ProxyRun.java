/*
 * Starts the app, dismisses the donate notice, starts the proxy and prints the host and port the
 * tab shows. It then polls until a login is captured or the wait runs out. If a capture is listed,
 * it imports the first one through ProxyPremiumTest.importRow, closes the options screen and
 * prints the main screen's monster and the path of a screenshot. The proxy is stopped at the end.
 */
package com.belmerio.optsw.activity.options;

import android.widget.ListView;

import com.belmerio.optsw.AppRunner;
import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainActivity;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.proxyserver.ProxyManager;
import com.belmerio.optsw.proxyserver.jProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (its name keeps it out of `mvn test`): the app with its proxy started, for the
 * stand-ins in stubs/gameserver (see the README). Waits up to -Dproxy.wait seconds (120) for a
 * login, then imports it from the proxy tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProxyRun
{
	@Test
	public void runUntilALoginIsCaptured() throws Exception
	{
		MainActivity main = ProxyTabTest.start();
		OptionsActivity options = ProxyTabTest.openProxyTab(main);
		ProxyTabTest.ok(options.getString(R.string.proxy_import_donate_message_dialog));
		AppRunner.click(options, R.id.options_proxy_run);
		System.out.println("proxy at " + AppRunner.text(options, R.id.options_proxy_host) + ":"
				+ AppRunner.text(options, R.id.options_proxy_port) + ", waiting for a login");
		// Each round sleeps 100 ms, so there are ten rounds per second of proxy.wait; the default
		// of 120 allows at most 1200 rounds. The loop ends early once ProxyManager holds an entry.
		for (int i = 0; i < 10 * Integer.getInteger("proxy.wait", 120) && ProxyManager.size() == 0; i++)
		{
			Thread.sleep(100);
			// Runs the UI work posted while the test thread sleeps.
			AppRunner.idle();
		}
		AppRunner.click(options, R.id.options_proxy_refresh);
		ListView list = options.findViewById(R.id.options_proxy_backup_listView);
		System.out.println(AppRunner.text(options, R.id.options_proxy_running) + "; captures: " + list.getChildCount());
		if (list.getChildCount() > 0)
		{
			// Passes true because the app is unpaid here, so the donate notice must come before
			// the import.
			String message = ProxyPremiumTest.importRow(options, 0, true);
			System.out.println(message);
			AppRunner.click(options, R.id.options_button_close);
			System.out.println("main screen: " + AppRunner.text(main, R.id.main_monster_name) + ", monster id "
					+ AppData.mainView_Monster.id + "; screen: " + AppRunner.savePng(main, "proxy_run_main").getAbsolutePath());
		}
		// Frees the proxy port so that a later run can start the proxy again.
		jProxy.stopServer();
	}
}
