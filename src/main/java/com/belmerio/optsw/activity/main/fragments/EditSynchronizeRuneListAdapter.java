/*
 * Supplies a list view with the runes of the monster currently selected in the main view, leaving
 * out each rune whose import_mon_id already equals that monster's id. getCount and getItem both
 * fetch the rune vector from AppData.account on every call and apply the same test, so a list
 * position maps onto the filtered order. getView inflates or reuses a row and fills it through
 * updateRuneProperties with slot, set, grade and owner images, the level and the main property
 * name.
 */
package com.belmerio.optsw.activity.main.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.converter.Grade2Image;
import com.belmerio.optsw.converter.Monster2Image;
import com.belmerio.optsw.converter.Property2String;
import com.belmerio.optsw.converter.Rune2Image;

import java.util.Vector;

import meldario.data.SWMonster;
import meldario.data.SWRune;

public class EditSynchronizeRuneListAdapter extends BaseAdapter
{
    private final LayoutInflater inflator;

    public EditSynchronizeRuneListAdapter(Context context)
    {
        inflator = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // If no monster is selected or the account has no rune vector for it, the count stays 0
        // and the list is empty.
        int nbRunes = 0;

        SWMonster current = MainViewData.getMonster();
        if(current != null)
        {
            Vector<SWRune> runes = AppData.account.getMonsterRunes(current.id);
            if(runes != null)
            {
                for( int i = 0; i < runes.size() ; i++)
                {
                    SWRune rune = runes.elementAt(i);
                    if( current.id != rune.import_mon_id)
                        nbRunes++;
                }

            }
        }

        return nbRunes;
    }

    @Override
    public Object getItem(int position)
    {
        SWMonster current = MainViewData.getMonster();
        if(current == null)
            return null;

        Vector<SWRune> runes = AppData.account.getMonsterRunes(current.id);
        if(runes == null)
            return null;

        SWRune rune = null;


        // nbRunes counts only runes that pass the filter, so position p returns the p-th such
        // rune. For example, with runes A (already imported to the current monster), B and C,
        // position 1 yields C. A position at or past the count returns null.
        int nbRunes = 0;
        for( int i = 0; i < runes.size() ; i++)
        {
            rune = runes.elementAt(i);
            if( current.id != rune.import_mon_id)
            {
                if(nbRunes == position)
                    return rune;
                nbRunes++;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an id names a different rune whenever the filtered
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Fill the View
        if (convertView == null)
        {
            // A row is inflated only when no recycled view is passed in. A reused row keeps its
            // old content until updateRuneProperties overwrites it.
            convertView = inflator.inflate(R.layout.edit_rune_listview_entry, parent, false);
        }

        // When getItem returns null, the row is returned without being filled.
        SWRune rune = (SWRune) getItem(position);
        if (rune != null)
            updateRuneProperties(convertView, rune);

        return convertView;
    }

    private void updateRuneProperties(View convertView, SWRune rune)
    {
        // Each converter maps a rune field to a drawable resource id. The grade icon is derived
        // from the whole rune, not from a single field.
        int image_slot = Rune2Image.getSlotIconRessource(rune.slot);
        int image_set = Rune2Image.getTypeIconRessource(rune.type);
        int image_grade = Grade2Image.getIconRessource2Lines(rune);

        ImageView imageView = convertView.findViewById(R.id.edit_rune_listview_entry_slotImage);
        imageView.setImageResource(image_slot);
        imageView = convertView.findViewById(R.id.edit_rune_listview_entry_typeImage);
        imageView.setImageResource(image_set);
        imageView = convertView.findViewById(R.id.edit_rune_listview_entry_gradeImage);
        imageView.setImageResource(image_grade);

        imageView = convertView.findViewById(R.id.edit_rune_listview_entry_ownerImage);
        // The owner icon is looked up by import_mon_id, the monster the rune is imported to, not
        // by mon_id.
        Bitmap bitmap = Monster2Image.getMonsterIcon(rune.import_mon_id);
        // Without an icon the image view is cleared, so a recycled row shows no earlier owner.
        if(bitmap != null)
            imageView.setImageBitmap(bitmap);
        else
            imageView.setImageResource(R.drawable.icon_clear);

        TextView textView = convertView.findViewById(R.id.edit_rune_listview_entry_levelText);
        // Level 12, for example, is shown as "Lv:12".
        textView.setText("Lv:" + Integer.toString(rune.level));

        textView = convertView.findViewById(R.id.edit_rune_listview_entry_propertyText);
        textView.setText(Property2String.getPropertyName(rune.mainValue.type));

        TextView optText = convertView.findViewById(R.id.edit_rune_listview_entry_optText);
        // The opt text is emptied on every fill, so a recycled row never keeps an earlier value.
        optText.setText("");
    }

}
