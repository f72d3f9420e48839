package com.belmerio.optsw.activity.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.belmerio.optsw.AppRunner;
import com.belmerio.optsw.R;
import com.belmerio.optsw.activity.main.MainActivity;
import com.belmerio.optsw.base.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsScreenTest
{
	@Test
	public void clearAccountFromOptionsEmptiesTheMainScreen() throws Exception
	{
		MainActivity main = AppRunner.start(true);
		AppRunner.click(main, R.id.main_menu_options_button);
		Intent intent = shadowOf(main).getNextStartedActivity();
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
		AppRunner.click(options, R.id.options_button_clear_account);
		AlertDialog dialog = AppRunner.findDialog(options.getString(R.string.account_clear_message_dialog));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		AppRunner.savePng(options, "options_account");
		AppRunner.click(options, R.id.options_button_close);
		assertTrue(options.isFinishing());
		assertEquals(0, AppData.account.mons.size());
		AppRunner.savePng(main, "main_after_clear");
	}
}
