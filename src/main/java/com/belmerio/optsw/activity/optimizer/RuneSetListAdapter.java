/*
 * Feeds a list with the rune sets of the optimizer's current page, each row showing nine stat
 * values and up to three set icons. getCount and getItem read OptimizerViewData.getCurrentPage()
 * on every call, so the list follows whichever page is current when it redraws. getView reuses or
 * inflates a row and hands the set to updateRuneSetProperties. That method adds the monster's own
 * stats to the set's values and compares them with the runes the monster currently wears,
 * colouring gains green and losses red. The sort column chosen in OptimizerViewData gets a
 * highlighted background.
 */
package com.belmerio.optsw.activity.optimizer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.converter.PropertyToIndex;
import com.belmerio.optsw.converter.Rune2Image;

import java.util.Vector;

import meldario.data.SWMonster;
import meldario.data.SWProperty.PropertyType;
import meldario.data.SWRune;
import meldario.data.SWRune.RuneType;
import meldario.data.SWRuneSet;

public class RuneSetListAdapter extends BaseAdapter
{
	private final LayoutInflater inflator;
	/**
	 * TextView ids of the nine value columns: 0..7 follow
	 * PropertyToIndex.getReducedProperty(index, true), and 8 holds the special calculator's value.
	 */
	private int[] ids = new int[9];
	/**
	 * ImageView ids of the three set icon slots in a row.
	 */
	private int[] imageIds = new int[3];

	public RuneSetListAdapter(Context context)
	{
		inflator = LayoutInflater.from(context);
		this.ids[0] = R.id.optimizer_listview_entry_prop1;
		this.ids[1] = R.id.optimizer_listview_entry_prop2;
		this.ids[2] = R.id.optimizer_listview_entry_prop3;
		this.ids[3] = R.id.optimizer_listview_entry_prop4;
		this.ids[4] = R.id.optimizer_listview_entry_prop5;
		this.ids[5] = R.id.optimizer_listview_entry_prop6;
		this.ids[6] = R.id.optimizer_listview_entry_prop7;
		this.ids[7] = R.id.optimizer_listview_entry_prop8;
		this.ids[8] = R.id.optimizer_listview_entry_prop9;
		this.imageIds[0] = R.id.optimizer_listview_entry_set1;
		this.imageIds[1] = R.id.optimizer_listview_entry_set2;
		this.imageIds[2] = R.id.optimizer_listview_entry_set3;
	}

	@Override
	public int getCount()
	{
		return OptimizerViewData.getCurrentPage().length;
	}

	@Override
	public Object getItem(int i)
	{
		// Positions past the end of the page give null, which getView treats as nothing to fill.
		return i >= OptimizerViewData.getCurrentPage().length ? null : OptimizerViewData.getCurrentPage()[i];
	}

	@Override
	public long getItemId(int i)
	{
		// The position doubles as the id.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		if (view == null)
		{
			// attachToRoot is false because the list attaches the returned row itself.
			view = inflator.inflate(R.layout.optimizer_listview_entry, viewGroup, false);
		}
		SWRuneSet runes = (SWRuneSet) getItem(i);
		if (runes != null)
		{
			updateRuneSetProperties(view, runes);
		}
		return view;
	}

	private void updateRuneSetProperties(View view, SWRuneSet runes)
	{
		// The reference is the monster's equipped rune set; with none, comparisons run against an
		// empty set instead.
		SWRuneSet ref = MainViewData.getMonsterRunes();
		SWMonster mon = MainViewData.getMonster();
		if (ref == null)
		{
			ref = new SWRuneSet(new Vector<>());
		}
		boolean showDiff = OptimizerViewData.showSetDifferences();
		int[] values = new int[9];
		int[] monvalues = new int[9];
		int index = 0;
		for (; index < 8; index++)
		{
			PropertyType p = PropertyToIndex.getReducedProperty(index, true);
			int monvalue = mon.getPropertyValue(p);
			// Speed is raised by baseSpeed percent of itself, truncated: 101 with baseSpeed 15
			// gives 101 + (int)15.15 = 116.
			if (p == PropertyType.speed)
			{
				int baseSpeed = OptimizerViewData.getBaseSpeed();
				monvalue += (int) (((double) monvalue) /100.0d*((double) baseSpeed));
			}

			// Both arrays include the monster's base value, so in difference mode it cancels and
			// only the rune difference shows.
			values[index] = runes.getPropertyValue(p)+monvalue;
			monvalues[index] = ref.getPropertyValue(p)+monvalue;
		}
		// Computed after the eight stats are filled; slot 8 of each array is still 0 when it is
		// passed in.
		values[8] = OptimizerViewData.getSpecialCalculator().getSpecialValue(values);
		monvalues[8] = OptimizerViewData.getSpecialCalculator().getSpecialValue(monvalues);

		int selected = OptimizerViewData.getSortPropertyIndex();
		// -1 means no sort property is chosen, so the special value column is highlighted instead.
		if (selected == -1)
		{
			selected = 8;
		}
		for (index = 0; index < 9; index++)
		{
			int value = values[index];
			TextView prop = view.findViewById(this.ids[index]);
			int id = R.color.colorPrimaryTextDefault;

			if (showDiff)
			{
				// Shows the change against the equipped runes: 1200 against 1250 prints "-50" in
				// red; a gain gets an explicit "+"; zero prints "0" in the default colour.
				value = value - monvalues[index];
				prop.setText(String.valueOf(value));
				if (value < 0)
				{
					id = R.color.colorPrimaryTextRed;
				}
				if (value > 0)
				{
					prop.setText("+"+String.valueOf(value));
					id = R.color.colorPrimaryTextGreenLight;
					if (index == selected)
					{
						id = R.color.colorPrimaryTextGreenDark;
					}
				}
			}
			else
			{
				prop.setText(String.valueOf(value));
				// Absolute mode prints the full value but still colours it by comparison with the
				// equipped runes.
				if (value < monvalues[index])
				{
					id = R.color.colorPrimaryTextRed;
				}
				if (value > monvalues[index])
				{
					id = R.color.colorPrimaryTextGreenLight;
					if (index == selected)
					{
						id = R.color.colorPrimaryTextGreenDark;
					}
				}
			}

			prop.setTextColor(ContextCompat.getColor(GUI.main.getBaseContext(), id ));
			// The background is reset every time because rows are recycled; otherwise an old
			// highlight would remain.
			id = android.R.color.transparent;
			if (index == selected)
			{
				id = R.color.colorPrimaryBackgroundListItemSelected2;
			}

			prop.setBackgroundColor(ContextCompat.getColor(GUI.main.getBaseContext(), id ));
		}

		// Expands sets into one entry per occurrence, so a type counted twice plus another type
		// once gives three icons.
		Vector<SWRune.RuneType> runeTypes = new Vector<SWRune.RuneType>(3);
		for (index = 0; index < runes.nbSets(); index++)
		{
			RuneType type = runes.getSet(index);
			int nb = runes.getNbSets(index);
			for (int i = 0; i < nb; i++)
			{
				runeTypes.addElement(type);
			}
		}
		// Slots beyond the list or with an unknown type get icon_clear, which also wipes icons
		// left in a recycled row; entries past three are not shown.
		for (index = 0; index < 3; index++)
		{
			ImageView set = view.findViewById(this.imageIds[index]);
			RuneType type = RuneType.unknown;
			if (index < runeTypes.size())
			{
				type = runeTypes.elementAt(index);
			}
			if (type == RuneType.unknown)
			{
				set.setImageResource(R.drawable.icon_clear);
			}
			else
			{
				set.setImageResource(Rune2Image.getTypeIconRessource(type));
			}
		}
	}
}
