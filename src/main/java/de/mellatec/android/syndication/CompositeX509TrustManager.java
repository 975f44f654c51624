/*
 * Combines several X509 trust managers into one that accepts a chain as soon as any of them does.
 * getTrustManagers builds the list, platform managers first and then those initialised from the
 * given key store. check then tries them in order, returning on the first acceptance or rethrowing
 * the last rejection. getAcceptedIssuers joins the issuers of all of them.
 */
package de.mellatec.android.syndication;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts a chain that the platform's trust managers or those built from a given key store accept.
 */
public class CompositeX509TrustManager implements X509TrustManager {

    private final List<X509TrustManager> trustManagers;

    private CompositeX509TrustManager(List<X509TrustManager> trustManagers) {
        this.trustManagers = trustManagers;
    }

    /**
     * The platform's trust managers plus those of keyStore, which may be null (then only the
     * platform's), as one trust manager.
     */
    public static TrustManager[] getTrustManagers(KeyStore keyStore) throws NoSuchAlgorithmException {
        // Platform managers come first, so a chain the system accepts never reaches the key
        // store's managers.
        List<X509TrustManager> managers = new ArrayList<>(x509TrustManagers(null));
        if (keyStore != null) {
            managers.addAll(x509TrustManagers(keyStore));
        }
        return new TrustManager[]{new CompositeX509TrustManager(managers)};
    }

    private static List<X509TrustManager> x509TrustManagers(KeyStore keyStore) throws NoSuchAlgorithmException {
        // Per the standard factory, init(null) uses the platform's default trust store, while a
        // key store yields managers built from its certificates.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            factory.init(keyStore);
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        List<X509TrustManager> result = new ArrayList<>();
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                result.add((X509TrustManager) manager);
            }
        }
        return result;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        check(chain, authType, false);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        check(chain, authType, true);
    }

    private void check(X509Certificate[] chain, String authType, boolean server) throws CertificateException {
        // The last rejection is rethrown, so with a key store given the reported reason comes from
        // one of its managers.
        CertificateException last = new CertificateException("No trust manager");
        for (X509TrustManager manager : trustManagers) {
            try {
                if (server) {
                    manager.checkServerTrusted(chain, authType);
                } else {
                    manager.checkClientTrusted(chain, authType);
                }
                // The first manager that accepts ends the check; later managers are not asked.
                return;
            } catch (CertificateException e) {
                last = e;
            }
        }
        throw last;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> issuers = new ArrayList<>();
        for (X509TrustManager manager : trustManagers) {
            // All managers' issuers are joined, with duplicates across managers kept.
            issuers.addAll(Arrays.asList(manager.getAcceptedIssuers()));
        }
        return issuers.toArray(new X509Certificate[0]);
    }
}
