/*
 * Lets the user toggle a speed option and edit a base CR for the offensive special type, then
 * reports both values to a listener when the dialog is closed. Call set before the dialog is
 * shown, because onCreateView draws the buttons from those fields; otherwise they start as false
 * and 0. Editing the CR opens a NumberInputDialog whose result comes back through
 * onFinishNumberInputDialog, where it is clamped and redrawn. Only the close button reports the
 * values and dismisses.
 */
package com.belmerio.optsw.dialogs;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.belmerio.optsw.R;

/**
 * @brief  Dialog for special type offense, sub dialog
 *
 */
@SuppressLint("ValidFragment")
public class OptionOffenceSetupDialog extends DialogFragment implements NumberInputDialog.NumberInputListener,
                                                                        View.OnClickListener
{
  boolean inclSpeed;
  int baseCr;

  ImageButton closeButton;
  ImageButton speedButton;
  Button editButton;

  OptionOffenceListener onClickListener; // callback listener

  public void set(int baseCr, boolean includeSpeed)
  {
    this.baseCr = baseCr;
    inclSpeed = includeSpeed;
  }

  public void setOnClickListener(OptionOffenceListener listener)
  {
    onClickListener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.dialog_special_type_options_offence, container);

    // Input fields
    closeButton = view.findViewById(R.id.special_type_include_close_button);
    closeButton.setOnClickListener(this);

    editButton = view.findViewById(R.id.special_type_base_cr_edit);
    editButton.setOnClickListener(this);

    speedButton = view.findViewById(R.id.special_type_include_speed_button);
    speedButton.setOnClickListener(this);

    // Disable system header
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

    updateSpeedButton();
    updateEditButton();

    return view;
  }

  @Override
  public void onClick(View v)
  {
    if (v == editButton)
    {
      showEditDialog();
    }
    else if (v == closeButton)
    {
      if (onClickListener != null)
      {
        onClickListener.onFinishOptionOffence(inclSpeed, baseCr);
      }
      // Without a listener the dialog still closes, and the chosen values are dropped.
      dismiss();
    }
    else if (v == speedButton)
    {
      inclSpeed = !inclSpeed;
      updateSpeedButton();// update view
    }
  }

  // Update speed button-view
  private void updateSpeedButton()
  {
    if (inclSpeed)
    {
      speedButton.setImageResource(R.drawable.button_speed_sel);
    }
    else
    {
      speedButton.setImageResource(R.drawable.button_speed);
    }
  }

  // Update edit button-view
  private void updateEditButton()
  {
    String crText = "";
    // A CR of 0 shows as an empty label, the same way NumberInputDialog shows 0 as a blank field.
    if (baseCr > 0) crText = String.valueOf(baseCr);
    editButton.setText(crText);
  }

  // @brief NumberInputListener implementation, clamps the cr to 0..100
  @Override
  public void onFinishNumberInputDialog(int nb, int index)
  {
    baseCr = nb;
    // An entry of 150 is stored as 100, and an empty entry arrives as 0. Only baseCr changes here;
    // the listener learns of it on close.
    if (baseCr < 0) baseCr = 0;
    if (baseCr > 100) baseCr = 100;
    updateEditButton();// update view
  }

  // Show dialog to edit cr number
  private void showEditDialog()
  {
    FragmentManager fm = getFragmentManager();
    // Removes any earlier number dialog with the same tag so that only one is open; the new one is
    // shown with this fragment as its listener.
    Fragment prev = fm.findFragmentByTag("fragment_num_input_dialog");
    if (prev != null)
    {
      fm.beginTransaction()
          .remove(prev)
          .commit();
    }

    NumberInputDialog numInput = new NumberInputDialog();
    // Index 0 is the only value passed, and the callback here ignores it.
    numInput.setIndex(0);
    numInput.setNumber(baseCr);
    numInput.setOnClickListener(this);
    numInput.show(fm, "fragment_num_input_dialog");
  }

  // Listener that receives the offence options when the dialog is closed
  public interface OptionOffenceListener
  {
    void onFinishOptionOffence(boolean includeSpeed, int baseCr);
  }

}
