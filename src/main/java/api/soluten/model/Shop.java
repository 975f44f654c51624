package api.soluten.model;

public class Shop {
    public String name;
    public String image_url;
}
