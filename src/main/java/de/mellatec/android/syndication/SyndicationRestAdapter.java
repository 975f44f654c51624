/*
 * Builds and holds one shared Retrofit client for SyndicationApi. Construction reads the
 * credentials from string resources and, on Android 4.4 and older, installs a trust store. It then
 * chains a logging interceptor and a header interceptor onto OkHttp, registers custom Gson
 * deserializers plus any adapters passed to addTypeAdapters, and creates the API proxy. Everything
 * is built once in the constructor, so addTypeAdapters must run before the first getInstance to
 * have any effect. Credentials and log level can still change afterwards because the interceptors
 * read them per request.
 */
package de.mellatec.android.syndication;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.mellatec.android.syndication.product.DataSheetDeserializer;
import de.mellatec.android.syndication.product.ProductPropertiesDeserializer;
import de.mellatec.android.syndication.product.model.DataSheet;
import de.mellatec.android.syndication.product.model.ProductProperties;
import de.mellatec.android.syndication.search.FilterDeserializer;
import de.mellatec.android.syndication.search.SearchQuery;
import de.mellatec.android.syndication.search.SearchResultDeserializer;
import de.mellatec.android.syndication.search.model.FilterKey;
import de.mellatec.android.syndication.search.model.SearchResult;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SyndicationRestAdapter {


    private SyndicationApi syndicationApi;
    protected static SyndicationRestAdapter instance;

    private Context context;
    private HttpLoggingInterceptor interceptor;

    /**
     * Read by the header interceptor on every request, so setUsername and setPassword take effect
     * on the next call without rebuilding the client.
     */
    private String username;
    private String password;

    public static boolean CLASS_UNDER_TEST = false;

    /**
     * Parallel to sTypeAdapters: the type at index i is registered with the adapter at index i.
     * Both lists are read only while the client is built.
     */
    private static List<Class> sTypes;

    private static List<Object> sTypeAdapters;

    /**
     * The first call builds the client. Later calls only swap the stored context, so the HTTP
     * client, converters and deserializers made with the first context are kept.
     */
    public static SyndicationRestAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new SyndicationRestAdapter(context);
        } else {
            instance.setContext(context);
        }
        return instance;
    }

    protected SyndicationRestAdapter(Context context) {
        this.context = context;
        initRestAdapter();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private void initRestAdapter() {
        username = context.getString(R.string.mellatec_api_username);
        password = context.getString(R.string.mellatec_api_password);

        interceptor = new HttpLoggingInterceptor();
        // BASIC logs only request and response lines. setLogLevel later reconfigures this same
        // instance.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        final OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        // On Android 4.4 and older, also trust the bundled DigiCert Global Root G2 certificate
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // If building the SSL context fails, the builder keeps OkHttp's default socket
            // factory.
            try {
                KeyStore trustStore = readKeyStore();
                SSLContext sslcontext = SSLContext.getInstance("SSL");
                sslcontext.init(null, CompositeX509TrustManager.getTrustManagers(trustStore), null);
                httpClientBuilder.sslSocketFactory(sslcontext.getSocketFactory());
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            }
        }

        // Added before the header interceptor, so the logger sees each request before Accept and
        // Authorization are set and does not show them.
        httpClientBuilder.addInterceptor(interceptor);
        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override public Response intercept(Chain chain) throws IOException {
                // Built per request from the current fields, so a username a and password b give
                // "Basic YTpi". NO_WRAP keeps the Base64 text on one line, as a header value
                // needs.
                String encoded = "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
                Request original = chain.request();
                // header() replaces any existing value of that name, and the method and body are
                // carried over unchanged.
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Accept", "application/json")
                        .header("Authorization", encoded)
                        .method(original.method(), original.body());

                return chain.proceed(requestBuilder.build());
            }
        });
        OkHttpClient httpClient = httpClientBuilder.build();

        // Only fields annotated with @Expose are read or written by this Gson, so a model field
        // without it stays at its default after parsing.
        GsonBuilder builder = new GsonBuilder()
                .registerTypeAdapter(SearchResult.class, new SearchResultDeserializer(context))
                .registerTypeAdapter(ProductProperties.class, new ProductPropertiesDeserializer())
                .registerTypeAdapter(DataSheet.class, new DataSheetDeserializer())
                .registerTypeAdapter(FilterKey.class, new FilterDeserializer())
                .excludeFieldsWithoutExposeAnnotation();

        // Same guard as addTypeAdapters: if either list is missing or empty, or the sizes differ,
        // no extra adapter is registered.
        if (sTypes != null && sTypeAdapters != null && sTypes.size() > 0 && sTypes.size() == sTypeAdapters.size()) {
            for (int i = 0; i < sTypes.size(); i++) {
                builder.registerTypeAdapter(sTypes.get(i), sTypeAdapters.get(i));
            }
        }

        Gson gson = builder.create();

        // The syndication.endpoint system property, when set, replaces ENDPOINT as the base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("syndication.endpoint", SyndicationApi.ENDPOINT))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .build();

        syndicationApi = retrofit.create(SyndicationApi.class);
    }

    /**
     * Parses the raw certificate resource as X.509 and stores it under alias ca in a new key
     * store. load(null, null) initialises that empty store so the entry can be added. Any of the
     * caught failures returns null.
     */
    private KeyStore readKeyStore() {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = new BufferedInputStream(context.getResources().openRawResource(R.raw.digicertglobalrootg2));
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            return keyStore;
        } catch (CertificateException | IOException | KeyStoreException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Invalid input is ignored silently and keeps any earlier pair of lists. Accepted lists only
     * affect an adapter constructed after this call.
     */
    public static void addTypeAdapters(List classes, List typeAdapters) {
        if (classes == null) return;
        if (typeAdapters == null) return;
        if (classes.size() == 0) return;
        if (typeAdapters.size() == 0) return;
        if (classes.size() != typeAdapters.size()) return;

        sTypes = classes;
        sTypeAdapters = typeAdapters;
    }

    public static SyndicationApi getSyndicationApi(Context context) {
        return getInstance(context).syndicationApi;
    }

    public SyndicationApi getApi() {
        return syndicationApi;
    }

    /**
     * Takes effect on the next request because the shared interceptor is reconfigured rather than
     * replaced.
     */
    public void setLogLevel(HttpLoggingInterceptor.Level logLevel) {
        interceptor.setLevel(logLevel);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    /**
     * Flattens the query into the map overload of search. params are copied into a new map, so
     * searchQuery.params is left unchanged. Each filter entry is then added with a filter: prefix,
     * so {brand: x} becomes filter:brand=x, overwriting any param that already uses that key. Map
     * values go out unencoded, while queryString is encoded by Retrofit and dropped if null.
     */
    public Call<SearchResult> search(SearchQuery searchQuery) {
        searchQuery.addSelectedKeys();
        Map<String, String> params = new HashMap<>();
        params.putAll(searchQuery.params);
        Map<String, String> filter = searchQuery.filter;
        for (Map.Entry<String, String> filterEntry : filter.entrySet()) {
            params.put("filter:" + filterEntry.getKey(), filterEntry.getValue());
        }
        return syndicationApi.search(searchQuery.queryString, params);
    }
}
