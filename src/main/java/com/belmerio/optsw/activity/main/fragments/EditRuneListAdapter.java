/*
 * Adapter that draws one row per rune in RuneViewData.getRuneListView() and makes a clicked row
 * the current rune. It keeps no list of its own: count, items and row contents are read from that
 * shared list on every call, so a refresh only needs the owning list view to redraw. Each row
 * shows slot, type and grade icons, the owner or a lock, level, main stat name and a value from
 * the app-wide optimize function.
 */
package com.belmerio.optsw.activity.main.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.converter.Grade2Image;
import com.belmerio.optsw.converter.Monster2Image;
import com.belmerio.optsw.converter.Property2String;
import com.belmerio.optsw.converter.Rune2Image;

import meldario.calculation.SWPropertyFunction;
import meldario.data.SWRune;

public class EditRuneListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{

    private final LayoutInflater inflator;



    public EditRuneListAdapter(Context context)
    {
        inflator = LayoutInflater.from(context);
    }

    public void updateRunes()
    {

    }

    @Override
    public int getCount()
    {
        return RuneViewData.getRuneListView().size();
    }

    @Override
    public Object getItem(int position)
    {
        // Positions past the end give null, and getView then leaves the row's content as it was.
        if (position >= RuneViewData.getRuneListView().size())
            return null;

        return RuneViewData.getRuneListView().elementAt(position);
    }

    @Override
    public long getItemId(int position)
    {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Recycled rows are reused as they are, and updateRuneProperties overwrites every field
        // they show.
        if (convertView == null)
        {
            convertView = inflator.inflate(R.layout.edit_rune_listview_entry, parent, false);
        }

        SWRune rune = (SWRune) getItem(position);

        if (rune != null)
        {
            updateRuneProperties(convertView, rune);
        }
        return convertView;
    }

    private void updateRuneProperties(View convertView, SWRune rune)
    {
        int slotIcon = Rune2Image.getSlotIconRessource(rune.slot);
        int typeIcon = Rune2Image.getTypeIconRessource(rune.type);
        int gradeIcon = Grade2Image.getIconRessource2Lines(rune);


        ImageView imageSlot = convertView.findViewById(R.id.edit_rune_listview_entry_slotImage);
        imageSlot.setImageResource(slotIcon);

        ImageView imageType = convertView.findViewById(R.id.edit_rune_listview_entry_typeImage);
        imageType.setImageResource(typeIcon);

        ImageView imageGrade = convertView.findViewById(R.id.edit_rune_listview_entry_gradeImage);
        imageGrade.setImageResource(gradeIcon);

        ImageView imageOwner = convertView.findViewById(R.id.edit_rune_listview_entry_ownerImage);

        // A locked rune shows the lock icon in place of its owner; otherwise the owner's monster
        // icon, or the clear icon when none is found.
        if (!rune.locked)
        {
            Bitmap monsterImage = Monster2Image.getMonsterIcon(rune.mon_id);
            if (monsterImage != null)
                imageOwner.setImageBitmap(monsterImage);
            else
                imageOwner.setImageResource(R.drawable.icon_clear);
        }
        else
            imageOwner.setImageResource(R.drawable.icon_lock);



        TextView textView =convertView.findViewById(R.id.edit_rune_listview_entry_levelText);
        textView.setText("Lv:"+Integer.toString(rune.level));

        TextView textProperty =convertView.findViewById(R.id.edit_rune_listview_entry_propertyText);
        textProperty.setText(Property2String.getPropertyName(rune.mainValue.type));

        // The optimize function from AppData decides the extra text: empty gives no text, one term
        // gives the value and that property's name, e.g. "24 " followed by the name, and more than
        // one term gives the value followed by " (?)".
        SWPropertyFunction optFunc= AppData.runeView_ListViewOptimzeFunction;
        String optString="";
        if (optFunc.size()>0)
        {
            int optValue=rune.getPropertyValue(optFunc);
            if (optFunc.size()>1)
                optString=Integer.toString(optValue)+" (?)";
            else
            {
                optString=Integer.toString(optValue)+" "+Property2String.getPropertyName(optFunc.propertyType(0));
            }
        }
        TextView textOpt =convertView.findViewById(R.id.edit_rune_listview_entry_optText);
        textOpt.setText(optString);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        view.setSelected(true);
        // Only stores the clicked rune in RuneViewData; the row is marked selected just before.
        RuneViewData.setRune((SWRune)getItem(position));
    }


}
