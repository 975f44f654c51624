package api.soluten.model;

import com.google.c.a.c;

import java.util.List;

public class OffersResult {
    public String url;
    public List<SoluteNOffer> hits;
    public Integer total;
    /**
     * The annotation carries extracted_params, a name that differs from the field name.
     */
    @c(a = "extracted_params")
    public ExtractedParams extractedParams;
}
