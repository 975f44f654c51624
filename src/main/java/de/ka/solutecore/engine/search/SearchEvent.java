package de.ka.solutecore.engine.search;

/**
 * One detection: a product seen in a shop app (source, productTitle, price, currency, region,
 * articleNumber), or a page seen in a browser (url).
 */
public class SearchEvent {
    public String url;
    public String source;
    public String productTitle;
    public Float price;
    public String currency;
    public String region;
    public String articleNumber;
}
