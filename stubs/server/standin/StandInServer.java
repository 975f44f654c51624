// Stand-in for the remote APIs the app talks to (syndication content API, mobile API,
// savings-advisor offers API), which can't be had here. One local HTTP server serves all three
// from one catalogue file: the server, its routing, Basic auth and the shared HTTP/JSON helpers.
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;

import static java.nio.charset.StandardCharsets.*;

public final class StandInServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Status code and body (serialized as JSON) of one answer. */
    record Reply(int status, Object body) {
        static Reply ok(Object body) { return new Reply(200, body); }
        static Reply error(int status, String message) { return new Reply(status, obj("error", status, "message", message)); }
    }

    /** One of the three APIs. */
    interface Api {
        Reply handle(HttpExchange exchange);
    }

    /** A malformed request parameter; answered with HTTP 400. */
    static final class BadRequest extends RuntimeException {
        BadRequest(String message) { super(message); }
    }

    private final HttpServer server;
    private final ExecutorService executor;

    private StandInServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts on 127.0.0.1 (port 0: a free one); the syndication and savings-advisor APIs accept exactly these "user:password" credentials. */
    public static StandInServer start(int port, String catalogueFile, String... credentials) throws IOException {
        Set<String> accepted = Set.copyOf(Arrays.asList(credentials));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        Catalogue catalogue = Catalogue.load(Path.of(catalogueFile), "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        server.createContext("/content/2.0/", handler(accepted, new SyndicationApi(catalogue)));
        server.createContext("/mobile", handler(null, new MobileApi(catalogue)));
        server.createContext("/v1/savingadvisor/", handler(accepted, new SavingAdvisorApi(catalogue)));
        server.createContext("/bilder/", pictures(Path.of(catalogueFile).toAbsolutePath().getParent()));
        server.createContext("/dynimg/", pictures(Path.of(catalogueFile).toAbsolutePath().getParent()));
        server.createContext("/", handler(null, exchange -> Reply.error(404, "Unbekannter Pfad")));
        ExecutorService executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return new StandInServer(server, executor);
    }

    public int getPort() { return server.getAddress().getPort(); }
    public String syndicationEndpoint() { return "http://127.0.0.1:" + getPort() + "/content/2.0/"; }
    public String mobileApiEndpoint() { return "http://127.0.0.1:" + getPort(); }
    public String savingAdvisorEndpoint() { return "http://127.0.0.1:" + getPort() + "/"; }
    public String imageHost() { return "http://127.0.0.1:" + getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The placeholder credentials the app sends (syndication, savings advisor, discount offer search). */
    public static final String[] APP_CREDENTIALS = {"YOUR_SYNDICATION_USERNAME:YOUR_SYNDICATION_PASSWORD",
            "YOUR_API_USERNAME:YOUR_API_PASSWORD", "YOUR_USERNAME:YOUR_PASSWORD"};

    /** Arguments: [port] [catalogue] [user:password ...]. */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/server/catalogue.json",
                args.length > 2 ? Arrays.copyOfRange(args, 2, args.length)
                        : APP_CREDENTIALS);
        System.out.println("Syndication API:     " + server.syndicationEndpoint());
        System.out.println("Mobile API:          " + server.mobileApiEndpoint() + "  (JSON-RPC: POST /mobile)");
        System.out.println("Savings-advisor API: " + server.savingAdvisorEndpoint());
    }

    /** Wraps an API with the Basic-auth check (unless credentials is null) and the error handling. */
    private static HttpHandler handler(Set<String> credentials, Api api) {
        return exchange -> {
            Reply reply;
            try {
                if (credentials != null && !authorized(exchange.getRequestHeaders().getFirst("Authorization"), credentials)) {
                    exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"stand-in\"");
                    reply = Reply.error(401, "Anmeldung fehlgeschlagen");
                } else {
                    reply = api.handle(exchange);
                }
            } catch (BadRequest | NumberFormatException e) {
                reply = Reply.error(400, "Ungültiger Parameter: " + e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Reply.error(500, "Interner Fehler: " + e);
            }
            byte[] bytes = GSON.toJson(reply.body()).getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(reply.status(), bytes.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
        };
    }

    /**
     * Serves the picture files (PNG) the catalogue names, from the folder it lies in, at their paths there; and as the
     * image server, a product's picture by its id and a category's from bilder/kategorien (the size parameters are ignored).
     */
    private static HttpHandler pictures(Path folder) {
        return exchange -> {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/dynimg/p/(\\d+)$", "/bilder/produkte/$1.png")
                    .replaceFirst("^/dynimg/category_800/(\\d+)\\.jpg$", "/bilder/kategorien/$1.png");
            Path file = folder.resolve(path.substring(1));
            byte[] bytes = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(bytes != null ? 200 : 404, bytes != null ? bytes.length : -1);
            try (OutputStream out = exchange.getResponseBody()) { if (bytes != null) out.write(bytes); }
        };
    }

    private static boolean authorized(String header, Set<String> credentials) {
        try {
            return header != null && header.regionMatches(true, 0, "Basic ", 0, 6)
                    && credentials.contains(new String(Base64.getDecoder().decode(header.substring(6).trim()), UTF_8));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The request's query parameters (see {@link #parseQuery}). */
    static Map<String, String> query(HttpExchange exchange) {
        String raw = exchange.getRequestURI().getRawQuery();
        // The JDK server hands unescaped bytes over as ISO-8859-1 characters.
        return parseQuery(raw == null ? null : new String(raw.getBytes(ISO_8859_1), UTF_8));
    }

    /** Parses a query whose values may be escaped or raw (",", "..", ":"); a repeated parameter keeps its last non-empty value. */
    static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            String key = decode(keyValue[0]), value = keyValue.length > 1 ? decode(keyValue[1]) : "";
            if (!key.isEmpty() && (!value.isEmpty() || !params.containsKey(key))) params.put(key, value);
        }
        return params;
    }

    /** Percent-decoding ('+' is a space) that leaves a '%' not followed by two hex digits as it is. */
    private static String decode(String s) { return URLDecoder.decode(s.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), UTF_8); }

    /** A JSON object from alternating names and values; null values are left out of the JSON. */
    static Map<String, Object> obj(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        return map;
    }

    /** A copy of a catalogue item with the given members added (or replaced). */
    static JsonObject with(JsonObject item, Object... namesAndValues) {
        JsonObject copy = item.deepCopy();
        GSON.toJsonTree(obj(namesAndValues)).getAsJsonObject().entrySet().forEach(e -> copy.add(e.getKey(), e.getValue()));
        return copy;
    }

    /** Euros as the syndication API writes them, e.g. "12.99". */
    static String money(double euros) { return String.format(Locale.ROOT, "%.2f", euros); }
    static int cents(double euros) { return (int) Math.round(euros * 100); }

    static int intParam(Map<String, String> params, String name, int fallback) {
        String value = params.get(name);
        return value == null || value.isBlank() ? fallback : Integer.parseInt(value.trim());
    }
}
