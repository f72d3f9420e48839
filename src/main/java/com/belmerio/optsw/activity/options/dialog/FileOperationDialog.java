/*
 * Shows an indeterminate, cancelable progress dialog titled with the please-wait text and the
 * operation's own progress text, then runs the operation's start on a new thread and dismisses the
 * dialog after start returns or throws.
 */
package com.belmerio.optsw.activity.options.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.belmerio.optsw.R;
import com.belmerio.optsw.io.ImportAccountInterface;

public class FileOperationDialog
{	
	Context _context;
	ImportAccountInterface _operation;
	
	public FileOperationDialog(Context context,ImportAccountInterface operation)
	{
		this._context		=	context;
		this._operation		=	operation;
	}
	
	public void doFileOperation()
	{
		// The final true makes the dialog indeterminate, a spinner with no progress value.
		final ProgressDialog	ringProgressDialog	=	ProgressDialog.show(	this._context,
																				this._context.getString(R.string.please_wait),
																				this._context.getString(this._operation.progressTextId()),
																				true
																				);		
		ringProgressDialog.setCancelable(true);
		new Thread(new Runnable() 
		{
	            @Override
	            public void run() 
	            {
	                try 
	                {
	                	_operation.start();
				    } 
				    catch (Exception e) { }
	                ringProgressDialog.dismiss();
				}
		}).start();
	}
}
