/*
 * Builds the Gson request body for creating one price alert. The constructor fills a nested
 * CreateParams object, and Gson writes that object under the key create_params. CreateParams is
 * also used on its own as the element type of the batch list in ManyPriceAlertsTrendsArgs.
 */
package de.mellatec.android.mobileapi.pricealert;

import com.google.gson.annotations.SerializedName;

public class CreatePriceAlertTrendArgs {

    @SerializedName("create_params")
    private final CreateParams createParams;

    /**
     * Sets the fields of CreateParams one by one after the package-private no-argument
     * constructor. Arguments are not checked, and by default Gson leaves null fields out of the
     * JSON.
     */
    public CreatePriceAlertTrendArgs(String userId, Long productId, Integer value, String alertType, boolean withShipping, String lang) {
        this.createParams = new CreateParams();
        this.createParams.userId = userId;
        this.createParams.productId = productId;
        this.createParams.value = value;
        this.createParams.alertType = alertType;
        this.createParams.withShipping = withShipping;
        this.createParams.lang = lang;
    }

    /**
     * A single create_params entry. Its JSON keys are the same whether it is sent alone or as part
     * of a batch.
     */
    public static class CreateParams {

        /**
         * User credentials
         */

        @SerializedName("user_id")
        String userId;

        /**
         * Attributes to identify the product
         */

        @SerializedName("product_id")
        Long productId;

        /**
         * Strategy attributes
         */

        Integer value;

        @SerializedName("alert_type")
        String alertType;

        @SerializedName("with_shipping")
        boolean withShipping;


        String lang;

        CreateParams() {

        }

        /**
         * The public constructor lets code outside this package build entries for a batch create.
         */
        public CreateParams(final String userId, final Long productId, final Integer value, final String alertType, final boolean withShipping, final String lang) {
            this.userId = userId;
            this.productId = productId;
            this.value = value;
            this.alertType = alertType;
            this.withShipping = withShipping;
            this.lang = lang;
        }
    }

}
