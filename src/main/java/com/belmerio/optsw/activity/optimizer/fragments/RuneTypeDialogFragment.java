/*
 * Shows a title-less dialog of sixteen rune type buttons for choosing a rune type. Button i stands
 * for RuneType2Index.getType(i), which supplies both its icon and the value it reports. The caller
 * sets an index and an optional listener before showing the dialog. A tap reports the type
 * together with that index, unchanged, and closes the dialog. Every button is clickable, and none
 * is drawn as the current choice.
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
import com.belmerio.optsw.converter.RuneType2Index;

import meldario.data.SWRune.RuneType;

public class RuneTypeDialogFragment extends DialogFragment implements OnClickListener
{
    /**
     * Passed back unchanged with the chosen type; -1 if setIndex was never called.
     */
    int setIndex = -1;
    /**
     * The button at index i stands for RuneType2Index.getType(i).
     */
    ImageButton[] runeTypeButtons = new ImageButton[16];
    RuneTypeListener onClickListener;

    public void setIndex(int index)
    {
        this.setIndex = index;
    }

    public void setOnClickListener(RuneTypeListener listener)
    {
        this.onClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.runefilter_typ, container);

		runeTypeButtons[0] = view.findViewById(R.id.runefilter_button_typ1);
		runeTypeButtons[1] = view.findViewById(R.id.runefilter_button_typ2);
		runeTypeButtons[2] = view.findViewById(R.id.runefilter_button_typ3);
		runeTypeButtons[3] = view.findViewById(R.id.runefilter_button_typ4);
		runeTypeButtons[4] = view.findViewById(R.id.runefilter_button_typ5);
		runeTypeButtons[5] = view.findViewById(R.id.runefilter_button_typ6);
		runeTypeButtons[6] = view.findViewById(R.id.runefilter_button_typ7);
		runeTypeButtons[7] = view.findViewById(R.id.runefilter_button_typ8);
		runeTypeButtons[8] = view.findViewById(R.id.runefilter_button_typ9);
		runeTypeButtons[9] = view.findViewById(R.id.runefilter_button_typ10);
		runeTypeButtons[10] = view.findViewById(R.id.runefilter_button_typ11);
		runeTypeButtons[11] = view.findViewById(R.id.runefilter_button_typ12);
		runeTypeButtons[12] = view.findViewById(R.id.runefilter_button_typ13);
		runeTypeButtons[13] = view.findViewById(R.id.runefilter_button_typ14);
		runeTypeButtons[14] = view.findViewById(R.id.runefilter_button_typ15);
		runeTypeButtons[15] = view.findViewById(R.id.runefilter_button_typ16);

        for (int i = 0; i < this.runeTypeButtons.length; i++)
        {
            // Unlike a filtered picker, every button gets the click handler.
            this.runeTypeButtons[i].setOnClickListener(this);
        }
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        updateButtons();

        return view;
    }

    @Override
    public void onClick(View view)
    {
        for (int i = 0; i < this.runeTypeButtons.length; i++)
        {
            if (view == this.runeTypeButtons[i])
            {
				// The type comes from the same index mapping updateButtons uses for the icons, so
				// the tapped icon matches the reported type.
				RuneType runetype = RuneType2Index.getType(i);
                if (this.onClickListener != null)
                {
                    this.onClickListener.onFinishRuneTypeDialog(runetype, setIndex);
                }
                // The dialog closes even when no listener was set.
                this.dismiss();
                break;
            }
        }
    }

    private void updateButtons()
    {
        for (int i = 0; i < this.runeTypeButtons.length; i++)
        {
            // false picks the unselected icon for every button, since this dialog is not told the
            // current type.
            int icon = Rune2Button.getTypeButtonIconRessource(RuneType2Index.getType(i), false);

			this.runeTypeButtons[i].setImageResource(icon);
        }
    }

    public interface RuneTypeListener
    {
        /**
         * setIndex is the value given to setIndex before showing.
         */
        void onFinishRuneTypeDialog(RuneType type, int setIndex);
    }
}
