/*
 * Maps each special optimizer type to the drawable for its button, and picks the highlighted
 * variant when the selected flag is set.
 */
package com.belmerio.optsw.converter;

import com.belmerio.optsw.R;
import com.belmerio.optsw.optimizer.SpecialPropertyValueCalculator;

/**
 * @brief  Convert a special type into a resource id
 *
 */
public class SpecialType2Button
{

  static public int getImageRessoureId(SpecialPropertyValueCalculator.SpecialType type, boolean selected)
  {

    int resourceId = 0;
    switch (type)
    {
      case attacker:
      case speed_attacker:
        resourceId = selected ? R.drawable.button_offens_sel : R.drawable.button_offens;
        break;

      case defender:
        resourceId = selected ? R.drawable.button_defens_sel : R.drawable.button_defens;
        break;

      case healer_hp:
      case healer_def:
      case healer_speed:
        resourceId = selected ? R.drawable.button_healer_sel : R.drawable.button_healer;
        break;

      // Any type not listed above gets the clear icon, and the selected flag has no effect for it.
      default:
        resourceId = R.drawable.icon_clear;
    }

    return resourceId;

  }

}
