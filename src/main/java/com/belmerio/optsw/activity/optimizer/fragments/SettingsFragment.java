/*
 * Holds the optimizer settings screen. It shows the current filter choices and writes the user's
 * edits back into static state held by OptimizerViewData. onCreateView binds every control to one
 * shared click handler and then calls the update methods, so the buttons and texts match the
 * stored filter. Taps either toggle a flag and redraw one control, or open a dialog fragment whose
 * result comes back through one of the implemented listener callbacks, which stores the value and
 * redraws. The Optimize button copies the visible min, max or optimum fields into the filter,
 * saves the app data and starts the calculation activity.
 */
package com.belmerio.optsw.activity.optimizer.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.help.HelpActivity;
import com.belmerio.optsw.activity.help.HelpViewData;
import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.activity.optimizer.OptimizeCalculationActivity;
import com.belmerio.optsw.activity.optimizer.OptimizerViewData;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.base.MainFunctions;
import com.belmerio.optsw.converter.Property2String;
import com.belmerio.optsw.converter.PropertyToIndex;
import com.belmerio.optsw.converter.Rune2Button;
import com.belmerio.optsw.dialogs.NumberInputDialog;
import com.belmerio.optsw.dialogs.OptionOffenceSetupDialog;
import com.belmerio.optsw.optimizer.SpecialPropertyValueCalculator;

import meldario.data.SWProperty;
import meldario.data.SWRune;

/**
 * Acts as the result listener for all five dialog types it opens, passing itself to each dialog
 * through setOnClickListener. Each callback therefore both stores the chosen value and refreshes
 * the matching control.
 */
public class SettingsFragment extends Fragment
        implements RuneTypeDialogFragment.RuneTypeListener, RunePropertyDialogFragment.RunePropertyListener,
                   NumberInputDialog.NumberInputListener,
                   OptionOffenceSetupDialog.OptionOffenceListener, RuneGradeDialogFragment.RuneGradeListener {

    /**
     * Toggle and action buttons. Their images are drawn from the stored state by the update
     * methods and are never read back.
     */
    ImageButton buttonOptimize, buttonHelp, buttonBroken, buttonOnlyInventory,
                        buttonReduceRunes, buttonBestMatching, buttonMinGrade,
                        buttonSpecialOff, buttonSpecialDef, buttonSpecialHeal;
    /**
     * buttonSlot[i] stands for rune slot 2*(i+1): index 0 is slot 2, 1 is slot 4 and 2 is slot 6.
     * These are the slots whose main property the filter can pin.
     */
    ImageButton[] buttonSlot = new ImageButton[3];
    /**
     * One button for each of the three set-type filter entries. The array index is passed straight
     * to OptimizerViewData as the set index.
     */
    ImageButton[] buttonSet = new ImageButton[3];

    /**
     * The index is the filter value index, in the order hp, atk, def, speed, cd, cr, acc, res, as
     * bound in onCreateView. When the best-matching mode is active, these same buttons hold the
     * optimum values instead of minimums.
     */
    Button[] MinValues = new Button[8];
    /**
     * Same indexing as MinValues. These are hidden in best-matching mode, where only one value per
     * property is used.
     */
    Button[] MaxValues = new Button[8];
    /**
     * An empty text stands for a base speed of zero or below.
     */
    Button baseSpeedValue;

    TextView nbLockedRunes, minText, maxText, optValuesText;

    /**
     * Stays null unless a host registers one, so every call site checks for null before notifying.
     */
    UpdateSpecialPropertyListener onUpdateListener;

    /**
     * Only the three special-type buttons fire this listener. A listener set after a tap misses
     * that change.
     */
    public void setOnUpdateSpecialPropertyListener(UpdateSpecialPropertyListener listener)
    {
        onUpdateListener = listener;
    }

    /**
     * Lets a host react when the special type in OptimizerViewData changes, for example to refresh
     * another view that depends on it.
     */
    public interface UpdateSpecialPropertyListener {
        void onUpdateSpecialProperty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_optimizer_settings, container, false);

        buttonOptimize = view.findViewById(R.id.optimizer_button_optimize);
        buttonOptimize.setOnClickListener(buttonHandler);
        buttonHelp = view.findViewById(R.id.optimizer_button_help);
        buttonHelp.setOnClickListener(buttonHandler);

        buttonBroken = view.findViewById(R.id.optimizer_settings_button_broken);
        buttonBroken.setOnClickListener(buttonHandler);

        buttonOnlyInventory = view.findViewById(R.id.optimizer_settings_button_inventary);
        buttonOnlyInventory.setOnClickListener(buttonHandler);

        buttonReduceRunes = view.findViewById(R.id.optimizer_settings_button_reduce_runes);
        buttonReduceRunes.setOnClickListener(buttonHandler);

        buttonMinGrade = view.findViewById(R.id.optimizer_settings_button_mingrade);
        buttonMinGrade.setOnClickListener(buttonHandler);

        // The slot buttons are filled in array order, so updateSlotButton and the click loop can
        // find a button's slot by its index.
        buttonSlot[0] = view.findViewById(R.id.optimizer_settings_button_slot1);
        buttonSlot[1] = view.findViewById(R.id.optimizer_settings_button_slot3);
        buttonSlot[2] = view.findViewById(R.id.optimizer_settings_button_slot5);

        buttonSet[0] = view.findViewById(R.id.optimizer_settings_button_set1);
        buttonSet[1] = view.findViewById(R.id.optimizer_settings_button_set2);
        buttonSet[2] = view.findViewById(R.id.optimizer_settings_button_set3);
        for (int i=0; i<3; i++)
        {
            buttonSlot[i].setOnClickListener(buttonHandler);
            buttonSet[i].setOnClickListener(buttonHandler);
        }

        // The min and max buttons are paired by index. Changing this order changes which filter
        // value each field reads and writes.
        MinValues[0] = view.findViewById(R.id.optimizer_hp_min_edit);
        MaxValues[0] = view.findViewById(R.id.optimizer_hp_max_edit);

        MinValues[1] = view.findViewById(R.id.optimizer_atk_min_edit);
        MaxValues[1] = view.findViewById(R.id.optimizer_atk_max_edit);

        MinValues[2] = view.findViewById(R.id.optimizer_def_min_edit);
        MaxValues[2] = view.findViewById(R.id.optimizer_def_max_edit);

        MinValues[3] = view.findViewById(R.id.optimizer_speed_min_edit);
        MaxValues[3] = view.findViewById(R.id.optimizer_speed_max_edit);

        MinValues[4] = view.findViewById(R.id.optimizer_cd_min_edit);
        MaxValues[4] = view.findViewById(R.id.optimizer_cd_max_edit);

        MinValues[5] = view.findViewById(R.id.optimizer_cr_min_edit);
        MaxValues[5] = view.findViewById(R.id.optimizer_cr_max_edit);

        MinValues[6] = view.findViewById(R.id.optimizer_acc_min_edit);
        MaxValues[6] = view.findViewById(R.id.optimizer_acc_max_edit);

        MinValues[7] = view.findViewById(R.id.optimizer_res_min_edit);
        MaxValues[7] = view.findViewById(R.id.optimizer_res_max_edit);
        // Registering in a loop relies on both arrays being fully filled above. A missing view
        // here would throw a NullPointerException.
        for (int i = 0; i< MinValues.length; i++) {
            MinValues[i].setOnClickListener(buttonHandler);
            MaxValues[i].setOnClickListener(buttonHandler);
        }

        baseSpeedValue = view.findViewById(R.id.optimizer_settings_basespeed_edit);
        baseSpeedValue.setOnClickListener(buttonHandler);

        minText = view.findViewById(R.id.optimizer_setting_min_text);
        maxText = view.findViewById(R.id.optimizer_setting_max_text);

        buttonSpecialOff = view.findViewById(R.id.optimizer_settings_button_typ1);
        buttonSpecialOff.setOnClickListener(buttonHandler);
        buttonSpecialDef = view.findViewById(R.id.optimizer_settings_button_typ2);
        buttonSpecialDef.setOnClickListener(buttonHandler);
        buttonSpecialHeal = view.findViewById(R.id.optimizer_settings_button_typ3);
        buttonSpecialHeal.setOnClickListener(buttonHandler);

        nbLockedRunes = view.findViewById(R.id.optimizer_settings_nblocked);

        buttonBestMatching = view.findViewById(R.id.optimizer_settings_button_best_match);
        buttonBestMatching.setOnClickListener(buttonHandler);

        optValuesText = view.findViewById(R.id.optimizer_text_optvalues1);


        // These calls run only after every findViewById above, because each one writes into the
        // fields just bound. Together they draw the whole screen from the stored state.
        updateNbLockedRunes();
        updateOptValues();
        updateSlotButton();
        updateSetButton();
        updateOnlyInventoryButton();
        updateBrokenSetButton();
        updateMinMaxValues();
        updateSpecialButton();
        updateBestMatchingButton();
        updateMinGradeButton();
        updateReduceRuneButton();
        updateBaseSpeedValue();

        return view;
    }

    /**
     * Shows the selected check image when broken sets are allowed and the deselected one
     * otherwise. The next three methods follow the same pattern for their own flags.
     */
    private void updateBrokenSetButton()
    {
        if (OptimizerViewData.allowBrockenSets()) {
            buttonBroken.setImageResource(R.drawable.button_check_sel);
        }
        else
        {
            buttonBroken.setImageResource(R.drawable.button_check_des);
        }
    }

    private void updateBestMatchingButton()
    {
        if (OptimizerViewData.isFilter_OptActive()) {
            buttonBestMatching.setImageResource(R.drawable.button_check_sel);
        }
        else
        {
            buttonBestMatching.setImageResource(R.drawable.button_check_des);
        }
    }

    private void updateOnlyInventoryButton()
    {
        if (OptimizerViewData.onlyInventoryRunes()) {
            buttonOnlyInventory.setImageResource(R.drawable.button_check_sel);
        }
        else
        {
            buttonOnlyInventory.setImageResource(R.drawable.button_check_des);
        }
    }

    private void updateReduceRuneButton()
    {
        if (OptimizerViewData.getFilter_ReducedRunes()) {
            buttonReduceRunes.setImageResource(R.drawable.button_check_sel);
        }
        else
        {
            buttonReduceRunes.setImageResource(R.drawable.button_check_des);
        }
    }

    /**
     * A locked rune equipped on the monster overrides the filter. Its main property is shown with
     * the disabled icon. Otherwise the filter's slot property is shown with the normal icon, and
     * an unknown type falls back to the plain button image.
     */
    private void updateSlotButton()
    {
        for (int i=0; i<3; i++) {
            boolean locked = false;
            SWProperty.PropertyType type = OptimizerViewData.getFilter_SlotProperty(2*(i+1));
            // getMonsterRunes().getSlotRune can return null for an empty slot. In that case the
            // filter value is used as is.
            SWRune monsterRune = MainViewData.getMonsterRunes().getSlotRune(2*(i+1));
            if (monsterRune != null) {
                locked = monsterRune.locked;
                if (locked) type = monsterRune.mainValue.type;
            }
            int ressource = Rune2Button.getPropertyButtonIconRessource(type, true);

            // This overrides the normal icon chosen just above, so a locked slot always shows the
            // disabled look for its rune's own main property.
            if (locked) ressource = Rune2Button.getDisabledPropertyButtonIconRessource(type);

            // This is checked last, so an unknown type shows the plain button even if the slot is
            // locked.
            if (type == SWProperty.PropertyType.unknown) {
                ressource = R.drawable.button;
            }
            buttonSlot[i].setImageResource(ressource);
        }
    }

    private void updateMinGradeButton()
    {
            // The second argument is true here, just as the property and type icons are looked up
            // with true elsewhere in this screen.
            int ressource = Rune2Button.getGradeButtonIconRessource(OptimizerViewData.getFilter_MinGrade(), true);
            buttonMinGrade.setImageResource(ressource);
    }

    /**
     * Builds the one-line summary of the value filters. In best-matching mode each nonzero optimum
     * is written as "Name~30; ". Otherwise each property with a min or max gets a bound form: min
     * 100 and max 0 gives "100<Name;", min 0 and max 50 gives "Name<50;", and entries after the
     * first are split by a space. With nothing set, the localized "optional" string is shown
     * instead.
     */
    private void updateOptValues()
    {
        StringBuffer buf = new StringBuffer();
        // getFilter_NbValues decides how many indices are summarized, and this count may differ
        // from the eight input buttons.
        for (int i = 0; i< OptimizerViewData.getFilter_NbValues(); i++) {
            if (OptimizerViewData.isFilter_OptActive()) {
                int opt = OptimizerViewData.getFilter_OptValue(i);
                if (opt != 0) {
                    // Maps the value index back to its property type so the display name can be
                    // looked up.
                    SWProperty.PropertyType type = PropertyToIndex.getReducedProperty(i, false);
                    buf.append(Property2String.getPropertyName(type) + "~" + String.valueOf(opt) + "; ");
                }
            }
            else
            {
                int min = OptimizerViewData.getFilter_MinValue(i);
                int max = OptimizerViewData.getFilter_MaxValue(i);
                // An index is skipped only when both bounds are zero. A negative bound still
                // counts here, but the checks below only print bounds above zero.
                if ((min != 0) || (max != 0))
                {
                    if (buf.length() > 0) buf.append(" ");
                    SWProperty.PropertyType ptype = PropertyToIndex.getReducedProperty(i, false);
                    if (min > 0) {
                        buf.append(String.valueOf(min) + "<");
                    }
                    buf.append(Property2String.getPropertyName(ptype));
                    if (max > 0)
                    {
                        buf.append("<" + String.valueOf(max));
                    }
                    buf.append(";");
                }
            }
        }
        // An empty buffer means no filter value was set at all.
        if (buf.length() == 0)
        {
            buf.append(getActivity().getString(R.string.optional));
        }
        optValuesText.setText(buf.toString());
    }

    /**
     * Shows the stored base speed, or a blank field when it is zero or below. This matches how
     * onFinishNumberInputDialog writes the field.
     */
    private void updateBaseSpeedValue()
    {
        String baseSpeedText = "";
        if (OptimizerViewData.getBaseSpeed() > 0) {
            baseSpeedText = String.valueOf(OptimizerViewData.getBaseSpeed());
        }
        baseSpeedValue.setText(baseSpeedText);

    }

    /**
     * Counts the locked runes equipped in slots 1 to 6 of the current monster. An empty slot,
     * returned as null, is not counted. This method is public, unlike the other update methods.
     */
    public void updateNbLockedRunes(){
        int nbLocked = 0;
        for (int i=0; i<6; i++)
        {
            SWRune monsterRune = MainViewData.getMonsterRunes().getSlotRune(i + 1);
            if ((monsterRune != null)&&(monsterRune.locked)) nbLocked++;
        }
        nbLockedRunes.setText(String.valueOf(nbLocked));
    }

    /**
     * An unknown type stands for an unset entry and shows the plain button. Tapping such a button
     * opens the type dialog, while tapping a set one clears it.
     */
    private void updateSetButton()
    {
        for (int i=0; i<3; i++) {
            SWRune.RuneType type = OptimizerViewData.getFilter_GetType(i);
            int ressource = Rune2Button.getTypeButtonIconRessource(type, true);
            if (type == SWRune.RuneType.unknown) {
                ressource = R.drawable.button;
            }
            buttonSet[i].setImageResource(ressource);
        }
    }

    /**
     * All three buttons are first reset to their plain images, then at most one is marked
     * selected. Any special type not listed in the switch leaves all three unselected.
     */
    private void updateSpecialButton()
    {
        buttonSpecialOff.setImageResource(R.drawable.button_offens);
        buttonSpecialDef.setImageResource(R.drawable.button_defens);
        buttonSpecialHeal.setImageResource(R.drawable.button_healer);

        switch(OptimizerViewData.getSpecialType()) {
            case attacker:
            case speed_attacker:
                buttonSpecialOff.setImageResource(R.drawable.button_offens_sel);
                break;
            case defender:
                buttonSpecialDef.setImageResource(R.drawable.button_defens_sel);
                break;
            case healer_hp:
            case healer_def:
            case healer_speed:
                buttonSpecialHeal.setImageResource(R.drawable.button_healer_sel);
                break;
        }
    }

    /**
     * Switches the value grid between two layouts. In min/max mode both columns show the stored
     * bounds, with zero as blank. In best-matching mode the min column shows the optimum values,
     * the max column is removed from layout with GONE, and the headers change to match.
     */
    private void updateMinMaxValues()
    {
        if (!OptimizerViewData.isFilter_OptActive()) {
            for (int i = 0; i < MinValues.length; i++) {
                int value = OptimizerViewData.getFilter_MinValue(i);
                if (value > 0) {
                    MinValues[i].setText(String.valueOf(value));
                }
                else
                {
                    MinValues[i].setText("");
                }

            }
            for (int i = 0; i < MaxValues.length; i++) {
                int value = OptimizerViewData.getFilter_MaxValue(i);
                if (value > 0) {
                    MaxValues[i].setText(String.valueOf(value));
                }
                else
                {
                    MaxValues[i].setText("");
                }
                // The max buttons are made visible again here because best-matching mode may have
                // hidden them with GONE.
                MaxValues[i].setVisibility(View.VISIBLE);
            }
            minText.setText(getActivity().getString(R.string.minimum));
            maxText.setText(getActivity().getString(R.string.maximum));
        }
        else {
            for (int i = 0; i < MinValues.length; i++) {
                // The min buttons take the optimum values in this mode. setData_MinMaxValues and
                // onFinishNumberInputDialog therefore route these fields to the opt setters.
                int value = OptimizerViewData.getFilter_OptValue(i);
                if (value > 0) {
                    MinValues[i].setText(String.valueOf(value));
                }
                else
                {
                    MinValues[i].setText("");
                }
                MaxValues[i].setVisibility(View.GONE);
            }
            maxText.setText("");
            minText.setText(getActivity().getString(R.string.optimum));
        }
    }

    /**
     * Copies the button texts back into the filter, using the current mode to choose the setters.
     * A blank text becomes 0. The texts are only ever written from numbers or as blank, which lets
     * Integer.valueOf parse them.
     */
    private void setData_MinMaxValues()
    {
        if (OptimizerViewData.isFilter_OptActive()) {
            for (int i = 0; i<MinValues.length; i++)
            {
                String s = MinValues[i].getText().toString();
                int value = 0;
                if (s.length() > 0) value = Integer.valueOf(s);
                OptimizerViewData.setFilter_OptValue(i, value);
            }
        }
        else
        {
            for (int i = 0; i<MinValues.length; i++)
            {
                String s = MinValues[i].getText().toString();
                int value = 0;
                if (s.length() > 0) value = Integer.valueOf(s);
                OptimizerViewData.setFilter_MinValue(i, value);
            }
            for (int i = 0; i<MaxValues.length; i++)
            {
                String s = MaxValues[i].getText().toString();
                int value = 0;
                if (s.length() > 0) value = Integer.valueOf(s);
                OptimizerViewData.setFilter_MaxValue(i, value);
            }
        }
    }

    /**
     * Marks the tapped field as being edited, starting the dialog from its current number or from
     * 0 when blank. The dialog index is the value index itself, from 0 to 7.
     */
    private void showMinValueDialog(int index)
    {
        String svalue = MinValues[index].getText().toString();
        int color = R.color.colorPrimaryBackgroundSelected;
        // This highlight stays until onFinishNumberInputDialog sets the light background again.
        MinValues[index].setBackgroundColor(ContextCompat.getColor(getActivity(), color));

        int value = 0;

        if (svalue.length() > 0) value = Integer.valueOf(svalue);

        FragmentManager manager = getFragmentManager();
        // Any earlier dialog under the same tag is removed first, so a fast second tap does not
        // stack two number dialogs.
        Fragment frag = manager.findFragmentByTag("fragment_num_input_dialog");
        if (frag != null) {
            manager.beginTransaction().remove(frag).commit();
        }
        NumberInputDialog numInput = new NumberInputDialog();
        numInput.setIndex(index);
        numInput.setNumber(value);

        numInput.setOnClickListener(SettingsFragment.this);

        numInput.show(manager, "fragment_num_input_dialog");
    }

    /**
     * Works like showMinValueDialog, but tags the request with the base-speed resource id so the
     * shared callback can tell it apart from the value fields.
     */
    private void showBaseSpeedDialog()
    {
        String svalue = baseSpeedValue.getText().toString();
        int color = R.color.colorPrimaryBackgroundSelected;
        baseSpeedValue.setBackgroundColor(ContextCompat.getColor(getActivity(), color));

        int value = 0;

        if (svalue.length() > 0) value = Integer.valueOf(svalue);

        FragmentManager manager = getFragmentManager();
        Fragment frag = manager.findFragmentByTag("fragment_num_input_dialog");
        if (frag != null) {
            manager.beginTransaction().remove(frag).commit();
        }
        NumberInputDialog numInput = new NumberInputDialog();
        // The resource id R.integer.optimizer_base_speed_id is used as the index marker itself,
        // not the integer value it holds. onFinishNumberInputDialog compares against the same id.
        numInput.setIndex(R.integer.optimizer_base_speed_id);
        numInput.setNumber(value);

        numInput.setOnClickListener(SettingsFragment.this);

        numInput.show(manager, "fragment_num_input_dialog");
    }

    /**
     * The max fields share the number dialog with the min fields, so their index is offset by
     * MinValues.length. For example, max index 3 becomes 3 + 8 = 11, and the callback subtracts 8
     * to get 3 back.
     */
    private void showMaxValueDialog(int index)
    {
        String svalue = MaxValues[index].getText().toString();
        int color = R.color.colorPrimaryBackgroundSelected;
        MaxValues[index].setBackgroundColor(ContextCompat.getColor(getActivity(), color));
        int value = 0;

        if (svalue.length() > 0) value = Integer.valueOf(svalue);

        FragmentManager manager = getFragmentManager();
        Fragment frag = manager.findFragmentByTag("fragment_num_input_dialog");
        if (frag != null) {
            manager.beginTransaction().remove(frag).commit();
        }
        NumberInputDialog numInput = new NumberInputDialog();
        numInput.setIndex(index + MinValues.length);
        numInput.setNumber(value);

        numInput.setOnClickListener(SettingsFragment.this);

        numInput.show(manager, "fragment_num_input_dialog");
    }

    /**
     * One handler serves every control by comparing the clicked view to each field. Toggles flip a
     * flag in OptimizerViewData and redraw their control. Value fields, slots, sets and the grade
     * button open dialogs instead.
     */
    View.OnClickListener buttonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == buttonOptimize)
            {
                // The visible fields are written into the filter and the app data is saved before
                // the calculation activity starts, so it sees the current settings.
                setData_MinMaxValues();
                MainFunctions.writeAppData();

                Intent i = new Intent(getActivity(), OptimizeCalculationActivity.class);
                startActivity(i);
            }
            else
            if (v == buttonHelp)
            {
                // Selects the optimizer page before HelpActivity starts, so that activity can open
                // on it.
                HelpViewData.SetHelpPage(HelpViewData.HelpPages.optimizer);

                Intent i = new Intent(getActivity().getApplicationContext(), HelpActivity.class);
                startActivity(i);
            }
            else
            if (v == buttonBroken)
            {
                OptimizerViewData.setAllowBrokenSets(!OptimizerViewData.allowBrockenSets());
                updateBrokenSetButton();
            }
            else
            if (v == buttonBestMatching)
            {
                // Switching modes changes what the min buttons mean, so the grid and the summary
                // text are redrawn along with the checkbox.
                OptimizerViewData.setFilter_OptActive(!OptimizerViewData.isFilter_OptActive());
                updateBestMatchingButton();
                updateMinMaxValues();
                updateOptValues();
            }
            // This check and the next two start new if statements rather than continuing the else
            // chain above. The tapped view simply fails to match the other tests.
            if (v == buttonOnlyInventory)
            {
                OptimizerViewData.setOnlyInventoryRunes(!OptimizerViewData.onlyInventoryRunes());
                updateOnlyInventoryButton();
            }

            if (v == buttonReduceRunes)
            {
                OptimizerViewData.setFilter_ReducedRunes(!OptimizerViewData.getFilter_ReducedRunes());
                updateReduceRuneButton();
            }

            if (v == buttonSpecialOff)
            {
                // The offensive type is stored and shown before the setup dialog opens.
                // onFinishOptionOffence later stores the dialog's base CR and speed choice.
                OptimizerViewData.setSpecialType(SpecialPropertyValueCalculator.SpecialType.attacker);
                updateSpecialButton();

                if (onUpdateListener != null) onUpdateListener.onUpdateSpecialProperty();

                showOffenceSettingsDialog();

            } else
            if (v == buttonSpecialDef)
            {
                OptimizerViewData.setSpecialType(SpecialPropertyValueCalculator.SpecialType.defender);
                updateSpecialButton();

                if (onUpdateListener != null) onUpdateListener.onUpdateSpecialProperty();
            } else
            if (v == buttonSpecialHeal)
            {
                // The healer button always selects the healer_speed variant, though
                // updateSpecialButton highlights it for all three healer types.
                OptimizerViewData.setSpecialType(SpecialPropertyValueCalculator.SpecialType.healer_speed);
                updateSpecialButton();

                if (onUpdateListener != null) onUpdateListener.onUpdateSpecialProperty();
            } else
            if (v == buttonMinGrade){
                showChangeMinGradeDialog();
            } else
            {
                // Reached for slot, set, value and base-speed views. It also runs after the
                // separate checks above, where none of the loops match.
                for(int i=0; i<buttonSlot.length; i++) {
                    if (v == buttonSlot[i])
                    {
                        SWRune monsterRune = MainViewData.getMonsterRunes().getSlotRune(2*(i+1));
                        // A slot whose equipped rune is locked cannot be changed. The tap returns
                        // without opening a dialog, matching the disabled icon drawn by
                        // updateSlotButton.
                        if ((monsterRune != null)&&(monsterRune.locked)) return;
                        showChangeSlotPropertyDialog(i);
                    }
                }
                for(int i=0; i<buttonSet.length; i++) {
                    if (v == buttonSet[i])
                    {showChangeSetType(i);}
                }
                for(int i=0; i<MinValues.length; i++) {
                    if (v == MinValues[i])
                    {showMinValueDialog(i);}
                }
                for(int i=0; i<MaxValues.length; i++) {
                    if (v == MaxValues[i])
                    {showMaxValueDialog(i);}
                }

                if (v == baseSpeedValue)
                {showBaseSpeedDialog();}
            }
        }
    };

    /**
     * Toggles the slot filter. A set property is cleared through the same callback the dialog
     * uses, while an unset one opens the property dialog.
     */
    private void showChangeSlotPropertyDialog(final int index )
    {
        int slot = 2 * (index + 1);

        SWProperty.PropertyType type = OptimizerViewData.getFilter_SlotProperty(slot);

        if (type != SWProperty.PropertyType.unknown) // already set: just reset it
        {
            onFinishPropertyDialog(SWProperty.PropertyType.unknown, slot);
        }
        else
        {
            // open dialog
            FragmentManager manager = getFragmentManager();
            Fragment frag = manager.findFragmentByTag("fragment_property_type");
            if (frag != null) {
                manager.beginTransaction().remove(frag).commit();
            }
            RunePropertyDialogFragment runePropertyDialog = new RunePropertyDialogFragment();
            runePropertyDialog.setSlot(slot);
            // The dialog is limited to the main properties that MainFunctions allows for this
            // slot.
            runePropertyDialog.setValidProperties(MainFunctions.getSlotMainProperies(slot));

            runePropertyDialog.setOnClickListener(SettingsFragment.this);

            runePropertyDialog.show(manager, "fragment_property_type");
        }
    }

    /**
     * Stores the chosen or cleared property for the slot, where slot is 2, 4 or 6, and redraws all
     * three slot buttons.
     */
    @Override
    public void onFinishPropertyDialog(SWProperty.PropertyType type, int slot)
    {
        OptimizerViewData.setFilter_SlotProperty(type, slot);
        updateSlotButton();
    }

    /**
     * Receives every number-dialog result. Zero or a negative number is stored as 0 and shown as a
     * blank field, and the edit highlight is cleared. The index decides the target: the base-speed
     * id, a min or optimum index below 8, or a max index offset by 8.
     */
    @Override
    public void onFinishNumberInputDialog(int number, int index)
    {
        String value = "";
        int color = R.color.colorPrimaryBackgroundLight;

        if (number > 0) {
            value = String.valueOf(number);
        }
        else
        {
            number = 0;
        }

        if (index == R.integer.optimizer_base_speed_id)
        {
            baseSpeedValue.setText(value);
            baseSpeedValue.setBackgroundColor(ContextCompat.getColor(getActivity(), color));

            // Base speed is stored and then GUI.updateOptimizer is called. The value fields only
            // store their values.
            OptimizerViewData.setBaseSpeed(number);
            GUI.updateOptimizer();

        }
        else
        if (index < MinValues.length)
        {
            MinValues[index].setText(value);
            MinValues[index].setBackgroundColor(ContextCompat.getColor(getActivity(), color));

            // The mode is checked at callback time, so a min-column entry lands in the optimum
            // values when best-matching mode is on.
            if (OptimizerViewData.isFilter_OptActive()) {
                OptimizerViewData.setFilter_OptValue(index, number);
            }
            else
            {
                OptimizerViewData.setFilter_MinValue(index, number);
            }
        }
        else
        {
            // Removes the offset added in showMaxValueDialog, for example 11 - 8 = 3.
            index = index - MinValues.length;
            MaxValues[index].setText(value);
            MaxValues[index].setBackgroundColor(ContextCompat.getColor(getActivity(), color));

            OptimizerViewData.setFilter_MaxValue(index, number);
        }
    }

    /**
     * Stores the grade picked in the grade dialog and redraws the min-grade icon.
     */
    @Override
    public void onFinishRuneGradeDialog(int grade)
    {
        OptimizerViewData.setFilter_MinGrade(grade);
        updateMinGradeButton();
    }

    /**
     * Opens the grade dialog starting from the stored minimum grade, after removing any older
     * instance under the same tag.
     */
    private void showChangeMinGradeDialog()
    {
        int grade = OptimizerViewData.getFilter_MinGrade();

        FragmentManager manager = getFragmentManager();
        Fragment frag = manager.findFragmentByTag("fragment_rune_grade");
        if (frag != null) {
            manager.beginTransaction().remove(frag).commit();
        }
        RuneGradeDialogFragment runeGradeDialog = new RuneGradeDialogFragment();
        runeGradeDialog.setGrade(grade);
        runeGradeDialog.setOnClickListener(SettingsFragment.this);

        runeGradeDialog.show(manager, "fragment_rune_grade");
    }

    /**
     * Mirrors showChangeSlotPropertyDialog for the three set filters, using the array index
     * directly as the set index.
     */
    private void showChangeSetType(final int index )
    {
        SWRune.RuneType type = OptimizerViewData.getFilter_GetType(index);

        if (type != SWRune.RuneType.unknown) // already set: just reset it
        {
            onFinishRuneTypeDialog(SWRune.RuneType.unknown, index);
        }
        else
        {
            // open dialog
            FragmentManager manager = getFragmentManager();
            Fragment frag = manager.findFragmentByTag("fragment_rune_type");
            if (frag != null) {
                manager.beginTransaction().remove(frag).commit();
            }
            RuneTypeDialogFragment runeTypeDialog = new RuneTypeDialogFragment();
            runeTypeDialog.setIndex(index);

            runeTypeDialog.setOnClickListener(SettingsFragment.this);

            runeTypeDialog.show(manager, "fragment_rune_type");
        }


    }

    /**
     * Handles both a dialog result and the reset made by showChangeSetType with RuneType.unknown,
     * then redraws all three set buttons.
     */
    @Override
    public void onFinishRuneTypeDialog(SWRune.RuneType runeType, int setIndex)
    {
        OptimizerViewData.setFilter_SetType(runeType, setIndex);
        updateSetButton();
    }


    /**
     * Saves the offence options into the shared specialProperties. It then sets the offensive
     * special type again without redrawing the buttons or notifying onUpdateListener.
     */
    @Override
    public void onFinishOptionOffence(boolean includeSpeed, int baseCr)
    {
        OptimizerViewData.specialProperties.atk_base_cr = baseCr;
        OptimizerViewData.specialProperties.atk_include_speed = includeSpeed;

        OptimizerViewData.setSpecialType(SpecialPropertyValueCalculator.SpecialType.attacker);
    }

    private void showOffenceSettingsDialog()
    {
        FragmentManager manager = getFragmentManager();
        Fragment frag = manager.findFragmentByTag("fragment_offence_setup_dialog");
        if (frag != null) {
            manager.beginTransaction().remove(frag).commit();
        }
        OptionOffenceSetupDialog setup = new OptionOffenceSetupDialog();
        // The dialog starts from the stored base CR and speed flag, so reopening it shows the last
        // saved choices.
        setup.set(OptimizerViewData.specialProperties.atk_base_cr, OptimizerViewData.specialProperties.atk_include_speed);

        setup.setOnClickListener(SettingsFragment.this);

        setup.show(manager, "fragment_offence_setup_dialog");
    }


}
