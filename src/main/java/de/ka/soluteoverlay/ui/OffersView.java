/*
 * A panel view that shows a progress bar, then a list of offers loaded from OfferStore by id. The
 * view is inflated in the constructor, and bind must run before showOffers or showProgress do
 * anything, because their views are looked up there. Close, settings and offer clicks all hide the
 * panel through the bound OverlayService.
 */
package de.ka.soluteoverlay.ui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ResultReceiver;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.soluten.model.SoluteNOffer;
import api.soluten.storage.OfferStore;

import de.ka.soluteoverlay.OverlayManager;
import de.ka.soluteoverlay.R;
import de.ka.soluteoverlay.ui.settings.SoluteSettingsActivity;

public class OffersView extends RelativeLayout {

  public Toolbar toolbar;
  private OverlayService overlayService;
  private RecyclerView offersList;
  private TextView emptyText;
  private ProgressBar progressBar;

  public OffersView(Context context) {
    super(context);
    inflate(this.getContext(), R.layout.solute_overlayoffers_layout, this);
  }

  /**
   * Looks up the child views and wires the close and settings buttons. It starts in the progress
   * state.
   */
  public void bind(OverlayService overlayService, final ResultReceiver receiver) {
    setLayoutTransition(new LayoutTransition());

    this.overlayService = overlayService;
    toolbar = (Toolbar) findViewById(R.id.toolbar_main);
    emptyText = (TextView) findViewById(R.id.text_main_nooffersyet);
    offersList = (RecyclerView) findViewById(R.id.recycler_main_offers);
    progressBar = (ProgressBar) findViewById(R.id.progress_main_progress);

    showProgress();

    findViewById(R.id.offers_close).setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        showProgress();
        OffersView.this.overlayService.hidePanel();
      }
    });

    // Starts the settings screen in a fresh task and hands it the receiver under the key
    // "SOLUTE_OVERLAY_RECEIVER". It then hides the panel and fades the tab without resetting the
    // detector.
    findViewById(R.id.offers_settings).setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(getContext(), SoluteSettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("SOLUTE_OVERLAY_RECEIVER", receiver);
        getContext().startActivity(intent);

        showProgress();
        OffersView.this.overlayService.hidePanel();
        OffersView.this.overlayService.tabView.hideAnimated(false);
      }
    });
  }

  /**
   * Does nothing until bind has set progressBar. Each call installs a new adapter, so earlier rows
   * and click handlers are dropped.
   */
  public void showOffers(final long[] offerIds) {
    if (progressBar != null) {
      progressBar.setVisibility(GONE);
      final OffersAdapter adapter = new OffersAdapter();
      offersList.setAdapter(adapter);
      offersList.setHasFixedSize(true);
      offersList.setLayoutManager(new LinearLayoutManager(getContext()));

      // Null ids show the empty text instead of a list.
      if (offerIds != null) {
        adapter.setOffers(OfferStore.getInstance().getOffersByIds(offerIds));
        // Runs after the adapter has its sorted offers and before the external listener is told
        // they loaded.
        onOffersReady();
        if (OverlayManager.getListener(getContext()) != null) {
          OverlayManager.getListener(getContext()).onOffersLoaded(adapter.getOffers());
        }
        adapter.setOnOfferClickListener(new OffersAdapter.OnOfferClickListener() {
          @Override public void onOfferClick(final SoluteNOffer offer) {
            String clickout_url = offer.clickout_url;
            if (OverlayManager.getListener(getContext()) != null) {
              OverlayManager.getListener(getContext()).onOfferClicked(offer);
            }
            // Records the click and sets the suppress-URL flag before opening the clickout URL in
            // a viewer. Hiding the tab with true also resets the detector.
            OfferStore.getInstance().markClicked(offer.id);
            OverlayManager.setSuppressUrl(getContext(), true);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(clickout_url));
            getContext().startActivity(intent);

            overlayService.hidePanel();
            overlayService.tabView.hideAnimated(true);
          }
        });
      } else if (emptyText != null) {
        emptyText.setVisibility(VISIBLE);
      }
    }
  }

  /**
   * Clears the adapter so stale offers are not shown behind the progress bar. Both guards skip
   * work before bind.
   */
  public void showProgress() {
    if (emptyText != null) {
      emptyText.setVisibility(GONE);
      offersList.setAdapter(null);
    }
    if (progressBar != null) {
      progressBar.setVisibility(VISIBLE);
    }
  }

  /**
   * Called by showOffers once offers are set. It has no effect here.
   */
  public void onOffersReady() {
  }
}
