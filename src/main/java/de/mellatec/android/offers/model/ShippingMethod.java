/*
 * Serializable shipping method a shop offers, with an id, sort key and description.
 */
package de.mellatec.android.offers.model;

import java.io.Serializable;

public class ShippingMethod implements Serializable {

    private static final long serialVersionUID = 1L;

    public int shippingmethod_id;
    public int sort_key;
    public String description;

	public ShippingMethod() {
	}
}
