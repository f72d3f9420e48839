/*
 * Feeds the monster pick list from the shared entry vector in MonsterNewViewData and draws each
 * entry as an icon chosen from its key, plus its name. It holds no list of its own, so any rebuild
 * of the vector shows once the list view redraws.
 */
package com.belmerio.optsw.activity.newmonster;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.converter.Monster2Image;

public class NewMonsterListAdapter extends BaseAdapter {

    private final LayoutInflater    inflator;

    public NewMonsterListAdapter(Context context){
        inflator = LayoutInflater.from(context);
    }

    @Override
    public int getCount() { return MonsterNewViewData.getMonsterListView().size(); }

    @Override
    public Object getItem(int i) {
        // Positions past the end give null, which getView skips, leaving the row unchanged.
        if (i >= MonsterNewViewData.getMonsterListView().size()) return null;
        return MonsterNewViewData.getMonsterListView().elementAt(i); }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, since entries carry no stable id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {

        // A recycled row is reused; a new one is inflated without attaching it, because the list
        // view adds it itself.
        if(view == null)
            view = inflator.inflate(R.layout.new_monster_listview_entry, viewgroup, false);

        KeyAndString monster = (KeyAndString)getItem(i);
        if (monster != null)
            updateMonsterEntry(view, monster);

        return view;
    }

    private void updateMonsterEntry(View linearlayout, KeyAndString monster) {

        ImageView   imageView   = linearlayout.findViewById(R.id.new_monster_listview_entry_monImage);
        Bitmap      monsterImage= Monster2Image.getMonsterIconFromKey(monster.key);

        // A null icon clears the image, so a recycled row shows no earlier monster.
        if (monsterImage != null) {
            imageView.setImageBitmap(monsterImage);
        } else {
            imageView.setImageResource(R.drawable.icon_clear);
        }

        TextView textView = linearlayout.findViewById(R.id.new_monster_listview_entry_nameText);
        textView.setText(monster.name);
    }
}
