package milelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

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
		String body = LoginResponse.encode(LoginResponse.json(given, 4711));
		JSONObject json = new JSONObject(Decrypt.encrypt(body, 2));
		SWAccount account = new SWDataParser_Account(json, new FilterMonster(""), table).getAccount();
		assertEquals(given.mons.size(), account.mons.size());
		assertEquals(given.runes.size(), account.runes.size());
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
}
