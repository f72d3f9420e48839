// Stand-in for the PayPal MEP checkout screen (cannot be had here): finishes at once with the
// failure result (code 2) and its message, or paid only when a test set PayPal.setAnswerPaid.
package com.paypal.android.MEP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayPalActivity extends Activity
{
	public static final int RESULT_FAILURE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		if (PayPal.answerPaid)
		{
			result.putExtra("com.paypal.android.PAY_KEY", "stand-in-" + System.currentTimeMillis());
			setResult(RESULT_OK, result);
		}
		else
		{
			result.putExtra("com.paypal.android.ERROR_ID", "stand-in");
			result.putExtra("com.paypal.android.ERROR_MESSAGE", "PayPal is not available: nothing was paid.");
			setResult(RESULT_FAILURE, result);
		}
		finish();
	}
}
