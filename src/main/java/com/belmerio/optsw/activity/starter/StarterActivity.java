/*
 * Shows a splash screen while a background thread runs the app's one-time loading steps, then
 * enables a start button that opens MainActivity. onStart starts the thread, init runs the steps
 * under the activity's lock and moves the progress bar in steps of 20, and the thread then posts
 * updateUIAfterInit to the UI handler. The isFinished flag, set only by that runnable, gates both
 * the button click and further thread starts.
 */
package com.belmerio.optsw.activity.starter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainActivity;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.io.AppFile;
import com.belmerio.optsw.io.RessourceManager;
import com.belmerio.optsw.io.update.UpdateManager;

import meldario.imports.SWFile;

public class StarterActivity extends AppCompatActivity {

	ImageButton startButton;
    ProgressBar progressBar;
    TextView progressText;
    /**
     * Set on the UI thread by updateUIAfterInit; until then clicks do nothing and every onStart
     * starts another loading thread.
     */
    boolean isFinished = false;
    boolean init = false;
    
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * the worker run on the main thread.
     */
    private final Handler uiHandler = new Handler();
    final Runnable updateUIAfterInit = new Runnable()
    {
        @Override
        public void run()
        {
        	progressBar.setProgress(100);
        	startButton.setImageResource(R.drawable.button_menu_ok);
        	progressText.setText(getString(R.string.starter_press_start));
            isFinished = true;
        }
    };
    
    private View.OnClickListener buttonHandler = new View.OnClickListener() {
    	@Override
		public void onClick(View v) {
    		if(v == startButton && isFinished)
    		{
	    		startButton.setImageResource(R.drawable.button_menu_ok_sel);
	            Intent i = new Intent(getApplicationContext(), MainActivity.class);
	            startActivity(i);
	            // finish removes the splash screen, so going back from MainActivity does not
	            // return to it.
	            finish();
    		}
		}
    };
    
    public void startInitThread()
    {
    	Thread thread = new Thread( new Runnable () {
			 @Override
			 public void run() {
				 try{
					 init();
				 }
				 catch(Exception ex)
				 {
					 // Errors during loading are ignored; the UI is released anyway
				 }
				 // Posted even when init threw, so a failed load still ends with the bar at 100
				 // and the button enabled.
				 uiHandler.post(updateUIAfterInit);
			 }
		 });
		 thread.start();
    }
    
    
    synchronized void init() {
    	// The loading steps run once per activity instance; a later call waits for a running load
    	// to end, then returns.
    	if (init == false) {
	    	init = true;
	    	GUI.globalContext = getApplicationContext();
	    	GUI.starter = this;
    		
    		//Set File Direcory Path
    		RessourceManager.setFilesDir(getFilesDir().getAbsolutePath());
    		updateProgressBar(0);
    		
    		//Update App
    		UpdateManager.initApplication(this);
    		updateProgressBar(20);
    		
    		//Load monster database from Ressource
    		RessourceManager.getMonsterDatabase();
    		updateProgressBar(40);
    		
    		//Load account from internal File
    		AppData.account = SWFile.readAccount(getFilesDir().getAbsolutePath(), true);
    		updateProgressBar(60);
    		
    		//Load App Data
    		AppFile.readAppData();
    		// Each finished step adds 20, so the bar reads 80 here and updateUIAfterInit sets the
    		// final 100.
    		updateProgressBar(80);
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starter);
      
        startButton = findViewById (R.id.starter_button_start);
        startButton.setOnClickListener(buttonHandler);
        startButton.setImageResource(R.drawable.button_menu_ok_dis);
        
        progressBar = findViewById(R.id.starter_progressBar);
		progressText = findViewById(R.id.starter_textView);
		
		GUI.setOrientation(this);
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		
		if(isFinished == false)
		{
			// If the activity is stopped and restarted before loading ends, a second thread starts
			// here; init's flag makes its work a no-op, but it still posts updateUIAfterInit
			// again.
			startInitThread();
		}
	}
    
    public void updateProgressBar(int value)
    {
    	// Called from the loading thread inside init, not from the UI thread.
    	progressBar.setProgress(value);
    }
}
