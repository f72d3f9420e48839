/*
 * Feeds the edit-monster ListView straight from MonsterViewData.getMonsterListView() and keeps no
 * copy, so counts and rows follow the shared list. getView reuses or inflates a row and fills in
 * its icons, name, level and a stats line. The stats line is recomputed from the account's runes
 * for that monster each time the row is drawn. A click on a row opens the accept-changes dialog
 * for that monster.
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
import com.belmerio.optsw.activity.options.OptionsViewData;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.converter.Grade2Image;
import com.belmerio.optsw.converter.Monster2Image;
import com.belmerio.optsw.converter.Property2String;
import com.belmerio.optsw.dialogs.MessageDialog;

import meldario.data.SWMonster;
import meldario.data.SWProperty;
import meldario.data.SWRuneSet;

/**
 * Adapter for the monster list inside the edit monster fragment
 */
public class EditMonsterListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{

    private final LayoutInflater inflator;

    // Constructor, creates the inflater from the context
    public EditMonsterListAdapter(Context context)
    {
        inflator = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return MonsterViewData.getMonsterListView().size();
    }

    @Override
    public Object getItem(int i)
    {
        // Positions past the end yield null instead of an exception; getView then leaves the row's
        // contents unchanged.
        if (i >= MonsterViewData.getMonsterListView().size())
            return null;
        else
            return MonsterViewData.getMonsterListView().elementAt(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    // Represents a row in the list
    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // Reuse the cached view if available
        if (view == null)
        {
            // Generate a new view object
            view = inflator.inflate(R.layout.edit_monster_listview_entry, viewGroup, false);
        }

        // Now update the shown monster properties
        final SWMonster monster = (SWMonster) this.getItem(i);

        if (monster != null)
        {
            updateMonsterProperties(view, monster);
        }

        // and return it to the caller
        return view;
    }


    private void updateMonsterProperties(final View view, final SWMonster monster)
    {
        int typeRes = Monster2Image.getTypeIconRessource(monster);
        int gradeRes =  Grade2Image.getIconRessource2Lines(monster);
        // A level of 40 is shown as Lv:40 below.
        String levelString = Integer.toString(monster.level);

        ImageView imageViewMon = view.findViewById(R.id.edit_monster_listview_entry_monImage);
        Bitmap bitmap = Monster2Image.getMonsterIcon(monster);
        // With no icon, a reused row is cleared so it does not keep its previous monster picture.
        if (bitmap != null)
        {
            imageViewMon.setImageBitmap(bitmap);
        }
        else
        {
            imageViewMon.setImageResource(R.drawable.icon_clear);
        }

        ImageView imageViewGrade = view.findViewById(R.id.edit_monster_listview_entry_gradeImage);
        imageViewGrade.setImageResource(gradeRes);

        ImageView imageViewType = view.findViewById(R.id.edit_monster_listview_entry_typeImage);
        imageViewType.setImageResource(typeRes);

        TextView nameText = view.findViewById(R.id.edit_monster_listview_entry_nameText);
        nameText.setText(monster.name);


        TextView levelText = view.findViewById(R.id.edit_monster_listview_entry_levelText);
        levelText.setText("Lv:"+levelString);

        TextView propertyText = view.findViewById(R.id.edit_monster_listview_entry_propertyText);
        propertyText.setText(getPropertiesAsStrig(monster));
    }


    String getPropertiesAsStrig(final SWMonster monster)
    {
        // A new rune set is built on every call from the runes the account holds for this
        // monster's id.
        SWRuneSet runeSet = new SWRuneSet(AppData.account.getMonsterRunes(monster.id));
        // the stats follow the max level option, as the main screen's totals do
        runeSet.calculatePropertyValues(monster, OptionsViewData.atMaxLevel(), true);
        // The calculated rune set is stored on the monster itself, so the shared monster object
        // carries these values after the row is drawn, and the four reads below depend on it.
        monster.setRunes(runeSet);
        // calculate properties
        int hp  = monster.getPropertyValueWithRunes(SWProperty.PropertyType.hp_flat);
        int atk = monster.getPropertyValueWithRunes(SWProperty.PropertyType.atk_flat);
        // dev_flat is the property type read for the third value, and its display name comes from
        // Property2String like the others.
        int def = monster.getPropertyValueWithRunes(SWProperty.PropertyType.dev_flat);
        int spd = monster.getPropertyValueWithRunes(SWProperty.PropertyType.speed);

        // Entries are name:value separated by two spaces, with none after speed. For example, hp
        // 9000 and speed 104 give a text starting with the hp name and ":9000  " and ending with
        // the speed name and ":104".
        StringBuffer sb = new StringBuffer();

        sb.append(Property2String.getPropertyName(SWProperty.PropertyType.hp_flat) + ":"+hp+"  ");
        sb.append(Property2String.getPropertyName(SWProperty.PropertyType.atk_flat) + ":"+atk+"  ");
        sb.append(Property2String.getPropertyName(SWProperty.PropertyType.dev_flat) + ":"+def+"  ");
        sb.append(Property2String.getPropertyName(SWProperty.PropertyType.speed) + ":"+spd);

        return sb.toString();
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, View view, int i, long l)
    {
        // Marks the tapped row selected before the dialog opens; the monster passed is looked up
        // by the same position through getItem.
        view.setSelected(true);


        MessageDialog.ShowAcceptMonsterChangesDialog(GUI.main, (SWMonster) getItem(i));




    }
}
