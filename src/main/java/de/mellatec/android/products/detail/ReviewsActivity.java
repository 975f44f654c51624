/*
 * Hosts the ReviewsFragment declared in its layout and starts loading for a product id. launch
 * stores the id as a long under "ARG_PRODUCT". handleIntent only checks for that key and calls
 * canReload on the fragment, which reads the id back from the same intent. performRefresh repeats
 * handleIntent, so a refresh fetches both review lists again.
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

public class ReviewsActivity extends MellatecActivity {
    private ReviewsFragment reviewsFragment;

    public static void launch(Context context, long product_id) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, ReviewsActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // The key matches the one ProductAdvantagesActivity uses for a Product parcel, but here it
        // holds a long, which ReviewsFragment.canReload reads with getLong.
        intent.putExtra("ARG_PRODUCT", product_id);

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
        // The fragment comes from the layout and must be found before handleIntent uses it.
        this.reviewsFragment = (ReviewsFragment) fm.findFragmentById(R.id.reviewsFragment);

        handleIntent(getIntent());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_reviews;
    }

    @Override
    public boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        Log.v(this.getClass().getSimpleName(), String.format("handleIntent(%s)", intent.toString()));

        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            if (!intent.getExtras().containsKey("ARG_PRODUCT")) {
                return false;
            }
            // The return value of canReload is ignored; the intent counts as handled once the
            // requests are started.
            reviewsFragment.canReload();
            return true;
        }

        return false;
    }

    @Override
    protected boolean performRefresh() {
        handleIntent(getIntent());
        return true;
    }
}
