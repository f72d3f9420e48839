/*
 * Builds and shows modal alert dialogs on a given activity: a plain notice, a question asked
 * before the selected monster is switched, a donate notice and a closing notice. Each one is built
 * with AlertDialog.Builder, set not cancelable so the back button does not close it, has its title
 * bar hidden and is shown at once. The methods therefore return before the user answers. Follow-up
 * work, such as saving the account, starting the PayPal payment or finishing the activity, runs
 * only inside the button callbacks.
 */
package com.belmerio.optsw.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Window;

import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.base.MainFunctions;

import java.math.BigDecimal;

import meldario.data.SWMonster;
import meldario.data.SWRuneSet;

/**
 * @brief  Different message dialogs
 *
 */

public class MessageDialog
{

  /**
   * Generic message dialog
   *
   * @param message
   * @param activity
   */
  public static void ShowMessageDialog(String message, final Activity activity)
  {
    // The title is empty and is set after create together with FEATURE_NO_TITLE, so no title bar
    // appears.
    String titel = "";

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(message)
        .setCancelable(false)
        .setPositiveButton(activity.getApplicationContext()
                                 .getString(R.string.ok), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int id)
          {
            dialog.cancel();
          }
        });

    AlertDialog alert = builder.create();
    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
    alert.setTitle(titel);
    alert.show();
  }

  /**
   * Monster accept changes in rune list
   *
   * @param activity
   * @param selectedMon
   */
  public static void ShowAcceptMonsterChangesDialog(final Activity activity,
                                                    final SWMonster selectedMon)
  {

    // A null selection does nothing: no dialog is shown and the current monster stays.
    if (selectedMon != null)
    {
      boolean bChanges = false;

      // Changes are found by comparing the edited rune set with the account's stored runes for the
      // current monster: either the counts differ, or some edited rune has a mon_id other than
      // that monster's id. With no current monster, bChanges stays false and the switch happens at
      // once.
      SWRuneSet editedRunes = MainViewData.getMonsterRunes();
      SWMonster currentMon = MainViewData.getMonster();
      if (currentMon != null)
      {
        if (AppData.account.getMonsterRunes(currentMon.id).size() != editedRunes.runes.size()) bChanges = true;

        for (int i = 0; i < editedRunes.runes.size(); i++)
        {
          if (editedRunes.runes.elementAt(i).mon_id != currentMon.id) bChanges = true;
        }
      }

      // Without changes the selection switches directly; otherwise the user is asked, and both
      // answers still end by switching to selectedMon.
      if (!bChanges)
      {
        MainViewData.setMonster(selectedMon);
      }
      else
      {
        String question = activity.getApplicationContext()
                                  .getString(R.string.do_you_accept_monster_changes);
        String titel = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(question)
            .setCancelable(false)
            .setPositiveButton(activity.getApplicationContext()
                                     .getString(R.string.yes), new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int id)
              {
                dialog.cancel();
                // Yes accepts the edited runes and writes both account and app data, and only
                // after that switches the selected monster.
                MainViewData.acceptMonsterRunes();
                MainFunctions.writeAccount();
                MainFunctions.writeAppData();
                MainViewData.setMonster(selectedMon);
              }
            })
            .setNegativeButton(activity.getApplicationContext()
                                       .getString(R.string.no), new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int id)
              {
                // No leaves the edited runes unaccepted and only switches the monster.
                dialog.cancel();
                MainViewData.setMonster(selectedMon);
              }
            });

        AlertDialog alert = builder.create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setTitle(titel);
        alert.show();
      }
    }

  }

  /**
   * Message dialog with PayPal button
   *
   * @param message
   * @param activity
   * @param amount
   */
  public static void ShowDonateInfoMessageDialog(String message,
                                                 final Activity activity,
                                                 final BigDecimal amount)
  {

    String titel = "";
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(message)
        .setCancelable(false)
        .setPositiveButton(activity.getApplicationContext()
                                 .getString(R.string.ok), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int id)
          {
            dialog.cancel();
            // The payment starts only after OK, with the amount captured when the dialog was
            // built.
            MainFunctions.PayPalButtonClick(amount);
          }
        });
    AlertDialog alert = builder.create();
    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
    alert.setTitle(titel);
    alert.show();
  }

  /**
   * Message dialog that finishes the activity on confirmation
   *
   * @param activity
   * @param message
   */
  public static void ShowRestartDialog(final Activity activity,
                                       String message)
  {

    String titel = "";
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(message)
        .setCancelable(false)
        .setPositiveButton(activity.getApplicationContext()
                                 .getString(R.string.ok), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int id)
          {
            dialog.cancel();
            // The passed activity is finished only on OK, and the back button cannot close the
            // dialog before that.
            activity.finish();
          }
        });
    AlertDialog alert = builder.create();
    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
    alert.setTitle(titel);
    alert.show();
  }

}
