/*
 * Gson target for an offers response; only extractedParams uses a JSON key, extracted_params, that
 * differs from its field name.
 */
package api.soluten.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OffersResult {
    public String url;
    public List<SoluteNOffer> hits;
    public Integer total;
    @SerializedName(value = "extracted_params")
    public ExtractedParams extractedParams;
}
