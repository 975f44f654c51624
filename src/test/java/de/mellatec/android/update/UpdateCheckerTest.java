/*
 * Recreates the state an old app version leaves behind before the real application starts.
 * UpdatedApplication writes a serialized list with one legacy product to the noticed_products file
 * and stores an old version code, then calls super.onCreate(). The test afterwards finds that
 * product in ProductRepository with its name and price alarm kept, and the stored version code
 * replaced by the installed one. Both writes come before super.onCreate(), so they exist when
 * control passes to the app.
 */
package de.mellatec.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.mellatec.android.data.ProductRepository;
import de.mellatec.android.pro.MellatecProApplication;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 14: the app's first start after an update from an old version imports the legacy notepad file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UpdateCheckerTest.UpdatedApplication.class)
public class UpdateCheckerTest {

    /**
     * Used both when writing the legacy product and in the assertion, so the imported name is
     * compared with exactly what was written.
     */
    private static final String NAME = "Samsung Galaxy A54 5G 128GB Awesome Graphite";

    /** The app as an old version left it: a stored old version code and the legacy notepad file. */
    public static class UpdatedApplication extends MellatecProApplication {
        @Override
        public void onCreate() {
            de.mellatec.android.products.model.Product legacy = new de.mellatec.android.products.model.Product();
            legacy.product_id = 1002;
            legacy.name = NAME;
            legacy.isRegisteredForPriceAlarm = true;
            legacy.priceThreshold = 300f;
            List<de.mellatec.android.products.model.Product> noticed = new ArrayList<>();
            noticed.add(legacy);
            // getFilesDir works here because the application's base context is attached before
            // onCreate is called.
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(getFilesDir(), "noticed_products")))) {
                out.writeObject(noticed);
            } catch (IOException e) {
                // onCreate cannot throw IOException, so a failed write stops the start with an
                // unchecked exception and the test fails instead of running without the file.
                throw new IllegalStateException(e);
            }
            // commit() stores the value synchronously, so it is on record before super.onCreate()
            // runs.
            Utils.getDefaultPreferences(this).edit().putInt("PREFS_UPDATE_VERSIONCODE_KEY", 4010200).commit();
            super.onCreate();
        }
    }

    @Test
    public void startAfterAnUpdateFromAnOldVersionImportsTheLegacyNotepad() throws Exception {
        Context app = RuntimeEnvironment.getApplication();

        Product imported = ProductRepository.getInstance(app).findProductById(1002L);
        assertEquals(NAME, imported.name);
        assertTrue(imported.isRegisteredForPriceAlarm);
        // A delta of 0 demands exactly 300, which a float can hold exactly.
        assertEquals(300f, imported.priceThreshold, 0f);
        // The installed versionCode comes from the manifest; equality shows that the stored old
        // code 4010200 was replaced.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode,
                Utils.getDefaultPreferences(app).getInt("PREFS_UPDATE_VERSIONCODE_KEY", 0));
    }
}
