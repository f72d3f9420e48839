package com.belmerio.optsw.optimizer;

import com.belmerio.optsw.activity.optimizer.OptimizerViewData;

import java.util.Vector;

import meldario.data.SWMonster;
import meldario.data.SWProperty;
import meldario.data.SWRune;
import meldario.data.SWRuneSet;
import meldario.sort.Sort;

/**
 * Base for rune optimizers. The constructor filters the candidate runes and precomputes their
 * property values for the monster.
 */
public abstract class RuneOptimizer {
    
    protected SWRune []runes;
    protected SWMonster   monster;
    protected SWProperty.PropertyType optProperty;
    protected boolean    atMaxLevel;
    protected int          maxOptValue;

    RuneOptimizer(SWRune []runes, SWMonster monster, boolean atMaxLevel, SWProperty.PropertyType optProperty)
    {

        this.monster       = monster;
        this.atMaxLevel    = atMaxLevel;
        this.optProperty   = optProperty;

        Vector<SWRune> rs = new Vector<SWRune>(runes.length);
        boolean onlyInventory = OptimizerViewData.onlyInventoryRunes();
        int minGrade = OptimizerViewData.getFilter_MinGrade();
        for (int j = 0; j < runes.length; j++) {
            boolean add = true;

            if (runes[j].locked)
                add = false;

            // Runes equipped on another monster are dropped in inventory-only mode. Unequipped
            // runes (mon_id <= 0) and runes already on this monster are kept.
            if (onlyInventory && runes[j].mon_id > 0)
                if (monster.id != runes[j].mon_id)
                    add = false;

            if (runes[j].grade < minGrade)
                add = false;

            // Slots 2, 4 and 6 with a flat HP, ATK or DEF main stat are never candidates.
            if ((runes[j].slot == 2 || runes[j].slot == 4 ||
                 runes[j].slot == 6) &&
                (runes[j].mainValue.type == SWProperty.PropertyType.atk_flat ||
                 runes[j].mainValue.type == SWProperty.PropertyType.dev_flat ||
                 runes[j].mainValue.type == SWProperty.PropertyType.hp_flat))
                add = false;

            if (add)
                rs.addElement(runes[j]);
        }
        this.runes = new SWRune[rs.size()];
        rs.copyInto(this.runes);

        calculatePropertyValues();
    }

    /**
     * Each locked rune replaces every pooled rune of its slot, so that slot has only the locked
     * rune. A later locked rune for the same slot replaces an earlier one.
     */
    public void setLockedRunes(SWRune []locked)
    {
        for (int i = 0; i < locked.length; i++) {
            final int runeSlot = locked[i].slot;
            Vector<SWRune> rs = new Vector<SWRune>(runes.length+1);
            for (int j = 0; j < runes.length; j++)
                if (runes[j].slot != runeSlot)
                    rs.addElement(runes[j]);

            rs.addElement(locked[i]);
            this.runes = new SWRune[rs.size()];
            rs.copyInto(this.runes);
        }
    }

    /**
     * Both arrays are reversed over the same first end entries after mergesort, so values and
     * objects stay paired.
     */
    public static void sort(int []sortValues, Object []objs, int end)
    {
        Sort.mergesort(sortValues,objs, end);
        Sort.reverse(objs, end);
        Sort.reverse(sortValues, end);
    }

    private void calculatePropertyValues()
    {
        // Ends as the largest optProperty value among the filtered runes. It stays 0 when the pool
        // is empty or no value is positive.
        maxOptValue = 0;

        for (int i = 0; i < runes.length; i++) {
            SWRune rune = runes[i];
            rune.calculatePropertyValues(monster, atMaxLevel);

            int optValue = rune.getPropertyValue(optProperty);
            if (optValue > maxOptValue)
                maxOptValue = optValue;

        }
    }
    public abstract void  run();
    public abstract boolean isStoped();
    public abstract void  stop();
    public abstract Vector<SWRuneSet>  getResults();
}
