/*
 * Checks the parser of the game's login response. One test encodes the demo account's login
 * response with LoginResponse, then decodes and parses it and compares counts, the first monster
 * and its first rune. The other builds the JSON by hand to check which units and runes are kept.
 */
package milelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import com.belmerio.optsw.activity.options.FileImportTabTest;

import gameserver.LoginResponse;
import meldario.data.SWAccount;
import meldario.data.SWMonster;
import meldario.data.SWRune;
import meldario.filter.FilterMonster;
import meldario.imports.SWFile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class SWDataParser_AccountTest
{
	@Test
	public void decodedLoginResponseGivesTheServersAccount() throws Exception
	{
		String dir = "src/main/zip/resources/demo";
		SWAccount given = SWFile.readAccount(dir, true);
		String table = new String(java.nio.file.Files.readAllBytes(new File("src/main/zip/resources/tabels/monster.txt").toPath()));
		// Every unit gets this same wizard id, so the parser keeps all of them.
		String body = LoginResponse.encode(LoginResponse.json(given, 4711));
		JSONObject json = new JSONObject(Decrypt.decrypt(body, 2));
		SWAccount account = new SWDataParser_Account(json, new FilterMonster(""), table).getAccount();
		assertEquals(given.mons.size(), account.mons.size());
		assertEquals(given.runes.size(), account.runes.size());
		// Kept monsters and runes are numbered from 1 in the order they are read, not by unit_id
		// or rune_id, as the second test's dump also shows, so monster 1 is the demo account's
		// first.
		SWMonster first = account.getMonster(1);
		assertEquals(given.mons.firstElement().name, first.name);
		assertEquals(given.mons.firstElement().base_speed, first.base_speed);
		SWRune rune = account.getRune(1);
		assertEquals(1, rune.mon_id);
		SWRune worn = given.getMonsterRunes(given.mons.firstElement().id).firstElement();
		assertEquals(worn.type, rune.type);
		assertEquals(worn.slot, rune.slot);
		assertEquals(worn.mainValue.toString(), rune.mainValue.toString());
		assertEquals(worn.iValue.toString(), rune.iValue.toString());
		assertEquals(worn.subValues.toString(), rune.subValues.toString());
	}

	static String unit(int wizard, int key, String runes)
	{
		// A con of 400 shows as HP 6000 in the dump, 15 times con.
		return "{\"unit_id\":5,\"wizard_id\":" + wizard + ",\"unit_master_id\":" + key + ",\"unit_level\":35,\"class\":5,\"con\":400,"
				+ "\"atk\":500,\"def\":400,\"spd\":99,\"resist\":15,\"accuracy\":0,\"critical_rate\":15,\"critical_damage\":50,\"runes\":[" + runes + "]}";
	}

	static String rune(int set, int slot)
	{
		// Every rune has rune_id 3. The dump shows main [10,38] as CD: 38, no innate stat, and the
		// subs as SPD: 6, ATK: 19.
		return "{\"rune_id\":3,\"slot_no\":" + slot + ",\"set_id\":" + set + ",\"class\":5,\"upgrade_curr\":9,\"pri_eff\":[10,38],"
				+ "\"prefix_eff\":[0,0],\"sec_eff\":[[8,6,0,0],[3,19,0,0]]}";
	}

	@Test
	public void keepsThePlayersUnitsThatPassTheFilterAndRunesOfKnownSets() throws Exception
	{
		// The unit of wizard 8 is dropped. Unit 10111 is dropped by the Marisel filter, and its
		// rune goes with it. Runes of sets 9 and 12 are dropped for their set, and the set 13
		// inventory rune stays with monster 0 as violent.
		String json = "{\"command\":\"HubUserLogin\",\"wizard_info\":{\"wizard_id\":7},\"unit_list\":[" + unit(7, 10112, rune(9, 1) + "," + rune(3, 2))
				+ "," + unit(8, 10113, rune(13, 3)) + "," + unit(7, 10111, rune(1, 4)) + "," + unit(7, 19993, "") + "],\"runes\":["
				+ rune(13, 5) + "," + rune(12, 6) + "]}";
		SWAccount account = new SWDataParser_Account(new JSONObject(json), new FilterMonster("<monster:name>Marisel"), FileImportTabTest.TABLE).getAccount();
		assertEquals("1 10112 Cindra fire 5 35 [6000, 500, 400, 99, 15, 50, 0, 15]\n2 19993 19993 wind 5 35 [6000, 500, 400, 99, 15, 50, 0, 15]\n"
				+ "1 1 2 swift 5 9 CD: 38 : 0 [SPD: 6, ATK: 19]\n2 0 5 violent 5 9 CD: 38 : 0 [SPD: 6, ATK: 19]\n", FileImportTabTest.dump(account));
	}
}
