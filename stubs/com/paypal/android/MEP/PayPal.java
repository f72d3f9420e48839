// Stand-in for the PayPal MEP library (cannot be had here): its checkout never takes money and
// answers unpaid, unless a test itself calls setAnswerPaid(true).
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class PayPal
{
	private static PayPal instance = null;
	static boolean answerPaid = false;

	String appId;
	int server;
	String language;
	int feesPayer;
	boolean shippingEnabled;

	public static PayPal getInstance()
	{
		return instance;
	}

	public static PayPal initWithAppID(Context context, String appId, int server)
	{
		instance = new PayPal();
		instance.appId = appId;
		instance.server = server;
		return instance;
	}

	/** For tests only: makes the next checkouts answer paid. */
	public static void setAnswerPaid(boolean paid)
	{
		answerPaid = paid;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public void setFeesPayer(int payer)
	{
		feesPayer = payer;
	}

	public void setShippingEnabled(boolean enabled)
	{
		shippingEnabled = enabled;
	}

	public Intent checkout(PayPalPayment payment, Context context)
	{
		Intent intent = new Intent(context, PayPalActivity.class);
		intent.putExtra("recipient", payment.recipient);
		intent.putExtra("amount", String.valueOf(payment.subtotal));
		intent.putExtra("currency", payment.currency);
		return intent;
	}
}
