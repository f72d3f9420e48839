package com.belmerio.optsw.dialogs;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belmerio.optsw.R;

/**
 * @brief  Dialog to input a number
 *
 */
@SuppressLint("ValidFragment")
public class NumberInputDialog extends DialogFragment implements View.OnClickListener
{

  /**
   * Digits as typed; an empty string means no value and is reported as 0.
   */
  String number = "";  // displayed number
  String currency = "";// unit of the number
  int index = 0;       // additional index for this number

  TextView numberView;// text view element
  /**
   * Element i is the button for digit i; onClick appends i on that basis, so the order must match.
   */
  Button numberButtons[] = new Button[10];// number button elements
  Button backButton;// back button element
  Button okButton;// OK button element

  NumberInputListener onClickListener; // callback listener

  public void setNumber(int nb)
  {
    // Zero and negative values show an empty field, so typing starts from blank.
    if (nb <= 0)
      number = "";
    else
      number = String.valueOf(nb);
  }

  public void setCurrency(String str)
  {
    currency = str;
  }

  public void setIndex(int i)
  {
    index = i;
  }

  public void setOnClickListener(NumberInputListener listener)
  {
    onClickListener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.dialog_number_input, container);

    numberView = view.findViewById(R.id.dialog_num_edit_text);
    numberButtons[0] = view.findViewById(R.id.dialog_num_edit0_button);
    numberButtons[1] = view.findViewById(R.id.dialog_num_edit1_button);
    numberButtons[2] = view.findViewById(R.id.dialog_num_edit2_button);
    numberButtons[3] = view.findViewById(R.id.dialog_num_edit3_button);
    numberButtons[4] = view.findViewById(R.id.dialog_num_edit4_button);
    numberButtons[5] = view.findViewById(R.id.dialog_num_edit5_button);
    numberButtons[6] = view.findViewById(R.id.dialog_num_edit6_button);
    numberButtons[7] = view.findViewById(R.id.dialog_num_edit7_button);
    numberButtons[8] = view.findViewById(R.id.dialog_num_edit8_button);
    numberButtons[9] = view.findViewById(R.id.dialog_num_edit9_button);

    backButton = view.findViewById(R.id.dialog_num_back_button);
    okButton = view.findViewById(R.id.dialog_num_ok_button);

    // Response when user clicks buttons
    for (int i = 0; i < numberButtons.length; i++)
      numberButtons[i].setOnClickListener(this);

    backButton.setOnClickListener(this);
    okButton.setOnClickListener(this);

    // Disable system header
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

    updateInputText();

    return view;
  }

  @Override
  public void onClick(View v)
  {
    // A digit press appends and returns early, so it never reaches the back or OK handling.
    for (int i = 0; i < numberButtons.length; i++)
    {
      if (v == numberButtons[i])
      {
        number = number + String.valueOf(i);
        updateInputText();// update view
        return;
      }
    }

    if (v == backButton)
    {
      // Back on an empty entry leaves it empty.
      if (number.length() > 0)
        number = number.substring(0, number.length() - 1);
      updateInputText();
    }
    else if (v == okButton)
    {
      // With no listener, OK only closes the dialog and the number is lost.
      if (onClickListener != null)
      {
        int nb = 0;
        // An empty entry reports 0, which setNumber turns back into a blank field. A number too
        // big for an int is not taken, and the dialog stays open.
        if (number.length() > 0)
        {
          try
          {
            nb = Integer.valueOf(number);
          }
          catch (NumberFormatException e)
          {
            return;
          }
        }
        onClickListener.onFinishNumberInputDialog(nb, index);
      }
      dismiss();
    }

  }

  // Update number-view
  private void updateInputText()
  {
    // Example: number "12" with unit "x" shows "12 x"; with no digits only the space and unit
    // appear.
    String text = number + " " + currency;
    numberView.setText(text);
  }

  // Listener that receives the entered number and its index
  public interface NumberInputListener
  {
    void onFinishNumberInputDialog(int nb, int index);
  }

}
