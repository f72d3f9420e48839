/*
 * Shows the optimizer's results as a paged, sortable list of rune sets for the current monster and
 * lets the user apply one. All list state lives in OptimizerViewData: each button changes a value
 * there and then refreshes the affected views from it. The activity registers itself in
 * GUI.optimizer while it exists so other screens can reach it, and a SettingsFragment reports
 * special-property changes back through onUpdateSpecialProperty. Tapping a row records the
 * selected set and opens a detail dialog for it. The use button copies the selected set onto the
 * monster and writes the account.
 */
package com.belmerio.optsw.activity.optimizer;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.activity.optimizer.fragments.RuneSetDialogFragment;
import com.belmerio.optsw.activity.optimizer.fragments.SettingsFragment;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.base.MainFunctions;
import com.belmerio.optsw.converter.Monster2Image;
import com.belmerio.optsw.converter.PropertyToIndex;
import com.belmerio.optsw.converter.Rune2Button;
import com.belmerio.optsw.converter.SpecialType2Button;
import com.belmerio.optsw.optimizer.SpecialPropertyValueCalculator;

import meldario.data.SWProperty;
import meldario.data.SWRuneSet;

public class OptimizerActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
		SettingsFragment.UpdateSpecialPropertyListener
{

	FragmentManager fragmentManager = getFragmentManager();
	/**
	 * Begun when the field is initialized and committed only in onCreate on a fresh start; on a
	 * restore it stays unused.
	 */
	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

	private ListView runeSetList;
	private RuneSetListAdapter runeSetListAdapter;
	/**
	 * The position in this array is the sort property index stored in OptimizerViewData; the
	 * special sort button uses -1.
	 */
	private ImageButton[] sortButtons = new ImageButton[8];
	private ImageButton specialSortButton;
	private ImageButton backButton;
	private ImageButton nextButton;
	private ImageButton compareButton;
	private ImageButton upDownButton;
	private ImageButton closeButton;
	private ImageButton useRuneButton;

	public ImageButton getUseRuneSetButton()
	{
		return useRuneButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_optimizer);
		GUI.optimizer = this;
		GUI.createAdModBanner(this);

		runeSetList = findViewById(R.id.optimizer_listview);
		runeSetListAdapter = new RuneSetListAdapter(this);
		runeSetList.setAdapter(runeSetListAdapter);
		runeSetList.setOnItemClickListener(this);

		sortButtons[0] = findViewById(R.id.optimizer_sort1_button);
		sortButtons[1] = findViewById(R.id.optimizer_sort2_button);
		sortButtons[2] = findViewById(R.id.optimizer_sort3_button);
		sortButtons[3] = findViewById(R.id.optimizer_sort4_button);
		sortButtons[4] = findViewById(R.id.optimizer_sort5_button);
		sortButtons[5] = findViewById(R.id.optimizer_sort6_button);
		sortButtons[6] = findViewById(R.id.optimizer_sort7_button);
		sortButtons[7] = findViewById(R.id.optimizer_sort8_button);

		specialSortButton = findViewById(R.id.optimizer_sort9_button);

		for (int i = 0; i < sortButtons.length; i++)
		{
			sortButtons[i].setOnClickListener(buttonHandler);
		}
		specialSortButton.setOnClickListener(buttonHandler);

		backButton = findViewById(R.id.optimizer_up_button);
		backButton.setOnClickListener(buttonHandler);

		nextButton = findViewById(R.id.optimizer_down_button);
		nextButton.setOnClickListener(buttonHandler);

		useRuneButton = findViewById(R.id.optimizer_useset_button);
		useRuneButton.setOnClickListener(buttonHandler);

		compareButton = findViewById(R.id.optimizer_compare_button);
		compareButton.setOnClickListener(buttonHandler);

		upDownButton = findViewById(R.id.optimizer_up_down_button);
		upDownButton.setOnClickListener(buttonHandler);

		closeButton = findViewById(R.id.optimizer_close_button);
		closeButton.setOnClickListener(buttonHandler);

		// The fragment is added only on a fresh start, since a restored activity already has it. A
		// restored fragment does not get this listener attached here.
		if (savedInstanceState == null)
		{
			SettingsFragment settingsFragment = new SettingsFragment();
			settingsFragment.setOnUpdateSpecialPropertyListener(this);
			fragmentTransaction.add(R.id.fragment_optimizer_info, settingsFragment);
			fragmentTransaction.commit();
		}

		ImageView monsterImageView = findViewById(R.id.optimizer_monster_image);
		monsterImageView.setImageBitmap(Monster2Image.getMonsterIcon(MainViewData.getMonster()));

		// Every opening of the screen starts with no set selected, which also makes the use button
		// show as disabled.
		OptimizerViewData.setSelectedSet(null);
		updateSortButton();
		updateUpDownButton();
		updateCompareButton();
		updatePageText();
		updateUseRuneButton();
	}

	View.OnClickListener buttonHandler = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			for (int i = 0; i < sortButtons.length; i++)
			{
				// Sort buttons return at once; the checks below would not match them anyway.
				if (v == sortButtons[i])
				{
					OptimizerViewData.setSortPropertyIndex(i);
					updateRuneViewList();
					updateSortButton();
					updatePageText();
					return;
				}
			}
			if (v == specialSortButton)
			{
				OptimizerViewData.setSortPropertyIndex(-1);
				updateRuneViewList();
				updateSortButton();
				updatePageText();
				return;
			}
			if (v == nextButton)
			{
				// Changing page clears the selection, and updateRuneViewList then redraws the rows
				// and puts the use button back to disabled.
				OptimizerViewData.setCurrentPageIndex(OptimizerViewData.getCurrentPageIndex() + 1);
				OptimizerViewData.setSelectedSet(null);
				updateRuneViewList();
				updatePageText();
			}
			if (v == backButton)
			{
				OptimizerViewData.setCurrentPageIndex(OptimizerViewData.getCurrentPageIndex() - 1);
				OptimizerViewData.setSelectedSet(null);
				updateRuneViewList();
				updatePageText();
			}
			// Only one branch of this chain can run. The next and back branches above fall through
			// to it without matching any of them.
			if (v == closeButton)
			{
				finish();
			}
			else if (v == compareButton)
			{
				boolean on = !OptimizerViewData.showSetDifferences();
				OptimizerViewData.setShowSetDifferences(on);
				updateRuneViewList();
				updateCompareButton();
			}
			else if (v == upDownButton)
			{
				boolean on = !OptimizerViewData.isSortDirectionUp();
				OptimizerViewData.setIsSortDirectionUp(on);
				updateRuneViewList();
				updateUpDownButton();
			}
			else if (v == useRuneButton)
			{
				// Nothing happens without a selection. Otherwise the monster gets the set's runes,
				// the button shows as used, and the account is saved.
				if (OptimizerViewData.getSelectedSet() != null)
				{
					MainViewData.setMonsterRunes(OptimizerViewData.getSelectedSet());
					// The rows are redrawn only while the differences view is on.
					if (OptimizerViewData.showSetDifferences())
					{
						updateRuneViewList();
					}
					useRuneButton.setImageResource(R.drawable.button_useset_sel);
					GUI.updateMainView_ButtonRuneOwner_Cheked(false);
					MainFunctions.writeAccount();
				}
			}
		}
	};

	@Override
	public void onDestroy()
	{
		GUI.killAdModBanner(this);

		super.onDestroy();
		// Cleared after the superclass call so nothing else reaches this finished activity through
		// GUI.
		GUI.optimizer = null;
	}

	private void updateRuneInfoView()
	{
		FragmentManager fragmentManager = getFragmentManager();
		// Any previous info dialog with this tag is removed before the new one is shown, so only
		// one stays open at a time.
		Fragment fragment = fragmentManager.findFragmentByTag("fragment_runeset_info");
		if (fragment != null)
		{
			fragmentManager.beginTransaction().remove(fragment).commit();
		}

		RuneSetDialogFragment dialog = new RuneSetDialogFragment();
		dialog.setRuneSet(OptimizerViewData.getSelectedSet());
		dialog.show(fragmentManager, "fragment_runeset_info");
	}

	private void updateUseRuneButton()
	{
		if (OptimizerViewData.getSelectedSet() == null)
		{
			useRuneButton.setImageResource(R.drawable.button_useset_dis);
		}
		else
		{
			useRuneButton.setImageResource(R.drawable.button_useset);
		}
	}

	private void updateUpDownButton()
	{
		// The icon shows the direction a press would switch to, the opposite of the current one.
		if (OptimizerViewData.isSortDirectionUp())
		{
			upDownButton.setImageResource(R.drawable.button_down);
		}
		else
		{
			upDownButton.setImageResource(R.drawable.button_up);
		}
	}

	public void updateRuneViewList()
	{
		// invalidateViews redraws the visible rows from the adapter with the current sort, page
		// and comparison settings.
		runeSetList.invalidateViews();
		updatePageText();
		updateUseRuneButton();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
	{
		view.setSelected(true);
		// The adapter's item at the tapped position is taken to be an SWRuneSet.
		OptimizerViewData.setSelectedSet((SWRuneSet) runeSetListAdapter.getItem(i));
		updateUseRuneButton();

		updateRuneInfoView();
	}

	@Override
	public void onUpdateSpecialProperty()
	{
		updateRuneViewList();
		updateSortButton();
		updatePageText();
	}

	private void updateSortButton()
	{
		int sortIndex = OptimizerViewData.getSortPropertyIndex();
		for (int i = 0; i < sortButtons.length; i++)
		{
			// Button i shows the property that index i maps to, highlighted only when it is the
			// current sort; e.g. a sort index of 3 highlights only the fourth button.
			SWProperty.PropertyType type = PropertyToIndex.getReducedProperty(i, true);
			int resId = Rune2Button.getPropertyButtonIconRessource(type, sortIndex == i);
			sortButtons[i].setImageResource(resId);
		}

		SpecialPropertyValueCalculator.SpecialType type = OptimizerViewData.getSpecialType();
		// The special button is highlighted only when the sort index is -1.
		int resId = SpecialType2Button.getImageRessoureId(type, sortIndex == -1 ? true : false);
		specialSortButton.setImageResource(resId);
	}

	private void updatePageText()
	{
		int maxPage = OptimizerViewData.getMaxPages();
		TextView textView = OptimizerActivity.this.findViewById(R.id.optimizer_page_text);
		// With no pages the text is a single space rather than "0/0"; otherwise it shows the
		// current page over the total, e.g. "2/5".
		if (maxPage == 0)
		{
			textView.setText(" ");
		}
		else
		{
			String text = OptimizerViewData.getCurrentPageIndex() + "/" + maxPage;
			textView.setText(text);
		}
	}

	private void updateCompareButton()
	{
		boolean on = OptimizerViewData.showSetDifferences();
		int resId = R.drawable.button_compare;
		if (on)
		{
			resId = R.drawable.button_compare_sel;
		}
		compareButton.setImageResource(resId);
	}
}
