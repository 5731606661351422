/*
 * Serializable pair of a payment type code and its name, defaulting to -1 and empty.
 */
package com.oblaria.http.api;

import java.io.Serializable;

public class UserPaymentTypeEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public int PaymentType = -1;
	public String PaymentName = "";
}
