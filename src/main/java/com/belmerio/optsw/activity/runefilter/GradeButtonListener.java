/*
 * Toggles whether runes of one grade are shown, keeping one image button's icon in step with that
 * grade's shared flag in RuneFilterViewData.
 */
package com.belmerio.optsw.activity.runefilter;

import android.view.View;
import android.widget.ImageButton;

import com.belmerio.optsw.converter.Rune2Button;

public class GradeButtonListener implements View.OnClickListener {

    int grade;
    ImageButton button;

    /**
     * Sets the icon at once, so the button shows the stored flag before any click.
     */
    public GradeButtonListener(int grade, ImageButton button){
        this.grade = grade;
        this.button = button;
        updateButtonState();
    }

    @Override
    public void onClick(View v){
        RuneFilterViewData.setShowGrade(grade, !RuneFilterViewData.showGrade(grade));
        updateButtonState();
    }

    public void updateButtonState(){
        int imageId = Rune2Button.getGradeButtonIconRessource(grade, RuneFilterViewData.showGrade(grade));
        button.setImageResource(imageId);
    }
}
