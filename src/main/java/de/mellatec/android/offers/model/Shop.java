/*
 * Holds a shop's profile: its payment and shipping methods, certificates, user review summary and
 * review list, and company and support contact fields. Only reviews starts out as an empty list;
 * the other three lists stay null until they are assigned.
 */
package de.mellatec.android.offers.model;

import de.mellatec.android.products.model.UserReview;

import java.io.Serializable;
import java.util.ArrayList;

public class Shop implements Serializable {
    
    private static final long serialVersionUID = 1L;

    public int shop_id;
    public String name;
    
    public ArrayList<PaymentMethod> payment_methods;
    public ArrayList<ShippingMethod> shipping_methods;
    public ArrayList<Certificate> certificates;
    public String description;
    public float userreview_rating;
    public int userreview_count;
    /**
     * Initialised empty, so reviews can be added without a null check, unlike the other three
     * lists.
     */
    public ArrayList<UserReview> reviews = new ArrayList<UserReview>();
    public boolean has_mellatec_cert;   // has "Mellatec" certificate

    public String company_name;
    public String company_url;
    public String company_street;
    public String company_zip_code;
    public String company_city;
    public String company_country;
    public String support_phone;
    public String support_mail;
    public String support_fax;
    public String logo_url;

    public Shop() {
    }

}
