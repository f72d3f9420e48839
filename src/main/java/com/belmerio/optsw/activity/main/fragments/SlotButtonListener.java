/*
 * Binds one slot's image button to the rune view's slot toggle. Each click flips that slot's flag
 * in RuneViewData, redraws the button icon from the new flag and rebuilds the rune list. The
 * constructor sets the icon at once, so it matches the stored flag before the first click.
 */
package com.belmerio.optsw.activity.main.fragments;

import android.view.View;
import android.widget.ImageButton;

import com.belmerio.optsw.converter.Rune2Button;

public class SlotButtonListener implements android.view.View.OnClickListener
{
    int slot;
    ImageButton button;

    public SlotButtonListener(int slot, ImageButton button)
    {
        this.slot = slot;
        this.button = button;
        this.updateButtonState();
    }

    @Override
    public void onClick(View v)
    {
        // toggle the flag
        RuneViewData.setShowSlot(slot, !RuneViewData.getShowSlot(slot));
        // update button state
        this.updateButtonState();
        // update rune list
        RuneViewData.updateRuneListView();
    }

    public void updateButtonState()
    {
        // update button state
        int image = Rune2Button.getSlotButtonIconRessource(slot, RuneViewData.getShowSlot(slot));
        this.button.setImageResource(image);
    }
}
