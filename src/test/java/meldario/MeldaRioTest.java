/*
 * Checks the optimizer's printed stat totals for an export, the flat stats that a rune and a rune
 * set add up, and the order of runes tied on score in one slot. The first test writes its own
 * small export only if none exists, and only then compares exact numbers.
 */
package meldario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Vector;

import meldario.calculation.SWPropertyFunction;
import meldario.data.SWMonster;
import meldario.data.SWProperty.PropertyType;
import meldario.data.SWRune;
import meldario.data.SWRuneSet;
import meldario.optimization.OptimizeRunes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs MeldaRio.main on the export at its fixed path (relative to the project directory here).
 * With no export there, it writes a small one, checks the totals worked out by hand and removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeldaRioTest
{
	/**
	 * Rune 12 has monster 0 and does not count: SPD 106 = 101 + 5 leaves out its 33.
	 */
	static final String EXPORT = "{\"mons\": [{\"id\": 1, \"name\": \"Alphamon (Fire)\", \"level\": 40, \"stars\": 6, "
			+ "\"b_hp\": 9885, \"b_atk\": 823, \"b_def\": 593, \"b_spd\": 101, \"b_crate\": 15, \"b_cdmg\": 50, \"b_res\": 15, \"b_acc\": 0}], "
			+ "\"runes\": [{\"id\": 11, \"monster\": 1, \"set\": \"Swift\", \"slot\": 1, \"grade\": 6, \"level\": 15, \"m_t\": \"ATK flat\", "
			+ "\"m_v\": 160, \"i_t\": \"SPD\", \"i_v\": 5, \"sub_crate\": 9, \"sub_cdmg\": 12, \"sub_hpp\": 7}, "
			+ "{\"id\": 12, \"monster\": 0, \"set\": \"Violent\", \"slot\": 2, \"grade\": 6, \"level\": 12, \"m_t\": \"SPD\", \"m_v\": 33}]}";

	@Test
	public void printsMonsterOnesTotalsWithItsRunes() throws Exception
	{
		File export = new File("D:/JAVASource/MeldaRio/100000-optimizer.json");
		boolean own = !export.exists();
		if (own)
		{
			export.getParentFile().mkdirs();
			FileWriter w = new FileWriter(export);
			w.write(EXPORT);
			w.close();
		}
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			MeldaRio.main(new String[0]);
		}
		finally
		{
			// Restored in finally, so a throwing main still leaves System.out as it was.
			System.setOut(out);
			// Deletes the file, then each parent in turn; a folder that still holds entries fails
			// to delete, which ends the loop.
			for (File f = export; own && f != null && f.delete(); f = f.getParentFile());
		}
		out.print(printed);
		String text = printed.toString();
		// By hand: HP 9885 + 7% = 10577, ATK 823 + 160, SPD 101 + 5, CR 15 + 9, CD 50 + 12.
		String totals = "HP: 10577\nATK: 983\nDEF: 593\nSPD: 106\nCR: 24\nCD: 62\nACC: 0\nRES: 15\n";
		// A user's own export gives unknown numbers, so digits are stripped on both sides and only
		// labels and order are compared, e.g. "HP: 10577" becomes "HP: ".
		assertTrue(text, own ? text.endsWith(totals) : text.replaceAll("\\d", "").endsWith(totals.replaceAll("\\d", "")));
	}

	static SWRune rune(int id, int atk, int spd)
	{
		SWRune rune = new SWRune();
		rune.id = id;
		rune.slot = 1;
		rune.mainValue.type = PropertyType.atk_flat;
		rune.mainValue.value = atk;
		rune.addProperty(PropertyType.speed, spd);
		return rune;
	}

	@Test
	public void aFirstCalculationWithoutMonsterAtCurrentLevelCountsTheFlatStats()
	{
		SWRune alone = rune(1, 160, 5);
		// With no monster given, the flat main stat must still count, 160 here.
		alone.calculatePropertyValues(null, false);
		assertEquals(160, alone.getPropertyValue(PropertyType.atk_flat));
		SWRuneSet set = new SWRuneSet(new Vector<SWRune>());
		set.runes.add(alone);
		set.runes.add(rune(2, 22, 6));
		// ATK 160 + 22 = 182, SPD 5 + 6 = 11.
		set.calculatePropertyValues(null, false, false);
		assertEquals(182, set.getPropertyValue(PropertyType.atk_flat));
		assertEquals(11, set.getPropertyValue(PropertyType.speed));
	}

	@Test
	public void runesOfEqualScoreAreRankedByTheSecondProperty()
	{
		Vector<SWRune> runes = new Vector<SWRune>();
		// With ATK weight 1 the scores are 100, 80, 100, 80, 50, 80. Ties go by higher SPD, so 1
		// (20) comes before 3 (5), then 4 (9), 6 (4), 2 (1), and 5 comes last.
		int[][] atkSpd = {{100, 20}, {80, 1}, {100, 5}, {80, 9}, {50, 0}, {80, 4}};
		for (int i = 0; i < atkSpd.length; i++)
			runes.add(rune(i + 1, atkSpd[i][0], atkSpd[i][1]));
		OptimizeRunes opt = new OptimizeRunes(new SWMonster(), runes);
		SWPropertyFunction atk = new SWPropertyFunction();
		atk.addWeight(PropertyType.atk_flat, 1);
		opt.optimize(atk, false);
		// Runs after optimize has ranked slot 1, and only reorders runes within a tie.
		opt.sortEqualRunesByProperty(PropertyType.speed);
		String order = "";
		for (SWRune rune : opt.getSlotRunes(1))
			order += rune.id + " ";
		assertEquals("1 3 4 6 2 5 ", order);
	}
}
