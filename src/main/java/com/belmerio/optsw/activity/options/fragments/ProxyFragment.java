/*
 * Options screen for the proxy: it starts and stops the proxy server, lists proxy account files
 * from ProxyManager through ProxyEntryListAdpter, and imports or deletes the selected one. A row
 * click stores the entry in selectedFile, which the import and delete buttons require and which
 * invalidate clears. Import builds an ImportProxyFile, runs it on a worker thread behind a
 * progress dialog, then posts updateUIAfterImport to uiHandler so setImportResult installs the
 * account on the handler's thread. While its view exists the fragment is registered in
 * GUI.options_proxy.
 */
package com.belmerio.optsw.activity.options.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.activity.options.OptionsActivityStates;
import com.belmerio.optsw.activity.options.OptionsViewData;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.io.ImportAccountInterface;
import com.belmerio.optsw.io.ImportProxyFile;
import com.belmerio.optsw.io.RessourceManager;
import com.belmerio.optsw.proxyserver.ProxyAccountFile;
import com.belmerio.optsw.proxyserver.ProxyManager;
import com.belmerio.optsw.proxyserver.jProxy;

import java.util.Date;

import meldario.data.SWAccount;
import meldario.filter.FilterString;

public class ProxyFragment extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * Its text is turned into OptionsViewData.ignoreList and passed as the ignore string to each
     * import.
     */
    private EditText ignoreList =null;
    /**
     * Entry chosen by the last row click; while null, import and delete do nothing and their
     * buttons show disabled images.
     */
    private ProxyAccountFile selectedFile = null;
    /**
     * Current import job, set by the import button before doFileOperation and read again by
     * setImportResult after the thread finishes.
     */
    private ImportAccountInterface operation;
    /**
     * May stay null, in which case a successful import skips the update and save requests.
     */
    OptionsActivityStates stateSetter =null;
    /**
     * Bound to the looper of the thread that creates the fragment; the import thread posts its
     * result through it.
     */
    private final Handler uiHandler = new Handler();

    private ListView proxyList;
    private ImageButton buttonStartServer;
    private ImageButton buttonRefresh;
    private ImageButton buttonImport;
    private ImageButton buttonDelete;
    private ProxyEntryListAdpter proxyListAdapter;

    private TextView hostText;
    private TextView portText;
    private TextView serverText;

    /**
     * The entry comes from the adapter, so a position past the end of ProxyManager's list leaves
     * selectedFile null and both buttons disabled.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
    {
        view.setSelected(true);
        selectedFile =(ProxyAccountFile) proxyListAdapter.getItem(pos);
        updateImportButton();
        updateDeleteButton();
    }

    public void setStateSetter(OptionsActivityStates setter) {stateSetter =setter;}

    /**
     * Requires operation to be set first. The dialog is not cancelable, so it stays up until the
     * worker thread dismisses it.
     */
    public void doFileOperation()
    {
        final ProgressDialog ringProgressDialog = new ProgressDialog(getActivity(),R.style.PropgressDialog);

        ringProgressDialog.show();
        ringProgressDialog.setTitle(getActivity().getApplicationContext().getString(R.string.please_wait));
        ringProgressDialog.setMessage(getActivity().getApplicationContext().getString(operation.progressTextId()));
        ringProgressDialog.setCancelable(false);

        // Run the import in the background while the progress dialog is shown
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception from the import is caught here; success is still judged
                    // afterwards by setImportResult from operation.getAccount().
                    operation.start();
                } catch (Exception e) {}
                ringProgressDialog.dismiss();
                // The result handling is posted rather than called directly because this code runs
                // on the worker thread.
                uiHandler.post(updateUIAfterImport);
            }
        }).start();
    }

    /**
     * One handler serves all four buttons by comparing the clicked view against each button field.
     */
    View.OnClickListener buttonHandler = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == buttonStartServer) {
                // Toggles the server: host and port are cleared on stop and filled from
                // ProxyManager on start, then the button and status text are refreshed.
                if (jProxy.isServerRunning())
                {
                    jProxy.stopServer();
                    hostText.setText("");
                    portText.setText("");
                }
                else
                {
                    jProxy.startServer();
                    String ip =ProxyManager.getIP();
                    hostText.setText(ip);
                    portText.setText(String.valueOf(ProxyManager.getPort()));
                }
                updateServerStartButton();
            }

            if (v == buttonRefresh) {
                invalidate();
                updateServerStartButton();
            }

            // Import and delete act only when a row is selected.
            if (v == buttonImport &&  (selectedFile != null))
            {
                String filename =selectedFile.filename;

                // The typed ignore text is stored globally as a FilterString and also passed raw
                // to the import.
                OptionsViewData.ignoreList =new FilterString(ignoreList.getText().toString());

                String ignore = ignoreList.getText().toString();

                boolean fullAccess = selectedFile.unlocked;

                // A locked file still imports, with fullAccess false, after the donate check; that
                // dialog itself appears only once the unlock date has passed.
                if (fullAccess == false)
                    showDonateMessageDialog();

                operation = new ImportProxyFile(filename,ignore,RessourceManager.getMonsterDatabase(),fullAccess);
                doFileOperation();
            }
            else if (v ==buttonDelete && (selectedFile != null))
            {
                // Removes the entry by its key; invalidate then redraws the list and resets the
                // selection and both buttons.
                ProxyManager.removeEntry(selectedFile.key);
                invalidate();
                selectedFile =null;
                updateDeleteButton();
            }
        }
    };

    /**
     * Three states: stopped shows red text, running without jProxy.reciveData set shows yellow,
     * running with it set shows green.
     */
    public void updateServerStartButton()
    {
        if (jProxy.isServerRunning())
        {
            buttonStartServer.setImageResource(R.drawable.button_start_sel);

            if (!jProxy.reciveData)
            {
                serverText.setText(getActivity().getApplicationContext().getString(R.string.proxy_is_started));
                serverText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryTextYellow));
            }
            else
            {
                serverText.setText(getActivity().getApplicationContext().getString(R.string.proxy_is_active));
                serverText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryTextGreen));
            }
        }
        else
        {
            buttonStartServer.setImageResource(R.drawable.button_start);
            serverText.setText(getActivity().getApplicationContext().getString(R.string.proxy_is_stoped));
            serverText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryTextRed));
        }
    }

    /**
     * The import image reflects only whether a row is selected; a successful import later swaps in
     * a separate check image.
     */
    private void updateImportButton()
    {
        if (selectedFile == null)
            buttonImport.setImageResource(R.drawable.button_menu_ok_dis);
        else
            buttonImport.setImageResource(R.drawable.button_check_des);
    }

    private void updateDeleteButton()
    {
        if (selectedFile == null)
            buttonDelete.setImageResource(R.drawable.button_menu_delete_dis);
        else
            buttonDelete.setImageResource(R.drawable.button_menu_delete);
    }

    /**
     * Drops the selection because, once the list changes, the old position may name another entry
     * or none.
     */
    public void invalidate()
    {
        proxyListAdapter.notifyDataSetChanged();
        proxyList.invalidateViews();
        selectedFile = null;
        updateDeleteButton();
        updateImportButton();
    }

    /**
     * Wires every button to buttonHandler and the list to this fragment, restores the ignore text
     * from OptionsViewData, and sets the initial button and status images.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_options_proxy, container, false);

        buttonStartServer          =view.findViewById(R.id.options_proxy_run);
        buttonStartServer.setOnClickListener(buttonHandler);
        buttonDelete          =view.findViewById(R.id.options_proxy_delete_backup);
        buttonDelete.setOnClickListener(buttonHandler);
        buttonRefresh          =view.findViewById(R.id.options_proxy_refresh);
        buttonRefresh.setOnClickListener(buttonHandler);
        buttonImport          =view.findViewById(R.id.options_proxy_import_backup);
        buttonImport.setOnClickListener(buttonHandler);

        proxyList=view.findViewById(R.id.options_proxy_backup_listView);
        proxyListAdapter = new ProxyEntryListAdpter(view.getContext());
        proxyList.setAdapter(proxyListAdapter);
        proxyList.setOnItemClickListener(this);

        ignoreList =view.findViewById(R.id.options_proxy_ignoreEdit);
        ignoreList.setText(OptionsViewData.ignoreList.toString());

        hostText =view.findViewById(R.id.options_proxy_host);
        portText =view.findViewById(R.id.options_proxy_port);
        serverText =view.findViewById(R.id.options_proxy_running);

        updateImportButton();
        updateServerStartButton();
        updateDeleteButton();

        // The donate check runs only on a fresh creation, not when the view is rebuilt from saved
        // state.
        if (savedInstanceState == null)
            showDonateMessageDialog();

        // Cleared again in onDestroyView, so the static field refers to this fragment only while
        // its view exists.
        GUI.options_proxy =this;

        return view;
    }

    @Override
    public void onDestroyView()
    {
        GUI.options_proxy =null;
        super.onDestroyView();
    }

    /**
     * An import counts as successful only when it yields an account with at least one monster; a
     * null account or one with zero monsters shows the error message and leaves AppData.account
     * unchanged.
     */
    private void setImportResult()
    {
        SWAccount account=operation.getAccount();

        if ((account != null) && (account.mons.size()> 0))
        {
            AppData.account = account;

            if (stateSetter != null)
            {
                // Asks the owning state holder to refresh all views and to save both the account
                // data and the app data.
                stateSetter.setUpdateAll();
                stateSetter.setSaveAccountData();
                stateSetter.setSaveAppData();
            }

            showImportResultMessage(true);
            buttonImport.setImageResource(R.drawable.button_check_sel);

            // The main view's monster and the rune view's rune are set to what the new account
            // returns for index 1.
            MainViewData.setMonster(AppData.account.getMonster(1));
            AppData.runeView_Rune =AppData.account.getRune(1);
        }
        else
            showImportResultMessage(false);
    }

    final Runnable updateUIAfterImport = new Runnable() {
        @Override
        public void run() {setImportResult();}

    };

    /**
     * On success the message embeds the monster and rune counts of AppData.account, so it must be
     * called after that field is set.
     */
    public void showImportResultMessage(boolean sucess)
    {
        String message = new String("");
        String title = new String("");

        if (sucess)
            message = getActivity().getApplicationContext().getString(R.string.import_result_message, AppData.account.mons.size(),
                    AppData.account.runes.size());
        else
            message = getActivity().getApplicationContext().getString(R.string.import_proxy_error_message);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getActivity().getApplicationContext().getString(R.string.ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        // The dialog is shown without a title bar.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.show();
    }

    /**
     * The dialog appears only when the current time is on or after ProxyManager.getUnlockDate();
     * before that date locked becomes false and nothing is shown. It is called on fresh creation
     * and before importing a locked file.
     */
    void showDonateMessageDialog()
    {
        String message;
        String titel ="";

        boolean locked =true;

        Date today =new Date();

        if (today.before(ProxyManager.getUnlockDate()))
            locked =false;

        if (locked)
        {
            message= getActivity().getApplicationContext().getString(R.string.proxy_import_donate_message_dialog);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(getActivity().getApplicationContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.setTitle(titel);
            alert.show();
        }
    }
}
