/*
 * Runs the app's main screen: it shows one selected monster with its stats and six rune slots, and
 * swaps the monster, rune and synchronize editing fragments below them. The selected monster and
 * its rune set come from the shared MainViewData and AppData state, and other screens reach this
 * activity through GUI.main. After each state change, updateMonster recomputes the rune totals,
 * clears and refills the slot controls, sets the slot highlights and the remove-button icons. A
 * single click handler drives the menu buttons, the lock and undo buttons and the per-slot remove
 * buttons. Account changes are written to storage after each one and again in onDestroy.
 */
package com.belmerio.optsw.activity.main;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerserv.sdk.AerServSdk;
import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.help.HelpActivity;
import com.belmerio.optsw.activity.help.HelpViewData;
import com.belmerio.optsw.activity.main.fragments.EditMonsterFragment;
import com.belmerio.optsw.activity.main.fragments.EditRuneFragment;
import com.belmerio.optsw.activity.main.fragments.EditSynchronizeFragment;
import com.belmerio.optsw.activity.newmonster.MonsterNewViewData;
import com.belmerio.optsw.activity.newmonster.NewMonsterActivity;
import com.belmerio.optsw.activity.optimizer.OptimizerActivity;
import com.belmerio.optsw.activity.options.OptionsActivity;
import com.belmerio.optsw.activity.options.OptionsViewData;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.base.MainFunctions;
import com.belmerio.optsw.converter.Grade2Image;
import com.belmerio.optsw.converter.Monster2Image;
import com.belmerio.optsw.converter.Monster2NameString;
import com.belmerio.optsw.converter.Property2String;
import com.belmerio.optsw.converter.Rune2Image;
import com.belmerio.optsw.converter.Slot2MainRuneContentId;
import com.belmerio.optsw.converter.types.RuneControls;
import com.belmerio.optsw.dialogs.MessageDialog;
import com.belmerio.optsw.io.RessourceManager;
import com.belmerio.optsw.proxyserver.ProxyManager;
import com.belmerio.optsw.proxyserver.jProxy;

import java.util.Vector;

import meldario.data.SWMonster;
import meldario.data.SWProperty;
import meldario.data.SWRune;
import meldario.data.SWRuneSet;
import meldario.imports.SWFile;

/**
 * GUI.main is set to this instance in onCreate, so other screens call updateMonster, highlightRune
 * and setOptionsButtonSelected on whichever main activity was created last.
 */
public class MainActivity extends AppCompatActivity {

    View view;

    /**
     * Each activity instance creates each fragment once and reuses it on every menu switch, so a
     * fragment keeps its own state between switches.
     */
    EditMonsterFragment monfragment  = new EditMonsterFragment();
    EditRuneFragment    runefragment = new EditRuneFragment();
    EditSynchronizeFragment syncfragment = new EditSynchronizeFragment();

    /**
     * The transaction opened here is used only once, for the first fragment add in onCreate; a
     * committed transaction can't be committed again, so the click handler opens a new one for
     * each switch.
     */
    FragmentManager fragmentManager = getFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

    ImageButton buttonMonsters;
    ImageButton buttonRunes;
    ImageButton buttonSynchronize;
    ImageButton buttonOptions;
    ImageButton buttonHelp;
    ImageButton buttonOptimize;
    ImageButton buttonEditMonster;
    ImageButton buttonResetMonsterRunes;
    public ImageButton buttonSetMonsterAsRuneOwner;

    /**
     * Holds the remove buttons for slots 1 to 6 at indexes 0 to 5, so slot number = index + 1 in
     * every loop over this array.
     */
    ImageButton[] buttonRemoveRuneFromSlot;


    /**
     * Results with request code 2 go to the payment handler and every other request code goes to
     * the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // request code 2 = paypal payment
        if(requestCode==2)
        {
            PayPalActivityResult(requestCode,resultCode,intent);
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }

    /**
     * Only two result codes are handled: RESULT_OK upgrades the proxy to premium, and result code
     * 2 shows the error text carried by the intent; any other code, such as RESULT_CANCELED (0),
     * does nothing.
     */
    public void PayPalActivityResult(int requestCode, int resultCode, Intent intent){

        switch (resultCode) {
            // The thanks text is formatted with the premium end date, which ProxyManager reports
            // only after updateToPremium has run, so these two calls must stay in this order.
            case RESULT_OK:
                intent.getStringExtra("com.paypal.android.PAY_KEY");
                ProxyManager.updateToPremium();
                String date = ProxyManager.getEndOfPremium(this);
                MessageDialog.ShowMessageDialog(getApplicationContext().getString(R.string.thanks_for_donate,date),this);
                break;
            // payment failed
            case 2:
                // The error message extra may be absent, in which case MessageDialog receives
                // whatever getStringExtra returned.
                intent.getStringExtra("com.paypal.android.ERROR_ID");
                String errorMessage = intent.getStringExtra("com.paypal.android.ERROR_MESSAGE");
                MessageDialog.ShowMessageDialog(errorMessage,this);
                break;
            default:
                break;
        }
    }


    /**
     * Shows the start message with a single OK button; because the dialog can't be cancelled, the
     * user can only close it through OK.
     */
    void showMessageDialog()
    {
        //set text
        String titel = "";
        String message = getApplicationContext().getString(R.string.start_message_dialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The empty title together with FEATURE_NO_TITLE, requested before show(), leaves the
        // dialog with only the message and the button.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getApplicationContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // This records that the message was seen, and init reads that state
                        // through OptionsViewData.showMessageDialog() on later starts.
                        OptionsViewData.MessageDialogWasShown();
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setTitle(titel);
        alert.show();
    }

    /**
     * Offers to replace the current account with the bundled demo account; the dialog returns at
     * once, so init goes on running before the user answers.
     */
    void importDemoAccount()
    {
        //set text
        String titel = "";
        String message = getApplicationContext().getString(R.string.start_import_demo_message_dialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getApplicationContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        // On OK the demo account replaces AppData.account entirely, and its
                        // inventory runes are deleted before it is written, so the saved copy
                        // holds only runes that are equipped.
                        AppData.account = SWFile.readAccount(RessourceManager.getDemoAccountDir(), false);
                        AppData.account.deleteInventoryRunes();
                        MainFunctions.writeAccount();
                        // This selects getMonster(35) of the demo account, and it overrides the
                        // selection init makes from getMonster(1) while the dialog is open.
                        MainViewData.setMonster(AppData.account.getMonster(35));
                        GUI.updateAll();
                        dialog.cancel();
                    }
                })

                .setNegativeButton(getApplicationContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    // Cancel keeps the current account and the selection init already made.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setTitle(titel);
        alert.show();
    }

    /**
     * get the wifi ip address
     * @return ip address as dotted string
     */
    String getIP(){
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        int ip = wm.getConnectionInfo().getIpAddress();
        return String.format(
                "%d.%d.%d.%d",
                (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
    }

    /**
     * Runs once per process, guarded by AppData.init in onCreate; it needs GUI.main already set,
     * because the payment library setup receives it.
     */
    void init()
    {
        // On the first start the demo dialog is shown and the quick-start help page is opened on
        // top, so the user sees help first and the dialog when coming back.
        if(GUI.first_start)
        {
            importDemoAccount();

            HelpViewData.SetHelpPage(HelpViewData.HelpPages.quick_start);

            // open help activity
            Intent i = new Intent(getApplicationContext(), HelpActivity.class);
            startActivity(i);
        }

        // This check is separate from the first-start branch, so on a first start the start
        // message can appear as well.
        if(OptionsViewData.showMessageDialog()) {

            showMessageDialog();
        }


        // The flag is set before the rest of init runs, so onCreate of a re-created activity skips
        // init even if a later step here throws.
        AppData.init = true;
        // select first monster
        if(AppData.mainView_Monster==null) {
            // When nothing is selected yet, getMonster(1) is chosen; the GUI refresh below runs
            // only if that call returned a monster.
            MainViewData.setMonster(AppData.account.getMonster(1));
        }
        if(AppData.mainView_Monster!=null) {
            GUI.updateAll();
        }

        // The proxy gets the device's current Wi-Fi address, read once here; changing networks
        // later doesn't update it from this screen.
        ProxyManager.setIP(getIP());

        //Paypal
        if(MainFunctions.isOnline(this)) {
            // The payment library is set up only when a connection exists, so starting offline
            // skips it for the rest of this process.
            MainFunctions.InitPayPalLibrary(GUI.main);
        }

        AerServSdk.init(this, "YOUR_AERSERV_APP_ID");
    }

    @Override
    public void onDestroy(){
        // The account is saved on every destroy, including re-creations, so edits are never lost
        // between a rotation and the next start.
        writeAccount();
        // A re-creation (rotation, menu layout) keeps the proxy that the options started.
        if (isFinishing())
            jProxy.stopServer();

        super.onDestroy();
    }

    /**
     * Saves AppData.account to the app's private files directory; when the write fails, the user
     * gets a dialog saying the app must restart instead of the app going on with unsaved data.
     */
    public void writeAccount(){
        boolean writeWasOk = SWFile.writeAccount(getFilesDir().getAbsolutePath(),AppData.account);
        if(!writeWasOk)
        {
            String message = getApplicationContext().getString(R.string.write_error_must_restart);
            MessageDialog.ShowRestartDialog(this,message);
        }
    }

    /**
     * highlight selected rune slot
     * @param slot = value between 1-6 for highlighting a slot or 0 for no rune
     *
     */
    public void highlightRune(int slot)
    {
        // Without a rune set nothing is recolored, so the slots keep their previous colors.
        if(MainViewData.getMonsterRunes()==null) return;
        SWMonster mon = MainViewData.getMonster();

        // setze border farbe
        for(int i=0;i<6;i++)
        {
            int colorBorder        = R.color.colorPrimaryBorders;
            int colorRegion        = R.color.colorPrimaryBackgroundLight;

            if(i+1 == slot) {
                colorBorder = R.color.colorPrimaryTextRed;
                colorRegion = R.color.colorPrimaryBackgroundSelected;
            }
            // Region colors are applied in order of priority: selected, then locked, then owned by
            // another monster; a locked rune that belongs to another monster shows the
            // not-accepted color, because that check comes last.
            if(MainViewData.getMonsterRunes().getSlotRune(i+1)!=null&&MainViewData.getMonsterRunes().getSlotRune(i+1).locked)
                colorRegion =  R.color.colorPrimaryBackgroundLocked;

            // A rune whose mon_id differs from the shown monster's id has been assigned but not
            // accepted yet; when the monster is null this check is skipped.
            if(MainViewData.getMonsterRunes().getSlotRune(i+1)!=null&&mon!=null&&MainViewData.getMonsterRunes().getSlotRune(i+1).mon_id!=mon.id)
                colorRegion =  R.color.colorPrimaryBackgroundNotAccepted;


            // Slot 0 never matches i + 1, which runs from 1 to 6, so highlightRune(0) resets every
            // border to the normal color.
            int controlIDRuneBorder    = Slot2MainRuneContentId.getRuneSlotBorderControl(i+1);
            int controlIDRuneRegion    = Slot2MainRuneContentId.getRuneSlotControl(i+1);

            View v = findViewById(controlIDRuneBorder);
            if(v!=null) {
                v.setBackgroundColor(ContextCompat.getColor(this,colorBorder));
            }

            v = findViewById(controlIDRuneRegion);
            if(v!=null) {
                v.setBackgroundColor(ContextCompat.getColor(this,colorRegion));
            }
        }
    }

    /**
     * color options button if selected
     * @param isSelected
     * true = set button color to selected
     * false = set button color to normal
     */
    public void setOptionsButtonSelected(boolean isSelected)
    {
        if(isSelected)
        {
            buttonOptions.setImageResource(R.drawable.button_menu_settings_sel);
        }
        else
        {
            buttonOptions.setImageResource(R.drawable.button_menu_settings);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainViewData.menuBarDown chooses between two layouts; both must declare every view id
        // looked up below, or the setOnClickListener calls fail.
        if(MainViewData.menuBarDown) {
            setContentView(R.layout.activity_main_vertical);
        }
        else
        {
            setContentView(R.layout.activity_main);
        }
        GUI.setOrientation(this);
        // GUI.main must be assigned before init runs and before any fragment callback uses it.
        GUI.main = this;

        buttonMonsters = findViewById(R.id.main_menu_monster_button);
        buttonMonsters.setOnClickListener(buttonHandler);
        buttonRunes = findViewById(R.id.main_menu_runes_button);
        buttonRunes.setOnClickListener(buttonHandler);
        buttonSynchronize = findViewById(R.id.main_menu_synchronize_button);
        buttonSynchronize.setOnClickListener(buttonHandler);
        buttonOptions = findViewById(R.id.main_menu_options_button);
        buttonOptions.setOnClickListener(buttonHandler);
        buttonOptimize = findViewById(R.id.main_menu_optimize);
        buttonOptimize.setOnClickListener(buttonHandler);
        buttonHelp = findViewById(R.id.main_menu_help_button);
        buttonHelp.setOnClickListener(buttonHandler);

        buttonSetMonsterAsRuneOwner = findViewById(R.id.main_monster_menu_lock_button);
        buttonSetMonsterAsRuneOwner.setOnClickListener(buttonHandler);

        buttonResetMonsterRunes = findViewById(R.id.main_monster_menu_undo_button);
        buttonResetMonsterRunes.setOnClickListener(buttonHandler);

        buttonEditMonster = findViewById(R.id.main_monster_menu_edit_button);
        buttonEditMonster.setOnClickListener(buttonHandler);

        // Each slot's remove button shares buttonHandler, which finds the slot by comparing the
        // view against this array.
        buttonRemoveRuneFromSlot = new ImageButton[6];
        buttonRemoveRuneFromSlot[0] = findViewById(R.id.main_rune_entry_slot1_removeButton);
        buttonRemoveRuneFromSlot[0].setOnClickListener(buttonHandler);
        buttonRemoveRuneFromSlot[1] = findViewById(R.id.main_rune_entry_slot2_removeButton);
        buttonRemoveRuneFromSlot[1].setOnClickListener(buttonHandler);
        buttonRemoveRuneFromSlot[2] = findViewById(R.id.main_rune_entry_slot3_removeButton);
        buttonRemoveRuneFromSlot[2].setOnClickListener(buttonHandler);
        buttonRemoveRuneFromSlot[3] = findViewById(R.id.main_rune_entry_slot4_removeButton);
        buttonRemoveRuneFromSlot[3].setOnClickListener(buttonHandler);
        buttonRemoveRuneFromSlot[4] = findViewById(R.id.main_rune_entry_slot5_removeButton);
        buttonRemoveRuneFromSlot[4].setOnClickListener(buttonHandler);
        buttonRemoveRuneFromSlot[5] = findViewById(R.id.main_rune_entry_slot6_removeButton);
        buttonRemoveRuneFromSlot[5].setOnClickListener(buttonHandler);

        // AppData.init lives outside the activity, so init runs on the first creation only and not
        // after a rotation or a layout switch.
        if(!AppData.init)
        {
            init();
        }


        // On re-creation the FragmentManager restores the fragment that was shown, so adding the
        // monster fragment again would stack a second copy in the container.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.fragment_main_edit, monfragment);
            fragmentTransaction.commit();
            buttonMonsters.setImageResource(R.drawable.button_monster_sel);

        }

        // The stats and slots are filled at the end, after all views are found and init has
        // selected a monster.
        updateMonster();
    }

    /**
     * updates all remove buttons for rune slots
     */
    public void updateRuneRemoveButtons()
    {
        // Icons reflect the action a click on the button will take; with no rune set the buttons
        // keep their old icons.
        SWRuneSet runeSet = MainViewData.getMonsterRunes();
        if(runeSet != null)
        {
            for(int slot = 0;slot < buttonRemoveRuneFromSlot.length;slot++)
            {
                SWRune rune = runeSet.getSlotRune(slot+1);
                int imageRessource =  R.drawable.icon_clear;
                // An empty slot shows the restore icon only if MainViewData still holds a deleted
                // rune for that slot; otherwise it shows the blank icon and a click does nothing.
                if(rune==null) {
                    SWRune deletedRune = MainViewData.getDeletedRune(slot+1);
                    if (deletedRune != null) {
                        imageRessource = R.drawable.button_menu_restore;
                    }
                }
                else
                {
                    // A locked rune shows the unlock icon and a click unlocks it; an unlocked rune
                    // shows the delete icon and a click removes it, matching the branches in
                    // buttonHandler.
                    if(rune.locked)
                        imageRessource = R.drawable.button_unlocked;
                    else
                        imageRessource = R.drawable.button_menu_delete;
                }
                buttonRemoveRuneFromSlot[slot].setImageResource(imageRessource);

            }
        }

    }

    /**
     * updates monster view
     */
    public void updateMonster()
    {
        // Order matters: totals are recomputed and the runes attached to the monster before the
        // stats are shown, because fillMainPropertyControl reads getPropertyValuesWithRunes from
        // the monster.
        SWMonster monster = MainViewData.getMonster();
        SWRuneSet runeSet = MainViewData.getMonsterRunes();

        // When no monster is selected the rune set isn't recalculated, and only the clearing and
        // refilling below take place.
        if(monster != null) {
            // the totals follow the max level option, also after it was changed
            runeSet.calculatePropertyValues(monster, OptionsViewData.atMaxLevel(), false);
            monster.setRunes(runeSet);
        }

        // update property control and image control
        fillMainPropertyControl(OptionsViewData.atMaxLevel());

        // update all slots
        clearAllRuneControls();

        // All six slots are cleared first, so a slot with no rune in the set stays blank instead
        // of keeping the previous monster's rune.
        if(runeSet!=null&&runeSet.runes!=null) {
            for (int i = 0; i < runeSet.runes.size(); i++) {
                SWRune rune = runeSet.runes.elementAt(i);
                fillMainRuneControl(rune);
            }
        }

        // The highlight follows the rune selected in the rune view; when none is selected, 0 is
        // passed and no slot is highlighted.
        int slot = 0;
        if(AppData.runeView_Rune!=null)
            slot = AppData.runeView_Rune.slot;

        // update slot borders
        highlightRune(slot);

        // update all rune remove buttons
        updateRuneRemoveButtons();

        GUI.updateRuneView_Changes();
    }

    /**
     * Slots are numbered 1 to 6 here, matching the slot numbers that Slot2MainRuneContentId
     * expects.
     */
    private void clearAllRuneControls() {
        for(int i=1;i<=6;i++)
        {
            clearMainRuneControl(i);
        }
    }


    /**
     * fill property control with monster information
     */
    private void fillMainPropertyControl(boolean maxLevel)
    {
        // The maxLevel flag isn't read here; the rune values shown come from the totals
        // updateMonster already calculated with that option.
        SWMonster monster = MainViewData.getMonster();
        String name;
        if(monster!=null) {

            name = Monster2NameString.getMonsterName(monster);



            fillTextView(R.id.main_monster_name,name);
            fillTextView(R.id.main_monster_level, Integer.toString(monster.level));

            Vector<SWProperty> completeProp = monster.getPropertyValuesWithRunes();
            for(int p=0;p<completeProp.size();p++)
            {
                SWProperty prop = completeProp.elementAt(p);
                int baseValue = monster.getPropertyValue(prop.type);
                int completeValue = prop.value;
                // The rune share is derived from the gap: for example, a complete hp of 15000 with
                // a base of 10000 shows " = 10000" and " +5000" beside the total 15000.
                int runeValue = completeValue - baseValue;
                fillMainPropertyControl(prop.type,baseValue,runeValue);
            }
        }
        else
        {
            fillTextView(R.id.main_monster_name,"");
            fillTextView(R.id.main_monster_level, "");

            // With no monster, each of these eight stats gets 0 and 0, which takes the empty
            // branch of the per-stat overload and clears its three text views.
            SWProperty.PropertyType props[] = {
                    SWProperty.PropertyType.hp_flat,
                    SWProperty.PropertyType.atk_flat,
                    SWProperty.PropertyType.dev_flat,
                    SWProperty.PropertyType.speed,
                    SWProperty.PropertyType.acc,
                    SWProperty.PropertyType.res,
                    SWProperty.PropertyType.cd,
                    SWProperty.PropertyType.cr
            };

            for(int p=0;p<props.length;p++)
            {
                fillMainPropertyControl(props[p],0,0);
            }
        }

        // fill grade
        int gradeRes = Grade2Image.getIconRessource1Line(monster);
        // The grade image is replaced only when a resource id above 0 comes back; otherwise the
        // previous grade image stays on screen.
        if(gradeRes > 0) {
            ImageView image = findViewById(R.id.main_monster_grade);
            image.setImageResource(gradeRes);
        }

        // fill image
        ImageView image = findViewById(R.id.main_monster_image);
        // The monster image is also kept as it was when no icon is found, while the type icon
        // below is always set.
        Bitmap icon = Monster2Image.getMonsterIcon(monster);
        if(icon!=null) {
            image.setImageBitmap(icon);
        }


        int typRes = Monster2Image.getTypeIconRessource(monster);
        ImageView typeimage = findViewById(R.id.main_monster_type);
        typeimage.setImageResource(typRes);
    }

    /**
     * Maps a stat to its three text views (base, rune bonus, total); any stat type without a case
     * keeps the ids at 0 and nothing is written for it.
     */
    private void fillMainPropertyControl(SWProperty.PropertyType prop,int baseValue,int runeValue)
    {
        int controlIDBaseValue = 0;
        int controlIDRuneValue = 0;
        int controlIDCompleteValue = 0;


        switch (prop) {

            case hp_flat:
                controlIDBaseValue     = R.id.main_monster_prop_hp_base_value;
                controlIDRuneValue     = R.id.main_monster_prop_hp_runevalue;
                controlIDCompleteValue = R.id.main_monster_prop_hp_complete_value;
                break;
            case dev_flat:
                controlIDBaseValue     = R.id.main_monster_prop_def_base_value;
                controlIDRuneValue     = R.id.main_monster_prop_def_runevalue;
                controlIDCompleteValue = R.id.main_monster_prop_def_complete_value;
                break;
            case atk_flat:
                controlIDBaseValue     = R.id.main_monster_prop_atk_base_value;
                controlIDRuneValue     = R.id.main_monster_prop_atk_runevalue;
                controlIDCompleteValue = R.id.main_monster_prop_atk_complete_value;
                break;
            case speed:
                controlIDBaseValue     = R.id.main_monster_prop_spd_base_value;
                controlIDRuneValue     = R.id.main_monster_prop_spd_runevalue;
                controlIDCompleteValue = R.id.main_monster_prop_spd_complete_value;
                break;
            case res:
                controlIDBaseValue     = R.id.main_monster_prop_res_base_value;
                controlIDRuneValue     = R.id.main_monster_prop_res_runevalue;
                controlIDCompleteValue = R.id.main_monster_prop_res_complete_value;
                break;
            case acc:
                controlIDBaseValue     = R.id.main_monster_prop_acc_base_value;
                controlIDRuneValue     = R.id.main_monster_prop_acc_runevalue;
                controlIDCompleteValue = R.id.main_monster_prop_acc_complete_value;
                break;
            case cd:
                controlIDBaseValue     = R.id.main_monster_prop_cd_base_value;
                controlIDRuneValue     = R.id.main_monster_prop_cd_runevalue;
                controlIDCompleteValue = R.id.main_monster_prop_cd_complete_value;
                break;
            case cr:
                controlIDBaseValue     = R.id.main_monster_prop_cr_base_value;
                controlIDRuneValue     = R.id.main_monster_prop_cr_runevalue;
                controlIDCompleteValue = R.id.main_monster_prop_cr_complete_value;
                break;
            default:
                break;
        }

        if(controlIDBaseValue != 0)
        {
            // A stat whose total is 0 is shown blank instead of as "= 0 +0 0", so a monster
            // without that stat shows empty fields.
            if(baseValue+runeValue != 0) {
                fillTextView(controlIDBaseValue, " = " + Property2String.getPropertyValueString(prop, baseValue));
                fillTextView(controlIDRuneValue, " +" + Property2String.getPropertyValueString(prop, runeValue));
                fillTextView(controlIDCompleteValue, Property2String.getPropertyValueString(prop, baseValue + runeValue));
            }
            else
            {
                fillTextView(controlIDBaseValue,"");
                fillTextView(controlIDRuneValue,"");
                fillTextView(controlIDCompleteValue,"");
            }
        }
    }

    /**
     * The id must exist in the current layout, since the lookup result is used without a null
     * check.
     */
    private void fillTextView(int controlID, String text)
    {
        TextView textView = findViewById(controlID);
        textView.setText(text);
    }

    /**
     * Row index 0 is the main value; higher rows list the innate value, when present, followed by
     * the sub values in order.
     */
    private void  fillTextViewsWithProperty(SWRune rune,int index, int controlIDType,int controlIDValue)
    {
        SWProperty prop = null;

        // For an unknown rune type, row 0 has no property, which is how cleared slots end up with
        // an empty main row.
        if(index == 0) {
            if(rune.type != SWRune.RuneType.unknown) {
                prop = rune.mainValue;

                // if max level is selected return max level of property
                if(OptionsViewData.atMaxLevel()) {
                        // With the max level option on, the main value shown is the maximum for
                        // this stat and grade, not the rune's current value; the rune object
                        // itself is left unchanged.
                        prop = new SWProperty(prop.type, SWRune.GetMaxPropertyValue(prop.type, rune.grade));

                }
            }
        }
        else
        {
            int realIndex = index - 1;

            // the innate property comes before the sub properties
            if( rune.iValue!=null && rune.iValue.type != SWProperty.PropertyType.unknown)
            {
                // Example: with an innate value, row 1 gives realIndex -1 and shows the innate,
                // and row 2 gives 0 and shows subValues[0]; without one, row 1 shows subValues[0].
                realIndex--;
            }

            if(realIndex<0)
            {
                prop = rune.iValue;

            }
            else
            {
                // Rows past the last sub value get no property and are shown blank, so runes with
                // fewer than four sub values leave the bottom rows empty.
                if(realIndex < rune.subValues.size()) {
                    prop = rune.subValues.elementAt(realIndex);

                }
            }
        }


        if(prop==null)
        {
            fillTextView(controlIDType,"");
            fillTextView(controlIDValue,"");
        }
        else
        {
            fillTextView(controlIDType,Property2String.getPropertyName(prop.type)); // TODO: translate
            fillTextView(controlIDValue, Property2String.getPropertyValueString(prop.type,prop.value));
        }
    }

    /**
     * Draws one rune into the controls of its own slot; callers must clear the slot first, because
     * the images are only set when a resource or icon is found.
     */
    private void  fillMainRuneControl(SWRune rune)
    {
        int slot = rune.slot;

        // A rune with slot 0 isn't placed in any slot and is skipped, so it never reaches the slot
        // control lookup.
        if(slot==0)
            return;

        RuneControls c = Slot2MainRuneContentId.getRuneControls(slot);

        int typeRes = Rune2Image.getTypeIconRessource(rune.type);
        if(typeRes>0) {
            ImageView image = findViewById(c.runeImage);
            image.setImageResource(typeRes);
        }

        int qualityRes = Grade2Image.getIconRessource1Line(rune);
        if(qualityRes>0) {
            ImageView image = findViewById(c.gradImage);
            image.setImageResource(qualityRes);
        }

        // The owner icon is drawn only for runes belonging to another monster; for the shown
        // monster's own runes it stays at the blank icon set during clearing.
        if(AppData.mainView_Monster!=null&&rune.mon_id != AppData.mainView_Monster.id)
        {
            Bitmap monsterIcon = Monster2Image.getMonsterIcon(rune.mon_id);
            ImageView image = findViewById(c.ownerImage);
            if(monsterIcon!=null)
                image.setImageBitmap(monsterIcon);
        }

        fillTextView(c.levelValue, "Lv:"+Integer.toString(rune.level));

        // All six rows are always written, so rows from a previous rune never stay behind.
        fillTextViewsWithProperty(rune,0,c.prop1Typ,c.prop1Value);
        fillTextViewsWithProperty(rune,1,c.prop2Typ,c.prop2Value);
        fillTextViewsWithProperty(rune,2,c.prop3Typ,c.prop3Value);
        fillTextViewsWithProperty(rune,3,c.prop4Typ,c.prop4Value);
        fillTextViewsWithProperty(rune,4,c.prop5Typ,c.prop5Value);
        fillTextViewsWithProperty(rune,5,c.prop6Typ,c.prop6Value);
    }

    /**
     * Resets one slot: the three images get the blank icon, and every text row is emptied or
     * refilled.
     */
    private void  clearMainRuneControl(int slot)
    {
        RuneControls c = Slot2MainRuneContentId.getRuneControls(slot);

        int clearIcon = R.drawable.icon_clear;

        ImageView image = findViewById(c.gradImage);
        image.setImageResource(clearIcon);

        image = findViewById(c.ownerImage);
        image.setImageResource(clearIcon);

        image = findViewById(c.runeImage);
        image.setImageResource(clearIcon);

        // The main row is cleared because the type is unknown; the other rows are filled from
        // whatever innate and sub values a new SWRune holds.
        SWRune rune = new SWRune();
        rune.type = SWRune.RuneType.unknown;
        fillTextViewsWithProperty(rune,0,c.prop1Typ,c.prop1Value);
        fillTextViewsWithProperty(rune,1,c.prop2Typ,c.prop2Value);
        fillTextViewsWithProperty(rune,2,c.prop3Typ,c.prop3Value);
        fillTextViewsWithProperty(rune,3,c.prop4Typ,c.prop4Value);
        fillTextViewsWithProperty(rune,4,c.prop5Typ,c.prop5Value);
        fillTextViewsWithProperty(rune,5,c.prop6Typ,c.prop6Value);

        fillTextView(c.levelValue, "");

    }

    View.OnClickListener buttonHandler = new View.OnClickListener()
    {
        // Each button is compared in turn with plain if statements, and the slot loop at the end
        // also runs for every click.
        public void onClick(View v)
        {
            // to change the fragment in this activity
            if(v == buttonMonsters)
            {
                // change button images
                buttonMonsters.setImageResource(R.drawable.button_monster_sel);
                buttonRunes.setImageResource(R.drawable.button_runes);
                buttonSynchronize.setImageResource(R.drawable.button_menu_synchronize);

                // Each switch goes on the back stack, so Back returns to the fragment that was
                // shown before.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_main_edit, monfragment);
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();
            }
            if(v == buttonRunes)
            {
                // change button images
                buttonMonsters.setImageResource(R.drawable.button_monster);
                buttonRunes.setImageResource(R.drawable.button_runes_sel);
                buttonSynchronize.setImageResource(R.drawable.button_menu_synchronize);


                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_main_edit, runefragment);
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();
            }
            if(v == buttonSynchronize)
            {
                // change button images
                buttonMonsters.setImageResource(R.drawable.button_monster);
                buttonRunes.setImageResource(R.drawable.button_runes);
                buttonSynchronize.setImageResource(R.drawable.button_menu_synchronize_sel);


                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_main_edit, syncfragment);
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();
            }
            // The options icon is set to its selected state before the options screen opens.
            if(v == buttonOptions)
            {
               setOptionsButtonSelected(true);
               Intent i = new Intent(getApplicationContext(),OptionsActivity.class);
               startActivity(i);
            }
            if(v == buttonOptimize)
            {
                // Returning here ends the whole click handling, and the optimizer can't open
                // without a selected monster.
                if(MainViewData.getMonster()==null)
                    return; // exit if no monster was selected

                Intent i = new Intent(getApplicationContext(),OptimizerActivity.class);
                startActivity(i);
            }
            if(v == buttonHelp)
            {
                // open specific help page for the shown fragment
                if(GUI.edit_monster!=null) HelpViewData.SetHelpPage(HelpViewData.HelpPages.fragment_monster);
                // When more than one fragment reference is set, the last matching check wins, so
                // synchronize beats rune and rune beats monster.
                if(GUI.edit_rune!=null) HelpViewData.SetHelpPage(HelpViewData.HelpPages.fragment_rune);
                if(GUI.edit_synchronize!=null) HelpViewData.SetHelpPage(HelpViewData.HelpPages.fragment_synchronize);

                Intent i = new Intent(getApplicationContext(),HelpActivity.class);
                startActivity(i);
            }

            // Toggles in two stages: the first press accepts the shown runes for the monster; once
            // they are accepted, later presses switch all of its runes between locked and
            // unlocked.
            if(v == buttonSetMonsterAsRuneOwner)
            {
                if(MainViewData.getMonsterRunes()==null) return;
                if(AppData.mainView_Monster_acceptRunes == false) // monster has not accepted its runes yet
                {
                    // The icon and the synchronize list change only when acceptance succeeds; on
                    // failure the account is still written below.
                    if(MainViewData.acceptMonsterRunes())
                    {
                        buttonSetMonsterAsRuneOwner.setImageResource(R.drawable.button_locked);
                        GUI.updateSynchronizeView_RuneList();
                    }
                } else
                {
                    // runesLocked decides which way the toggle goes, and the button then shows the
                    // icon set in each branch.
                    if(MainViewData.runesLocked(MainViewData.getMonsterRunes().runes)) // check if runes are locked
                    {
                        MainViewData.lockMonsterRunes(false);
                        buttonSetMonsterAsRuneOwner.setImageResource(R.drawable.button_locked);
                    }
                    else
                    {
                        MainViewData.lockMonsterRunes(true);
                        buttonSetMonsterAsRuneOwner.setImageResource(R.drawable.button_unlocked);
                    }
                }

                // Both the account and the app data are written after any change of acceptance or
                // lock state, so the change survives a restart.
                MainFunctions.writeAccount();
                MainFunctions.writeAppData();
            }
            if(v == buttonEditMonster)
            {
                // edit new monster
                MonsterNewViewData.SetMonsterToUpdate(AppData.mainView_Monster);

                // The monster to edit is handed over through MonsterNewViewData before the editor
                // opens, since the intent carries no extras.
                Intent i = new Intent(GUI.main.getApplicationContext(), NewMonsterActivity.class);
                startActivity(i);
            }

            if(v == buttonResetMonsterRunes)
            {
                // restore the runes of the monster
                if(MainViewData.restoreMonsterRunes()) {

                    // change image of accept button instead of redo button

                    buttonSetMonsterAsRuneOwner.setImageResource(R.drawable.button_menu_ok);
                    // The account is written only when restoring succeeds, and the owner button
                    // goes back to its accept icon because the restored runes must be accepted
                    // again.
                    MainFunctions.writeAccount();
                }
            }


            // The slot number is the array index + 1, and each click takes exactly one of three
            // actions: restore a deleted rune, unlock a locked one, or remove an unlocked one.
            for(int slot = 0;slot < buttonRemoveRuneFromSlot.length;slot++)
            {
                if(v == buttonRemoveRuneFromSlot[slot])
                {

                    SWRuneSet set = MainViewData.getMonsterRunes();
                    if(set==null) return;

                    SWRune runeToDelete = set.getSlotRune(slot+1);

                    if(runeToDelete==null)
                    {
                        SWRune deletedRune = MainViewData.getDeletedRune(slot+1);
                        if(deletedRune != null)
                        {
                            MainViewData.undeleteRune(slot+1);
                            buttonSetMonsterAsRuneOwner.setImageResource(R.drawable.button_menu_ok);
                        }
                    }
                    else {

                        // check if rune is locked
                        if (runeToDelete.locked) {

                            // Unlocking is saved at once, while removing and restoring are written
                            // later, when the runes are accepted.
                            MainViewData.unlockMonsterRune(slot + 1);
                            buttonSetMonsterAsRuneOwner.setImageResource(R.drawable.button_locked);
                            MainFunctions.writeAccount();
                        } else {
                            // After a removal the owner button shows the accept icon again,
                            // because the monster's rune set has changed and must be accepted
                            // anew.
                            MainViewData.removeMonsterRune(slot + 1);
                            buttonSetMonsterAsRuneOwner.setImageResource(R.drawable.button_menu_ok);
                        }
                    }
                }
            }
        }
    };


}
