/*
 * Builds a sample account in memory, with one monster and seven runes, without reading any file.
 * getExmple gets the monster list from getMonsters and the rune list from getRunes. getRunes makes
 * each rune with createRune, which sets the rune's identity, slot, set type, grade, level, owner
 * and main property. It then adds each rune's sub properties with addProperty. The rune owner ids
 * point at the monster's id, so the account has the same shape that SWFile.readAccount produces.
 */
package meldario.imports;

import java.util.Vector;

import meldario.data.SWAccount;
import meldario.data.SWMonster;
import meldario.data.SWProperty;
import meldario.data.SWProperty.PropertyType;
import meldario.data.SWRune;
import meldario.data.SWRune.RuneType;

public class SWExampleAccount {

	/**
	 * Each call builds new monster and rune vectors, so a caller may change the returned account
	 * without affecting later calls.
	 */
	public SWAccount getExmple()
	{
		SWAccount MyAccount = new SWAccount();
		MyAccount.mons = getMonsters();
		MyAccount.runes = getRunes();
		return MyAccount;
	}
	private Vector<SWMonster> getMonsters()
	{
		Vector<SWMonster> monsters = new Vector<SWMonster>();
		
		SWMonster monster = new SWMonster();
		monster.base_acc = 0;
		monster.base_res = 15;
		monster.base_cd = 50;
		monster.base_cr = 15;
		monster.base_hp = 10545;
		monster.base_atk = 692;
		monster.base_def = 747;
		monster.base_speed = 116;
		monster.name = "Mei Hou Wang";
		monster.grade = 6;
		monster.level = 40;
		// Id 1 is the owner id passed to createRune for r1 to r6; if this changes without them,
		// those runes fail the owner lookup in SWFile.filterRunes.
		monster.id = 1;
		monsters.addElement(monster);

		return monsters;
	}
	/**
	 * Runes r1 to r6 fill slots 1 to 6 and are owned by monster 1, the id of the one monster. That
	 * lets them pass the owner check that SWFile.filterRunes applies to loaded accounts.
	 */
	private Vector<SWRune> getRunes()
	{
		SWProperty propDEFP15 = new SWProperty(PropertyType.dev_percent,15);
		SWProperty propDEF78 = new SWProperty(PropertyType.dev_flat,78);
		SWProperty propHPP51 = new SWProperty(PropertyType.hp_percent,51);
		SWProperty propHPP33 = new SWProperty(PropertyType.hp_percent,33);
		SWProperty propHP1080 = new SWProperty(PropertyType.hp_flat,1080);
		SWProperty propATK78 = new SWProperty(PropertyType.atk_flat,78);
		SWProperty propATKP30 = new SWProperty(PropertyType.atk_percent,30);
		SWProperty propRES25 = new SWProperty(PropertyType.res,25);
		SWProperty propACC10 = new SWProperty(PropertyType.acc,10);
		SWProperty propSpeed5 = new SWProperty(PropertyType.speed,5);
		SWProperty propCR = new SWProperty(PropertyType.cr,20);
		SWProperty propCD80 = new SWProperty(PropertyType.cd,80);
		
		SWRune r1 = createRune(1, 1, RuneType.endure, 6, 10, 1, propATK78);
		r1.addProperty(PropertyType.speed, 5);
		r1.addProperty(PropertyType.acc, 3);
		
		SWRune r2 = createRune(2, 2, RuneType.fatal, 6, 15, 1, propHPP51);
		r2.addProperty(PropertyType.speed, 2);
		r2.addProperty(PropertyType.atk_flat, 20);
		r2.addProperty(PropertyType.atk_percent, 10);
		
		SWRune r3 = createRune(3, 3, RuneType.energy, 5, 10, 1, propDEF78);
		r3.addProperty(PropertyType.dev_flat, 20);
		r3.addProperty(PropertyType.hp_flat, 208);
		r3.addProperty(PropertyType.cr, 20);
		r3.addProperty(PropertyType.cd, 10);
		
		SWRune r4 = createRune(4, 4, RuneType.blade, 6, 15, 1, propCD80);
		r4.addProperty(PropertyType.res, 10);
		r4.addProperty(PropertyType.speed, 2);
		r4.addProperty(PropertyType.dev_percent, 5);
		
		SWRune r5 = createRune(5, 5, RuneType.energy, 4, 10, 1, propHP1080);
		r5.addProperty(PropertyType.dev_percent, 5);
		r5.addProperty(PropertyType.speed, 15);
		r5.addProperty(PropertyType.cr, 5);
		r5.addProperty(PropertyType.cd, 3);
		
		SWRune r6 = createRune(6, 6, RuneType.energy, 3, 7, 1, propATKP30);
		r6.addProperty(PropertyType.hp_percent, 5);
		
		// r7 has owner id 0, so filterRunes skips its owner lookup and keeps it, even though r2
		// already fills slot 2 for monster 1.
		SWRune r7 = createRune(7, 2, RuneType.energy, 5, 9, 0, propHPP33);
		r7.addProperty(PropertyType.hp_flat, 58);
		r7.addProperty(PropertyType.speed, 15);
		
		Vector<SWRune> runes = new Vector<SWRune>();
		runes.addElement(r1);
		runes.addElement(r2);
		runes.addElement(r3);
		runes.addElement(r4);
		runes.addElement(r5);
		runes.addElement(r6);
		runes.addElement(r7);
		
		return runes;
	}
	/**
	 * Arguments are, in order: id, slot, set type, grade, level, owner monster id and main
	 * property. The implicit property and lock flag are left as the SWRune constructor sets them,
	 * and SWFileParser.getBlock(SWRune) writes a null implicit property as an unknown placeholder.
	 */
	private SWRune createRune(int id,int slot,RuneType typ,int grad,int level,int monId,SWProperty mainProp)
	{
		SWRune r = new SWRune();
		r.id = id;
		r.slot = slot;
		r.type = typ;
		r.grade = grad;
		r.level = level;
		r.mon_id = monId;
		r.mainValue = mainProp;
		return r;
	}
}
