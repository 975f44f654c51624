/*
 * Plain record of a visited source, stored by VisitedSourceCursor under the model defined in
 * MyObjectBox.
 */
package api.soluten.model;

public class VisitedSource {
    public Long id;
    public Long click_date;
    public Float source_price;

    public String whitelistRegex;
    public String name;
    public String url;
    public String currency;
    public String region;
    public String sourceApp;
}
