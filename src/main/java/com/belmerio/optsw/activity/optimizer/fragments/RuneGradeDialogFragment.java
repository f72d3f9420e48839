/*
 * Shows a title-less dialog of six grade buttons for choosing a rune grade. The caller sets the
 * current grade and an optional listener before showing it. onCreateView looks the buttons up,
 * wires them to this fragment and draws the current grade's button with its selected icon. A tap
 * reports the 1-based grade and closes the dialog.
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
import com.belmerio.optsw.converter.Rune2Button;

public class RuneGradeDialogFragment extends DialogFragment implements OnClickListener
{
    /**
     * Grade is 1-based with default 1; a value outside 1..6 leaves no button drawn as selected.
     */
    int grade = 1;
    /**
     * The button at index i stands for grade i + 1.
     */
    ImageButton[] runeGradeButtons = new ImageButton[6];
    RuneGradeListener onClickListener;

    public void setGrade(int grade)
    {
        this.grade = grade;
    }

    public void setOnClickListener(RuneGradeListener listener)
    {
        this.onClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.runefilter_grade, container);

		runeGradeButtons[0] = view.findViewById(R.id.runefilter_button_grade1);
		runeGradeButtons[1] = view.findViewById(R.id.runefilter_button_grade2);
		runeGradeButtons[2] = view.findViewById(R.id.runefilter_button_grade3);
		runeGradeButtons[3] = view.findViewById(R.id.runefilter_button_grade4);
		runeGradeButtons[4] = view.findViewById(R.id.runefilter_button_grade5);
		runeGradeButtons[5] = view.findViewById(R.id.runefilter_button_grade6);

        for (int i = 0; i < this.runeGradeButtons.length; i++)
        {
            this.runeGradeButtons[i].setOnClickListener(this);
        }
        // Called here, before the dialog's content is attached, which requestWindowFeature
        // requires.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        updateButtons();

        return view;
    }

    @Override
    public void onClick(View view)
    {
        for (int i = 0; i < this.runeGradeButtons.length; i++)
        {
            if (view == this.runeGradeButtons[i])
            {
                if (this.onClickListener != null)
                {
                    // The array index is turned back into a grade: the third button reports 3.
                    this.onClickListener.onFinishRuneGradeDialog(i+1);
                }
                // The dialog closes even when no listener was set, so the choice is then simply
                // dropped.
                this.dismiss();
                break;
            }
        }
    }

    private void updateButtons()
    {
        for (int i = 0; i < this.runeGradeButtons.length; i++)
        {
			// Only the button of the current grade gets its selected icon.
			int icon = Rune2Button.getGradeButtonIconRessource(i + 1, i + 1 == grade);
            this.runeGradeButtons[i].setImageResource(icon);
        }
    }

    /**
     * Receives the chosen grade, from 1 to 6.
     */
    public interface RuneGradeListener
    {
        void onFinishRuneGradeDialog(int grade);
    }
}
