package api.soluten.model;

public class Image {
    public String url;
}
