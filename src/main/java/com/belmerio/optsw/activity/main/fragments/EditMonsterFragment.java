/*
 * Shows the monster list with a name filter, sort buttons, a storage toggle, a new-monster button
 * and a donate button. The filter, sort and storage settings live in the static MonsterViewData,
 * which the list adapter also reads. Each handler changes that shared state, refreshes its button
 * icons from it, then asks MonsterViewData to resort or rebuild the list. While its view exists,
 * the fragment is published in GUI.edit_monster. Donation amounts come back from a
 * NumberInputDialog to onFinishNumberInputDialog, tagged by an index.
 */
package com.belmerio.optsw.activity.main.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.newmonster.MonsterNewViewData;
import com.belmerio.optsw.activity.newmonster.NewMonsterActivity;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.base.MainFunctions;
import com.belmerio.optsw.dialogs.MessageDialog;
import com.belmerio.optsw.dialogs.NumberInputDialog;

import java.math.BigDecimal;

public class EditMonsterFragment extends Fragment implements NumberInputDialog.NumberInputListener
{

    EditText editMonsterName;
    ImageButton buttonSetMonsterName;
    ImageButton buttonSortElement;
    ImageButton buttonSortGrade;
    ImageButton buttonSortLevel;
    ImageButton buttonStorage;
    ImageButton buttonMonsterNew;
    ImageButton buttonMonsterFilter;
    ImageButton buttonDonate;
    /**
     * Index handed to the number dialog and checked when its result comes back, so only results
     * carrying this index are treated as donation amounts.
     */
    private static final int DONATE_INPUT_INDEX      = 1;
    private static final String DONATE_DEFAULT_CURRENCY = "EUR";
    private static final int DONATE_DEFAULT_VALUE = 10;

    private EditMonsterListAdapter monsterListAdapter;
    private ListView monsterList;

    public EditMonsterFragment()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_monster, container, false);


        // The banner is torn down with killAdModBanner in onDestroyView, pairing each create with
        // one kill.
        GUI.createAdModBanner(view,getActivity());

        // now find the ListView in the XML
        monsterList = view.findViewById(R.id.edit_monster_monsters_listView);

        // Now create a new adapter and set the adapter of the List View toi this adapter
        monsterListAdapter = new EditMonsterListAdapter(view.getContext());
        // The adapter keeps no list of its own and reads MonsterViewData on every call, so
        // refreshing means changing that data and invalidating the views.
        monsterList.setAdapter(monsterListAdapter);
        // In order to handle clicks on the items of the list view, we need to set a click listener:
        monsterList.setOnItemClickListener(monsterListAdapter);



        buttonSortElement   = view.findViewById(R.id.edit_monsterview_menu_element_button);
        buttonSortElement.setOnClickListener(buttonHandler);

        buttonSortGrade   = view.findViewById(R.id.edit_monsterview_menu_grade_button);
        buttonSortGrade.setOnClickListener(buttonHandler);

        buttonSortLevel   = view.findViewById(R.id.edit_monsterview_menu_level_button);
        buttonSortLevel.setOnClickListener(buttonHandler);

        buttonStorage   = view.findViewById(R.id.edit_monsterview_menu_storage_button);
        buttonStorage.setOnClickListener(buttonHandler);

        buttonMonsterNew   = view.findViewById(R.id.edit_monsterview_menu_newButton);
        buttonMonsterNew.setOnClickListener(buttonHandler);

        buttonDonate   = view.findViewById(R.id.edit_monsterview_menu_donate_button);
        buttonDonate.setOnClickListener(buttonHandler);

        TextWatcher watcher = new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                // The text is read from the field rather than from s. The field is assigned before
                // the watcher is attached, so it is never null here. Each keystroke stores the new
                // filter and rebuilds the shown list.
                MonsterViewData.setFilterName(editMonsterName.getText().toString());
                MonsterViewData.updateMonsterListView();
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        };
        editMonsterName = view.findViewById(R.id.edit_monster_filtername_text);
        editMonsterName.addTextChangedListener(watcher);
        // Because the watcher is attached first, restoring the stored filter also fires
        // onTextChanged, so the list is rebuilt with that filter when the view is created.
        editMonsterName.setText(MonsterViewData.getFilterName());

        // Icons are set from the shared state only after every button has been found, so a
        // recreated view shows the current sort, storage and donate state.
        updateDonateButton();
        updateSortButton();
        updateStorageButton();


        // Registered only after all views exist, so code reaching the fragment through GUI sees a
        // complete view; onDestroyView sets it back to null.
        GUI.edit_monster = this;

        return view;
    }

    public void updateDonateButton()
    {
        // Without PayPal initialised the button gets a blank icon, and the click handler also does
        // nothing in that state.
        if (!MainFunctions.IsPayPalInit())
        {
            buttonDonate.setImageResource(R.drawable.icon_clear);
        }
        else
        {
            buttonDonate.setImageResource(R.drawable.button_paypal_donate);
        }
    }

    public void updateEditViewMonsterList()
    {
        // monsterList is only set in onCreateView, so before that the call is a no-op;
        // invalidateViews makes the ListView call getView again for its visible rows.
        if (monsterList != null)
        {
            monsterList.invalidateViews();
        }
    }

    View.OnClickListener buttonHandler = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Clicked views are compared by identity. Each of the three sort buttons stores its
            // key, moves the highlight, then resorts.
            if (v == buttonSortElement)
            {
                MonsterViewData.setSortMonsterBy(MonsterViewData.SortMonsterBy.element);
                updateSortButton();
                MonsterViewData.sortMonsters();
            }

            // Toggles whether stored monsters are shown; unlike sorting, this rebuilds the list
            // because the set of entries changes.
            if (v == buttonStorage)
            {
                MonsterViewData.setShowStorage(!MonsterViewData.showStorage());
                updateStorageButton();
                MonsterViewData.updateMonsterListView();
            }

            if (v == buttonSortGrade)
            {
                MonsterViewData.setSortMonsterBy(MonsterViewData.SortMonsterBy.grade);
                updateSortButton();
                MonsterViewData.sortMonsters();
            }

            if (v == buttonSortLevel)
            {
                MonsterViewData.setSortMonsterBy(MonsterViewData.SortMonsterBy.level);
                updateSortButton();
                MonsterViewData.sortMonsters();
            }

            if (v == buttonMonsterNew)
            {
                // Clearing the monster to update before starting the activity makes it open for a
                // new monster rather than one picked earlier.
                MonsterNewViewData.SetMonsterToUpdate(null);
                Intent i = new Intent(GUI.main.getApplicationContext(), NewMonsterActivity.class);
                startActivity(i);
            }


            if (v == buttonDonate)
            {
                if(MainFunctions.IsPayPalInit())
                    showInputValueDialog(DONATE_INPUT_INDEX, DONATE_DEFAULT_VALUE, DONATE_DEFAULT_CURRENCY);
            }

            if ( v == buttonMonsterFilter)
            {

            }
        }
    };

    /**
     * Resets all three icons to their plain form before highlighting one, so exactly one is
     * highlighted for element, grade or level and none for any other sort value.
     */
    private void updateSortButton()
    {
        buttonSortElement.setImageResource(R.drawable.button_element);
        buttonSortGrade.setImageResource(R.drawable.button_6star);
        buttonSortLevel.setImageResource(R.drawable.button_level);

        switch (MonsterViewData.getSortMonsterBy())
        {
            case element:
                buttonSortElement.setImageResource(R.drawable.button_element_sel);
                break;

            case grade:
                buttonSortGrade.setImageResource(R.drawable.button_6star_sel);
                break;

            case level:
                buttonSortLevel.setImageResource(R.drawable.button_level_sel);
                break;

            default:
                break;
        }
    }

    private void updateStorageButton()
    {
        if (MonsterViewData.showStorage())
        {
            buttonStorage.setImageResource(R.drawable.button_menu_inventar_sel);
        }
        else
        {
            buttonStorage.setImageResource(R.drawable.button_menu_inventar);
        }
    }

    @Override
    public void onDestroyView()
    {

        GUI.killAdModBanner(getActivity());

        // avoid that the GUI references the edit view
        GUI.edit_monster = null;

        super.onDestroyView();
    }

    private void showInputValueDialog(int index, int number, String currency)
    {
        FragmentManager fm = getFragmentManager();

        // A dialog left over under the same tag is removed first, so repeated taps do not stack
        // two input dialogs.
        Fragment prev = fm.findFragmentByTag("fragment_num_input_dialog");
        if (prev != null)
        {
            fm.beginTransaction().remove(prev).commit();
        }

        // Create and show the dialog.
        NumberInputDialog inputNumber = new NumberInputDialog();
        inputNumber.setIndex(index);
        inputNumber.setNumber(number);
        inputNumber.setCurrency(currency);

        // The fragment itself receives the result in onFinishNumberInputDialog, together with the
        // index set above.
        inputNumber.setOnClickListener(this);
        inputNumber.show(fm, "fragment_num_input_dialog");
    }

    @Override
    public void onFinishNumberInputDialog(int number, int index)
    {
        if (index == DONATE_INPUT_INDEX)
        {
            // Zero or negative amounts are ignored; an entry of 10 becomes BigDecimal 10 and is
            // passed with the message to the donate info dialog.
            if (number > 0)
            {
                String message = GUI.main.getApplicationContext().getString(R.string.disable_proxy);
                MessageDialog.ShowDonateInfoMessageDialog(message,GUI.main , new BigDecimal(number));
            }
        }
    }

}
