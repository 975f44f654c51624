package api.soluten.model;

/**
 * What the savings-advisor API read from the requested address: the detected price, in cents.
 */
public class ExtractedParams {
    public Integer price_normalized;
}
