/*
 * Shows a product's pros and cons in a screen whose layout already contains a
 * ProductAdvantagesFragment. launch packs the product into an ACTION_VIEW intent. onCreate sets up
 * the toolbar and up navigation, finds the fragment and then runs handleIntent, which passes the
 * parceled product to the fragment. performRefresh replays the same intent, so each refresh hands
 * the fragment the product again and the fragment starts a new review request.
 */
package de.mellatec.android.products.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import de.mellatec.android.MellatecActivity;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.product.model.Product;

public class ProductAdvantagesActivity extends MellatecActivity {
    private ProductAdvantagesFragment productAdvantagesFragment;

    /**
     * Does nothing when context is null. The product travels under "ARG_PRODUCT", the key read by
     * handleIntent and by ProductAdvantagesFragment.onCreate.
     */
    public static void launch(Context context, Product product) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, ProductAdvantagesActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("ARG_PRODUCT", product);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setToolbar(toolbar);
        }

        if (getActionBarCompat() != null) {
            getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        }

        FragmentManager fm = getSupportFragmentManager();
        // The fragment comes from the layout, so it must be looked up before handleIntent hands it
        // the product.
        this.productAdvantagesFragment = (ProductAdvantagesFragment) fm.findFragmentById(R.id.productAdvantagesFragment);

        handleIntent(getIntent());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_procon;
    }

    @Override
    public boolean handleIntent(Intent intent) {
        // A null intent and any action other than ACTION_VIEW both return false without touching
        // the fragment.
        if (intent == null) {
            return false;
        }

        Log.v(this.getClass().getSimpleName(), String.format("handleIntent(%s)", intent.toString()));

        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // An ACTION_VIEW intent without the product key is rejected here, before anything is
            // read from it.
            if (!intent.getExtras().containsKey("ARG_PRODUCT")) {
                return false;
            }

            Product product = intent.getParcelableExtra("ARG_PRODUCT");
            productAdvantagesFragment.setProduct(product);

            return true;
        }

        return false;
    }

    @Override
    protected boolean performRefresh() {
        // Re-reading the launch intent makes a refresh equal to a fresh setProduct call on the
        // fragment; the result is true whatever handleIntent returns.
        handleIntent(getIntent());
        return true;
    }
}
