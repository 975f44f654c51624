package api.soluten;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import api.soluten.model.OffersResult;
import api.soluten.model.Whitelist;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.mellatec.android.syndication.CompositeX509TrustManager;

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
import java.text.NumberFormat;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Wraps the generated Retrofit API. It adds Basic auth, an Accept header, a 10 MiB disk cache and
 * the fetchAppOffers helper.
 */
public class OffersClient implements SavingAdvisorApi {
    private HttpLoggingInterceptor loggingInterceptor;
    private String username;
    private String password;

    /**
     * Uses the default locale, so the price parameter carries local separators, e.g. 1234.5
     * becomes "1.234,5" in a German locale.
     */
    private static NumberFormat numberFormat = NumberFormat.getInstance();

    static {
        numberFormat.setMaximumFractionDigits(2);
    }

    private SavingAdvisorApi api;

    public OffersClient(Context context) {
        init(context);
    }

    private void init(Context context) {
        // setUsername and setPassword can replace these later. The auth interceptor reads the
        // fields on every request, so changes apply to the next call.
        username = context.getString(Resources2.StringResources.api_soluten_username);
        password = context.getString(Resources2.StringResources.api_soluten_password);

        loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(30, TimeUnit.SECONDS);
        // On API level 19 and below, TLS uses trust managers built from the bundled certificate.
        // Newer devices keep the platform default.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                KeyStore caKeyStore = loadCaKeyStore(context);
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, CompositeX509TrustManager.getTrustManagers(caKeyStore), null);

                clientBuilder.sslSocketFactory(sslContext.getSocketFactory());
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            }
        }


        clientBuilder.addInterceptor(loggingInterceptor);

        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // Built per request from the current fields. NO_WRAP keeps the Base64 value on one
                // line, as an HTTP header requires.
                String basicAuth = "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
                Request originalRequest = chain.request();
                Request.Builder rb = originalRequest.newBuilder()
                        .header("Accept", "application/json")
                        .header("Authorization", basicAuth)
                        .method(originalRequest.method(), originalRequest.body());
                return chain.proceed(rb.build());
            }
        });

        // 10 * 1024 * 1024 = 10 MiB in the app cache directory, shared by every client built with
        // this context.
        clientBuilder.cache(new Cache(context.getCacheDir(), 10 * 1024 * 1024));

        OkHttpClient client = clientBuilder.build();

        // Every OffersResult response goes through OffersDeserializer.
        Gson gson = new GsonBuilder()

                .registerTypeAdapter(OffersResult.class, new OffersDeserializer())


                .create();


        // Callbacks run on a cached thread pool rather than the main thread, so UI work must be
        // posted back by the caller.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("savingadvisor.endpoint", "https://api.savingadvisor.example/"))
                .client(client)
                        // Add the Gson converter factory so Gson can try and parse
                        // JSON.
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(Executors.newCachedThreadPool())

                .build();

        api = retrofit.create(SavingAdvisorApi.class);


    }

    /**
     * Returns a keystore holding only the bundled certificate under alias "ca", or null on any
     * load error.
     */
    private KeyStore loadCaKeyStore(Context context) {
        try {
            InputStream caInput = null;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            caInput = context.getResources().openRawResource(Resources2.RawResources.digicertglobalrootg2);

            Certificate ca;
            try {
                caInput = new BufferedInputStream(caInput);
                ca = cf.generateCertificate(caInput);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty keystore that the entry is then added to.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            return keyStore;
        } catch (CertificateException | IOException | KeyStoreException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }


    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public Call<Whitelist> getShopWhitelist() {
        return api.getShopWhitelist();
    }

    @Override
    public Call<OffersResult> getOffersResult(String url) {
        return api.getOffersResult(url);
    }


    @Override
    public Call<OffersResult> getAppOffersResult(String url) {
        // Always returns null.
        return null;
    }

    /**
     * Builds the target address and sends it whole as the url parameter. price must not be null.
     * article_id is added only when non-empty.
     */
    public Call<OffersResult> fetchAppOffers(String region, String source, String title, Float price, String sourceUrl, String articleId) {
        Uri.Builder uriBuilder = Uri.parse("https://api.savingadvisor.example/").buildUpon()
                .appendQueryParameter("region", region)
                .appendQueryParameter("title", title)
                .appendQueryParameter("price", numberFormat.format(price))
                .appendQueryParameter("origin", source);
        if (articleId != null && articleId.length() > 0) {
            uriBuilder.appendQueryParameter("article_id", articleId);
        }
        return api.getAppOffersResult(uriBuilder.build().toString());

    }
}
