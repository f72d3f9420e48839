// Stand-in for the PayPal MEP library's invoice (cannot be had here): holds what the app sets.
package com.paypal.android.MEP;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PayPalInvoiceData
{
	BigDecimal tax;
	ArrayList<PayPalInvoiceItem> items = new ArrayList<PayPalInvoiceItem>();

	public void setTax(BigDecimal tax) { this.tax = tax; }
	public ArrayList<PayPalInvoiceItem> getInvoiceItems() { return items; }
}
