/*
 * Edit screen for one monster, driven by the shared state in MonsterNewViewData. onCreate wires
 * the buttons, builds the pick list and fills the fields. Each button or list click changes that
 * shared monster and then repaints the widgets it affects. The awacked and type buttons rebuild
 * the monster key from the flag and the type, and keep the new key only when the database has a
 * name for it. OK validates the typed stats and writes them through useChanges before
 * acceptMonsterUpdate saves them; delete and cancel just close the screen.
 */
package com.belmerio.optsw.activity.newmonster;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.converter.Monster2Image;

import meldario.data.SWMonster;
import meldario.data.SWProperty;

public class NewMonsterActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Stat inputs; each must parse as an integer for useChanges to accept the save.
     */
    private EditText    _level;
    private EditText    _hp;
    private EditText    _atk;
    private EditText    _def;
    private EditText    _speed;
    private EditText    _cr;
    private EditText    _cd;
    private EditText    _acc;
    private EditText    _res;

    private ImageButton okButton;
    private ImageButton cancelButton;
    private ImageButton awackedButton;
    private ImageButton deleteButton;

    /**
     * Index i holds the (i+1)-star button, and the click handler relies on this when it sets grade
     * = i + 1.
     */
    private ImageButton[] gradeButton = new ImageButton[6];
    /**
     * Order is water, fire, wind, light, dark, and the click handler maps index to type in that
     * same order.
     */
    private ImageButton[] typeButton = new ImageButton[5];

    private ListView                monsterList;
    private NewMonsterListAdapter   monsterListAdapter;

    TextView        caption;
    ImageView       monsterIcon;
    TextView        monstername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_monster);

        // GUI helpers set the screen orientation and add the banner before any view is looked up.
        GUI.setOrientation(this);
        GUI.createAdModBanner(this);

        okButton = findViewById(R.id.new_monster_ok);
        okButton.setOnClickListener(buttonHandler);

        cancelButton = findViewById(R.id.new_monster_cancel);
        cancelButton.setOnClickListener(buttonHandler);

        awackedButton = findViewById(R.id.new_monster_awacked);
        awackedButton.setOnClickListener(buttonHandler);

        deleteButton = findViewById(R.id.new_monster_delete);

        caption = findViewById(R.id.new_monster_caption);
        // A new monster has nothing to delete, so the delete button shows a clear icon and gets no
        // listener; only an existing monster gets the edit caption.
        if (MonsterNewViewData.isNewMonster) {
            deleteButton.setImageResource(R.drawable.icon_clear);
        } else {
            deleteButton.setImageResource(R.drawable.button_menu_delete);
            deleteButton.setOnClickListener(buttonHandler);
            caption.setText(GUI.main.getString(R.string.edit_monster));
        }

        monsterIcon     = findViewById(R.id.new_monster_image);
        monstername     = findViewById(R.id.new_monster_name_text);

        _level          = findViewById(R.id.new_monster_level_edit);
        _hp             = findViewById(R.id.new_monster_hp_edit);
        _atk            = findViewById(R.id.new_monster_atk_edit);
        _def            = findViewById(R.id.new_monster_def_edit);
        _speed          = findViewById(R.id.new_monster_speed_edit);
        _cr             = findViewById(R.id.new_monster_cr_edit);
        _cd             = findViewById(R.id.new_monster_cd_edit);
        _acc            = findViewById(R.id.new_monster_acc_edit);
        _res            = findViewById(R.id.new_monster_res_edit);

        gradeButton[0]  = findViewById(R.id.new_monster_grade_1star);
        gradeButton[1]  = findViewById(R.id.new_monster_grade_2star);
        gradeButton[2]  = findViewById(R.id.new_monster_grade_3star);
        gradeButton[3]  = findViewById(R.id.new_monster_grade_4star);
        gradeButton[4]  = findViewById(R.id.new_monster_grade_5star);
        gradeButton[5]  = findViewById(R.id.new_monster_grade_6star);

        for (int i=0; i<gradeButton.length; i++)
            gradeButton[i].setOnClickListener(buttonHandler);

        typeButton[0]  = findViewById(R.id.new_monster_type_water);
        typeButton[1]  = findViewById(R.id.new_monster_type_fire);
        typeButton[2]  = findViewById(R.id.new_monster_type_wind);
        typeButton[3]  = findViewById(R.id.new_monster_type_light);
        typeButton[4]  = findViewById(R.id.new_monster_type_dark);

        // Type buttons react only for a new monster; for an existing one they stay inert and are
        // drawn disabled.
        if (MonsterNewViewData.isNewMonster) {
            for (int i = 0; i < typeButton.length; i++)
                typeButton[i].setOnClickListener(buttonHandler);
        }

        // Entries are built before the adapter is attached, so its first getCount already sees
        // them.
        MonsterNewViewData.updateListViewEntries();

        monsterList             = findViewById(R.id.new_monster_listView);
        monsterListAdapter      = new NewMonsterListAdapter(this);
        monsterList.setAdapter(monsterListAdapter);
        monsterList.setOnItemClickListener(this);

        updateMonsterEntries();
    }

    private void updateMonsterEntries() {
        SWMonster mon = MonsterNewViewData.monster;

        // Each field is filled from getPropertyValue for its stat; note that the def field reads
        // the dev_flat property.
        _level.setText(String.valueOf(mon.level));
        _hp.setText(String.valueOf(mon.getPropertyValue(SWProperty.PropertyType.hp_flat)));
        _atk.setText(String.valueOf(mon.getPropertyValue(SWProperty.PropertyType.atk_flat)));
        _def.setText(String.valueOf(mon.getPropertyValue(SWProperty.PropertyType.dev_flat)));
        _speed.setText(String.valueOf(mon.getPropertyValue(SWProperty.PropertyType.speed)));
        _cr.setText(String.valueOf(mon.getPropertyValue(SWProperty.PropertyType.cr)));
        _cd.setText(String.valueOf(mon.getPropertyValue(SWProperty.PropertyType.cd)));
        _acc.setText(String.valueOf(mon.getPropertyValue(SWProperty.PropertyType.acc)));
        _res.setText(String.valueOf(mon.getPropertyValue(SWProperty.PropertyType.res)));

        // Buttons, icon and name are all drawn from the same shared monster.
        updateMonsterGradeButton();
        updateMonsterTypeButton();
        updateAwackedButton();
        updateMonsterImage();
        updateMonsterName();
    }

    /**
     * Returns false and writes nothing unless every field is in range and a monster has been
     * picked. An empty or non-numeric field also gives false.
     */
    private boolean useChanges() {
        SWMonster mon = MonsterNewViewData.monster;

        int level, hp, atk, def, speed, cr, cd, acc, res;
        try {
            level   = Integer.valueOf(_level.getText().toString());
            hp      = Integer.valueOf(_hp.getText().toString());
            atk     = Integer.valueOf(_atk.getText().toString());
            def     = Integer.valueOf(_def.getText().toString());
            speed   = Integer.valueOf(_speed.getText().toString());
            cr      = Integer.valueOf(_cr.getText().toString());
            cd      = Integer.valueOf(_cd.getText().toString());
            acc      = Integer.valueOf(_acc.getText().toString());
            res     = Integer.valueOf(_res.getText().toString());
        } catch (NumberFormatException e) {
            return false;
        }

        // The level cap depends on grade: grade 1 allows up to 15 and grade 6 up to 40. The other
        // stats have fixed ranges, and the percent stats are capped at 100.
        if (level<1 || level> mon.grade*5+10)               return false;
        if (hp<0    || hp>20000)                            return false;
        if (atk<0   || atk>2000)                            return false;
        if (def<0   || def>2000)                            return false;
        if (speed<0 || speed>200)                           return false;
        if (cr<0    || cr>100)                              return false;
        if (cd<0    || cd>100)                              return false;
        if (acc<0    || acc>100)                            return false;
        if (res<0   || res>100)                             return false;

        if (mon.key == 0)                                   return false;

        // Nothing is written until every check passes, so a rejected save leaves the monster as it
        // was.
        mon.level       = level;

        mon.base_hp     = hp;
        mon.base_atk    = atk;
        mon.base_def    = def;
        mon.base_speed  = speed;
        mon.base_cr     = cr;
        mon.base_cd     = cd;
        mon.base_acc     = acc;
        mon.base_res    = res;

        return true;
    }

    /**
     * All six buttons are reset to the plain image first, then the one for the current grade is
     * highlighted; a grade outside 1..6 leaves none highlighted.
     */
    private void updateMonsterGradeButton() {
        SWMonster mon = MonsterNewViewData.monster;
        int grade = mon.grade;

        gradeButton[0].setImageResource(R.drawable.button_1star);
        gradeButton[1].setImageResource(R.drawable.button_2star);
        gradeButton[2].setImageResource(R.drawable.button_3star);
        gradeButton[3].setImageResource(R.drawable.button_4star);
        gradeButton[4].setImageResource(R.drawable.button_5star);
        gradeButton[5].setImageResource(R.drawable.button_6star);

        switch (grade) {
            case 1: gradeButton[0].setImageResource(R.drawable.button_1star_sel); break;
            case 2: gradeButton[1].setImageResource(R.drawable.button_2star_sel); break;
            case 3: gradeButton[2].setImageResource(R.drawable.button_3star_sel); break;
            case 4: gradeButton[3].setImageResource(R.drawable.button_4star_sel); break;
            case 5: gradeButton[4].setImageResource(R.drawable.button_5star_sel); break;
            case 6: gradeButton[5].setImageResource(R.drawable.button_6star_sel); break;
        }
    }

    private void updateMonsterTypeButton() {
        SWMonster mon = MonsterNewViewData.monster;

        // The base images show whether the type can still be chosen; the current type is then
        // drawn selected on top, and an unknown type selects none.
        if (MonsterNewViewData.isNewMonster) {
            typeButton[0].setImageResource(R.drawable.button_monster_typ_water);
            typeButton[1].setImageResource(R.drawable.button_monster_typ_fire);
            typeButton[2].setImageResource(R.drawable.button_monster_typ_wind);
            typeButton[3].setImageResource(R.drawable.button_monster_typ_light);
            typeButton[4].setImageResource(R.drawable.button_monster_typ_dark);
        }
        else
        {
            typeButton[0].setImageResource(R.drawable.button_monster_typ_water_dis);
            typeButton[1].setImageResource(R.drawable.button_monster_typ_fire_dis);
            typeButton[2].setImageResource(R.drawable.button_monster_typ_wind_dis);
            typeButton[3].setImageResource(R.drawable.button_monster_typ_light_dis);
            typeButton[4].setImageResource(R.drawable.button_monster_typ_dark_dis);
        }

        switch (mon.typ) {
            case water:     typeButton[0].setImageResource(R.drawable.button_monster_typ_water_sel);    break;
            case fire:      typeButton[1].setImageResource(R.drawable.button_monster_typ_fire_sel);     break;
            case wind:      typeButton[2].setImageResource(R.drawable.button_monster_typ_wind_sel);     break;
            case light:     typeButton[3].setImageResource(R.drawable.button_monster_typ_light_sel);    break;
            case dark:      typeButton[4].setImageResource(R.drawable.button_monster_typ_dark_sel);     break;
        }
    }

    /**
     * Rebuilds the shared entry list, then invalidateViews makes the list redraw from it; the
     * adapter holds no copy of its own.
     */
    private void updateMonsterListView() {
        MonsterNewViewData.updateListViewEntries();
        monsterList.invalidateViews();
    }

    private void updateAwackedButton() {
        if (MonsterNewViewData.awacked) {
            awackedButton.setImageResource(R.drawable.button_monster_awacked_sel);
        }
        else {
            awackedButton.setImageResource(R.drawable.button_monster_awacked);
        }
    }

    /**
     * Rewrites a five-digit key: index 3 becomes 1 or 0 from the awacked flag, and index 4 becomes
     * the type digit 1 to 5, while an unknown type keeps the old digit. For example, key 12302
     * with awacked set and type water becomes 12311. Key and name change only when getName finds
     * the new key; otherwise the monster is untouched and false is returned, as it also is for key
     * 0 or other lengths.
     */
    private boolean updateMonsterKey() {
        boolean result = false;
        SWMonster mon = MonsterNewViewData.monster;

        if (mon.key == 0)
            return false;

        String keyStr = String.valueOf(mon.key);
        if (keyStr.length() != 5)
            return false;

        StringBuffer buf = new StringBuffer(keyStr);

        if (MonsterNewViewData.awacked)
            buf.setCharAt(3, '1');
        else
            buf.setCharAt(3, '0');

        switch (mon.typ) {
            case water: buf.setCharAt(4, '1'); break;
            case fire:  buf.setCharAt(4, '2'); break;
            case wind:  buf.setCharAt(4, '3'); break;
            case light: buf.setCharAt(4, '4'); break;
            case dark:  buf.setCharAt(4, '5'); break;
        }

        int key = Integer.valueOf(buf.toString());
        String name = MonsterNewViewData.getName(key);
        if (name.length()>0) {
            mon.key  = key;
            mon.name = name;
            result = true;
        }

        return result;
    }

    private void updateMonsterImage() {
        SWMonster mon = MonsterNewViewData.monster;

        // Repainted after every key change, since the icon is chosen from the key alone.
        Bitmap monsterImage = Monster2Image.getMonsterIconFromKey(mon.key);
        monsterIcon.setImageBitmap(monsterImage);
    }

    private void updateMonsterName() {
        SWMonster mon = MonsterNewViewData.monster;

        // Shows the name stored on the monster, which a list pick or updateMonsterKey set.
        monstername.setText(mon.name);
    }



    //event handling ------------------------------------------------------------

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        view.setSelected(true);

        // The key and name are kept when the monster is not new, but the fields are still
        // refreshed.
        MonsterNewViewData.setKeyAndName((KeyAndString)monsterListAdapter.getItem(i));
        updateMonsterEntries();
    }

    /**
     * One listener serves every button. OK closes the screen only when useChanges accepts the
     * fields, so invalid input keeps the screen open with nothing saved.
     */
    View.OnClickListener buttonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == okButton) {
                if (useChanges()) {
                    MonsterNewViewData.acceptMonsterUpdate();
                    // acceptMonsterUpdate saves the account and refreshes the main views before
                    // the screen closes.
                    finish();
                }
            } else
            if (v == deleteButton) {
                // Reached only for an existing monster, since only then does the delete button get
                // this listener.
                MonsterNewViewData.deleteMonster();
                finish();
            } else
            if (v == cancelButton) {
                finish();
            } else
            if (v == awackedButton) {
                // The flag is flipped first because updateMonsterKey reads it. When the database
                // has no entry for the new key the flip is undone, and the widgets are repainted
                // either way.
                MonsterNewViewData.awacked = !MonsterNewViewData.awacked;
                if (!updateMonsterKey()) {
                    MonsterNewViewData.awacked = MonsterNewViewData.awacked?false : true;
                }

                updateAwackedButton();
                updateMonsterImage();
                updateMonsterName();
                updateMonsterListView();
            }

            // The action buttons do not return, so their clicks also reach these loops, which
            // match nothing for them.
            for (int i=0; i<gradeButton.length; i++) {
                if (v == gradeButton[i]) {
                    // Only the grade changes here; the level cap in useChanges follows it with no
                    // further repaint.
                    MonsterNewViewData.monster.grade = i + 1;
                    updateMonsterGradeButton();
                    return;
                }
            }

            for (int i=0; i<typeButton.length; i++) {
                if (v == typeButton[i]) {
                    SWMonster.Type type = SWMonster.Type.unknown;

                    switch(i) {
                        case 0: type = SWMonster.Type.water; break;
                        case 1: type = SWMonster.Type.fire; break;
                        case 2: type = SWMonster.Type.wind; break;
                        case 3: type = SWMonster.Type.light; break;
                        case 4: type = SWMonster.Type.dark; break;
                    }
                    MonsterNewViewData.monster.typ = type;

                    // The type is kept even when no key exists for it; then key and name stay as
                    // before, while the list is rebuilt for the new type.
                    updateMonsterKey();
                    updateMonsterImage();
                    updateMonsterName();
                    updateMonsterTypeButton();
                    updateMonsterListView();

                    return;
                }
            }
        }
    };
}
