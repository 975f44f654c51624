/*
 * Checks that resource ids written as numbers in the code point to the resources of the expected
 * names. A string id must read its German text and map back to its entry name. A raw id must open
 * a file that parses as the named X.509 root certificate.
 */
package de.mellatec.android.syndication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import api.soluten.Resources2;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resource ids that the code names by number reach the resources of those names. */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pinnedStringIdReadsItsString() {
        // One id is checked by its text and the other by its entry name, which still holds if that
        // text changes.
        assertEquals("Weitere Eigenschaften", context.getString(R.string.filtergroup_other_displayname));
        assertEquals("filtergroup_shop_displayname", context.getResources().getResourceEntryName(R.string.filtergroup_shop_displayname));
    }

    @Test
    public void pinnedRawIdOpensTheBundledCertificate() throws Exception {
        // try-with-resources closes the raw stream; a wrong id throws Resources.NotFoundException
        // before any parsing.
        try (InputStream in = context.getResources().openRawResource(Resources2.RawResources.digicertglobalrootg2)) {
            X509Certificate ca = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            assertTrue(ca.getSubjectX500Principal().getName(), ca.getSubjectX500Principal().getName().contains("DigiCert Global Root G2"));
        }
    }
}
