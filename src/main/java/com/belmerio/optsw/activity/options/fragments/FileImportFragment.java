/*
 * Lets the user browse folders, import an account from a .json, .pcap or .swmo file, or export the
 * current account as a .swmo archive. The FileList view reports directory changes and file picks
 * through two listeners. These fill the path label and name field that getPath and getFileName
 * later read. An import builds an ImportAccountInterface and runs it on a worker thread behind a
 * progress dialog. setImportResult is then posted back through uiHandler to install the new
 * account and ask the state setter to refresh and save.
 */
package com.belmerio.optsw.activity.options.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.activity.options.OptionsActivityStates;
import com.belmerio.optsw.activity.options.OptionsViewData;
import com.belmerio.optsw.activity.options.fileimport.FileList;
import com.belmerio.optsw.activity.options.fileimport.OnFileSelectedListener;
import com.belmerio.optsw.activity.options.fileimport.OnPathChangedListener;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.base.MainFunctions;
import com.belmerio.optsw.io.ImportAccountInterface;
import com.belmerio.optsw.io.ImportJsonFile;
import com.belmerio.optsw.io.ImportPCAPFile;
import com.belmerio.optsw.io.ImportSWMOFile;
import com.belmerio.optsw.io.RessourceManager;
import com.belmerio.optsw.io.update.ZipManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import meldario.data.SWAccount;
import meldario.filter.FilterString;

public class FileImportFragment extends Fragment
{	
	private FileList	fileList;
	
	/**
	 * Holds the current directory; getPath reads it back, so export and import both use whatever
	 * path the file list last reported.
	 */
	private TextView	_tvPath					=	null;
	private TextView	_etFile					=	null;
	private EditText	_ignoreList				=	null;	
	private ImageButton	buttonImportFile;
	private ImageButton	buttonExportFile;
	
	/**
	 * Set just before doFileOperation and read again by setImportResult once the worker thread
	 * ends, so each import runs and reports on the same instance.
	 */
	private ImportAccountInterface	operation;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed the
     * fragment; it brings the import result back from the worker thread.
     */
    private final Handler 			uiHandler = new Handler();
	
	OptionsActivityStates stateSetter	=	null;

	public void setStateSetter(OptionsActivityStates setter)
	{
		this.stateSetter	=	setter;
	}

	View.OnClickListener buttonHandler = new View.OnClickListener()
			{
			@Override public void onClick(View v)
			{			
				if (v == buttonExportFile)
				{
					ZipManager	zipman	=	new ZipManager();

					// These two data files from the app's private files directory make up an
					// exported .swmo archive.
					String[]	infiles={	GUI.main.getFilesDir().getAbsolutePath()+"/"+"monsters.dat",
											GUI.main.getFilesDir().getAbsolutePath()+"/"+"runes.dat"	};

					// The pattern gives four year digits, the three-digit day of year, then hours,
					// minutes and seconds, so exports made in different seconds get different
					// names.
					DateFormat dateFormat = new SimpleDateFormat("yyyyDDDHHmmss");


					// The name is appended straight onto the shown path, with no separator added
					// here.
					String	exportfile	=	FileImportFragment.this.getPath()+"account"+"-"+dateFormat.format(new Date())+".swmo";
					try 
					{
						// Writes the shown account first, since an import is saved only when the
						// options screen is left.
						MainFunctions.writeAccount();
						zipman.zip(infiles, exportfile);
						FileImportFragment.this.fileList.setPath(FileImportFragment.this.getPath());
						FileImportFragment.this.showExportResultMessage(true);
					} 
					catch (Exception e) 
					{
						// Any failure from writing or zipping ends in the error message instead of
						// propagating.
						FileImportFragment.this.showExportResultMessage(false);
					}
				}

				if (v == buttonImportFile)
				{
					// The path and ignore list are stored before an importer is chosen, so they
					// are kept even when the name matches no importer.
					OptionsViewData.setImportPath(FileImportFragment.this.getPath());

					String filename	=	FileImportFragment.this.getFileName();
					OptionsViewData.ignoreList = new FilterString(FileImportFragment.this._ignoreList.getText().toString());

					// The importer is chosen by file extension; a name ending in none of the
					// three, including an empty one, starts nothing. Only the .json and .pcap
					// importers receive the ignore text and monster database.
					if (filename.endsWith(".json"))
					{
						String	path				=				FileImportFragment.this.getPath();
						String	ignore				=				FileImportFragment.this._ignoreList.getText().toString();
						FileImportFragment.this.operation =	new ImportJsonFile(path, filename,ignore, RessourceManager.getMonsterDatabase());
						FileImportFragment.this.doFileOperation();
					}

					if (filename.endsWith(".pcap"))
					{
						String	path				=						FileImportFragment.this.getPath();
						String	ignore				=						FileImportFragment.this._ignoreList.getText().toString();
						FileImportFragment.this.operation =	new ImportPCAPFile(path, filename,ignore, RessourceManager.getMonsterDatabase());
						FileImportFragment.this.doFileOperation();
					}

					if (filename.endsWith(".swmo"))
					{
						String	path				=				FileImportFragment.this.getPath();
						FileImportFragment.this.operation =	new ImportSWMOFile(path, filename);
						FileImportFragment.this.doFileOperation();
					}
				}
			}
			};

			public void doFileOperation()
			{
				// Not cancelable, so the screen stays blocked until the worker thread dismisses
				// it.
				final ProgressDialog	ringProgressDialog	=	new ProgressDialog(getActivity(),R.style.PropgressDialog);
				
				ringProgressDialog.show();
				ringProgressDialog.setTitle(getActivity().getApplicationContext().getString(R.string.please_wait));
				ringProgressDialog.setMessage(getActivity().getApplicationContext().getString(this.operation.progressTextId()));
				ringProgressDialog.setCancelable(false);
				new Thread(new Runnable() 
				{
					@Override
					public void run() 
					{
						try 
						{
							FileImportFragment.this.operation.start();
						} 
						catch (Exception e) 
						{
						}
						// Reached after start returns or throws an Exception, so in both cases the
						// dialog closes and the result step follows.
						ringProgressDialog.dismiss();
						// setImportResult touches views and opens dialogs, so it is posted through
						// uiHandler instead of running on this worker thread.
						FileImportFragment.this.uiHandler.post(FileImportFragment.this.updateUIAfterImport);
					}
				}).start();

			}

		    final Runnable updateUIAfterImport = new Runnable() 
			{
		        @Override
		        public void run() 
		        {
		            //update result state in UI
		        	FileImportFragment.this.setImportResult();
		        }
		    };

		    private void setImportResult()
		    {
		    	SWAccount	account	=	this.operation.getAccount();

		    	// An import counts as successful only with a non-null account holding at least one
		    	// monster; an account with runes but no monsters is rejected and the previous
		    	// account stays.
		    	if ((account != null) && (account.mons.size() > 0))
				{ 
					// The account is replaced before the message is shown, because
					// showImportResultMessage reads its monster and rune counts from
					// AppData.account.
					AppData.account	=	account;
					
					if (this.stateSetter != null)
					{						
						this.stateSetter.setUpdateAll();
						this.stateSetter.setSaveAccountData();
						this.stateSetter.setSaveAppData();
					}
					this.showImportResultMessage(true);
					this.fileList.setPath(this.getPath());
					this.buttonImportFile.setImageResource(R.drawable.button_check_sel);
					
					// Makes what the new account returns for getMonster(1) and getRune(1) the
					// shown monster and rune.
					MainViewData.setMonster(AppData.account.getMonster(1)); 
					AppData.runeView_Rune	=	AppData.account.getRune(1);
				}
				else
				{
					this.showImportResultMessage(false);
					this.fileList.setPath(this.getPath());
				}
		    }

		    /**
		     * Success reports the monster and rune counts of the in-memory account, while failure
		     * shows a fixed error text. The dialog closes only through OK.
		     */
		    public void showExportResultMessage(boolean sucess)
		    {
		    	String message = "";
		    	if (sucess)
		    	{
		    		message	=	getActivity().getApplicationContext().getString(R.string.export_result_message,	AppData.account.mons.size(),AppData.account.runes.size());
		    	}
		    	else
		    	{
		    		message = getActivity().getApplicationContext().getString(R.string.export_error_message);
		    	}

		    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    	builder
		    	.setMessage(message)
		    	.setCancelable(false)
		    	.setPositiveButton(	getActivity().getApplicationContext().getString(R.string.ok), 
		    			new DialogInterface.OnClickListener()
		    	{
		    		public void onClick(DialogInterface dialog,int id)
		    		{
		    			dialog.cancel();
		    		}												
		    	});
		    	AlertDialog alert = builder.create();
		    	alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	alert.show();
		    }



		    public void showImportResultMessage(boolean sucess)
		    {
		    	String message = "";
		    	if (sucess)
		    	{
		    		message	=	getActivity().getApplicationContext().getString(R.string.import_result_message,	AppData.account.mons.size(),AppData.account.runes.size());
		    	}
		    	else
		    	{
		    		// The failure text names whatever file is in the name field at that moment.
		    		message = getActivity().getApplicationContext().getString(R.string.import_error_message,getFileName());
		    	}

		    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    	builder
		    	.setMessage(message)
		    	.setCancelable(false)
		    	.setPositiveButton(	getActivity().getApplicationContext().getString(R.string.ok), 
		    			new DialogInterface.OnClickListener()
		    	{
		    		public void onClick(DialogInterface dialog,int id)
		    		{
		    			dialog.cancel();
		    		}												
		    	});
		    	AlertDialog alert = builder.create();
		    	alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	alert.show();
		    }

		    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		    {
		    	View view = inflater.inflate(R.layout.fragment_options_import, container, false);

		    	this._tvPath	=	view.findViewById(R.id.options_import_pathNameText);		
		    	this._etFile	=	view.findViewById(R.id.options_import_fileNameEdit);		
		    	this._ignoreList=	view.findViewById(R.id.options_import_ignoreEdit);		
		    	this._ignoreList.setText(OptionsViewData.ignoreList.toString());

		    	//add buttons and button events
		    	this.buttonImportFile	=	view.findViewById(R.id.options_import_file_menu_ok);
		    	this.buttonImportFile.setOnClickListener(this.buttonHandler);
		    	this.buttonExportFile	=	view.findViewById(R.id.options_import_file_menu_save);
		    	this.buttonExportFile.setOnClickListener(this.buttonHandler);

		    	this.fileList	=	view.findViewById(R.id.options_import_fileList);
		    	// Both listeners are set before the first setPath, which takes the path saved by
		    	// the last import.
		    	this.fileList.setOnPathChangedListener(this._OnPathChanged);
		    	this.fileList.setOnFileSelected(this._OnFileSelected);
		    	this.fileList.setPath(OptionsViewData.getImportPath()); 
		    	this.fileList.setFocusable(true);
		    	this.fileList.requestFocus();

		    	return view;
		    }

		    private OnPathChangedListener _OnPathChanged = new OnPathChangedListener()
		    {
		    	public void onChanged(String sNewPath)
		    	{
		    		// A new directory clears the chosen file name and shows the import button as
		    		// disabled until a file is picked.
		    		FileImportFragment.this._tvPath.setText(sNewPath);
		    		FileImportFragment.this._etFile.setText("");
		    		FileImportFragment.this.buttonImportFile.setImageResource(R.drawable.button_menu_ok_dis);
		    	}
		    };

		    private OnFileSelectedListener _OnFileSelected = new OnFileSelectedListener()
		    {
		    	public void onSelected(final String sDir, final String sFileName)
		    	{
		    		// A picked file fills the name field and switches the import button to its
		    		// ready image; the directory is taken from the path label instead.
		    		FileImportFragment.this._etFile.setText(sFileName);
		    		FileImportFragment.this.buttonImportFile.setImageResource(R.drawable.button_check_des);
		    	}
		    };

		    public String getPath()
		    {
		    	return this._tvPath.getText().toString();
		    }

		    public String getFileName()
		    {
		    	return this._etFile.getText().toString();
		    }

}
