/*
 * Drives the main screen as a column of optional cards: an onboarding panel, an info card, an
 * examples card, a savings card and a recent offers card. Each onResume runs updateUi, which
 * decides every card from a stored preference flag combined with live state, such as whether the
 * engine is enabled, the OfferStore's offer count and its summed savings. Cards fade in and out
 * through showView and hideView, which act only when the current visibility differs, so repeated
 * resumes do not restart animations. Close buttons store a false flag so the card stays hidden on
 * later resumes. The examples card loads offers through a network callback counted by an idling
 * resource, and the savings card draws a stepped chart of cumulative savings measured from the
 * first-start time stored in onCreate.
 */
package de.mellatec.android.sparberater.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import api.soluten.model.SoluteNOffer;
import api.soluten.storage.OfferStore;

import androidx.test.espresso.idling.CountingIdlingResource;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.picasso.Picasso;

import de.mellatec.android.TrackerProvider;
import de.mellatec.android.sparberater.listeners.EmptyListener;
import de.mellatec.android.sparberater.formatting.ShippingLabelFormatter;
import de.mellatec.android.sparberater.resources.ResourceIds;
import de.mellatec.android.sparberater.offers.DiscountOfferSearch;
import de.mellatec.android.syndication.offer.model.Offer;
import de.mellatec.android.analytics.tracking.AnalyticsTracker;
import de.ka.solutecore.engine.SoluteEngine;
import de.ka.solutecore.engine.util.AccessibilityUtils;
import de.ka.soluteonboarding.ui.SoluteOnboardingActivity;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainFragment extends Fragment {
    public static final String TAG = "sparberater";

    /**
     * Number of offers the recent card's embedded preview fragment is created with; the open-all
     * activity creates its fragment with -1 instead.
     */
    private static final int MAX_RECENT_DISPLAYCOUNT = 2;
    /**
     * Fade durations in milliseconds, used by showView and hideView respectively.
     */
    public static final int FADEIN_DURATION = 300;
    public static final int FADEOUT_DURATION = 300;
    /**
     * Property name handed to ObjectAnimator, which drives the view's alpha through it.
     */
    public static final String VIEWPROPERTY_ALPHA = "alpha";

    /**
     * @return a new instance of the MainFragment class
     */
    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onActivityCreated and used later by addOfferExampleRow, which runs from a network
     * callback, to inflate example rows and dividers; rows can only be built after that call.
     */
    private LayoutInflater mInflater;
    /**
     * Counts the in-flight example search: it is incremented before the request in showExampleCard
     * and decremented once on whichever callback path ends it, so tests can wait until it is idle
     * again.
     */
    protected CountingIdlingResource mIdlingResource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Written only on the very first creation; showSavingsCard uses this value as x = 0 of the
        // savings graph.
        if (!getSharedPreferences().contains("pref_initial_startup")) {
            // set timestamp of first start
            long currentTime = System.currentTimeMillis();
            getSharedPreferences().edit().putLong("pref_initial_startup", currentTime).apply();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(ResourceIds.LayoutIds.fragment_main, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // nothing to set up without a view
        if (getView() == null) {
            return;
        }

        // store inflater for later use
        mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // register user intent click listeners
        getView().findViewById(ResourceIds.IdIds.main_onboarding_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs an analytics event first, then opens onboarding with the extra Start set to
                // Reminder.
                AnalyticsTracker.getInstance(getContext().getApplicationContext()).sendEvent(getContext().getApplicationContext(), "NGSA Onboarding", "Reminder Tap", null, null);
                Intent intent = new Intent(getActivity(), SoluteOnboardingActivity.class);
                intent.putExtra("Start", "Reminder");
                startActivity(intent);
            }
        });
        getView().findViewById(ResourceIds.IdIds.card_onboarding_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding and storing false means shouldOnboardingPanelShow stays false on every
                // later resume, even while setup is still incomplete.
                hideView(ResourceIds.IdIds.main_onboarding_panel);
                getSharedPreferences().edit().putBoolean("pref_show_onboarding_panel", false).apply();
            }
        });
        getView().findViewById(ResourceIds.IdIds.card_info_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // only launch the onboarding activity if setup is not yet complete
                if (!AccessibilityUtils.isSetupComplete(getActivity().getApplicationContext())) {
                    Intent intent = new Intent(getActivity(), SoluteOnboardingActivity.class);
                    startActivity(intent);
                }
            }
        });
        getView().findViewById(ResourceIds.IdIds.card_info_moreinfo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), InfoActivity.class);
                startActivity(intent);
            }
        });
        getView().findViewById(ResourceIds.IdIds.card_examples_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the panel: fade the card out and store false so
                // updateExampleCard keeps it hidden from now on.
                hideView(ResourceIds.IdIds.card_examples);
                getSharedPreferences().edit().putBoolean("pref_show_examples_card", false).apply();
            }
        });
        getView().findViewById(ResourceIds.IdIds.card_savings_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing false here also stops showSavingsCard from rebuilding the graph on later
                // resumes.
                hideView(ResourceIds.IdIds.card_savings);
                getSharedPreferences().edit().putBoolean("pref_show_savings_card", false).apply();
            }
        });
        getView().findViewById(ResourceIds.IdIds.card_recent_openall_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens RecentOffersActivity, which hosts its own RecentOffersFragment separate
                // from the preview embedded in this card.
                Intent intent = new Intent(getActivity(), RecentOffersActivity.class);
                startActivity(intent);
            }
        });

        // ensure cards start out hidden, whatever visibility the layout gives them,
        // since showView() and hideView() only act on the current visibility
        final CardView infoCard = (CardView)getViewById(ResourceIds.IdIds.card_info);
        // Each card is looked up by id and skipped if the layout lacks it, rather than failing.
        if (infoCard != null) {
            infoCard.setVisibility(View.GONE);
        }
        final CardView examplesCard = (CardView)getViewById(ResourceIds.IdIds.card_examples);
        if (examplesCard != null) {
            examplesCard.setVisibility(View.GONE);
        }
        final CardView savingsCard = (CardView)getViewById(ResourceIds.IdIds.card_savings);
        if (savingsCard != null) {
            savingsCard.setVisibility(View.GONE);
        }
        final CardView recentCard = (CardView)getViewById(ResourceIds.IdIds.card_recent);
        if (recentCard != null) {
            recentCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The tracker is cast to CountingIdlingResource, the counter that showExampleCard
        // increments and decrements.
        if (getActivity().getApplicationContext() instanceof TrackerProvider) {
            // Set only when the application context is a TrackerProvider. Otherwise the
            // field stays null.
            mIdlingResource = (CountingIdlingResource) ((TrackerProvider) getActivity().getApplicationContext()).getTracker();
        }
    }

    @Override
    public void onResume() {
        // Running the update on every resume means state changed while another activity was in
        // front, such as newly stored offers or completed setup, is picked up on return.
        super.onResume();
        // adjust which cards are shown and which are hidden
        // according to users preferences
        updateUi();
    }

    /**
     * The onboarding panel is updated first and without animation, then the cards in a fixed
     * order.
     */
    private void updateUi() {
        updateOnboarding();
        updateCards();
    }

    /**
     * Each update re-reads preferences and stores; nothing is cached between calls.
     */
    private void updateCards() {
        updateInfoCard();
        updateExampleCard();
        updateSavingsCard();
        updateRecentProductsCard();
    }

    /**
     * Unlike the cards, the panel switches visibility directly with no fade, and the call returns
     * early before the view exists.
     */
    public void updateOnboarding() {
        if (getView() == null) {
            return;
        }
        View onboardingPanel = getView().findViewById(ResourceIds.IdIds.main_onboarding_panel);
        if (shouldOnboardingPanelShow()) {
            onboardingPanel.setVisibility(View.VISIBLE);
        } else {
            onboardingPanel.setVisibility(View.GONE);
        }
    }

    private void updateInfoCard() {
        if (shouldInfoCardShow()) {
            showView(ResourceIds.IdIds.card_info);
        } else {
            hideView(ResourceIds.IdIds.card_info);
        }
    }

    /**
     * Showing goes through showExampleCard, which also starts the network load; hiding only fades
     * the card out.
     */
    private void updateExampleCard() {
        if (shouldExamplesCardShow()) {
            showExampleCard();
        } else {
            hideView(ResourceIds.IdIds.card_examples);
        }
    }

    /**
     * showSavingsCard rebuilds the graph and texts on every resume while the card qualifies, even
     * if it is already visible.
     */
    private void updateSavingsCard() {
        if (shouldSavingsCardShow()) {
            showSavingsCard();
        } else {
            hideView(ResourceIds.IdIds.card_savings);
        }
    }

    /**
     * showRecentProductsCard swaps in a fresh preview fragment on every resume while the card
     * qualifies.
     */
    private void updateRecentProductsCard() {
        if (shouldRecentProductsCardShow()) {
            showRecentProductsCard();
        } else {
            hideView(ResourceIds.IdIds.card_recent);
        }
    }


    // return TRUE if the recent products card should be made visible
    private boolean shouldRecentProductsCardShow() {
        // Requires at least one stored offer, so an empty store keeps the card hidden.
        return getShowRecentProductsCardFlag() && OfferStore.getInstance().countOffers() > 0;
    }

    // return TRUE if the savings card should be made visible
    private boolean shouldSavingsCardShow() {
        // The savings and examples cards exclude each other: this one needs a positive savings
        // sum, while the examples card needs none.
        return getShowSavingsCardFlag() && userHasSavedMoney();
    }


    // return TRUE if the info card should be made visible
    private boolean shouldInfoCardShow() {
        // The info card needs the engine disabled and the examples card needs it enabled, so a
        // single update never chooses both.
        return getShowInfoCardFlag() && !isSoluteEngineEnabled();
    }

    // return TRUE if the example card should be made visible
    private boolean shouldExamplesCardShow() {
        return getShowExamplesCardFlag() && isSoluteEngineEnabled() && !userHasSavedMoney();
    }

    // return TRUE if the onboarding panel should be made visible
    private boolean shouldOnboardingPanelShow() {
        // Once setup is complete the panel stays hidden, whatever the stored flag says.
        return getShowOnboardingPanel() && !AccessibilityUtils.isSetupComplete(getActivity().getApplicationContext());
    }

    // return TRUE if the Solute engine is enabled
    private boolean isSoluteEngineEnabled() {
        return SoluteEngine.isEnabled(getActivity().getApplicationContext());
    }

    // return TRUE if the specific view is currently shown
    private boolean isViewShowing(int resId) {
        // A missing view also counts as not showing, so hideView returns at once and showView
        // stops at its own null check.
        View view = getViewById(resId);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    // return the shared preferences
    private SharedPreferences getSharedPreferences() {
        // Reads the default preferences through the hosting activity, so it may only be called
        // while the fragment is attached.
        return PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    private void showView(int resId) {
        showView(resId, true);
    }

    private void showView(int resId, boolean animated) {
        if (isViewShowing(resId)) {
            // already shown, don't start another animation
            return;
        }
        final View view = getViewById(resId);
        if (view == null) {
            // view not available
            return;
        }
        if (!animated) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        // Fades in from an explicit alpha of 0, which also covers views left at alpha 0 by an
        // earlier hideView; visibility flips to VISIBLE as the fade starts.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, VIEWPROPERTY_ALPHA, new float[]{0f, 1f});
        anim.addListener(new EmptyListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }
        });
        anim.setDuration(FADEIN_DURATION);
        anim.start();
    }

    private View getViewById(int resId) {
        // Returns null before the view is created or after it is destroyed; callers here treat
        // null as nothing to do.
        if (getView() == null) {
            return null;
        }
        return getView().findViewById(resId);
    }

    private void hideView(int resId) {
        hideView(resId, true);
    }

    private void hideView(int resId, boolean animated) {
        if (!isViewShowing(resId)) {
            // already hidden, don't start another animation
            return;
        }
        final View view = getViewById(resId);
        if (view == null) {
            return;
        }
        if (!animated) {
            view.setVisibility(View.GONE);
            return;
        }
        // Visibility becomes GONE only when the fade ends, so until then isViewShowing still
        // reports the view as shown, and a showView call in that window returns early; the alpha
        // stays 0 afterwards.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, VIEWPROPERTY_ALPHA, new float[]{1f, 0f});
        anim.addListener(new EmptyListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }
            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
            }

        });
        anim.setDuration(FADEOUT_DURATION);
        anim.start();
    }


    /**
     * Load example offers via the offer search and show them on the examples card
     */
    private void showExampleCard() {
        // Must run after onActivityCreated, since rows are inflated with mInflater; a card that is
        // already visible is not reloaded.
        if (getView() == null) {
            return;
        }
        if (isViewShowing(ResourceIds.IdIds.card_examples)) {
            // example card already shown, so why update it?
            return;
        }
        // prepare the examples card for showing:
        // initialize views
        final ViewGroup rowContainer = (ViewGroup)getView().findViewById(ResourceIds.IdIds.card_examples_rowcontainer);
        // Rows from an earlier load are removed so a reload does not duplicate them.
        rowContainer.removeAllViews();

        final ViewGroup progressContainer = (ViewGroup)getView().findViewById(ResourceIds.IdIds.card_examples_progresscontainer);
        // The progress area starts in its loading state: spinner visible, error icon gone.
        progressContainer.setVisibility(View.VISIBLE);

        final ProgressBar progressBar = (ProgressBar)getView().findViewById(ResourceIds.IdIds.card_examples_loading_progress);
        progressBar.setVisibility(View.VISIBLE);

        final View errorIcon = getView().findViewById(ResourceIds.IdIds.card_examples_loading_error);
        errorIcon.setVisibility(View.GONE);
        // The card fades in before the request is sent, so the spinner is visible while loading.
        showView(ResourceIds.IdIds.card_examples);

        // set up the search query and execute it
        mIdlingResource.increment();

        // Each path through this callback decrements the idling counter exactly once: the success
        // branch after its checks, and every failure, including the cases onResponse hands to
        // onFailure with a null throwable.
        Callback<ArrayList<Offer>> callback = new Callback<ArrayList<Offer>>() {
            @Override
            public void onResponse(Call<ArrayList<Offer>> call, Response<ArrayList<Offer>> response) {
                // HTTP error responses are handled the same way as transport failures.
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                // The spinner area is hidden before the checks below; the failure paths make it
                // visible again with the error icon.
                progressContainer.setVisibility(View.GONE);
                ArrayList<Offer> offers = response.body();
                if (offers == null || offers.size() == 0) {
                    Log.w(MainFragment.TAG, "No offers could be loaded/selected, not showing examples card");
                    onFailure(call, null);
                    return;
                }
                // The fragment's view can be gone by the time the response arrives, in which case
                // no rows are built.
                if (getView() == null) {
                    Log.w(MainFragment.TAG, "not showing examples card, fragment is not initialized (getView == null)");
                    onFailure(call, null);
                    return;
                }
                mIdlingResource.decrement();
                for (int i = 0; i < offers.size(); ++i) {
                    final Offer offer = offers.get(i);
                    // Separators go only between rows: with 3 offers, rows 0 and 1 get one below
                    // them and row 2 does not; a single offer gets none.
                    boolean addSeparator = offers.size() > 1 && i < offers.size() - 1;
                    // add row for this offer to the container
                    addOfferExampleRow(offer, rowContainer, addSeparator)
                            // register click listener to open the offers link
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Each row's listener captures its own offer and opens its
                                    // clickout link with ACTION_VIEW.
                                    Intent offerViewActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(offer.clickout_link));
                                    startActivity(offerViewActivity);
                                }
                            });
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Offer>> call, Throwable t) {
                // The error state is set on the progress area while the card itself is faded out;
                // hideView does nothing if the card is not currently visible.
                mIdlingResource.decrement();
                // show error
                progressContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                errorIcon.setVisibility(View.VISIBLE);
                // hide the examples card, as we can't show any data on it
                hideView(ResourceIds.IdIds.card_examples);
            }
        };
        // The callback holds the views looked up above and writes to them when the result arrives.
        DiscountOfferSearch.getInstance(getActivity()).findDiscountedOffers(callback);
    }

    /**
     * Builds one example row, appends it and optionally a divider after it, then returns the row
     * so the caller can attach the click listener.
     */
    private ViewGroup addOfferExampleRow(Offer offer, ViewGroup rowContainer, boolean addSeparator) {
        // inflate and configure the new row
        ViewGroup row = (ViewGroup)mInflater.inflate(ResourceIds.LayoutIds.include_examples_row, null);
        // The row is inflated without a parent; the inner card_examples_row view is looked up and
        // is what gets added to the container.
        ViewGroup rootView = (ViewGroup)row.findViewById(ResourceIds.IdIds.card_examples_row);

        TextView titleTextView = (TextView)rootView.findViewById(ResourceIds.IdIds.card_examples_row_offer_title);
        titleTextView.setText(offer.getFullName());

        TextView priceTextView = (TextView)rootView.findViewById(ResourceIds.IdIds.card_examples_row_offer_price);
        priceTextView.setText(offer.getFormattedPrice());

        TextView shippingTextView = (TextView)rootView.findViewById(ResourceIds.IdIds.card_examples_row_offer_shipping);
        shippingTextView.setText(ShippingLabelFormatter.shippingLabel(getActivity(), offer));

        ImageView productImageView = (ImageView)rootView.findViewById(ResourceIds.IdIds.card_examples_row_offer_image);
        // Picasso loads the product image and the shop logo into their views asynchronously.
        Picasso.with(getActivity()).load(offer.image_url).into(productImageView);

        ImageView shopLogoImageView = (ImageView)rootView.findViewById(ResourceIds.IdIds.card_examples_row_offer_shoplogo);
        Picasso.with(getActivity()).load(offer.shop_logo_url).into(shopLogoImageView);

        // add the row to the parent element
        rowContainer.addView(rootView);

        if (addSeparator) {
            // add horizontal divider between rows
            View divider = mInflater.inflate(ResourceIds.LayoutIds.include_horizontal_divider, null);
            // The divider is 1 pixel tall and as wide as the container.
            rowContainer.addView(divider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        return rootView;
    }

    /**
     * Each flag reads its preference key and falls back to a boolean resource default when the key
     * was never written; the examples, savings and onboarding keys are set to false by their close
     * buttons.
     */
    private boolean getShowInfoCardFlag() {
        return getSharedPreferences().getBoolean("pref_show_intro_card",
                getResources().getBoolean(ResourceIds.BoolIds.pref_show_intro_card_default));
    }
    private boolean getShowExamplesCardFlag() {
        return getSharedPreferences().getBoolean("pref_show_examples_card",
                getResources().getBoolean(ResourceIds.BoolIds.pref_show_examples_card_default));
    }

    private boolean getShowRecentProductsCardFlag() {
        return getSharedPreferences().getBoolean("pref_show_recentoffers_card",
                getResources().getBoolean(ResourceIds.BoolIds.pref_show_recentoffers_card_default));
    }

    private boolean getShowSavingsCardFlag() {
        return getSharedPreferences().getBoolean("pref_show_savings_card",
                getResources().getBoolean(ResourceIds.BoolIds.pref_show_savings_card_default));
    }

    private boolean getShowOnboardingPanel() {
        return getSharedPreferences().getBoolean("pref_show_onboarding_panel",
                getResources().getBoolean(ResourceIds.BoolIds.pref_show_onboarding_panel_default));
    }

    // Determines if a user has saved any money yet
    private boolean userHasSavedMoney() {
        // A total of zero or below counts as nothing saved.
        return OfferStore.getInstance().sumSavings() > 0;
    }

    /**
     * Show the user's accumulated savings as a graph, together with
     * the total amount and the time since the first saving.
     */
    private void showSavingsCard() {
        // With no list in the store, the method returns without touching the card, which keeps its
        // current state.
        List<SoluteNOffer> recentOffers = OfferStore.getInstance().getRecentOffers();
        if (recentOffers == null) {
            return;
        }
        XYMultipleSeriesDataset xyMultipleSeriesDataset = new XYMultipleSeriesDataset();
        // The series starts at (0, 0), the first-start time, and forms a staircase: each saving
        // adds a vertical step at its click time.
        XYSeries xySeries = new XYSeries(null);

        float totalSavings = 0;
        long timestamp = 0;
        // The fallback to the current time only applies if onCreate never stored the first-start
        // time.
        long initialStartup = getSharedPreferences().getLong("pref_initial_startup", System.currentTimeMillis());
        xySeries.add(0, 0);

        if (recentOffers.size() > 0)
        {
            // The first offer's saving is clamped at zero, and only this offer sets timestamp; if
            // its saving is zero, timestamp stays 0 and the since text is hidden, even when later
            // offers saved money.
            float saving = Math.max(0, recentOffers.get(0).saving_amount);
            totalSavings = saving;
            if (totalSavings > 0)
            {
                timestamp = recentOffers.get(0).click_date;
                double xCoordinate = timestamp - initialStartup;
                xySeries.add(xCoordinate, 0);
                xySeries.add(xCoordinate, saving);
            }

            if (recentOffers.size() > 1)
            {
                // Later offers without a positive saving are skipped. Example with first start I:
                // savings of 5 at I+1000 and 3 at I+3000 give the points (0,0), (1000,0),
                // (1000,5), (3000,5), (3000,8) and a total of 8.
                for (int i = 1; i < recentOffers.size(); i++)
                {
                    SoluteNOffer offer = recentOffers.get(i);
                    if (offer.saving_amount <= 0)
                    {
                        continue;
                    }
                    double xCoordinate = offer.click_date - initialStartup;
                    xySeries.add(xCoordinate, totalSavings);
                    totalSavings += offer.saving_amount;
                    xySeries.add(xCoordinate, totalSavings);
                }
            }
        }

        // Each padding is a tenth of the largest x or y value. The axis maxima add it on
        // top.
        double xPadding = xySeries.getMaxX() / 10;
        // In the example, maxX is 3000 + 300 = 3300 and maxY is 8 + 0.8 = 8.8.
        double maxX = xySeries.getMaxX() + xPadding;
        double yPadding = xySeries.getMaxY() / 10;
        double maxY = xySeries.getMaxY() + yPadding;

        // A final point at the padded right edge carries the last total flat to the border, here
        // (3300, 8).
        xySeries.add(maxX, totalSavings);
        xyMultipleSeriesDataset.addSeries(xySeries);

        XYSeriesRenderer xyRenderer = new XYSeriesRenderer();
        // Chart values are drawn at the points, but axes, grid, labels, legend and touch are
        // turned off below, leaving a bare static line.
        xyRenderer.setColor(getResources().getColor(ResourceIds.ColorIds.bow_graph));
        xyRenderer.setLineWidth(3.0f);
        xyRenderer.setFillPoints(true);
        xyRenderer.setDisplayChartValues(true);
        xyRenderer.setChartValuesTextSize(10.0f);

        XYMultipleSeriesRenderer xyMultipleSeriesRenderer = new XYMultipleSeriesRenderer();

        xyMultipleSeriesRenderer.setShowAxes(false);
        xyMultipleSeriesRenderer.setShowGrid(false);
        xyMultipleSeriesRenderer.setShowLabels(false);
        xyMultipleSeriesRenderer.setShowLegend(false);
        xyMultipleSeriesRenderer.setZoomEnabled(false, false);
        xyMultipleSeriesRenderer.setPanEnabled(false, false);
        xyMultipleSeriesRenderer.setClickEnabled(false);
        xyMultipleSeriesRenderer.setMargins(new int[]{0, 0, 0, 0});

        // The y range starts one padding below zero, here -0.8, so the flat start sits slightly
        // above the bottom edge.
        xyMultipleSeriesRenderer.setYAxisMin(0-yPadding);
        xyMultipleSeriesRenderer.setXAxisMax(maxX);
        xyMultipleSeriesRenderer.setYAxisMax(maxY);
        // Chart, margins and view all share the card background colour.
        int backgroundColor = getResources().getColor(ResourceIds.ColorIds.cardview_background);
        xyMultipleSeriesRenderer.setMarginsColor(backgroundColor);
        xyMultipleSeriesRenderer.setBackgroundColor(backgroundColor);
        xyMultipleSeriesRenderer.setApplyBackgroundColor(true);
        xyMultipleSeriesRenderer.addSeriesRenderer(xyRenderer);

        GraphicalView lineChartView = ChartFactory.getLineChartView(getActivity(), xyMultipleSeriesDataset, xyMultipleSeriesRenderer);

        lineChartView.setBackgroundColor(backgroundColor);
        ViewGroup savingAmountGraphContainer = (ViewGroup) getActivity().findViewById(ResourceIds.IdIds.savings_graph_container);
        // Any chart from an earlier resume is removed first, so the container holds only the new
        // one.
        if (savingAmountGraphContainer.getChildCount() > 0) {
            savingAmountGraphContainer.removeAllViews();
        }
        savingAmountGraphContainer.addView(lineChartView);
        savingAmountGraphContainer.invalidate();
        // A boolean resource decides whether the graph is shown; the total and timeframe texts are
        // filled in either way.
        if (getResources().getBoolean(ResourceIds.BoolIds.savings_graph_visibility)) {
            savingAmountGraphContainer.setVisibility(View.VISIBLE);
        } else {
            savingAmountGraphContainer.setVisibility(View.GONE);
        }
        TextView textView = (TextView) getActivity().findViewById(ResourceIds.IdIds.savings_amount_total);
        // The total is the sum of positive savings computed above, formatted as euros.
        String money = ShippingLabelFormatter.formatEuro(totalSavings);
        textView.setText(money);

        String daysSince = null;

        if (timestamp != 0) {
            // Relative span from the first offer's click to now, with days as the minimum
            // resolution.
            daysSince = DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, 0).toString();
        }
        TextView savingInTimeFrame = (TextView) getActivity().findViewById(ResourceIds.IdIds.savings_timeframe);

        if (daysSince != null) {
            // The text is trimmed to fit the since_time string: a Today or Heute phrase is
            // lowercased, and a leading vor or trailing ago is removed, so 3 days ago becomes 3
            // days.
            if (daysSince.contains("Heute") || daysSince.contains("Today")) {
                daysSince = daysSince.toLowerCase();
            } else if(daysSince.startsWith("vor ")) {
                daysSince = daysSince.replace("vor ", "");
            } else if(daysSince.endsWith(" ago")) {
                daysSince = daysSince.replace(" ago", "");
            }
            savingInTimeFrame.setVisibility(View.VISIBLE);
            savingInTimeFrame.setText(getString(ResourceIds.StringIds.since_time, daysSince));
        } else {
            savingInTimeFrame.setVisibility(View.GONE);
        }

        // The card only fades in when not yet visible, so a resume refreshes its content without
        // animating it again.
        if (!isViewShowing(ResourceIds.IdIds.card_savings))
        {
            showView(ResourceIds.IdIds.card_savings);
        }
    }

    private void showRecentProductsCard() {
        // The card is faded in before the fragment transaction fills
        // card_recent_fragmentcontainer.
        if (getView() == null) {
            return;
        }
        // show the card container first
        if (!isViewShowing(ResourceIds.IdIds.card_recent)) {
            // only show if it is not already showing
            showView(ResourceIds.IdIds.card_recent);
        }

        // show (or update) the recent products fragment for preview (that is max 2 items)
        FragmentManager fragmentManager = getChildFragmentManager();
        RecentOffersFragment fragment = (RecentOffersFragment)fragmentManager.findFragmentById(ResourceIds.IdIds.card_recent_fragmentcontainer);
        if (fragment == null) {
            // add a new fragment with the preview count of recent products
            fragment = RecentOffersFragment.newInstance(MAX_RECENT_DISPLAYCOUNT);
            // executePendingTransactions runs the add at once, so on the next resume
            // findFragmentById finds the fragment and the replace branch is taken.
            fragmentManager
                    .beginTransaction().add(ResourceIds.IdIds.card_recent_fragmentcontainer, fragment).commit();
            // commit the transaction right away
            fragmentManager.executePendingTransactions();
        } else {
            // recreate the recent products fragment, so it is reloaded
            fragment = RecentOffersFragment.newInstance(MAX_RECENT_DISPLAYCOUNT);
            // replace the existing fragment
            fragmentManager
                    .beginTransaction().replace(ResourceIds.IdIds.card_recent_fragmentcontainer, fragment).commit();
            // commit the transaction right away
            fragmentManager.executePendingTransactions();
        }
    }

}
