// Stand-in for the game's server side (the server cannot be had here): builds the login response
// (command HubUserLogin) for an account given as input and encodes it as the server sends it.
package gameserver;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import meldario.data.SWAccount;
import meldario.data.SWMonster;
import meldario.data.SWProperty;
import meldario.data.SWProperty.PropertyType;
import meldario.data.SWRune;
import milelio.Decrypt;

public class LoginResponse
{
	/** The game's set ids, index = id (9 and 12 are not rune sets here). */
	static final String[] SETS = {"", "energy", "guard", "swift", "blade", "rage", "focus", "endure", "fatal",
		"", "despair", "vampire", "", "violent", "nemesis", "will", "shield", "revenge", "destroy"};
	/** The game's effect ids, index = id. */
	static final PropertyType[] EFFECTS = {PropertyType.unknown, PropertyType.hp_flat, PropertyType.hp_percent,
		PropertyType.atk_flat, PropertyType.atk_percent, PropertyType.dev_flat, PropertyType.dev_percent,
		PropertyType.unknown, PropertyType.speed, PropertyType.cr, PropertyType.cd, PropertyType.res, PropertyType.acc};

	/** The login response JSON: units with the runes they wear, then the inventory runes. */
	public static String json(SWAccount account, int wizardId)
	{
		StringBuilder units = new StringBuilder();
		for (SWMonster mon : account.mons)
		{
			if (units.length() > 0) units.append(',');
			units.append("{\"unit_id\":").append(1000 + mon.id).append(",\"wizard_id\":").append(wizardId)
				.append(",\"unit_master_id\":").append(mon.key).append(",\"unit_level\":").append(mon.level)
				.append(",\"class\":").append(mon.grade).append(",\"con\":").append(mon.base_hp / 15)
				.append(",\"atk\":").append(mon.base_atk).append(",\"def\":").append(mon.base_def)
				.append(",\"spd\":").append(mon.base_speed).append(",\"resist\":").append(mon.base_res)
				.append(",\"accuracy\":").append(mon.base_acc).append(",\"critical_rate\":").append(mon.base_cr)
				.append(",\"critical_damage\":").append(mon.base_cd)
				.append(",\"runes\":").append(runes(account.getMonsterRunes(mon.id), 1000 + mon.id)).append('}');
		}
		Vector<SWRune> inventory = account.getMonsterRunes(0);
		return "{\"command\":\"HubUserLogin\",\"ret_code\":0,\"wizard_info\":{\"wizard_id\":" + wizardId
			+ ",\"wizard_name\":\"player" + wizardId + "\"},\"unit_list\":[" + units + "],\"runes\":"
			+ runes(inventory, 0) + "}";
	}

	static String runes(Vector<SWRune> runes, int unitId)
	{
		StringBuilder out = new StringBuilder("[");
		for (SWRune rune : runes)
		{
			if (out.length() > 1) out.append(',');
			out.append("{\"rune_id\":").append(5000 + rune.id).append(",\"occupied_id\":").append(unitId)
				.append(",\"slot_no\":").append(rune.slot).append(",\"set_id\":").append(indexOf(SETS, rune.getType()))
				.append(",\"class\":").append(rune.grade).append(",\"upgrade_curr\":").append(rune.level)
				.append(",\"pri_eff\":").append(effect(rune.mainValue))
				.append(",\"prefix_eff\":").append(effect(rune.iValue)).append(",\"sec_eff\":[");
			for (int i = 0; i < rune.subValues.size(); i++)
			{
				out.append(i > 0 ? "," : "").append(effect(rune.subValues.elementAt(i)));
			}
			out.append("]}");
		}
		return out.append(']').toString();
	}

	static String effect(SWProperty p)
	{
		int id = indexOf(EFFECTS, p.type);
		return id > 0 ? "[" + id + "," + p.value + "]" : "[0,0]";
	}

	static int indexOf(Object[] table, Object value)
	{
		for (int i = 1; i < table.length; i++)
		{
			if (table[i].equals(value)) return i;
		}
		return 0;
	}

	/** A response body as the server sends it: zlib, then AES/CBC with a zero IV, then Base64. */
	public static String encode(String json) throws Exception
	{
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(packed);
		deflater.write(json.getBytes("UTF-8"));
		deflater.close();
		return Base64.getEncoder().encodeToString(cipher().doFinal(packed.toByteArray()));
	}

	/** A request body as the game sends it: AES/CBC with a zero IV, then Base64. */
	public static String encodeRequest(String json) throws Exception
	{
		return Base64.getEncoder().encodeToString(cipher().doFinal(json.getBytes("UTF-8")));
	}

	static Cipher cipher() throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Decrypt.KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(new byte[16]));
		return cipher;
	}
}
