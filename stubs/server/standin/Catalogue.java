// Stand-in for the remote APIs the app talks to (syndication content API, mobile API,
// savings-advisor offers API), which can't be had here: the catalogue data all three serve,
// read once from the catalogue file, with lookups and the JSON views the APIs share.
package standin;

import com.google.gson.JsonObject;
import java.io.*;
import java.nio.file.*;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.BiFunction;
import java.util.stream.*;

import static standin.StandInServer.obj;
import static standin.StandInServer.with;

/** Field names follow catalogue.json; prices are in euros, ratings 0..100. Immutable once loaded. */
final class Catalogue {
    static final class Category {
        int id, relevance;
        String name, singular;
        List<Category> children = List.of();
        transient Category parent;

        boolean isLeaf() { return children.isEmpty(); }
        boolean within(Category ancestor) { return Stream.iterate(this, Objects::nonNull, c -> c.parent).anyMatch(c -> c == ancestor); }
        Stream<Category> selfAndDescendants() { return Stream.concat(Stream.of(this), children.stream().flatMap(Category::selfAndDescendants)); }
    }

    static final class Brand { long brand_id; String name, url; }

    static final class Shop {
        int shop_id;
        String name, description, logo_url;
        double cpc;
        boolean has_mellatec_cert, mobile_optimized;
        List<Integer> payment_methods = List.of(), shipping_methods = List.of(), certificates = List.of();
        Map<String, String> company = Map.of();
        List<JsonObject> reviews = List.of();

        /** Average review rating as a fraction 0..1, as the app reads shop ratings. */
        float rating() { return average(reviews, "rating"); }
    }

    static final class PropertyKey {
        String id, name, display_group, display_type = "multilist", display_sorting = "name_asc";
        float relevance;
        List<PropertyValue> values = List.of();

        PropertyKey() { }

        PropertyKey(String id, String name, String group, float relevance, Stream<PropertyValue> values) {
            this.id = id;
            this.name = name;
            this.display_group = group;
            this.relevance = relevance;
            this.values = values.toList();
        }

        PropertyValue value(String id) { return values.stream().filter(v -> v.id.equals(id)).findFirst().orElse(null); }
    }

    static final class PropertyValue {
        String id, name;
        float num;

        PropertyValue() { }

        PropertyValue(String id, String name) { this.id = id; this.name = name; }
    }

    static final class Offer {
        long id;
        int shop;
        double price, shipping;
        /** availability: a code of the catalogue's availability map, or null when the shop gives none; text and name are optional. */
        String availability = "green", text, link, name;
        transient Product product;

        double total() { return price + shipping; }
    }

    static final class PricePoint { String date; double avg, min; }

    static final class Product {
        long id, brand;
        int category;
        String name, description = "", image = "";
        /** Further pictures after image, for the gallery; null for a product the API sends no image list for. */
        List<String> gallery = List.of();
        float relevance;
        List<String> gtin = List.of(), pzn = List.of();
        Map<String, String> props = Map.of();
        Map<String, List<List<String>>> specs = Map.of();
        List<Offer> offers = List.of();
        List<JsonObject> reviews = List.of(), userreviews = List.of(), prosandcons = List.of();
        List<PricePoint> history = List.of();

        double minPrice() { return offers.stream().mapToDouble(o -> o.price).min().orElse(0); }
        double maxPrice() { return offers.stream().mapToDouble(o -> o.price).max().orElse(0); }
        double minTotal() { return offers.stream().mapToDouble(Offer::total).min().orElse(0); }
        String url() { return "https://www.preisvergleich.example/produkt/" + id; }
    }

    List<Category> categories;
    List<Brand> brands;
    List<Shop> shops;
    Map<String, String> availability;
    Map<Integer, String> payment_methods, shipping_methods;
    Map<Integer, JsonObject> certificates;
    List<PropertyKey> properties;
    List<Product> products;
    List<String> searches;
    JsonObject keyword_info, config;
    private final transient Map<Integer, Category> categoryById = new HashMap<>();
    private final transient Map<Long, Product> productById = new HashMap<>();
    private final transient Map<Long, Offer> offerById = new HashMap<>();

    /** Picture paths in the file are relative to its folder; base (the server's address) is put before them. */
    static Catalogue load(Path file, String base) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            Catalogue catalogue = StandInServer.GSON.fromJson(reader, Catalogue.class);
            catalogue.index();
            catalogue.products.forEach(p -> {
                p.image = p.image.isEmpty() ? "" : base + p.image;
                p.gallery = p.gallery == null ? null : p.gallery.stream().map(base::concat).toList();
                p.reviews.stream().filter(r -> r.has("reviewer_img"))
                        .forEach(r -> r.addProperty("reviewer_img", base + r.get("reviewer_img").getAsString()));
            });
            catalogue.shops.forEach(s -> s.logo_url = base + s.logo_url);
            return catalogue;
        }
    }

    /** Links and indexes everything, checks the references, and moves the price histories to today. */
    private void index() {
        categories.forEach(root -> link(root, null));
        for (Product p : products) {
            productById.put(p.id, p);
            require(brand(p.brand) != null && category(p.category) != null && category(p.category).isLeaf(),
                    "product " + p.id + ": unknown brand or no leaf category");
            p.props.forEach((key, value) -> require(property(key) != null && property(key).value(value) != null,
                    "product " + p.id + ": unknown property " + key + "=" + value));
            for (Offer o : p.offers) {
                o.product = p;
                offerById.put(o.id, o);
                require(shop(o.shop) != null && (o.availability == null || availability.containsKey(o.availability)), "offer " + o.id + ": unknown shop or availability");
            }
        }
        // The histories end today whatever day the catalogue was written, so date windows find them.
        LocalDate newest = products.stream().flatMap(p -> p.history.stream()).map(h -> LocalDate.parse(h.date))
                .max(LocalDate::compareTo).orElse(LocalDate.now());
        long shift = ChronoUnit.DAYS.between(newest, LocalDate.now());
        products.forEach(p -> p.history.forEach(h -> h.date = LocalDate.parse(h.date).plusDays(shift).toString()));
    }

    private void link(Category category, Category parent) {
        category.parent = parent;
        require(categoryById.put(category.id, category) == null, "duplicate category " + category.id);
        category.children.forEach(child -> link(child, category));
    }

    private static void require(boolean condition, String message) {
        if (!condition) throw new IllegalStateException("catalogue: " + message);
    }

    Category category(int id) { return categoryById.get(id); }
    Product product(long id) { return productById.get(id); }
    Offer offer(long id) { return offerById.get(id); }
    Brand brand(long id) { return brands.stream().filter(b -> b.brand_id == id).findFirst().orElse(null); }
    Shop shop(int id) { return shops.stream().filter(s -> s.shop_id == id).findFirst().orElse(null); }
    PropertyKey property(String id) { return properties.stream().filter(k -> k.id.equals(id)).findFirst().orElse(null); }

    /** Every category, parents before their children. */
    List<Category> allCategories() { return categories.stream().flatMap(Category::selfAndDescendants).toList(); }
    Stream<Offer> offers() { return products.stream().flatMap(p -> p.offers.stream()); }

    /** True when every word occurs in the product's name, brand or category path (case-insensitive). */
    boolean matchesAll(Product p, Collection<String> words) {
        StringBuilder text = new StringBuilder(p.name).append(' ').append(brand(p.brand).name);
        Stream.iterate(category(p.category), Objects::nonNull, c -> c.parent).forEach(c -> text.append(' ').append(c.name));
        String lower = text.toString().toLowerCase(Locale.GERMAN);
        return words.stream().allMatch(lower::contains);
    }

    /** Lower-case words of a text, split at everything that is neither letter nor digit. */
    static List<String> words(String text) {
        return text == null ? List.of() : Arrays.stream(text.toLowerCase(Locale.GERMAN).split("[^\\p{L}\\p{N}]+"))
                .filter(w -> !w.isEmpty()).toList();
    }

    /** The average of a 0..100 member as a fraction 0..1, two decimals. */
    static float average(List<JsonObject> items, String member) {
        return Math.round(items.stream().mapToInt(r -> r.get(member).getAsInt()).average().orElse(0)) / 100f;
    }

    /** A shop as both the syndication and the mobile API return it. */
    Map<String, Object> shopJson(Shop s) {
        Map<String, Object> json = obj("shop_id", s.shop_id, "name", s.name, "description", s.description, "logo_url", s.logo_url,
                "is_online", true, "has_mellatec_cert", s.has_mellatec_cert, "mobile_optimized", s.mobile_optimized,
                "userreview_count", s.reviews.size(), "userreview_rating", s.rating(),
                "payment_methods", numbered(s.payment_methods,
                        (key, id) -> obj("sort_key", key, "paymentmethod_id", id, "description", payment_methods.get(id))),
                "shipping_methods", numbered(s.shipping_methods,
                        (key, id) -> obj("sort_key", key, "shippingmethod_id", id, "description", shipping_methods.get(id))),
                "certificates", numbered(s.certificates, (key, id) -> obj("sort_key", key, "cert_id", id,
                        "description", certificates.get(id).get("description").getAsString(), "url", certificates.get(id).get("url").getAsString())));
        json.putAll(s.company);
        return json;
    }

    /** One item per id, with sort keys 1, 2, ... */
    private static List<Map<String, Object>> numbered(List<Integer> ids, BiFunction<Integer, Integer, Map<String, Object>> item) {
        return IntStream.range(0, ids.size()).mapToObj(i -> item.apply(i + 1, ids.get(i))).toList();
    }

    /** The first n reviews of a shop (all when n is null), as both APIs return them. */
    List<JsonObject> shopReviews(Shop s, Integer n) {
        return s.reviews.stream().limit(n == null ? Long.MAX_VALUE : n).map(r -> with(r, "shop_id", s.shop_id, "type", "shop_userreview")).toList();
    }

    /** Offers by price (default), total_price, shop_userreview_rating, shop_userreview_count or relevance (shop cpc, highest first). */
    List<Offer> sortedOffers(Product p, String sorting, String direction) {
        Comparator<Offer> order = switch (Objects.requireNonNullElse(sorting, "price")) {
            case "total_price" -> Comparator.comparingDouble(Offer::total);
            case "shop_userreview_rating" -> Comparator.comparingDouble(o -> shop(o.shop).rating());
            case "shop_userreview_count" -> Comparator.comparingInt(o -> shop(o.shop).reviews.size());
            case "relevance" -> Comparator.comparingDouble(o -> -shop(o.shop).cpc);
            default -> Comparator.comparingDouble(o -> o.price);
        };
        return p.offers.stream().sorted("desc".equalsIgnoreCase(direction) ? order.reversed() : order).toList();
    }
}
