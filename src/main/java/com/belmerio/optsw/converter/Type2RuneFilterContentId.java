/*
 * Maps a rune type to the view id of its button in the rune filter, so callers can find the
 * control that belongs to a given type.
 */
package com.belmerio.optsw.converter;

import com.belmerio.optsw.R;

import meldario.data.SWRune;

/**
 * @brief  Convert a rune type into a resource id
 *
 */
public class Type2RuneFilterContentId
{

  static public int getTypeControls(SWRune.RuneType type)
  {

    // Starts at the sixteenth button id, and cases that only break keep it, so destroy and every
    // all_ type share that one button.
    int resourceId = R.id.runefilter_button_typ16;
    switch (type)
    {
      case fatal:
        resourceId = R.id.runefilter_button_typ1;
        break;
      case swift:
        resourceId = R.id.runefilter_button_typ2;
        break;
      case blade:
        resourceId = R.id.runefilter_button_typ3;
        break;
      case vampire:
        resourceId = R.id.runefilter_button_typ4;
        break;
      case violent:
        resourceId = R.id.runefilter_button_typ5;
        break;
      case energy:
        resourceId = R.id.runefilter_button_typ6;
        break;
      case focus:
        resourceId = R.id.runefilter_button_typ7;
        break;
      case rage:
        resourceId = R.id.runefilter_button_typ8;
        break;
      case endure:
        resourceId = R.id.runefilter_button_typ9;
        break;
      case despair:
        resourceId = R.id.runefilter_button_typ10;
        break;
      case revenge:
        resourceId = R.id.runefilter_button_typ11;
        break;
      case guard:
        resourceId = R.id.runefilter_button_typ12;
        break;
      case shield:
        resourceId = R.id.runefilter_button_typ13;
        break;
      case will:
        resourceId = R.id.runefilter_button_typ14;
        break;
      case nemesis:
        resourceId = R.id.runefilter_button_typ15;
        break;
      case destroy:
        break;

      case all_hp:
      case all_atk:
      case all_def:
      case all_acc:
      case all_res:
        break;

      // Types without a case return 0, which Android never assigns as a view id, so callers have
      // to check for it before they look up a view. A null type throws NullPointerException at the
      // switch.
      default:
        resourceId = 0;
        break;
    }

    return resourceId;

  }

}
