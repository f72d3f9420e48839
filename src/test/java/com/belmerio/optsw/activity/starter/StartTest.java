/*
 * Covers the start from the splash screen. The first start unpacks resources into the files dir
 * and opens main with the demo monster and the help screen. Resources are unpacked again only when
 * version.dat names another version. A stop and restart of StarterActivity during a long account
 * load still ends with the account read. print and value write the main screen's monster and stat
 * columns to the console, looking up view ids by name.
 */
package com.belmerio.optsw.activity.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ProgressBar;

import com.belmerio.optsw.AppRunner;
import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.help.HelpActivity;
import com.belmerio.optsw.activity.main.MainActivity;
import com.belmerio.optsw.activity.main.MainScreenTest;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.io.RessourceManager;

import java.io.File;
import java.nio.file.Files;

import meldario.data.SWAccount;
import meldario.data.SWProperty;
import meldario.data.SWRune;
import meldario.imports.SWFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartTest
{
	/**
	 * With a column name, each entry forms an R.id field name such as
	 * main_monster_prop_spd_runevalue.
	 */
	static final String[] STATS = {"hp", "atk", "def", "spd", "cr", "cd", "res", "acc"};

	@Test
	public void firstStartUnpacksOpensMainAndLoadsTheDemoMonster() throws Exception
	{
		MainActivity main = AppRunner.start(true);

		String files = RessourceManager.getFilesDir();
		assertTrue(new File(files, "resources/version.dat").exists());
		assertTrue(new File(files, "resources/tabels/monster.txt").exists());
		assertNotNull(RessourceManager.loadImage("monster/inventory.bmp"));
		assertNotNull(AppData.mainView_Monster);
		assertEquals(35, AppData.mainView_Monster.id);
		// On the first start main also launches the help screen.
		assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(AppData.mainView_Monster.name, AppRunner.text(main, R.id.main_monster_name));
		// The demo monster wears a rune in each of the six slots.
		for (int slot = 1; slot <= 6; slot++)
		{
			assertNotNull("slot " + slot, AppData.mainView_MonsterRunes.getSlotRune(slot));
		}
		assertTrue(new File(files, "monsters.dat").length() > 0);
		print(main);
		System.out.println("screen: " + AppRunner.savePng(main, "main").getAbsolutePath());
	}

	@Test
	public void resourcesAreUnpackedAgainOnlyForAnotherVersion() throws Exception
	{
		AppRunner.start(true);
		File table = new File(RessourceManager.getFilesDir(), "resources/tabels/monster.txt");
		// Writes a 33-byte table; a start with an unchanged version must leave it untouched.
		Files.write(table.toPath(), "{0}{unknown}{monster/unknown.bmp}".getBytes());
		AppRunner.start(false);
		assertEquals(33, table.length());

		// Writing version 0 makes the next start unpack again, and the full table replaces the
		// short one.
		Files.write(new File(RessourceManager.getFilesDir(), "resources/version.dat").toPath(), "{{version}{0}}".getBytes());
		AppRunner.start(false);
		assertTrue(table.length() > 33);
	}

	/** Leaving and coming back while a big account loads: start is offered only once it is read. */
	@Test
	public void comingBackToTheSplashScreenDuringTheLoadWaitsForIt() throws Exception
	{
		SWAccount account = MainScreenTest.account();
		// Adds 20000 runes with ids 100 to 20099 so that the load is long. Slots cycle through 1
		// to 6 as 1 + id % 6; for example, id 100 gives slot 5.
		for (int id = 100; id < 20100; id++)
		{
			SWRune rune = new SWRune();
			rune.id = id; rune.slot = 1 + id % 6; rune.setType("swift"); rune.grade = 6;
			rune.mainValue = new SWProperty(SWProperty.getProperty("ATK"), 160);
			account.runes.add(rune);
		}
		SWFile.writeAccount(MainScreenTest.dir(), account);
		AppRunner.resetState();
		ActivityController<StarterActivity> starter = Robolectric.buildActivity(StarterActivity.class).create().start();
		// A stop and restart is leaving the splash screen and coming back while the load runs.
		starter.stop().restart();
		ProgressBar progress = starter.get().findViewById(R.id.starter_progressBar);
		// Polls up to 30000 times with 1 ms sleeps until the progress bar reaches 100.
		for (int i = 0; i < 30000 && progress.getProgress() < 100; i++)
		{
			Thread.sleep(1);
			AppRunner.idle();
		}
		// The account read from disk has the three monsters of MainScreenTest.account().
		assertEquals(3, AppData.account.mons.size());
	}

	static void print(Activity main) throws Exception
	{
		System.out.println("monster: " + AppRunner.text(main, R.id.main_monster_name)
				+ " level " + AppRunner.text(main, R.id.main_monster_level));
		for (String stat : STATS)
		{
			System.out.println(stat.toUpperCase() + ": base " + value(main, stat, "base_value")
					+ "  runes " + value(main, stat, "runevalue") + "  total " + value(main, stat, "complete_value"));
		}
	}

	static String value(Activity main, String stat, String column) throws Exception
	{
		// Reads the static int field by reflection, so getInt gets null; spd and runevalue give
		// main_monster_prop_spd_runevalue.
		return AppRunner.text(main, R.id.class.getField("main_monster_prop_" + stat + "_" + column).getInt(null));
	}
}
