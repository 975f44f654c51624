/*
 * Builds a home-screen shortcut definition and returns it at once. The result intent carries the
 * barcode-scan intent from SearchResultActivity, a label from resources and an icon resource, and
 * the activity finishes without showing any screen.
 */
package de.mellatec.android.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import de.mellatec.android.pro.R;

public class ScanShortcutActivity extends Activity {
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final Intent shortcutIntent = SearchResultActivity.createScanIntent(this);
        final Intent.ShortcutIconResource shortcutIcon = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.scan_barcode_shortcut);
        final Intent result = new Intent();
        result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        result.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.barcodeScanLabel));
        result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIcon);
        // The caller reads RESULT_OK and these extras to create the shortcut, and finish() follows
        // straight away so no empty activity stays on screen.
        setResult(RESULT_OK, result);
        finish();
    }
}
