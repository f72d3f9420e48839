/*
 * Drives the app through Robolectric the way a user would. start resets the app's static state,
 * builds StarterActivity, polls its progress bar while idling the main looper, clicks start,
 * builds MainActivity from the intent that click fired, and answers the demo offer. The other
 * helpers idle after acting, so tests can assert right after them. The static fields keep the last
 * starter and main controller for later steps.
 */
package com.belmerio.optsw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmerio.optsw.activity.main.MainActivity;
import com.belmerio.optsw.activity.starter.StarterActivity;
import com.belmerio.optsw.base.AppData;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.io.FileOperations;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import meldario.data.SWAccount;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as a user does: StarterActivity, wait for loading, start, then the main screen.
 */
public class AppRunner
{
	public static StarterActivity starter;
	/** The last start's main screen, to pause, stop or destroy it. */
	public static ActivityController<MainActivity> mainController;

	public static void idle()
	{
		// Runs every task queued on the main looper; clicks and posted UI updates only take effect
		// after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's static state as a new process has it, so that a start reads only the files. */
	public static void resetState() throws Exception
	{
		// path is private, so reflection clears it and the next start computes it again.
		Field path = FileOperations.class.getDeclaredField("path");
		path.setAccessible(true);
		path.set(null, null);
		AppData.account = new SWAccount();
		AppData.init = false;
		AppData.mainView_Monster_acceptRunes = true;
		AppData.mainView_Monster = null;
		AppData.mainView_MonsterRunes = null;
		AppData.runeView_Rune = null;
		AppData.runeView_Runes = null;
		// Without this reset, values from an earlier start in the same test run would carry into
		// the next one.
		AppData.runeView_RuneList.clear();
		AppData.monsterView_MonsterList.clear();
		GUI.first_start = false;
		GUI.main = null;
	}

	/** Starts the app; answers the demo-account offer of a first start if there is one. */
	public static MainActivity start(boolean acceptDemo) throws Exception
	{
		// The reset comes first, so the starter below loads only from the files.
		resetState();
		starter = Robolectric.buildActivity(StarterActivity.class).setup().get();
		ProgressBar progress = starter.findViewById(R.id.starter_progressBar);
		// Waits at most 3000 rounds of 10 ms, about 30 s, idling each round so the loading work
		// can report progress. After that it clicks start anyway.
		for (int i = 0; i < 3000 && progress.getProgress() < 100; i++)
		{
			Thread.sleep(10);
			idle();
		}
		starter.findViewById(R.id.starter_button_start).performClick();
		// This is the intent StarterActivity fired on the click, so MainActivity receives the
		// extras it was given.
		Intent next = shadowOf(starter).getNextStartedActivity();
		mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
		MainActivity main = mainController.get();
		idle();
		// No dialog means this was not a first start, and nothing is answered.
		AlertDialog demo = findDialog(main.getString(R.string.start_import_demo_message_dialog));
		if (demo != null)
		{
			demo.getButton(acceptDemo ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
		}
		return main;
	}

	/** The latest shown alert dialog with this message that is still showing, or null. */
	public static AlertDialog findDialog(String message)
	{
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
		{
			// All shown dialogs are scanned and the last match is kept, so a newer dialog wins
			// over an older one still open. String.valueOf keeps a null message from throwing.
			if (d instanceof AlertDialog && d.isShowing()
					&& message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
			{
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	public static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id)
	{
		a.findViewById(id).performClick();
		idle();
	}

	/** Draws the activity's window into target/screens/name.png (needs GraphicsMode NATIVE). */
	public static File savePng(Activity a, String name) throws Exception
	{
		View root = a.getWindow().getDecorView();
		// The bitmap takes the decor view's measured size, so the activity must already be laid
		// out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory of the test run.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
