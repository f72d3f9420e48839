package com.belmerio.optsw.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belmerio.optsw.R;
import com.belmerio.optsw.io.AppFile;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalInvoiceData;
import com.paypal.android.MEP.PayPalInvoiceItem;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;

import meldario.data.SWProperty.PropertyType;

public class MainFunctions {
	
	//Paypal
	public static final int REQUEST_PAYPAL_CHECKOUT = 2;
	private static String paypalAppId = "YOUR_PAYPAL_APP_ID";
	private static String paypalReciver = "donate@optimizer.example";
	// PayPal environment
	private static int sendMode = 1;
	private static boolean _isPyPalLibInit = false;
	
	public static void writeAppData()
	{
		AppFile.writeAppData();
	}
	
	public static void writeAccount()
	{
		// GUI.main must be set before this is called.
		GUI.main.writeAccount();
	}
	
	/**
	 * Allowed main properties per rune slot. Slots 1, 3 and 5 have a single flat stat, while 2, 4
	 * and 6 offer a choice; slot 4, for example, gives five options including cr and cd. Any slot
	 * outside 1 to 6 returns null.
	 */
	public static PropertyType[] getSlotMainProperies(int slot)
	{
		PropertyType[] result = null;
		switch(slot)
		{
		case 1:
			result = new PropertyType[]{PropertyType.atk_flat};
			break;
		case 2:
			result = new PropertyType[]{PropertyType.hp_percent,PropertyType.atk_percent,PropertyType.dev_percent, PropertyType.speed};
			break;
		case 3:
			result = new PropertyType[]{PropertyType.dev_flat};
			break;
		case 4:
			result = new PropertyType[]{PropertyType.hp_percent,PropertyType.atk_percent,PropertyType.dev_percent, PropertyType.cr, PropertyType.cd};
			break;
		case 5:
			result = new PropertyType[]{PropertyType.hp_flat};
			break;
		case 6:
			result = new PropertyType[]{PropertyType.hp_percent,PropertyType.atk_percent,PropertyType.dev_percent, PropertyType.acc, PropertyType.res};
			break;
		}
		return result;
	}
	
	/* PayPal Functions */
	public static boolean IsPayPalInit()
	{
		return _isPyPalLibInit;
	}
	
	/**
	 * Only the call that creates the PayPal instance sets _isPyPalLibInit; if getInstance()
	 * already returns one, nothing here changes.
	 */
	public static void InitPayPalLibrary(Activity activity)
	{
		PayPal pp = PayPal.getInstance();
		
		if (pp == null) {  // Test to see if the library is already initialized
			pp = PayPal.initWithAppID(activity, paypalAppId, sendMode);  
			
			pp.setLanguage(activity.getApplicationContext().getString(R.string.locale)); // Sets the language for the library.
			pp.setFeesPayer(0); // Sets who pays any transaction fees. 
			pp.setShippingEnabled(false); // Disables shipping for this transaction.
			_isPyPalLibInit = true;
		}
	}
	
	/**
	 * Does nothing until InitPayPalLibrary has set the flag. The amount is the subtotal and also
	 * the unit and total price of one item, with zero tax. The result returns to GUI.main under
	 * REQUEST_PAYPAL_CHECKOUT.
	 */
	public static void PayPalButtonClick(BigDecimal amount)
	{	
		if(_isPyPalLibInit)
		{
			PayPalPayment payment = new PayPalPayment();
			payment.setCurrencyType("EUR");
			payment.setRecipient(paypalReciver);
			payment.setSubtotal(amount);
			payment.setPaymentType(1);
			
			// PayPalInvoiceData can contain tax and shipping amounts. It also contains an ArrayList of PayPalInvoiceItem which can
			// be filled out.
			PayPalInvoiceData invoice = new PayPalInvoiceData();
		
			// Set the tax amount.
			invoice.setTax(new BigDecimal(0));
		
			PayPalInvoiceItem item1 = new PayPalInvoiceItem();
			item1.setName("Donate - optimizer for summoners war");
			item1.setID("10001");
			item1.setTotalPrice(amount);
			item1.setUnitPrice(amount);
			item1.setQuantity(1);
		
			invoice.getInvoiceItems().add(item1);
		
			payment.setInvoiceData(invoice);
		
			// Merchant name shown in the transaction.
			payment.setMerchantName("Optimizesoft");
			
			// Create the Intent necessary to pass the PayPalPayment to the library
			Intent checkoutIntent = PayPal.getInstance().checkout(payment, GUI.main);

			// Use the android's startActivityForResult() and pass in our Intent. This will start the library.
			GUI.main.startActivityForResult(checkoutIntent,
				REQUEST_PAYPAL_CHECKOUT);
		}
	}
	
	/**
	 * A network that is still connecting counts as online; no active network gives false.
	 */
	public static boolean isOnline(Activity activity) {
	    ConnectivityManager cm =
	        (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
}
