// Stand-in for the PayPal MEP library's invoice item (cannot be had here): holds what the app sets.
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalInvoiceItem
{
	String name;
	String id;
	BigDecimal totalPrice;
	BigDecimal unitPrice;
	int quantity;

	public void setName(String name) { this.name = name; }
	public void setID(String id) { this.id = id; }
	public void setTotalPrice(BigDecimal price) { totalPrice = price; }
	public void setUnitPrice(BigDecimal price) { unitPrice = price; }
	public void setQuantity(int quantity) { this.quantity = quantity; }
}
