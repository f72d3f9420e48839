// Stand-in for the PayPal MEP library's payment (cannot be had here): holds what the app sets.
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalPayment
{
	String currency;
	String recipient;
	BigDecimal subtotal;
	int paymentType;
	PayPalInvoiceData invoiceData;
	String merchantName;

	public void setCurrencyType(String currency) { this.currency = currency; }
	public void setRecipient(String recipient) { this.recipient = recipient; }
	public void setSubtotal(BigDecimal subtotal) { this.subtotal = subtotal; }
	public void setPaymentType(int paymentType) { this.paymentType = paymentType; }
	public void setInvoiceData(PayPalInvoiceData invoiceData) { this.invoiceData = invoiceData; }
	public void setMerchantName(String merchantName) { this.merchantName = merchantName; }
}
