/*
 * Shows a title-less dialog of eight property buttons in which only the properties passed to
 * setValidProperties can be chosen. setValidProperties, setSlot and setOnClickListener must be
 * called before the view is created, because onCreateView wires click handling only to active
 * buttons and updateButtons draws disabled icons for the rest. A tap maps the button index back to
 * a PropertyType and reports it with the slot.
 */
package com.belmerio.optsw.activity.optimizer.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.belmerio.optsw.R;
import com.belmerio.optsw.converter.PropertyToIndex;
import com.belmerio.optsw.converter.Rune2Button;

import meldario.data.SWProperty.PropertyType;

public class RunePropertyDialogFragment extends DialogFragment implements OnClickListener
{
    /**
     * Passed back unchanged with the chosen property; 0 if setSlot was never called.
     */
    int slot = 0;
    ImageButton[] propertyButtons = new ImageButton[8];
    /**
     * isActive[i] matches the property PropertyToIndex.getReducedProperty(i, false); all entries
     * start false, so nothing is clickable until setValidProperties runs.
     */
    boolean[] isActive = new boolean[8];
    RunePropertyListener onClickListener;

    public void setSlot(int slot)
    {
        this.slot = slot;
    }

    public void setOnClickListener(RunePropertyListener listener)
    {
        this.onClickListener = listener;
    }

    /**
     * Clears every flag, then sets one per given property; duplicates are harmless. props must not
     * be null, and each mapped index must fall in 0..7 or the array write throws.
     */
    public void setValidProperties(PropertyType [] props)
    {
        for (int i = 0; i < this.isActive.length; i++)
        {
            this.isActive[i] = false;
        }
        for (int i = 0; i < props.length; i++)
        {
            int index = PropertyToIndex.getReducedPropertyIndex(props[i]);
            this.isActive[index] = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_rune_property, container);

		propertyButtons[0] = view.findViewById(R.id.runefilter_button_sortProp1);
		propertyButtons[1] = view.findViewById(R.id.runefilter_button_sortProp2);
		propertyButtons[2] = view.findViewById(R.id.runefilter_button_sortProp3);
		propertyButtons[3] = view.findViewById(R.id.runefilter_button_sortProp4);
		propertyButtons[4] = view.findViewById(R.id.runefilter_button_sortProp5);
		propertyButtons[5] = view.findViewById(R.id.runefilter_button_sortProp6);
		propertyButtons[6] = view.findViewById(R.id.runefilter_button_sortProp7);
		propertyButtons[7] = view.findViewById(R.id.runefilter_button_sortProp8);

        for (int i = 0; i < this.propertyButtons.length; i++)
        {
            // Inactive buttons get no listener, so tapping them does nothing.
            if (this.isActive[i])
            {
                this.propertyButtons[i].setOnClickListener(this);
            }
        }
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        updateButtons();

        return view;
    }

    @Override
    public void onClick(View view)
    {
        for (int i = 0; i < this.propertyButtons.length; i++)
        {
            if (view == this.propertyButtons[i])
            {
                if (this.onClickListener != null)
                {
                    // The index-to-property mapping is the same one updateButtons uses to draw the
                    // icons.
                    PropertyType p = PropertyToIndex.getReducedProperty(i, false);
                    this.onClickListener.onFinishPropertyDialog(p, this.slot);
                }
                this.dismiss();
                break;
            }
        }
    }

    private void updateButtons()
    {
        for (int i = 0; i < this.isActive.length; i++)
        {
            PropertyType p = PropertyToIndex.getReducedProperty(i, false);
            // Active buttons use the unselected icon; disabled ones swap in the disabled icon
            // below.
            int icon = Rune2Button.getPropertyButtonIconRessource(p, false);
            if (!this.isActive[i])
            {
				icon = Rune2Button.getDisabledPropertyButtonIconRessource(p);
            }
            this.propertyButtons[i].setImageResource(icon);
        }
    }

    public interface RunePropertyListener
    {
        /**
         * slot is the value given to setSlot.
         */
        void onFinishPropertyDialog(PropertyType property, int slot);
    }
}
