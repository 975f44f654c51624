package api.soluten.model;

/**
 * An offer's price as the savings-advisor API sends it, amounts in cents.
 */
public class Price {
    public Integer amount;
    public Integer shipping;
    public Integer total;
    public String currency;
}
