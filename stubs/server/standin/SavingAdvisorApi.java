// Stand-in for the remote APIs the app talks to (syndication content API, mobile API,
// savings-advisor offers API), which can't be had here: the savings-advisor API,
// GET /v1/savingadvisor/offers?url= and GET /v1/savingadvisor/whitelist.
package standin;

import com.sun.net.httpserver.HttpExchange;
import java.net.URI;
import java.util.*;
import standin.Catalogue.*;
import standin.StandInServer.*;

import static standin.StandInServer.*;

final class SavingAdvisorApi implements StandInServer.Api {
    private final Catalogue cat;

    SavingAdvisorApi(Catalogue catalogue) { this.cat = catalogue; }

    @Override
    public Reply handle(HttpExchange exchange) {
        if (!"GET".equals(exchange.getRequestMethod())) return Reply.error(405, "Nur GET");
        return switch (exchange.getRequestURI().getPath()) {
            case "/v1/savingadvisor/whitelist" -> Reply.ok(obj("patterns", cat.offers().map(o -> URI.create(o.link).getHost())
                    .map(host -> host.startsWith("www.") ? host.substring(4) : host).distinct()
                    .map(host -> "^https?://(www\\.)?" + host.replace(".", "\\.") + "/.*").toList()));
            case "/v1/savingadvisor/offers" -> Reply.ok(offers(StandInServer.query(exchange).getOrDefault("url", "")));
            default -> Reply.error(404, "Unbekannter Pfad");
        };
    }

    /**
     * The other offers of the product behind url that are cheaper than its detected price. url is an offer's clickout link or a
     * product page (price: that offer's, or the product's highest), or an app-detection address with title [, price, article_id];
     * without a price nothing is extracted and all the product's offers are hits.
     */
    private Map<String, Object> offers(String url) {
        if (url.isBlank()) throw new BadRequest("url fehlt");
        Map<String, String> detection = StandInServer.parseQuery(url.contains("?") ? url.substring(url.indexOf('?') + 1) : null);
        boolean app = detection.containsKey("title");
        String key = normalize(url);
        Offer detected = cat.offers().filter(o -> app ? String.valueOf(o.id).equals(detection.get("article_id")) : normalize(o.link).equals(key))
                .findFirst().orElse(null);
        Product product = detected != null ? detected.product : app ? byTitle(detection.get("title"))
                : cat.products.stream().filter(p -> normalize(p.url()).equals(key)).findFirst().orElse(null);
        Double price = app ? (detection.containsKey("price") ? Double.valueOf(parsePrice(detection.get("price"))) : null)
                : detected != null ? Double.valueOf(detected.price) : product != null ? Double.valueOf(product.maxPrice()) : null;
        String title = app ? detection.get("title")
                : detected != null && detected.name != null ? detected.name : product != null ? product.name : null;
        List<Map<String, Object>> hits = product == null ? List.of() : product.offers.stream()
                .filter(o -> o != detected && (price == null || o.price < price))
                .sorted(Comparator.comparingDouble(o -> o.price)).map(o -> hit(o, price)).toList();
        return obj("total", hits.size(), "url", url, "extracted_params", price == null ? null : obj("price_normalized", cents(price),
                "title", title, "origin", detection.get("origin"), "region", detection.get("region")), "hits", hits);
    }

    private Map<String, Object> hit(Offer o, Double sourcePrice) {
        Product p = o.product;
        Shop s = cat.shop(o.shop);
        return obj("type", "offer", "offer_id", String.valueOf(o.id), "product_id", String.valueOf(p.id),
                "score", sourcePrice == null ? null : (int) Math.round(100 * (1 - o.price / sourcePrice)), "clickout_url", o.link,
                "name", o.name != null ? o.name : p.name, "description", p.description, "cpc", s.cpc,
                "price", obj("amount", cents(o.price), "shipping", cents(o.shipping), "total", cents(o.total()), "currency", "EUR"),
                "shop", obj("name", s.name, "image_url", s.logo_url),
                "availability", o.availability == null ? null : obj("code", o.availability.equals("grey") ? "gray" : o.availability,
                        "shop_information", o.text != null ? o.text : cat.availability.get(o.availability)),
                "images", p.image.isEmpty() ? List.of() : List.of(obj("url", p.image)));
    }

    /** Without query, fragment and trailing slash, lower case. */
    private static String normalize(String url) {
        String plain = url.replaceFirst("[?#].*$", "");
        return (plain.endsWith("/") ? plain.substring(0, plain.length() - 1) : plain).toLowerCase(Locale.ROOT);
    }

    /** German ("1.234,5", "1.234") or plain ("19.99") number format. */
    private static double parsePrice(String text) {
        if (text == null || text.isBlank()) throw new BadRequest("price fehlt");
        String t = text.trim().replaceAll("[€\\s\u00a0]", "");
        if (t.contains(",") || t.matches("\\d{1,3}(\\.\\d{3})+")) t = t.replace(".", "").replace(',', '.');
        return Double.parseDouble(t); // a NumberFormatException is answered with 400
    }

    /** The product with the most name words in the title; more than half of its name words must occur. */
    private Product byTitle(String title) {
        Set<String> titleWords = Set.copyOf(Catalogue.words(title));
        Comparator<Product> matches = Comparator.comparingLong(p -> Catalogue.words(p.name).stream().filter(titleWords::contains).count());
        return cat.products.stream().filter(p -> {
            List<String> nameWords = Catalogue.words(p.name);
            return nameWords.stream().filter(titleWords::contains).count() * 2 > nameWords.size();
        }).max(matches).orElse(null);
    }
}
