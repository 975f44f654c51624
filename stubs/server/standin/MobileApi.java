// Stand-in for the remote APIs the app talks to (syndication content API, mobile API,
// savings-advisor offers API), which can't be had here: the mobile API, JSON-RPC 2.0 on
// POST /mobile. Users and price alerts live in memory for the life of the server.
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import java.io.InputStreamReader;
import java.time.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Stream;
import standin.Catalogue.*;
import standin.StandInServer.Reply;

import static java.nio.charset.StandardCharsets.UTF_8;
import static standin.StandInServer.*;

final class MobileApi implements StandInServer.Api {
    /** Answered as a JSON-RPC error. */
    private static final class RpcError extends RuntimeException {
        final int code;
        RpcError(int code, String message) { super(message); this.code = code; }
    }

    /** alerts: by "alert_type:product_id". */
    private record User(String id, String deviceId, List<String> pushTokens, Map<String, Map<String, Object>> alerts) { }

    private final Catalogue cat;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final AtomicLong sequence = new AtomicLong(1000);

    MobileApi(Catalogue catalogue) { this.cat = catalogue; }

    @Override
    public Reply handle(HttpExchange exchange) {
        if (!exchange.getRequestURI().getPath().equals("/mobile")) return Reply.error(404, "Unbekannter Pfad");
        if (!"POST".equals(exchange.getRequestMethod())) return Reply.error(405, "Nur POST");
        JsonObject request;
        try {
            // A top-level JSON array fails getAsJsonObject here and gets a single -32700 Parse
            // error, unlike JSON-RPC 2.0, which treats such an array as a batch and answers it
            // with an array of responses.
            request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), UTF_8)).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return error(JsonNull.INSTANCE, -32700, "Parse error");
        }
        // A request without an id is still answered here, with id null, unlike JSON-RPC 2.0, where
        // such a request is a notification and gets no reply.
        JsonElement id = request.has("id") ? request.get("id") : JsonNull.INSTANCE;
        try {
            if (!(request.get("method") instanceof JsonPrimitive method)) throw new RpcError(-32600, "Invalid Request");
            return Reply.ok(obj("jsonrpc", "2.0", "id", id, "result", call(method.getAsString(), params(request.get("params")))));
        } catch (RpcError e) {
            return error(id, e.code, e.getMessage());
        } catch (IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            return error(id, -32602, "Invalid params: " + e.getMessage());
        }
    }

    private static Reply error(JsonElement id, int code, String message) {
        return Reply.ok(obj("jsonrpc", "2.0", "id", id, "error", obj("code", code, "message", message)));
    }

    /** params as an object, or a one-element array holding the object. */
    private static JsonObject params(JsonElement params) {
        if (params == null || params.isJsonNull()) return new JsonObject();
        if (params.isJsonArray() && params.getAsJsonArray().size() == 1) params = params.getAsJsonArray().get(0);
        return member(params, "params", JsonElement::isJsonObject).getAsJsonObject();
    }

    private Object call(String method, JsonObject p) {
        return switch (method) {
            case "suggest" -> suggest(p);
            case "content.get_product_pricehistory" -> product(p).history.stream()
                    .filter(h -> !p.has("days") || !LocalDate.parse(h.date).isBefore(LocalDate.now().minusDays((long) number(p, "days"))))
                    .map(h -> obj("date", h.date, "avg_price", h.avg, "min_price", h.min)).toList();
            case "content.get_shop" -> member(p.get("shop_ids"), "shop_ids", JsonElement::isJsonArray).getAsJsonArray().asList().stream()
                    .map(s -> cat.shop(s.getAsInt())).filter(Objects::nonNull).map(cat::shopJson).toList();
            case "content.get_shop_userreviews" -> cat.shopReviews(shop((int) number(p, "shop_id")), p.has("n") ? (int) number(p, "n") : null);
            case "user.createwithdevice" -> createUser(p);
            case "user.updatepushtoken" -> updatePushToken(string(p, "device_id"), string(p, "push_token"));
            case "pricealert.get" -> getAlert(user(p), (long) number(p, "product_id"));
            case "pricealert.create" -> {
                JsonObject c = member(p.get("create_params"), "create_params", JsonElement::isJsonObject).getAsJsonObject();
                yield createAlert(user(c), c);
            }
            case "pricealert.createmany" ->
                    createMany(user(p), member(p.get("create_param_list"), "create_param_list", JsonElement::isJsonArray).getAsJsonArray());
            case "pricealert.delete" -> deleteAlert(user(p), (long) number(p, "product_id"));
            case "pricealert.deleteall" -> deleteAll(user(p), p.has("alert_type") ? string(p, "alert_type") : null);
            default -> throw new RpcError(-32601, "Method not found: " + method);
        };
    }

    /** value when present and of the right kind, else an "Invalid params" error. */
    private static JsonElement member(JsonElement value, String name, Predicate<JsonElement> kind) {
        if (value == null || !kind.test(value)) throw new RpcError(-32602, "Invalid params: " + name + " fehlt oder hat den falschen Typ");
        return value;
    }

    private static String string(JsonObject p, String name) { return member(p.get(name), name, JsonElement::isJsonPrimitive).getAsString(); }

    /** A number, sent as a JSON number or as a numeric string. */
    private static double number(JsonObject p, String name) { return Double.parseDouble(string(p, name).trim()); }

    private Product product(JsonObject p) {
        return Optional.ofNullable(cat.product((long) number(p, "product_id")))
                .orElseThrow(() -> new RpcError(-32002, "Unbekanntes Produkt " + string(p, "product_id")));
    }

    private Shop shop(int id) { return Optional.ofNullable(cat.shop(id)).orElseThrow(() -> new RpcError(-32003, "Unbekannter Shop " + id)); }

    private User user(JsonObject p) {
        return Optional.ofNullable(users.get(string(p, "user_id")))
                .orElseThrow(() -> new RpcError(-32001, "Unbekannter Benutzer " + string(p, "user_id")));
    }

    /** Products, categories, brand-filtered categories and searches whose names contain the query. */
    private Map<String, Object> suggest(JsonObject p) {
        String query = string(p, "query").trim().toLowerCase(Locale.GERMAN);
        return obj("products", limit(cat.products.stream().filter(pr -> contains(pr.name, query))
                        .map(pr -> obj("name", pr.name, "id", String.valueOf(pr.id), "image", pr.image, "min_price", money(pr.minPrice()))),
                        p, "limit_products"),
                "categories", limit(cat.allCategories().stream().filter(c -> contains(c.name, query))
                        .map(c -> categorySuggest(c.name, c, List.of())), p, "limit_categories"),
                "categories_filtered", limit(cat.allCategories().stream().filter(Category::isLeaf).flatMap(c -> cat.products.stream()
                        .filter(pr -> pr.category == c.id).map(pr -> cat.brand(pr.brand)).distinct()
                        .filter(b -> contains(b.name + " " + c.name, query)).map(b -> categorySuggest(b.name + " " + c.name, c,
                                List.of(obj("id", "brand", "values", List.of(String.valueOf(b.brand_id))))))),
                        p, "limit_categories_filtered"),
                "searches", limit(cat.searches.stream().filter(s -> contains(s, query)).map(s -> obj("name", s)), p, "limit_searchterms"));
    }

    private static boolean contains(String name, String lowerCaseQuery) { return name.toLowerCase(Locale.GERMAN).contains(lowerCaseQuery); }

    private static Map<String, Object> categorySuggest(String name, Category c, List<Map<String, Object>> filters) {
        return obj("name", name, "id", String.valueOf(c.id), "image", "", "filters", filters);
    }

    /** The first items up to the (string) limit parameter, 3 when it is missing. */
    private static List<Map<String, Object>> limit(Stream<Map<String, Object>> items, JsonObject p, String limit) {
        return items.limit(p.has(limit) ? (long) number(p, limit) : 3).toList();
    }

    private Map<String, Object> createUser(JsonObject p) {
        long n = sequence.incrementAndGet();
        User user = new User("user-" + n, "device-" + n, new ArrayList<>(), new LinkedHashMap<>());
        String token = p.get("push_token") instanceof JsonPrimitive t ? t.getAsString() : null;
        if (token != null) user.pushTokens.add(token);
        users.put(user.id, user);
        return obj("user_id", user.id, "device_id", user.deviceId, "push_token", token);
    }

    /** deviceOrUser may be a device id or (as the app sends it) a user id. */
    private Map<String, Object> updatePushToken(String deviceOrUser, String token) {
        User user = users.values().stream().filter(u -> u.id.equals(deviceOrUser) || u.deviceId.equals(deviceOrUser)).findFirst()
                .orElseThrow(() -> new RpcError(-32001, "Unbekanntes Gerät " + deviceOrUser));
        synchronized (user) {
            if (!user.pushTokens.contains(token)) user.pushTokens.add(token);
            return obj("user_id", user.id, "push_tokens", List.copyOf(user.pushTokens));
        }
    }

    private Map<String, Object> getAlert(User user, long productId) {
        synchronized (user) {
            return user.alerts.values().stream().filter(a -> a.get("product_id").equals(productId)).findFirst()
                    .orElseThrow(() -> new RpcError(-32004, "Kein Preisalarm für Produkt " + productId));
        }
    }

    /** Creates (or replaces) the user's alert of that type ("trend" or "alert") for the product. */
    private Map<String, Object> createAlert(User user, JsonObject c) {
        Product product = product(c);
        String type = c.has("alert_type") ? string(c, "alert_type") : "trend";
        if (!type.equals("trend") && !type.equals("alert")) throw new RpcError(-32602, "Invalid params: alert_type muss trend oder alert sein");
        boolean withShipping = c.get("with_shipping") instanceof JsonPrimitive w && List.of("true", "1").contains(w.getAsString());
        Map<String, Object> alert = obj("id", "alert-" + sequence.incrementAndGet(), "user_id", user.id, "product_id", product.id,
                "strategy", obj("name", type, "field", withShipping ? "total_price" : "price",
                        "criteria", type.equals("trend") ? "decrease" : "below",
                        "value", c.has("value") ? (float) number(c, "value") : 0f, "with_shipping", withShipping),
                "callback_url", "", "created", Instant.now().toString(),
                "initial_price", money(withShipping ? product.minTotal() : product.minPrice()));
        synchronized (user) { user.alerts.put(type + ":" + product.id, alert); }
        return alert;
    }

    private Map<String, Object> createMany(User user, JsonArray params) {
        List<String> success = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        for (JsonElement element : params) {
            String productId = element instanceof JsonObject o && o.get("product_id") instanceof JsonPrimitive id ? id.getAsString() : "";
            try {
                createAlert(user, element.getAsJsonObject());
                success.add(productId);
            } catch (RpcError | IllegalStateException | NumberFormatException e) {
                failed.add(productId);
            }
        }
        return counts(success, failed);
    }

    /** Deletes every alert of the user for the product. */
    private Map<String, Object> deleteAlert(User user, long productId) {
        boolean removed;
        synchronized (user) { removed = user.alerts.values().removeIf(a -> a.get("product_id").equals(productId)); }
        return obj("status", "ok", "message", removed ? "Preisalarm gelöscht" : "Kein Preisalarm vorhanden", "product_id", productId);
    }

    /** Deletes the user's alerts of that type (all alerts when type is null). */
    private Map<String, Object> deleteAll(User user, String type) {
        List<String> removed = new ArrayList<>();
        synchronized (user) {
            user.alerts.values().removeIf(a -> (type == null || ((Map<?, ?>) a.get("strategy")).get("name").equals(type))
                    && removed.add(String.valueOf(a.get("product_id"))));
        }
        return counts(removed, List.of());
    }

    private static Map<String, Object> counts(List<String> success, List<String> failed) {
        return obj("fail_count", failed.size(), "fail_product_ids", failed, "success_product_ids", success,
                "total_count", success.size() + failed.size());
    }
}
