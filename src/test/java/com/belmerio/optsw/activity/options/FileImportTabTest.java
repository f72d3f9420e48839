/*
 * Robolectric tests that drive the options screen's import tab against a JUnit temporary folder.
 * openImportTab starts the app, points the import path at that folder and opens the tab, filling
 * the main, options and list fields. It must run before rows, pick, importFile or text are used.
 * pick clicks a list row by its label, and importFile then presses import and polls dialogs until
 * the import's result message appears. Imported accounts are checked by comparing dump output with
 * EXPECTED, which is what EXPORT parses into.
 */
package com.belmerio.optsw.activity.options;

import static milelio.sjpcap.PcapParserTest.ip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.belmerio.optsw.AppRunner;
import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainActivity;
import com.belmerio.optsw.activity.options.fileimport.FileList;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.io.FileOperations;
import com.belmerio.optsw.io.RessourceManager;
import com.belmerio.optsw.io.update.ZipManager;
import com.belmerio.optsw.proxyserver.ProxyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import gameserver.LoginResponse;
import meldario.data.SWAccount;
import meldario.data.SWMonster;
import meldario.data.SWRune;
import meldario.filter.FilterMonster;
import meldario.imports.SWDataParser_JSON;
import meldario.imports.SWFile;
import milelio.sjpcap.PcapParserTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileImportTabTest
{
	/**
	 * Read once at class load, from a path relative to the working directory; a missing file makes
	 * read throw, so the whole class fails to initialise. It is passed as the third argument of
	 * SWDataParser_JSON.GetAccount wherever the tests build an account from EXPORT.
	 */
	public static final String TABLE = read("src/main/zip/resources/tabels/monster.txt");
	/** A compact JSON export: 2 monsters, a rune on each, one in the inventory. */
	public static final String EXPORT = "{\"mons\":[{\"id\":1,\"name\":\"Cindra (Fire)\",\"level\":40,\"stars\":6,\"b_hp\":9720,"
			+ "\"b_atk\":867,\"b_def\":560,\"b_spd\":101,\"b_crate\":15,\"b_cdmg\":50,\"b_res\":15,\"b_acc\":0},"
			+ "{\"id\":2,\"name\":\"Marisel (Water) (In Storage)\",\"level\":35,\"stars\":5,\"b_hp\":11040,\"b_atk\":637,"
			+ "\"b_def\":714,\"b_spd\":112,\"b_crate\":15,\"b_cdmg\":50,\"b_res\":40,\"b_acc\":25}],\"runes\":["
			+ "{\"id\":1,\"monster\":1,\"set\":\"Swift\",\"slot\":1,\"grade\":6,\"level\":15,\"m_t\":\"ATK flat\",\"m_v\":160,"
			+ "\"i_t\":\"SPD\",\"i_v\":5,\"sub_crate\":9,\"sub_cdmg\":12,\"sub_hpp\":7},"
			+ "{\"id\":2,\"monster\":2,\"set\":\"Fatal\",\"slot\":4,\"grade\":5,\"level\":9,\"m_t\":\"CDmg\",\"m_v\":38,"
			+ "\"i_t\":\"\",\"i_v\":\"-\",\"sub_spd\":6,\"sub_crate\":5,\"sub_atkf\":19},"
			+ "{\"id\":3,\"monster\":0,\"set\":\"Violent\",\"slot\":2,\"grade\":6,\"level\":12,\"m_t\":\"SPD\",\"m_v\":33,"
			+ "\"i_t\":\"\",\"i_v\":\"-\",\"sub_atkp\":11,\"sub_res\":8}]}";
	/**
	 * The dump of EXPORT once imported. The element suffix and "(In Storage)" are gone from the
	 * names, and the element appears as its own lowercase word. Base stats follow dump's order,
	 * with acc before res, so Cindra's b_res 15 and b_acc 0 show as "..., 0, 15]". Runes with an
	 * empty i_t and "-" i_v print as ": 0", and the inventory rune keeps mon_id 0.
	 */
	public static final String EXPECTED = "1 10112 Cindra fire 6 40 [9720, 867, 560, 101, 15, 50, 0, 15]\n"
			+ "2 10111 Marisel water 5 35 [11040, 637, 714, 112, 15, 50, 25, 40]\n"
			+ "1 1 1 swift 6 15 ATK: 160 SPD: 5 [CR: 9, CD: 12, HP%: 7]\n"
			+ "2 2 4 fatal 5 9 CD: 38 : 0 [SPD: 6, CR: 5, ATK: 19]\n"
			+ "3 0 2 violent 6 12 SPD: 33 : 0 [ATK%: 11, RES: 8]\n";

	/**
	 * A new folder for every test, deleted afterwards; every input file and the exported archive
	 * are written here.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	MainActivity main;
	OptionsActivity options;
	FileList list;

	/**
	 * Decodes the whole file as UTF-8 and wraps any checked exception, so it can be called from a
	 * static field initialiser.
	 */
	static String read(String path)
	{
		try
		{
			return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** One line a monster (id key name element grade level base stats), then one a rune. */
	public static String dump(SWAccount a)
	{
		StringBuilder s = new StringBuilder();
		for (SWMonster m : a.mons)
		{
			// The stats array order (hp, atk, def, spd, cr, cd, acc, res) fixes the bracketed
			// column order in EXPECTED.
			s.append(m.id + " " + m.key + " " + m.name + " " + m.getTyp() + " " + m.grade + " " + m.level + " " + Arrays.toString(
					new int[] {m.base_hp, m.base_atk, m.base_def, m.base_speed, m.base_cr, m.base_cd, m.base_acc, m.base_res}) + "\n");
		}
		for (SWRune r : a.runes)
		{
			// mainValue, iValue and subValues print through their own toString; subValues prints
			// in list form, e.g. "[CR: 9, CD: 12, HP%: 7]".
			s.append(r.id + " " + r.mon_id + " " + r.slot + " " + r.getType() + " " + r.grade + " " + r.level + " "
					+ r.mainValue + " " + r.iValue + " " + r.subValues + "\n");
		}
		return s.toString();
	}

	/** Starts the app and opens the options' import tab in the test folder. */
	void openImportTab(boolean demo) throws Exception
	{
		// demo is handed straight to AppRunner.start; the JSON import test passes false, the
		// others true.
		main = AppRunner.start(demo);
		// Set before the tab opens, so the file list first shows the temporary folder instead of
		// the default import path.
		OptionsViewData.setImportPath(folder.getRoot().getPath());
		AppRunner.click(main, R.id.main_menu_options_button);
		// The options screen is built from the intent the main screen started, so it receives
		// whatever that intent carries.
		options = Robolectric.buildActivity(OptionsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		AppRunner.click(options, R.id.options_button_import);
		list = options.findViewById(R.id.options_import_fileList);
	}

	String rows()
	{
		String rows = "";
		// Every label is followed by "|", the last one too, e.g. "<>..|<>sub|b.json|"; folder rows
		// carry the "<>" prefix and the parent folder is "<>..".
		for (int i = 0; i < list.getCount(); i++) rows += list.getItemAtPosition(i) + "|";
		return rows;
	}

	void pick(String row)
	{
		// The position comes from the same "|" joined labels, so the row must be shown exactly as
		// given.
		int i = Arrays.asList(rows().split("\\|")).indexOf(row);
		// A fresh row view for that position is made through the adapter and clicked, with the
		// position also used as the row id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		// Runs the posted work so the path label and file name field show the click's effect
		// before the caller asserts.
		AppRunner.idle();
	}

	/** Picks the file, presses import and waits for the import thread's message. */
	String importFile(String name) throws Exception
	{
		pick(name);
		AppRunner.click(options, R.id.options_import_file_menu_ok);
		// The import runs off the main thread, so this polls up to 1000 times at 10 ms, about ten
		// seconds. Each pass runs posted work so the result dialog can be shown.
		for (int i = 0; i < 1000; i++)
		{
			Dialog d = ShadowDialog.getLatestDialog();
			// A progress dialog is skipped; the first other showing dialog is taken as the result
			// and its message returned.
			if (!(d instanceof ProgressDialog) && d.isShowing()) return String.valueOf(shadowOf((AlertDialog) d).getMessage());
			Thread.sleep(10);
			AppRunner.idle();
		}
		throw new AssertionError("no result");
	}

	String text(int id)
	{
		return AppRunner.text(options, id);
	}

	@Test
	public void browseShowsFoldersFirstOpensThemAndPicksAFile() throws Exception
	{
		// The path label ends in "/", so the expected values append one.
		String root = folder.getRoot().getPath() + "/";
		new File(folder.newFolder("sub"), "c.pcap").createNewFile();
		folder.newFile("b.json");
		openImportTab(true);
		assertEquals(root, text(R.id.options_import_pathNameText));
		// Folders are listed before files, with the parent entry first.
		assertEquals("<>..|<>sub|b.json|", rows());
		pick("<>sub");
		assertEquals(root + "sub/", text(R.id.options_import_pathNameText));
		assertEquals("<>..|c.pcap|", rows());
		pick("c.pcap");
		assertEquals("c.pcap", text(R.id.options_import_fileNameEdit));
		// Saves a screenshot of the tab with a file chosen.
		AppRunner.savePng(options, "options_import");
		pick("<>..");
		assertEquals(root, text(R.id.options_import_pathNameText));
		// Going up to the parent folder clears the chosen file name.
		assertEquals("", text(R.id.options_import_fileNameEdit));
	}

	@Test
	public void jsonImportReplacesTheAccountAndTheMainScreenShowsMonster1() throws Exception
	{
		Files.write(folder.newFile("account.json").toPath(), EXPORT.getBytes());
		openImportTab(false);
		// The result message is formatted with 2 monsters and 3 runes, the counts in EXPORT.
		assertEquals(options.getString(R.string.import_result_message, 2, 3), importFile("account.json"));
		assertEquals(EXPECTED, dump(AppData.account));
		AppRunner.click(options, R.id.options_button_close);
		assertEquals("Cindra", AppRunner.text(main, R.id.main_monster_name));
		// The import is also stored: reading the app's files directory back gives the same dump.
		assertEquals(EXPECTED, dump(SWFile.readAccount(RessourceManager.getFilesDir(), true)));
		AppRunner.savePng(main, "main_after_import");
	}

	@Test
	public void exportRightAfterAnImportHoldsTheImportedAccountAndImportsBack() throws Exception
	{
		Files.write(folder.newFile("account.json").toPath(), EXPORT.getBytes());
		openImportTab(true);
		importFile("account.json");
		// Save exports the current account as a .swmo file into the folder the tab is showing.
		AppRunner.click(options, R.id.options_import_file_menu_save);
		assertTrue(AppRunner.findDialog(options.getString(R.string.export_result_message, 2, 3)) != null);
		String name = folder.getRoot().list((dir, file) -> file.endsWith(".swmo"))[0];
		// The name must be "account-" plus a 13-digit number, and the refreshed list must already
		// show it.
		assertTrue(name, name.matches("account-\\d{13}\\.swmo") && rows().contains(name));
		// The stored account files are deleted, so the following import can only get the account
		// from the archive.
		new File(RessourceManager.getFilesDir(), "monsters.dat").delete();
		new File(RessourceManager.getFilesDir(), "runes.dat").delete();
		assertEquals(options.getString(R.string.import_result_message, 2, 3), importFile(name));
		assertEquals(EXPECTED, dump(AppData.account));
	}

	@Test
	public void aSwmoArchiveChangesOnlyTheAccountsOwnFilesAndNotThePremiumState() throws Exception
	{
		File gift = folder.newFolder("gift");
		// The gift folder receives the account files written from the parsed EXPORT.
		SWFile.writeAccount(gift.getPath(), new SWDataParser_JSON().GetAccount(EXPORT, new FilterMonster(""), TABLE));
		Files.write(new File(gift, "premium.dat").toPath(), "0 4102444800000\n".getBytes());
		String g = gift.getPath() + "/";
		// The archive holds the two account files plus premium.dat; the test then checks that only
		// the account files take effect.
		new ZipManager().zip(new String[]{g + "monsters.dat", g + "runes.dat", g + "premium.dat"}, folder.getRoot().getPath() + "/gift.swmo");
		openImportTab(true);
		assertEquals(options.getString(R.string.import_result_message, 2, 3), importFile("gift.swmo"));
		assertEquals(EXPECTED, dump(AppData.account));
		// An unlock date of 0 shows the archive's premium.dat was ignored.
		assertEquals(0, ProxyManager.getUnlockDate().getTime());
		// The premium file is not extracted into the app's files directory.
		assertFalse(new File(RessourceManager.getFilesDir(), "premium.dat").exists());
	}

	@Test
	public void pcapImportGivesTheLoginResponsesAccount() throws Exception
	{
		SWAccount given = new SWDataParser_JSON().GetAccount(EXPORT, new FilterMonster(""), TABLE);
		// The request body goes through LoginResponse.encodeRequest and the response body through
		// LoginResponse.encode, so the capture carries an encoded login exchange.
		byte[] request = http("POST /api/gateway.php HTTP/1.1\r\nHost: game\r\n", LoginResponse.encodeRequest("{\"command\":\"HubUserLogin\"}"));
		byte[] response = http("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\n", LoginResponse.encode(LoginResponse.json(given, 4711)));
		// The response comes in two segments; the second has no header.
		PcapParserTest.write(folder.newFile("login.pcap"), true, 1, ip(6, 50000, 80, request),
				ip(6, 80, 50000, Arrays.copyOf(response, 200)), ip(6, 80, 50000, Arrays.copyOfRange(response, 200, response.length)));
		// With the demo account loaded, the import has to replace it with the account in the
		// capture.
		openImportTab(true);
		assertEquals(options.getString(R.string.import_result_message, 2, 3), importFile("login.pcap"));
		assertEquals(EXPECTED, dump(AppData.account));
	}

	static byte[] http(String head, String body)
	{
		// Content-Length counts the body's chars, which equals its bytes only for single-byte
		// text; getBytes uses the platform default charset.
		return (head + "Content-Length: " + body.length() + "\r\n\r\n" + body).getBytes();
	}

	@Test
	public void aFileThatIsNoCaptureOrArchiveShowsTheErrorAndKeepsTheAccount() throws Exception
	{
		// Both files hold the same plain text, which is neither a capture nor an archive.
		for (String name : new String[]{"broken.pcap", "junk.swmo"})
		{
			Files.write(folder.newFile(name).toPath(), "not a capture".getBytes());
		}
		openImportTab(true);
		String before = dump(AppData.account);
		for (String name : new String[]{"broken.pcap", "junk.swmo"})
		{
			// The error message is formatted with the file's name; the account in memory must stay
			// unchanged after each failed import.
			assertEquals(options.getString(R.string.import_error_message, name), importFile(name));
			assertEquals(before, dump(AppData.account));
		}
		// The stored account is unchanged too.
		assertEquals(before, dump(SWFile.readAccount(RessourceManager.getFilesDir(), true)));
	}

	@Test
	public void filesWithMultiByteCharactersReadBackAsWritten() throws Exception
	{
		// Contains characters that take more than one byte in UTF-8.
		String text = "{{name}{string}{Zoë – Lýra}}";
		File file = folder.newFile("names.dat");
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		// Both readers must decode UTF-8 to return the text unchanged.
		assertEquals(text, SWFile.readFile(file));
		assertEquals(text, FileOperations.ReadFileOrNull(folder.getRoot().getPath(), "names.dat"));
	}
}
