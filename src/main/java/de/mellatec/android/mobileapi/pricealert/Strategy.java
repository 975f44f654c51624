/*
 * Nested alert rule inside PriceAlertTrendResult. Its boxed fields stay null when Gson finds no
 * matching key.
 */
package de.mellatec.android.mobileapi.pricealert;

import com.google.gson.annotations.SerializedName;

public class Strategy {
    public String name;
    public String field;
    public String criteria;
    public Float value;
    @SerializedName("with_shipping")
    public Boolean withShipping;
}
