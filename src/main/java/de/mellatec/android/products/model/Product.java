/*
 * Plain Serializable holder with public fields. Its package, class name, field names and types
 * must stay as they are for the stored objects to deserialize.
 */
package de.mellatec.android.products.model;

import java.io.Serializable;

/**
 * A noticed product as older versions wrote it to the file noticed_products. It is only read, to be
 * imported into ProductRepository on update.
 */
public class Product implements Serializable {

    /**
     * Fixed at 1 so that objects written earlier match this class when they are read.
     */
    private static final long serialVersionUID = 1L;

    public long product_id;
    public String brand;
    public String ean;
    public String image_url_large;
    public String image_url_small;
    public String min_price;
    public String name;
    public int offer_count;
    public String product_url;
    public int test_count;
    public float test_rating;
    public String type;
    public int userreview_count;
    public boolean has_image;

    public boolean isRegisteredForPriceTrend;
    public boolean isRegisteredForPriceAlarm;
    public float bestPrice;
    public float priceThreshold;
}
