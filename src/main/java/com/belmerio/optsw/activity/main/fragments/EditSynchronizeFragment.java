/*
 * Lists runes that can be synchronized and lets the user pick one and synchronize it with a single
 * button. The chosen rune lives in SynchronizeViewData: a row click stores it and highlights its
 * slot on the main view, the button synchronizes it, saves the account, redraws the list and
 * clears the highlight by passing 0. The button icon is switched between enabled and disabled
 * after each change to that selection. While the view exists the fragment is registered in
 * GUI.edit_synchronize.
 */
package com.belmerio.optsw.activity.main.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.base.MainFunctions;

import meldario.data.SWRune;

public class EditSynchronizeFragment extends Fragment implements AdapterView.OnItemClickListener
{
    ImageButton buttonSyncRune;
    private ListView syncRuneList;
    private EditSynchronizeRuneListAdapter syncRuneListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_edit_synchronize, container, false);

        GUI.createAdModBanner(v, getActivity());

        syncRuneList = v.findViewById(R.id.edit_synchronied_rune_listView);
        syncRuneListAdapter = new EditSynchronizeRuneListAdapter(v.getContext());
        syncRuneList.setAdapter(syncRuneListAdapter);
        syncRuneList.setOnItemClickListener(this);

        buttonSyncRune = v.findViewById(R.id.edit_synchronize_menu_synchronizeButton);
        buttonSyncRune.setOnClickListener(buttonHandler);

        // Sets the button icon from the stored selection as soon as the view is built.
        updateSyncButton();

        GUI.edit_synchronize = this;

        return v;
    }

    /**
     * Shows the disabled synchronize icon while no rune is selected, the normal one otherwise.
     */
    private void updateSyncButton()
    {
        if (SynchronizeViewData.getSelectedRune() == null)
            buttonSyncRune.setImageResource(R.drawable.button_synchronize_dis);
        else
            buttonSyncRune.setImageResource(R.drawable.button_synchronize);
    }

    public void updateEditViewRuneList()
    {
        syncRuneList.invalidateViews();
    }

    @Override
    public void onDestroyView()
    {
        // The selection is cleared with the view, so a newly created view starts with no rune
        // chosen and the disabled icon.
        SynchronizeViewData.setSelectedRune(null);
        GUI.edit_synchronize = null;
        super.onDestroyView();
    }

    View.OnClickListener buttonHandler = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Perform action on click
            if (v == buttonSyncRune)
            {
                SynchronizeViewData.synchronizeSelectedRune();
                // The account is written right after synchronizing, so the change is saved before
                // the list is redrawn.
                MainFunctions.writeAccount();
                syncRuneList.invalidateViews();
                updateSyncButton();
                GUI.updateMainView_highlightRune(0);
            }

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        view.setSelected(true);
        SWRune rune = (SWRune) syncRuneListAdapter.getItem(position);
        SynchronizeViewData.setSelectedRune(rune);
        updateSyncButton();
        // The main view highlights the slot of the chosen rune; the sync button passes 0 after
        // synchronizing.
        GUI.updateMainView_highlightRune(rune.slot);

    }
}
