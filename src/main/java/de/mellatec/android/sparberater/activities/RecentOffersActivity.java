/*
 * Hosts a RecentOffersFragment created with -1, opened from the main screen's open-all button. The
 * fragment is added only on a fresh start; after recreation the restored one is kept.
 */
package de.mellatec.android.sparberater.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import de.mellatec.android.sparberater.resources.ResourceIds;

public class RecentOffersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().add(ResourceIds.IdIds.main_fragment, RecentOffersFragment.newInstance(-1)).commit();
            fragmentManager.executePendingTransactions();
        }
    }
}
