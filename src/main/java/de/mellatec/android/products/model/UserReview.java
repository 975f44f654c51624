/*
 * Empty Serializable type with a fixed serialVersionUID, so that stored objects referring to it
 * can still be read.
 */
package de.mellatec.android.products.model;

import java.io.Serializable;

/**
 * A user review of a shop as older versions serialized it inside offers.model.Shop.
 */
public class UserReview implements Serializable {

    private static final long serialVersionUID = 1L;
}
