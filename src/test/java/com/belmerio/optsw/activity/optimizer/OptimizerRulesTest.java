/*
 * Checks the optimizer's rules by building small accounts, running the calculation screen through
 * OptimizerScreenTest.calculate, and reading the result sets left in OptimizerViewData. The
 * account, its monster and the worn rune set reach the optimizer through static AppData fields,
 * and the options through static OptimizerViewData. reset() therefore puts both in a known state
 * before each test, and each test then changes only the settings it checks. Runes are added with
 * rune(...) before optimize() publishes the account. Results come back ordered by the sort index,
 * where 0 is HP, 3 SPD, 5 CR and -1 the special value.
 */
package com.belmerio.optsw.activity.optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belmerio.optsw.AppRunner;
import com.belmerio.optsw.R;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.converter.PropertyToIndex;
import com.belmerio.optsw.data.SpecialTypeProperties;
import com.belmerio.optsw.optimizer.SetOptimizer;
import com.belmerio.optsw.optimizer.SpecialPropertyValueCalculator;
import com.belmerio.optsw.optimizer.SpecialPropertyValueCalculator.SpecialType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import meldario.data.SWAccount;
import meldario.data.SWMonster;
import meldario.data.SWProperty;
import meldario.data.SWProperty.PropertyType;
import meldario.data.SWRune;
import meldario.data.SWRune.RuneType;
import meldario.data.SWRuneSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The optimizer's rules, run through OptimizeCalculationActivity on accounts built here. */
@RunWith(RobolectricTestRunner.class)
public class OptimizerRulesTest
{
	/**
	 * MAIN, always given with value 0, is the main stat of runes whose main stat must add nothing,
	 * so only their subs count.
	 */
	static final PropertyType HP = PropertyType.hp_flat, SPD = PropertyType.speed, CR = PropertyType.cr,
			ATK = PropertyType.atk_flat, MAIN = PropertyType.atk_percent;
	SWAccount acc;
	SWMonster mon;
	OptimizeCalculationActivity calc;

	@Before
	public void reset() throws Exception
	{
		// The app is started before the account is set. The settings are then cleared and set one
		// by one, so no value from an earlier test reaches the optimizer: broken sets allowed,
		// reduced runes on, optimum off, all runes rather than the inventory only, any grade,
		// sorted by HP.
		AppRunner.start(false);
		account(new SWAccount());
		mon.id = 1; mon.base_hp = 10000; mon.base_atk = 1000; mon.base_speed = 100; mon.base_cr = 15;
		acc.mons.add(mon);
		OptimizerViewData.clearSettings();
		OptimizerViewData.setAllowBrokenSets(true);
		OptimizerViewData.setFilter_ReducedRunes(true);
		OptimizerViewData.setFilter_OptActive(false);
		OptimizerViewData.setOnlyInventoryRunes(false);
		OptimizerViewData.setFilter_MinGrade(1);
		OptimizerViewData.setSortPropertyIndex(0);
	}

	void account(SWAccount account)
	{
		acc = account;
		// A blank account gets a new monster, which reset() adds itself; otherwise monster 1 of
		// the given account is used. Either way it becomes the monster the main view shows.
		mon = acc.mons.isEmpty() ? new SWMonster() : acc.getMonster(1);
		AppData.mainView_Monster = mon;
	}

	/** Adds a grade 6 rune: the first property pair is its main stat, the others its subs. */
	SWRune rune(int id, int monId, RuneType type, int slot, Object... props)
	{
		// Props alternate a PropertyType and an Integer; a wrong type throws ClassCastException
		// and an odd count throws ArrayIndexOutOfBoundsException. Monster id 0 leaves the rune in
		// the inventory, and the rune is appended to acc.runes, so it must be added before
		// optimize().
		SWRune r = new SWRune();
		r.id = id; r.mon_id = monId; r.type = type; r.slot = slot; r.grade = 6;
		r.mainValue = new SWProperty((PropertyType) props[0], (Integer) props[1]);
		for (int i = 2; i < props.length; i += 2)
			r.addProperty((PropertyType) props[i], (Integer) props[i + 1]);
		acc.runes.add(r);
		return r;
	}

	SWRuneSet[] optimize() throws Exception
	{
		// The worn set is built from the runes whose mon_id matches the monster's, and its values
		// are calculated before the screen starts; calc is kept so tests can check which optimizer
		// ran.
		AppData.account = acc;
		AppData.mainView_MonsterRunes = new SWRuneSet(acc.getMonsterRunes(mon.id));
		AppData.mainView_MonsterRunes.calculatePropertyValues(mon, false, true);
		calc = OptimizerScreenTest.calculate(null);
		return OptimizerViewData.getRuneSets();
	}

	static boolean uses(SWRuneSet[] results, SWRune rune)
	{
		// Any set holding the rune counts; contains compares through equals.
		for (SWRuneSet set : results)
			if (set.runes.contains(rune)) return true;
		return false;
	}

	static void descending(SWRuneSet[] results, PropertyType type)
	{
		// Equal neighbours pass, and with fewer than two results the loop checks nothing.
		for (int i = 1; i < results.length; i++)
			assertTrue("rank " + i, results[i - 1].getPropertyValue(type) >= results[i].getPropertyValue(type));
	}

	@Test
	public void setBonusesOptimizerChoiceAndResultsOrder() throws Exception
	{
		account(OptimizerScreenTest.account());
		OptimizerViewData.setSortPropertyIndex(3);
		// With broken sets allowed, each slot has one swift and one blade rune, so all 2^6 = 64
		// sets come back.
		descending(optimize(), SPD);
		assertEquals(64, OptimizerViewData.getRuneSets().length);
		// Without broken sets every set is made of whole sets: 4 swift + 2 blade (15) or 6 blade.
		OptimizerViewData.setAllowBrokenSets(false);
		SWRuneSet[] results = optimize();
		assertTrue(calc.optimizer instanceof SetOptimizer);
		assertEquals(16, results.length);
		descending(results, SPD);
		for (SWRuneSet set : results)
			assertEquals(6, set.getNbRunesInSets());
		// The fastest whole-set choice has blades on slots 1 and 2 (14 + 12) and four swift runes
		// (4 * 5 plus the 25 bonus), 71 in all, and the blade pair adds CR 12. These are the
		// runes' own values, without the monster's base 100 and 15.
		assertEquals(14 + 12 + 4 * 5 + 25, results[0].getPropertyValue(SPD));
		assertEquals(12, results[0].getPropertyValue(CR));
		// The last is six blades: 14 + 12 + 10 = 36 SPD, and three blade pairs of CR 12 each, 36.
		assertEquals(36, results[15].getPropertyValue(SPD));
		assertEquals(36, results[15].getPropertyValue(CR));
	}

	@Test
	public void slotMainStatSetGradeAndInventoryFilters() throws Exception
	{
		account(OptimizerScreenTest.account());
		SWMonster other = new SWMonster();
		other.id = 2;
		acc.mons.add(other);
		// Rune 20 is worn by monster 2 and has SPD 42 as its main stat on slot 2, enough to be in
		// the fastest set while no filter stops it.
		SWRune fast = rune(20, 2, RuneType.fatal, 2, SPD, 42);
		OptimizerViewData.setSortPropertyIndex(3);
		assertTrue(optimize()[0].runes.contains(fast));
		// Each filter below must drop that rune on its own, and each is undone before the next: an
		// HP% main stat wanted on slot 2, inventory runes only, and a minimum grade above its 5.
		OptimizerViewData.setFilter_SlotProperty(PropertyType.hp_percent, 2);
		assertFalse(uses(optimize(), fast));
		OptimizerViewData.setFilter_SlotProperty(PropertyType.unknown, 2);
		OptimizerViewData.setOnlyInventoryRunes(true);
		assertFalse(uses(optimize(), fast));
		OptimizerViewData.setOnlyInventoryRunes(false);
		fast.grade = 5;
		OptimizerViewData.setFilter_MinGrade(6);
		assertFalse(uses(optimize(), fast));
		OptimizerViewData.setFilter_MinGrade(1);
		OptimizerViewData.setAllowBrokenSets(false);
		// With broken sets off and blade in all three set choices, only the six blade runes make a
		// valid set.
		for (int i = 0; i < 3; i++)
			OptimizerViewData.setFilter_SetType(RuneType.blade, i);
		SWRuneSet[] results = optimize();
		assertEquals(1, results.length);
		assertEquals("2, 4, 6, 8, 10, 12", results[0].toRuneIdString());
	}

	@Test
	public void minAndMaxLimitsInBothOptimizers() throws Exception
	{
		account(OptimizerScreenTest.account());
		OptimizerViewData.setSortPropertyIndex(3);
		// The limits apply to totals that include the monster's base stats. SPD at most 160 and CR
		// at least 27 leave the runes at most 60 SPD and at least 12 CR, so a blade pair is
		// needed.
		OptimizerViewData.setFilter_MaxValue(3, 160);
		OptimizerViewData.setFilter_MinValue(5, 27);
		// The loop runs the same limits once with no set type and once with swift, and both runs
		// must keep them.
		for (RuneType set : new RuneType[]{RuneType.unknown, RuneType.swift})
		{
			OptimizerViewData.setFilter_SetType(set, 0);
			SWRuneSet[] results = optimize();
			// The finish counts the sets within the limits, not all the sets calculated.
			assertEquals("Finished: " + results.length + " results", AppRunner.text(calc, R.id.optimize_calculation_text));
			// Blade 1 with blade 4, 5 or 6 and four swift runes: 14 + 20 + 25, CR +12 from the pair.
			assertEquals(59, results[0].getPropertyValue(SPD));
			for (SWRuneSet r : results)
				assertTrue(r.getPropertyValue(SPD) <= 60 && r.getPropertyValue(CR) >= 12);
		}
	}

	@Test
	public void lockedRunesStayAndSortValuesFollowTheLockedRunes() throws Exception
	{
		// Slot 2 keeps its 21 runes above the mean, which holds the energy rune; with the sort
		// values of the runes before the locked slot was replaced, the cut fell at 15.
		SWRune locked = rune(1, 1, RuneType.fatal, 1, MAIN, 0);
		// Rune 1 is worn by monster 1, locked, and adds nothing, while ten slot 1 runes with HP
		// 5000 would raise the sorted HP; the locked rune must still be chosen.
		locked.locked = true;
		for (int k = 0; k < 10; k++) rune(10 + k, 0, RuneType.fatal, 1, MAIN, 0, HP, 5000);
		for (int k = 0; k < 20; k++) rune(30 + k, 0, RuneType.fatal, 2, MAIN, 0, HP, 1000);
		SWRune energy = rune(50, 0, RuneType.energy, 2, MAIN, 0, HP, 200);
		for (int k = 0; k < 9; k++) rune(60 + k, 0, RuneType.fatal, 2, MAIN, 0);
		// Slots 3 to 6 hold one rune each, with the energy rune 70 on slot 3, so only slots 1 and
		// 2 change between sets.
		rune(70, 0, RuneType.energy, 3, MAIN, 0);
		for (int s = 4; s <= 6; s++) rune(70 + s, 0, RuneType.fatal, s, MAIN, 0);
		// With no set type and with energy asked for alike, the top set keeps the locked rune and
		// takes energy rune 50 on slot 2.
		for (RuneType set : new RuneType[]{RuneType.unknown, RuneType.energy})
		{
			OptimizerViewData.setFilter_SetType(set, 0);
			SWRuneSet[] results = optimize();
			assertEquals(locked, results[0].getSlotRune(1));
			assertEquals(energy, results[0].getSlotRune(2));
		}
	}

	@Test
	public void setOptimizerCutOffKeepsTheTopList() throws Exception
	{
		OptimizerViewData.setFilter_SetType(RuneType.swift, 0);
		// Seven runes per slot, the first four of them swift, give 7^6 = 117649 sets; of these,
		// C(6,4) * 4^4 * 3^2 = 34560 have exactly four swift runes.
		SWRune[][] slots = new SWRune[6][7];
		// The HP sub is (s * 7 + k) * 37 % 101 * 10, which spreads over 0 to 1000 in steps of 10.
		// Rune 2 (s 0, k 1) gets 37 * 10 = 370, and rune 11 (s 1, k 0) gets 259 % 101 = 57, so
		// 570.
		for (int s = 0; s < 6; s++)
			for (int k = 0; k < 7; k++)
				slots[s][k] = rune(s * 10 + k + 1, 0, k < 4 ? RuneType.swift : RuneType.fatal, s + 1, MAIN, 0, HP, (s * 7 + k) * 37 % 101 * 10);
		SWRuneSet[] results = optimize();
		List<Integer> all = new ArrayList<>();
		// Every qualifying set is listed by brute force and sorted high to low; the optimizer must
		// return exactly the top 1000 of them, in that order.
		allHp(slots, 0, 0, 0, all);
		Collections.sort(all, Collections.reverseOrder());
		assertEquals(1000, results.length);
		for (int i = 0; i < results.length; i++)
			assertEquals("rank " + i, (int) all.get(i), results[i].getPropertyValue(HP));
	}

	/** The HP of every set of four swift runes and two others, one rune a slot. */
	static void allHp(SWRune[][] slots, int s, int hp, int swift, List<Integer> out)
	{
		// s is the slot being filled, hp the sum so far and swift the count of swift runes. A set
		// is kept only at s == 6 with exactly four swift runes, and equal HP values stay as
		// separate entries so the ranks line up with the results.
		if (s == 6)
		{
			if (swift == 4) out.add(hp);
			return;
		}
		for (SWRune r : slots[s])
			allHp(slots, s + 1, hp + r.getPropertyValue(HP), swift + (r.type == RuneType.swift ? 1 : 0), out);
	}

	@Test
	public void brokenSetBoundKeepsARuneOfTheSortedSet() throws Exception
	{
		// 3125 sets of CR 60 fill the top list first; the blade rune without CR comes last and
		// makes 62 with the blade on slot 1 (bonus 12).
		OptimizerViewData.setSortPropertyIndex(5);
		// Slots 1 to 5 hold five runes of CR 10 each, the first on slot 1 being the blade, so with
		// rune 60 on slot 6 each of the 5^5 sets reaches 50 + 10 = 60.
		for (int s = 1; s <= 5; s++)
			for (int k = 0; k < 5; k++)
				rune(s * 10 + k, 0, s == 1 && k == 0 ? RuneType.blade : RuneType.fatal, s, MAIN, 0, CR, 10);
		rune(60, 0, RuneType.fatal, 6, MAIN, 0, CR, 10);
		SWRune late = rune(61, 0, RuneType.blade, 6, MAIN, 0);
		// Only together with blade rune 10 on slot 1 does rune 61 pass the others: 5 * 10 from
		// slots 1 to 5, plus the pair's 12, gives 62.
		SWRuneSet[] results = optimize();
		assertEquals(late, results[0].getSlotRune(6));
		assertEquals(62, results[0].getPropertyValue(CR));
	}

	@Test
	public void specialSortGivesRuneScores() throws Exception
	{
		// Reduce runes keeps 50 of the 60 slot 2 runes; the attacker's best must be among them.
		OptimizerViewData.setSortPropertyIndex(-1);
		// Fatal is asked for; the fatal runes lie on slots 1, 3, 4 and 5, and slots 2 and 6 hold
		// energy runes, so every set is the same except for slot 2.
		OptimizerViewData.setFilter_SetType(RuneType.fatal, 0);
		SWRune top = rune(1, 0, RuneType.energy, 2, MAIN, 0, ATK, 500);
		for (int k = 0; k < 59; k++) rune(10 + k, 0, RuneType.energy, 2, MAIN, 0, ATK, 10);
		for (int s : new int[]{1, 3, 4, 5}) rune(100 + s, 0, RuneType.fatal, s, MAIN, 0);
		rune(106, 0, RuneType.energy, 6, MAIN, 0);
		// Rune 1's ATK 500 must give the best special value, so it has to survive the reduction of
		// slot 2.
		assertEquals(top, optimize()[0].getSlotRune(2));
	}

	@Test
	public void bestMatchingSortedByAStatTheTypeSkips() throws Exception
	{
		// Sorted by HP, which the attacker type leaves out; the set that gains the wanted 30
		// speed doubles its HP 11500 and comes before the one of HP 12500.
		OptimizerViewData.setFilter_OptActive(true);
		// Optimum index 3 is SPD, wanted at 130: the base 100 plus the 30 that only rune fast
		// carries.
		OptimizerViewData.setFilter_OptValue(3, 130);
		SWRune fast = rune(1, 0, RuneType.fatal, 1, MAIN, 0, HP, 1000, SPD, 30);
		SWRune strong = rune(2, 0, RuneType.fatal, 1, MAIN, 0, HP, 2000);
		for (int s = 2; s <= 6; s++) rune(s + 1, 0, RuneType.fatal, s, MAIN, 0, HP, 100);
		SWRuneSet[] results = optimize();
		// Only slot 1 has two runes, so there are two sets: HP 10000 + 1000 + 5 * 100 = 11500 with
		// fast, and 12500 with strong.
		assertEquals(2, results.length);
		assertEquals(fast, results[0].getSlotRune(1));
		// An optimum on the sorted HP itself adds nothing: the sets keep their HP order.
		OptimizerViewData.setFilter_OptValue(3, 0);
		OptimizerViewData.setFilter_OptValue(0, 12000);
		results = optimize();
		assertEquals(2, results.length);
		assertEquals(strong, results[0].getSlotRune(1));
	}

	@Test
	public void specialValuesOfSpeedAttackerAndHealer()
	{
		SpecialPropertyValueCalculator special = new SpecialPropertyValueCalculator();
		SpecialTypeProperties props = new SpecialTypeProperties();
		props.healer_heal_rate = 300;
		props.healer_heal_rounds = 2;
		special.setProperties(props);
		// The eight entries follow the layout of getReducedPropertyIndex; entries not filled below
		// stay 0.
		int[] values = new int[8];
		PropertyType[] types = {HP, ATK, PropertyType.dev_flat, SPD, CR, PropertyType.cd};
		int[] stats = {30000, 1000, 2000, 100, 50, 100};
		for (int i = 0; i < types.length; i++)
			values[PropertyToIndex.getReducedPropertyIndex(types[i])] = stats[i];
		// Speed attacker: ATK 1000 * (100 + 100 * 50%) = 1500, * speed 100% = 1500, * 300% = 4500.
		special.setType(SpecialType.speed_attacker);
		assertEquals(4500, special.getSpecialValue(values));
		// Healer HP: heal 150 * 30000 * 100% = 45000, * (1000 + 3 * 2000) / 3000 = 105000,
		// * 30000 / 10000 = 315000.
		special.setType(SpecialType.healer_hp);
		assertEquals(315000, special.getSpecialValue(values));
	}

	@Test
	public void runeSetCalculatorEndsWithSortedResultsAndRunsAgain() throws Exception
	{
		account(OptimizerScreenTest.account());
		OptimizerViewData.setSortPropertyIndex(3);
		// This first run fills calc and the settings, sorted by SPD, which the calculator below
		// uses.
		optimize();
		// The monster shown wears no rune on slot 6.
		AppData.mainView_MonsterRunes = new SWRuneSet(new Vector<>(acc.getMonsterRunes(mon.id).subList(0, 5)));
		RuneSetCalculator calculator = new RuneSetCalculator();
		// The same calculator instance runs twice on a worker thread to show it can start again
		// after it ends. The daemon flag keeps a hung run from holding the JVM, and the 20 s join
		// turns a hang into a failed assertion.
		for (int run = 0; run < 2; run++)
		{
			Thread thread = new Thread(() -> calculator.run(acc.runes, mon, calc));
			thread.setDaemon(true);
			thread.start();
			thread.join(20000);
			assertTrue("run " + run, calculator.isStoped());
			// Slots 4 and 6 keep only their swift rune: 2^4 sets.
			Vector<SWRuneSet> results = calculator.getResults();
			assertEquals(16, results.size());
			descending(results.toArray(new SWRuneSet[0]), SPD);
		}
	}

	@Test
	public void endBeforeTheOptimizerIsMadeAndBackStopTheCalculation() throws Exception
	{
		// 30 runes a slot with the special sort: 729 million sets, far more than the waits here.
		OptimizerViewData.setSortPropertyIndex(-1);
		OptimizerViewData.setFilter_ReducedRunes(false);
		for (int s = 1; s <= 6; s++)
			for (int k = 0; k < 30; k++) rune(s * 100 + k, 0, RuneType.fatal, s, MAIN, 0, ATK, k + 1);
		AppData.account = acc;
		AppData.mainView_MonsterRunes = new SWRuneSet(acc.getMonsterRunes(mon.id));
		ActivityController<OptimizeCalculationActivity> screen;
		// The calculation waits for the account's runes, so end comes before the optimizer exists.
		synchronized (acc.runes)
		{
			screen = Robolectric.buildActivity(OptimizeCalculationActivity.class).setup();
			AppRunner.click(screen.get(), R.id.optimize_calculation_button_end);
		}
		OptimizeCalculationActivity running = screen.get();
		// Waits up to about 20 s for nbMaxCalculations to become nonzero, the sign used here that
		// the calculation has begun.
		for (int i = 0; i < 2000 && running.nbMaxCalculations == 0; i++) Thread.sleep(10);
		// Pausing, stopping and destroying the screen must stop the optimizer within about 5 s
		// (500 * 10 ms).
		screen.pause().stop().destroy();
		for (int i = 0; i < 500 && !running.optimizer.isStoped(); i++) Thread.sleep(10);
		assertTrue(running.optimizer.isStoped());
	}
}
