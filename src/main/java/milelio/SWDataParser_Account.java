/*
 * Turns a parsed login JSON into an SWAccount in two passes. First, every unit whose wizard_id
 * matches the player's and that the FilterMonster accepts is converted by getMonster and appended,
 * and its worn runes are added right after it under that monster's id. Then the top-level runes
 * array is added as unequipped runes with owner 0. Monster names come from a key-to-name map built
 * once in the constructor from the monster database text. Rune ids follow account.runes.size(), so
 * they depend on the order of the addRune calls.
 */
package milelio;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import meldario.data.SWAccount;
import meldario.data.SWMonster;
import meldario.data.SWProperty.PropertyType;
import meldario.data.SWRune;
import meldario.filter.FilterMonster;
import meldario.imports.SWDataParser_JSON;
import meldario.imports.SWFileParser;

/**
 * Builds an account from the game's decoded login response (command HubUserLogin): the player's
 * units of unit_list (those of wizard_info's wizard_id) with the runes they wear, then the
 * inventory runes. Monsters and runes get new ids from 1 in that order.
 */
public class SWDataParser_Account
{
	/** The game's set ids, index = id; names as SWRune.setType reads them (9 and 12 are no sets). */
	static final String[] SETS = {"", "energy", "guard", "swift", "blade", "rage", "focus", "endure", "fatal",
		"", "despair", "vampire", "", "violent", "nemesis", "will", "shield", "revenge", "destroy"};

	/** Effect ids of the game, index = id. */
	static final PropertyType[] EFFECTS = {PropertyType.unknown, PropertyType.hp_flat, PropertyType.hp_percent,
		PropertyType.atk_flat, PropertyType.atk_percent, PropertyType.dev_flat, PropertyType.dev_percent,
		PropertyType.unknown, PropertyType.speed, PropertyType.cr, PropertyType.cd, PropertyType.res, PropertyType.acc};

	private final JSONObject json;
	private final FilterMonster filter;
	/**
	 * Maps a monster key to its database name; it is filled only in the constructor and read only
	 * by getMonster.
	 */
	private final HashMap<Integer, String> keyToName = new HashMap<Integer, String>();

	public SWDataParser_Account(JSONObject json, FilterMonster filter, String monsterDatabase)
	{
		this.json = json;
		this.filter = filter;
		Vector<String> table = SWFileParser.ReadBlock(monsterDatabase);
		// The database block is read as groups of three entries: key, name and a third that is
		// ignored. The test i + 2 < size drops an incomplete trailing group, and a repeated key
		// keeps the later name. A key that is not a number makes Integer.valueOf throw from the
		// constructor.
		for (int i = 0; i + 2 < table.size(); i += 3)
		{
			keyToName.put(Integer.valueOf(table.elementAt(i)), table.elementAt(i + 1));
		}
	}

	public SWAccount getAccount() throws Exception
	{
		SWAccount account = new SWAccount();
		int wizardId = json.getJSONObject("wizard_info").getInt("wizard_id");
		JSONArray units = json.getJSONArray("unit_list");
		for (int i = 0; i < units.length(); i++)
		{
			JSONObject unit = units.getJSONObject(i);
			// Units of other wizards in unit_list are skipped before any conversion.
			if (unit.getInt("wizard_id") != wizardId) continue;
			SWMonster monster = getMonster(unit);
			// A monster the filter rejects is skipped together with its runes, so those runes
			// never reach the account.
			if (!filter.isValid(monster)) continue;
			account.appendMonster(monster);
			// Units without a runes array are allowed: optJSONArray gives null and the loop does
			// not run.
			JSONArray runes = unit.optJSONArray("runes");
			for (int j = 0; runes != null && j < runes.length(); j++)
			{
				addRune(account, runes.getJSONObject(j), monster.id);
			}
		}
		// Inventory runes are added after all worn runes, so they get the highest ids.
		JSONArray inventory = json.optJSONArray("runes");
		for (int i = 0; inventory != null && i < inventory.length(); i++)
		{
			addRune(account, inventory.getJSONObject(i), 0);
		}
		return account;
	}

	SWMonster getMonster(JSONObject unit) throws Exception
	{
		SWMonster monster = new SWMonster();
		monster.key = unit.getInt("unit_master_id");
		monster.typ = SWDataParser_JSON.getTypFromKey(monster.key);
		// An unknown key falls back to the number itself as the name. A known name loses a
		// trailing space and type: "Zephlet wind" with getTyp() "wind" becomes substring(0, 12 - 4
		// - 1) = "Zephlet". The match is case-sensitive.
		String name = keyToName.get(monster.key);
		if (name == null)
		{
			name = String.valueOf(monster.key);
		}
		else if (name.endsWith(" " + monster.getTyp()))
		{
			name = name.substring(0, name.length() - monster.getTyp().length() - 1);
		}
		monster.name = name;
		monster.level = unit.getInt("unit_level");
		monster.grade = unit.getInt("class");
		// con is scaled by 15 to give HP, so con 600 gives base_hp 9000; the other base stats are
		// taken as they are.
		monster.base_hp = unit.getInt("con") * 15;
		monster.base_atk = unit.getInt("atk");
		monster.base_def = unit.getInt("def");
		monster.base_speed = unit.getInt("spd");
		monster.base_res = unit.getInt("resist");
		monster.base_acc = unit.getInt("accuracy");
		monster.base_cr = unit.getInt("critical_rate");
		monster.base_cd = unit.getInt("critical_damage");
		return monster;
	}

	/** Runes of an unknown set are left out. */
	void addRune(SWAccount account, JSONObject data, int monId) throws Exception
	{
		SWRune rune = new SWRune();
		int set = data.getInt("set_id");
		// A set id outside the table's index range is passed as an empty name instead of throwing.
		// Whether the rune is kept is then decided only by the type that setType leaves.
		rune.setType((set > 0 && set < SETS.length) ? SETS[set] : "");
		if (rune.type == SWRune.RuneType.unknown) return;
		// The id is taken only after the set check, so a dropped rune uses up no id.
		rune.id = account.runes.size() + 1;
		// Owner and import owner start out equal; 0 marks an inventory rune.
		rune.mon_id = monId;
		rune.import_mon_id = monId;
		rune.slot = data.getInt("slot_no");
		rune.grade = data.getInt("class");
		rune.level = data.getInt("upgrade_curr");
		// pri_eff is read as [effect id, value]. A missing or shorter array throws and aborts the
		// whole getAccount.
		JSONArray main = data.getJSONArray("pri_eff");
		rune.mainValue.type = effect(main.getInt(0));
		rune.mainValue.value = main.getInt(1);
		JSONArray innate = data.optJSONArray("prefix_eff");
		// An absent prefix_eff, or one with effect id 0, leaves iValue as SWRune created it.
		if (innate != null && innate.getInt(0) > 0)
		{
			rune.iValue.type = effect(innate.getInt(0));
			rune.iValue.value = innate.getInt(1);
		}
		JSONArray subs = data.getJSONArray("sec_eff");
		// Each sec_eff entry contributes its first two numbers. An unknown effect id is still
		// added, as PropertyType.unknown.
		for (int i = 0; i < subs.length(); i++)
		{
			JSONArray sub = subs.getJSONArray(i);
			rune.addProperty(effect(sub.getInt(0)), sub.getInt(1));
		}
		account.runes.addElement(rune);
	}

	static PropertyType effect(int id)
	{
		// The guard maps 0, negative ids and ids of 13 and up to unknown; for example, effect(8)
		// is speed and effect(20) is unknown.
		return (id > 0 && id < EFFECTS.length) ? EFFECTS[id] : PropertyType.unknown;
	}
}
