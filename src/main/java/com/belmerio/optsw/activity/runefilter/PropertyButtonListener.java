/*
 * Toggles whether one stat property takes part in rune sorting, and redraws one image button's
 * icon from the shared flag in RuneFilterViewData after each change.
 */
package com.belmerio.optsw.activity.runefilter;

import android.view.View;
import android.widget.ImageButton;

import com.belmerio.optsw.converter.Rune2Button;

import meldario.data.SWProperty;

public class PropertyButtonListener implements View.OnClickListener {

    SWProperty.PropertyType type;
    ImageButton button;

    public PropertyButtonListener(SWProperty.PropertyType type, ImageButton button){
        this.type = type;
        this.button = button;
        updateButtonState();
    }
    @Override
    public void onClick(View v){
        // Flips the stored flag first so that updateButtonState reads the new value.
        RuneFilterViewData.setSortByProperty(type, ! RuneFilterViewData.sortByProperty(type));
        updateButtonState();
    }

    public void updateButtonState(){
        int imageId = Rune2Button.getPropertyButtonIconRessource(type, RuneFilterViewData.sortByProperty(type));
        button.setImageResource(imageId);
    }
}
