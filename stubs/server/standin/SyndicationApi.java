// Stand-in for the remote APIs the app talks to (syndication content API, mobile API,
// savings-advisor offers API), which can't be had here: the syndication content API,
// GET /content/2.0/<name>, every answer computed from the catalogue and the request.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.time.LocalDate;
import java.util.*;
import java.util.stream.*;
import standin.Catalogue.*;
import standin.StandInServer.Reply;

import static standin.Catalogue.average;
import static standin.StandInServer.*;

final class SyndicationApi implements StandInServer.Api {
    private static final List<String> SORTS = List.of("relevance", "clickout_relevance", "price", "price_rev", "rating");
    private static final List<String> SORT_NAMES = List.of("Relevanz", "Beliebtheit", "Preis aufsteigend", "Preis absteigend", "Bewertung");

    private final Catalogue cat;

    SyndicationApi(Catalogue catalogue) { this.cat = catalogue; }

    @Override
    public Reply handle(HttpExchange exchange) {
        if (!"GET".equals(exchange.getRequestMethod())) return Reply.error(405, "Nur GET");
        String name = exchange.getRequestURI().getPath().substring("/content/2.0/".length());
        Map<String, String> q = StandInServer.query(exchange);
        String id = q.getOrDefault("id", "");
        Object body = switch (name) {
            case "search" -> search(q);
            case "get_product" -> products(id).map(p -> product(p, q)).toList();
            case "get_offer" -> longs(id).map(cat::offer).filter(Objects::nonNull).map(this::offer).toList();
            case "get_product_offers" -> products(id).flatMap(p -> cat.sortedOffers(p, "price", "asc").stream())
                    .limit(intParam(q, "n", Integer.MAX_VALUE)).map(this::offer).toList();
            case "get_product_reviews" -> products(id).flatMap(p -> p.reviews.stream()
                    .map(r -> with(r, "product_id", p.id, "type", "review"))).toList();
            case "get_product_userreviews" -> products(id).flatMap(p -> p.userreviews.stream()
                    .map(r -> with(r, "product_id", p.id, "type", "userreview"))).toList();
            case "get_product_prosandcons" -> products(id).flatMap(p -> p.prosandcons.stream().map(r -> with(r, "product_id", p.id))).toList();
            case "get_product_history" -> products(id).flatMap(p -> p.history.stream())
                    .filter(h -> !q.containsKey("days") || !LocalDate.parse(h.date).isBefore(LocalDate.now().minusDays(intParam(q, "days", 0))))
                    .map(h -> obj("date", h.date, "avg_price", money(h.avg), "min_price", money(h.min), "relevance", 1)).toList();
            case "get_product_datasheet" -> products(id).findFirst().map(this::datasheet).orElse(Map.of());
            case "get_related_products" -> products(id).flatMap(p -> cat.products.stream().filter(o -> o != p && o.category == p.category))
                    .sorted(Comparator.comparingDouble(p -> -p.relevance)).limit(intParam(q, "n", 5)).map(p -> product(p, q)).toList();
            case "get_top_products" -> cat.products.stream().filter(p -> inCategories(p, q.get("cat_id")))
                    .sorted(Comparator.<Product>comparingInt(p -> -p.offers.size()).thenComparingDouble(p -> -p.relevance))
                    .limit(intParam(q, "n", 10)).map(p -> product(p, q)).toList();
            case "get_category" -> categories(id).stream().map(c -> category(c, false)).toList();
            case "get_sub_categories" -> categories(id).stream().flatMap(c -> c.children.stream()).map(c -> category(c, false)).toList();
            case "get_root_categories" -> cat.categories.stream().map(c -> category(c, false)).toList();
            case "get_category_tree" -> cat.categories.stream().map(c -> category(c, true)).toList();
            case "get_top_categories" -> (List.of("", "0").contains(q.getOrDefault("node", "").trim()) ? cat.allCategories().stream() // node 0: the root
                    : categories(q.get("node")).stream().flatMap(n -> n.selfAndDescendants().filter(c -> c != n)))
                    .sorted(Comparator.comparingInt(c -> -c.relevance)).limit(intParam(q, "n", 10)).map(c -> category(c, false)).toList();
            case "get_config" -> cat.config;
            case "get_keyword_info" -> keywordInfo();
            case "get_shop" -> longs(id).map(s -> cat.shop(s.intValue())).filter(Objects::nonNull).map(cat::shopJson).toList();
            case "get_shop_userreviews" -> longs(id).map(s -> cat.shop(s.intValue())).filter(Objects::nonNull)
                    .flatMap(s -> cat.shopReviews(s, q.containsKey("n") ? intParam(q, "n", 0) : null).stream()).toList();
            case "get_shops" -> cat.shops.stream().filter(s -> startsWith(s.name, q.get("initial")))
                    .sorted(Comparator.comparing(s -> s.name)).map(cat::shopJson).toList();
            case "get_brands" -> cat.brands.stream().filter(b -> startsWith(b.name, q.get("initial")))
                    .sorted(Comparator.comparing(b -> b.name)).toList();
            case "get_all_filter_keys" -> facets(cat.products.stream().map(p -> new Hit(p, null)).toList(), Map.of(), List.of()).values();
            default -> null;
        };
        return body == null ? Reply.error(404, "Unbekannte Methode " + name) : Reply.ok(body);
    }

    private static Stream<Long> longs(String commaList) {
        return split(commaList).stream().map(String::trim).filter(s -> !s.isEmpty()).map(Long::parseLong);
    }

    private Stream<Product> products(String ids) { return longs(ids).map(cat::product).filter(Objects::nonNull); }
    private List<Category> categories(String ids) { return longs(ids).map(id -> cat.category(id.intValue())).filter(Objects::nonNull).toList(); }

    /** True when no category ids are given, or p lies within one of the (known) categories given. */
    private boolean inCategories(Product p, String ids) {
        return ids == null || ids.isBlank() || categories(ids).stream().anyMatch(cat.category(p.category)::within);
    }

    private static boolean startsWith(String name, String initial) {
        return initial == null || name.regionMatches(true, 0, initial, 0, initial.length());
    }

    /** A product, with offers and properties as the product_offers* and product_properties parameters ask. */
    private Map<String, Object> product(Product p, Map<String, String> q) {
        Map<String, Object> json = obj("product_id", p.id, "type", "product", "name", p.name, "description", p.description,
                "brand", cat.brand(p.brand).name, "brand_id", p.brand, "category", cat.category(p.category).name, "category_id", p.category,
                "ean", p.gtin.isEmpty() ? "" : p.gtin.get(0), "gtin", p.gtin, "pzn", p.pzn, "asin", List.of(), "mpnr", List.of(),
                "image_url_small", p.image, "image_url_large", p.image, "has_image", !p.image.isEmpty(),
                "images", p.gallery == null ? null : Stream.concat(Stream.of(p.image).filter(i -> !i.isEmpty()), p.gallery.stream())
                        .map(i -> obj("image_url", i, "purpose", i.equals(p.image) ? "main" : "gallery")).toList(),
                "min_price", money(p.minPrice()), "max_price", money(p.maxPrice()), "offer_count", p.offers.size(),
                "product_url", p.url(), "relevance", p.relevance, "test_count", p.reviews.size(), "test_rating", average(p.reviews, "score"),
                "prosandcons_count", p.prosandcons.size(), "userreview_count", p.userreviews.size(),
                "userreview_rating", average(p.userreviews, "rating"),
                "video_count_small", 0, "video_count_large", 0, "datasheet_available", true,
                "payment_methods", p.offers.stream().flatMap(o -> cat.shop(o.shop).payment_methods.stream()).distinct().sorted().toList(),
                "legal_fields", legalFields(p));
        int offers = intParam(q, "product_offers", 0);
        if (offers > 0) {
            json.put("offers", cat.sortedOffers(p, q.get("product_offers_sorting"), q.get("product_offers_sorting_direction"))
                    .stream().limit(offers).map(this::offer).toList());
        }
        if (intParam(q, "product_properties", 0) == 1) { // the product's property keys, each with the product's value
            List<Hit> self = List.of(new Hit(p, null));
            json.put("properties", p.props.keySet().stream().map(cat::property)
                    .collect(Collectors.toMap(k -> k.id, k -> listKey(k, self, null), (a, b) -> a, LinkedHashMap::new)));
        }
        return json;
    }

    private Map<String, Object> offer(Offer o) {
        Product p = o.product;
        Shop s = cat.shop(o.shop);
        return obj("offer_id", o.id, "type", "offer", "shop_id", s.shop_id, "product_id", p.id,
                "name", o.name != null ? o.name : p.name, "description", p.description,
                "brand", cat.brand(p.brand).name, "brand_id", p.brand, "category", cat.category(p.category).name, "category_id", p.category,
                "price", money(o.price), "shipping_costs", money(o.shipping), "total_price", money(o.total()),
                "shop", s.name, "shop_logo_url", s.logo_url, "shop_userreview_count", s.reviews.size(), "shop_userreview_rating", s.rating(),
                "availability_code", o.availability, "availability_text", o.text != null ? o.text : cat.availability.get(o.availability),
                "payment_methods", s.payment_methods, "cpc", money(s.cpc), "clickout_link", o.link, "mobile_optimized", s.mobile_optimized,
                "has_image", !p.image.isEmpty(), "image_url", p.image, "image_url_large", p.image, "relevance", p.relevance,
                "gtin", p.gtin, "pzn", p.pzn, "asin", List.of(), "mpnr", List.of(), "legal_fields", legalFields(p));
    }

    private static Map<String, Object> legalFields(Product p) {
        return obj("eu_labels", obj(), "non_eu_labels", obj("age_rating", "", "pharma", !p.pzn.isEmpty(), "pharma_pets", false));
    }

    private Map<String, Object> category(Category c, boolean withChildren) {
        Map<String, Object> json = obj("category_id", c.id, "description", c.name, "singular", c.singular, "is_online", true,
                "is_leaf", c.isLeaf(), "parent_id", c.parent == null ? null : c.parent.id, "relevance", c.relevance,
                "type", "category", "buyersguide", "", "image_navigation", !c.isLeaf());
        if (withChildren) json.put("children", c.children.stream().map(child -> category(child, true)).toList());
        return json;
    }

    /** Sections of rows, every cell a string: general data, the product's properties, its specs. */
    private Map<String, List<List<String>>> datasheet(Product p) {
        Map<String, List<List<String>>> sheet = new LinkedHashMap<>(Map.of("Allgemein", Stream.of(Stream.of(List.of("Marke", cat.brand(p.brand).name),
                        List.of("Produktname", p.name), List.of("Kategorie", cat.category(p.category).name)),
                p.gtin.stream().map(ean -> List.of("EAN", ean)), p.pzn.stream().map(pzn -> List.of("PZN", pzn))).flatMap(rows -> rows).toList()));
        if (!p.props.isEmpty()) {
            sheet.put("Eigenschaften", p.props.entrySet().stream()
                    .map(e -> List.of(cat.property(e.getKey()).name, cat.property(e.getKey()).value(e.getValue()).name)).toList());
        }
        sheet.putAll(p.specs);
        return sheet;
    }

    /** The catalogue's keyword with its count and top 4 products computed. */
    private JsonObject keywordInfo() {
        String keyword = cat.keyword_info.get("keyword").getAsString();
        List<Product> matching = cat.products.stream().filter(p -> cat.matchesAll(p, Catalogue.words(keyword)))
                .sorted(Comparator.comparingDouble(p -> -p.relevance)).toList();
        return with(cat.keyword_info, "query", keyword, "deleted", false, "count", matching.size(), "relevance", 1,
                "top_4", matching.stream().limit(4).map(p -> obj("type", "product", "id", p.id)).toList());
    }

    /** A search hit: a product (offer == null) or one of its offers. */
    private record Hit(Product product, Offer offer) {
        double price() { return offer != null ? offer.price : product.minPrice(); }
    }

    private Map<String, Object> search(Map<String, String> q) {
        List<String> words = Catalogue.words(q.get("query"));
        String gtin = q.getOrDefault("gtin", "").trim();
        String pzn = q.getOrDefault("pzn", "").trim();
        List<Category> within = categories(q.get("cat"));
        List<String> doctypes = split(q.getOrDefault("doctype", "product")); // product, offer, product_offer or a comma list
        boolean offers = doctypes.contains("offer");
        boolean products = !offers || doctypes.stream().anyMatch(d -> !d.equals("offer"));
        List<Hit> candidates = new ArrayList<>();
        for (Product p : cat.products) {
            if (cat.matchesAll(p, words) && (gtin.isEmpty() || p.gtin.contains(gtin)) && (pzn.isEmpty() || p.pzn.contains(pzn))
                    && inCategories(p, q.get("cat"))) {
                if (products) candidates.add(new Hit(p, null));
                if (offers) p.offers.forEach(o -> candidates.add(new Hit(p, o)));
            }
        }
        Map<String, String> selected = q.entrySet().stream().filter(e -> e.getKey().startsWith("filter:") && !e.getValue().isEmpty())
                .collect(Collectors.toMap(e -> e.getKey().substring("filter:".length()), Map.Entry::getValue));
        String sort = q.getOrDefault("sort", "clickout_relevance");
        List<Hit> hits = matching(candidates, selected, null);
        hits.sort(order(sort, words));
        int pageSize = Math.max(1, intParam(q, "page_size", 30));
        int from = Math.min(intParam(q, "page_no", 0) * pageSize, hits.size());
        List<Map<String, Object>> page = hits.subList(from, Math.min(from + pageSize, hits.size())).stream()
                .map(h -> h.offer != null ? offer(h.offer) : product(h.product, q)).toList();

        Map<String, Object> filters = new LinkedHashMap<>();
        if (!"off".equals(q.get("filter_flags"))) { // "off": no filter calculation
            filters.put("sort", filterKey("sort", "Sortierung", "Sortierung", "multilist", "none", 0, false, SORTS.stream()
                    .map(s -> filterValue(s, SORT_NAMES.get(SORTS.indexOf(s)), s.equals(sort), 1, hits.size(), 0)).toList()));
            filters.putAll(facets(candidates, selected, within));
        }
        String title = !words.isEmpty() ? q.get("query").trim() : !gtin.isEmpty() ? "EAN " + gtin : !pzn.isEmpty() ? "PZN " + pzn
                : within.size() == 1 ? within.get(0).name : "Alle Angebote";
        return obj("total_hits", hits.size(), "result_title", title, "hits", page, "filters", filters);
    }

    /** The hits that pass every selected filter except the one named except. */
    private List<Hit> matching(List<Hit> hits, Map<String, String> selected, String except) {
        return hits.stream().filter(h -> selected.entrySet().stream()
                .allMatch(f -> f.getKey().equals(except) || passes(h, f.getKey(), f.getValue()))).collect(Collectors.toList());
    }

    /** A hit passes when it has one of the (comma-separated) values, or a price or property number in the range "min..max". */
    private boolean passes(Hit h, String key, String value) {
        PropertyKey property = cat.property(key);
        if (!Set.of("price", "brand", "shop", "availability", "category").contains(key) && property == null) {
            return true; // unknown keys do not restrict
        }
        if (!value.contains("..")) return facetValues(h, key).stream().anyMatch(split(value)::contains);
        return key.equals("price") ? inRange(value, h.price())
                : property != null && facetValues(h, key).stream().anyMatch(v -> inRange(value, property.value(v).num));
    }

    /** Whether x lies in "min..max"; either side may be empty. */
    private static boolean inRange(String range, double x) {
        String[] bounds = range.split("\\.\\.", -1);
        return (bounds[0].isBlank() || x >= Double.parseDouble(bounds[0])) && (bounds[1].isBlank() || x <= Double.parseDouble(bounds[1]));
    }

    /** The value ids a hit has for a filter key; for category, its category and their ancestors. */
    private List<String> facetValues(Hit h, String key) {
        Product p = h.product;
        Stream<Offer> offers = h.offer != null ? Stream.of(h.offer) : p.offers.stream();
        return switch (key) {
            case "brand" -> List.of(String.valueOf(p.brand));
            case "category" -> Stream.iterate(cat.category(p.category), Objects::nonNull, c -> c.parent).map(c -> String.valueOf(c.id)).toList();
            case "shop" -> offers.map(o -> String.valueOf(o.shop)).distinct().toList();
            case "availability" -> offers.map(o -> o.availability).distinct().toList();
            default -> p.props.containsKey(key) ? List.of(p.props.get(key)) : List.of();
        };
    }

    private static Comparator<Hit> order(String sort, List<String> words) {
        Comparator<Hit> relevance = Comparator.comparingInt((Hit h) -> Catalogue.words(h.product.name).containsAll(words) ? 0 : 1)
                .thenComparingDouble(h -> -h.product.relevance);
        Comparator<Hit> order = switch (sort) {
            case "price" -> Comparator.comparingDouble(Hit::price);
            case "price_rev" -> Comparator.comparingDouble(h -> -h.price());
            case "rating" -> Comparator.comparingDouble(h -> -average(h.product.userreviews, "rating"));
            case "relevance" -> relevance;
            default -> Comparator.<Hit>comparingInt(h -> -h.product.offers.size()).thenComparing(relevance); // clickout_relevance
        };
        return order.thenComparingLong(h -> h.product.id).thenComparingLong(h -> h.offer == null ? 0 : h.offer.id);
    }

    /**
     * Filter keys by id: category (the hits' leaf categories and the cat ones), price (min and max), brand, shop,
     * availability and the property keys. Counts ignore the key's own selection; selected values come back selected.
     */
    private Map<String, Map<String, Object>> facets(List<Hit> candidates, Map<String, String> selected, List<Category> within) {
        Map<String, Map<String, Object>> keys = new LinkedHashMap<>();
        keys.put("category", listKey(new PropertyKey("category", "Kategorie", "Allgemein", 1f, cat.allCategories().stream()
                        .filter(c -> c.isLeaf() || within.contains(c)).map(c -> new PropertyValue(String.valueOf(c.id), c.name))),
                matching(candidates, selected, null), within.stream().map(c -> String.valueOf(c.id)).collect(Collectors.joining(","))));
        List<Hit> priced = matching(candidates, selected, "price");
        DoubleSummaryStatistics prices = priced.stream().mapToDouble(Hit::price).summaryStatistics();
        double min = priced.isEmpty() ? 0 : prices.getMin();
        double max = priced.isEmpty() ? 0 : prices.getMax();
        boolean priceSelected = selected.containsKey("price");
        keys.put("price", filterKey("price", "Preis", "Allgemein", "rangeslider", "numeric_asc", 0.95f, priceSelected,
                List.of(filterValue("min", money(min), priceSelected, 1, priced.size(), (float) min),
                        filterValue("max", money(max), priceSelected, 1, priced.size(), (float) max))));
        List<PropertyKey> listKeys = new ArrayList<>(List.of(
                new PropertyKey("brand", "Marke", "Allgemein", 0.9f,
                        cat.brands.stream().map(b -> new PropertyValue(String.valueOf(b.brand_id), b.name))),
                new PropertyKey("shop", "Shop", "Shop", 0.6f, cat.shops.stream().map(s -> new PropertyValue(String.valueOf(s.shop_id), s.name))),
                new PropertyKey("availability", "Verfügbarkeit", "Shop", 0.5f,
                        cat.availability.entrySet().stream().map(e -> new PropertyValue(e.getKey(), e.getValue())))));
        listKeys.addAll(cat.properties);
        listKeys.forEach(k -> keys.put(k.id, listKey(k, matching(candidates, selected, k.id), selected.get(k.id))));
        return keys;
    }

    private static List<String> split(String commaList) { return commaList == null ? List.of() : Arrays.asList(commaList.split(",")); }

    /** A list key with its values found in hits and the selected ones (selection: comma-separated ids or "min..max"). */
    private Map<String, Object> listKey(PropertyKey k, List<Hit> hits, String selection) {
        List<Map<String, Object>> values = new ArrayList<>();
        k.values.stream().sorted(k.display_sorting.equals("numeric_asc") ? Comparator.comparingDouble((PropertyValue v) -> v.num)
                : Comparator.comparing((PropertyValue v) -> v.name)).forEach(v -> {
            boolean isSelected = selection != null && (selection.contains("..") ? inRange(selection, v.num) : split(selection).contains(v.id));
            int count = (int) hits.stream().filter(h -> facetValues(h, k.id).contains(v.id)).count();
            if (count > 0 || isSelected) {
                values.add(filterValue(v.id, v.name, isSelected, hits.isEmpty() ? 0 : (float) count / hits.size(), count, v.num));
            }
        });
        return filterKey(k.id, k.name, k.display_group, k.display_type, k.display_sorting, k.relevance,
                selection != null && !selection.isEmpty(), values);
    }

    private static Map<String, Object> filterKey(String id, String name, String group, String type, String sorting, float relevance,
                                                 boolean selected, List<Map<String, Object>> values) {
        for (int i = 0; i < values.size(); i++) values.get(i).put("position", i);
        return obj("id", id, "name", name, "selected", selected, "relevance", relevance, "display_group", group,
                "display_type", type, "display_sorting", sorting, "values", values);
    }

    private static Map<String, Object> filterValue(String id, String name, boolean selected, float relevance, int count, float number) {
        return obj("id", id, "name", name, "selected", selected, "relevance", relevance, "count", count, "position", 0, "numeric_sort_key", number);
    }
}
