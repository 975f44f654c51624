package api.soluten.model;

/**
 * code is one of the SoluteNOffer.AVAILABILITY_CODE_* values.
 */
public class Availability {
    public String code;
    public String shop_information;
}
