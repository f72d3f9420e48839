/*
 * Checks the JSON export parser with the export, monster table and dump shared from
 * FileImportTabTest. Spacing must not change the result, runes with unknown sets are dropped, and
 * the monster filter drops monsters together with their runes.
 */
package meldario.imports;

import static com.belmerio.optsw.activity.options.FileImportTabTest.EXPECTED;
import static com.belmerio.optsw.activity.options.FileImportTabTest.EXPORT;
import static com.belmerio.optsw.activity.options.FileImportTabTest.TABLE;
import static com.belmerio.optsw.activity.options.FileImportTabTest.dump;
import static org.junit.Assert.assertEquals;

import meldario.data.SWAccount;
import meldario.filter.FilterMonster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SWDataParser_JSONTest
{
	/**
	 * An empty filter string keeps every monster.
	 */
	static SWAccount read(String json, String filter)
	{
		return new SWDataParser_JSON().GetAccount(json, new FilterMonster(filter), TABLE);
	}

	@Test
	public void compactAndSpacedJsonGiveTheSameAccount()
	{
		// The export is compact: one-character values such as "id":1 and "slot":1 end entries.
		assertEquals(EXPECTED, dump(read(EXPORT, "")));
		// Putting a space after every ':' and ',' gives a spaced form that must dump the same.
		assertEquals(EXPECTED, dump(read(EXPORT.replace(":", ": ").replace(",", ", "), "")));
	}

	@Test
	public void runesNeedAKnownSetAndAKeptOwner()
	{
		String json = "{\"runes\":[{\"id\":7,\"monster\":2,\"set\":\"Rage\",\"slot\":3,\"m_t\":\"CRate\",\"m_v\":\"-\",\"sub_res\":\"-\"},"
				+ "{\"id\":8,\"monster\":1,\"set\":\"Blah\",\"slot\":2},{\"id\":9,\"monster\":1,\"set\":\"Will\",\"slot\":4}],"
				+ "\"mons\":[{\"id\":1,\"name\":\"Cindra (Fire) (In Storage)\",\"level\":33},{\"id\":2,\"name\":\"Zephlet\",\"stars\":4}],\"skills\":[[1,2]]}";
		SWAccount account = read(json, "");
		// Rune 8, with the unknown set "Blah", is missing, and "-" values read as 0. "(In
		// Storage)" is cut from the name and sets inStorage, and Zephlet gets key -1 and no
		// element.
		assertEquals("1 10112 Cindra fire 5 33 [0, 0, 0, 0, 0, 0, 0, 0]\n2 -1 Zephlet  4 0 [0, 0, 0, 0, 0, 0, 0, 0]\n"
				+ "7 2 3 rage 0 0 CR: 0 : 0 []\n9 1 4 will 0 0 : 0 : 0 []\n", dump(account));
		assertEquals(true, account.getMonster(1).inStorage);
		// The ignore list drops Cindra and so the rune on it.
		assertEquals("2 -1 Zephlet  4 0 [0, 0, 0, 0, 0, 0, 0, 0]\n7 2 3 rage 0 0 CR: 0 : 0 []\n",
				dump(read(json, "<monster:name>Cindra")));
	}
}
