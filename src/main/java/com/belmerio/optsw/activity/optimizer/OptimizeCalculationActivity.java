/*
 * Runs a rune optimization on a worker thread and shows its progress until the user ends it.
 * onCreate starts the thread, which builds one optimizer over a copy of the account's runes and
 * runs it to completion. Progress reaches the screen through updateProgressBar, which stores
 * counters in fields and posts a redraw to the UI thread. When the run ends, updateUIAfterFinish
 * shows the totals. The end button stops the optimizer and, once it reports stopped, hands its
 * results to OptimizerViewData and closes the screen.
 */
package com.belmerio.optsw.activity.optimizer;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainViewData;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.converter.Property2String;
import com.belmerio.optsw.converter.PropertyToIndex;
import com.belmerio.optsw.optimizer.BrokenSetOptimizer;
import com.belmerio.optsw.optimizer.RuneOptimizer;
import com.belmerio.optsw.optimizer.SetOptimizer;

import meldario.data.SWRune;

public class OptimizeCalculationActivity extends AppCompatActivity
{
	ImageButton endButton;
	ProgressBar progressBar;
	TextView progressText;

	RuneOptimizer optimizer;    //Performs the optimization calculations
	/**
	 * Set when end is pressed while the optimizer is still running; the finish runnable then
	 * presses end again.
	 */
	boolean endPressed = false;	//End was pressed before the optimizer stopped
	boolean init = false;
	/**
	 * These counters are written by updateProgressBar and read by the UI runnables, which show
	 * their latest values.
	 */
	long nbResults = 0;        //nb Results for this sets
	long nbCalculations = 0;
	long nbMaxCalculations = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_optimize_calculation);
		GUI.setOrientation(this);
		GUI.createAdModFullBanner(this);

		endButton = this.findViewById(R.id.optimize_calculation_button_end);
		progressBar = this.findViewById(R.id.optimize_calculation_progressBar);
		progressText = this.findViewById(R.id.optimize_calculation_text);
		endButton.setOnClickListener(buttonHandler);

		// Keeps the display awake during a long calculation; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		startCalculationThread();
	}


	@Override
	public void onDestroy()
	{
		// Leaving the screen ends the calculation, so its thread lets go of this activity.
		if (optimizer != null)
			optimizer.stop();
		GUI.killAdModFullBanner(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	//Optimization calculations are made in this thread
	public void startCalculationThread()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Any exception from the optimizer is swallowed, so the finish update below is
					// posted whether the run completes or fails.
					calculate();
				}
				catch (Exception ex)
				{
				}
				uiHandler.post(updateUIAfterFinish);
			}
		}).start();
	}

	void calculate()
	{
		nbCalculations = 0;
		nbResults = 0;

		// The optimizer is created and run at most once per activity instance; a later call only
		// resets the counters.
		if (init == false)
		{
			init = true;
			SWRune[] runes = new SWRune[AppData.account.runes.size()];
			AppData.account.runes.copyInto(runes);

			// The broken-set optimizer is used only when broken sets are allowed and the set-type
			// filter count is zero; every other case uses SetOptimizer.
			if (OptimizerViewData.allowBrockenSets() && OptimizerViewData.getFilter_NBSetTypes() == 0)
			{
				optimizer = new BrokenSetOptimizer(runes, MainViewData.getMonster(), this);
			}
			else
			{
				optimizer = new SetOptimizer(runes, MainViewData.getMonster(), this);
			}

			// Runs synchronously on the worker thread, so the finish update is posted only after
			// it returns.
			optimizer.run();
		}
	}

	//Calculator threads post progressbar updates to the GUI-Thread
	public void updateProgressBar(long nbMax, long nbCalcs, long nbRes)
	{
		nbMaxCalculations = nbMax;
		nbCalculations = nbCalcs;
		nbResults = nbRes;
		uiHandler.post(updateUI);
	}

	// Fast async GUI updates
	private final Handler uiHandler = new Handler();
	final Runnable updateUI = new Runnable()
		{
			@Override
			public void run()
			{
				int percentage = 0;
				// Stays "special" when the sort index is negative, which is the special sort.
				String s = "special";
				int maxIdx = OptimizerViewData.getSortPropertyIndex();
				if (maxIdx >= 0)
				{
					s = Property2String.getPropertyName(PropertyToIndex.getReducedProperty(maxIdx, true));
				}

				if (nbMaxCalculations > 0)
				{
					// The product is computed in long before dividing, so large counts don't
					// overflow; e.g. 250 of 1000 calculations gives 100*250/1000 = 25 percent.
					percentage = (int) (100 * nbCalculations / nbMaxCalculations);
					progressBar.setProgress(percentage);
				}
				progressText.setText("MAX:" + s + "  - " + nbCalculations + "/" + nbMaxCalculations + " (" + nbResults + ")");
			}
		};

	final Runnable updateUIAfterFinish = new Runnable()
	{
		@Override
		public void run()
		{
			progressBar.setProgress(100);
			progressText.setText(OptimizeCalculationActivity.this.getString(R.string.finish) + ": " + nbResults + " " + OptimizeCalculationActivity.this.getString(R.string.results));
			// Replays the deferred end press now that the optimizer has returned, so the button
			// handler can collect the results.
			if (endPressed)
				endButton.performClick();
		}
	};

	View.OnClickListener buttonHandler = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Until the worker thread has created the optimizer there is nothing to end.
			if (v == endButton && optimizer != null)
			{
				optimizer.stop();

				// Results are read only after the optimizer reports it has stopped; until then the
				// worker thread's finish presses end again.
				if (!optimizer.isStoped())
				{
					endPressed = true;
					return;
				}
				OptimizerViewData.setOptimizationResults(optimizer.getResults());
				GUI.updateOptimizer();
				finish();
			}
		}
	};
}
