/*
 * Serializable certificate entry of a shop; it declares no fields.
 */
package de.mellatec.android.offers.model;

import java.io.Serializable;

public class Certificate implements Serializable {

    private static final long serialVersionUID = 1L;

	public Certificate() {
	}
	
}
