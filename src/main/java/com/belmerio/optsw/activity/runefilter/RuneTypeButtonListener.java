/*
 * Toggles whether runes of one set type are shown, and keeps one image button's icon in step with
 * that type's shared flag in RuneFilterViewData.
 */
package com.belmerio.optsw.activity.runefilter;

import android.view.View;
import android.widget.ImageButton;

import com.belmerio.optsw.converter.Rune2Button;

import meldario.data.SWRune;

public class RuneTypeButtonListener implements View.OnClickListener {

    SWRune.RuneType type;
    ImageButton button;

    public RuneTypeButtonListener(SWRune.RuneType type, ImageButton button){
        this.type = type;
        this.button = button;
        updateButtonState();
    }

    @Override
    public void onClick(View v){
        // The flag must change before updateButtonState, which reads it back to pick the icon.
        RuneFilterViewData.setShowRune(type, !RuneFilterViewData.showRune(type));
        updateButtonState();
    }

    public void updateButtonState(){
        int imageId = Rune2Button.getTypeButtonIconRessource(type, RuneFilterViewData.showRune(type));
        button.setImageResource(imageId);
    }
}
