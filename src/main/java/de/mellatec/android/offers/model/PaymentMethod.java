/*
 * Serializable payment method a shop accepts, with an id, sort key and description.
 */
package de.mellatec.android.offers.model;

import java.io.Serializable;

public class PaymentMethod implements Serializable {

    private static final long serialVersionUID = 1L;

    public int paymentmethod_id;
    public int sort_key;
    public String description;

	public PaymentMethod() {
		
	}
}
