/*
 * A floating overlay card that shows either a message or a single offer, a counter badge, and a
 * logo. It fades in and out with one reused ViewPropertyAnimator. The hiding flag makes show
 * ignore requests during a fade-out, and each hide path clears the flag once it finishes. The
 * constructor registers a broadcast receiver on the owning service that forwards screen-off,
 * user-present and system-dialog-close events to a SystemEventListener. The owner must call
 * unregisterScreenReceiver to release it.
 */
package de.ka.soluteoverlay.ui;

import android.animation.LayoutTransition;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.soluten.model.SoluteNOffer;

import com.squareup.picasso.Picasso;

import de.ka.solutecore.engine.SoluteEngine;
import de.ka.soluteoverlay.OfferUtils;
import de.ka.soluteoverlay.R;

public class OverlayWidget extends RelativeLayout {
  public CardView card;
  public ImageView logo;
  private TextView savingText;
  private ImageView productImage;
  private TextView priceText;
  private ImageView shopLogo;
  private TextView messageTitle;
  private TextView badge;
  private SystemEventListener systemButtonsListener;
  private LinearLayout offerContainer;
  private LinearLayout messageContainer;
  private ImageView messageIcon;
  private TextView messageDescription;
  private ViewPropertyAnimator animator;
  /**
   * True from the start of a fade-out until its end action, or until hideImmediately runs.
   */
  private boolean hiding;
  private Service service;
  private BroadcastReceiver screenReceiver;

  public OverlayWidget(final Service service) {
    super(service);

    inflate(service, R.layout.solute_overlaywidget, this);

    setLayoutTransition(new LayoutTransition());

    card = (CardView) findViewById(R.id.overlaywidget_cardview);
    logo = (ImageView) findViewById(R.id.overlaywidget_logo);
    offerContainer = (LinearLayout) findViewById(R.id.overlaywidget_offer_container);
    savingText = (TextView) findViewById(R.id.overlaywidget_saving);
    productImage = (ImageView) findViewById(R.id.overlaywidget_product_image);
    priceText = (TextView) findViewById(R.id.overlaywidget_price);
    shopLogo = (ImageView) findViewById(R.id.overlaywidget_shop_logo);
    messageContainer = (LinearLayout) findViewById(R.id.overlaywidget_message_container);
    messageIcon = (ImageView) findViewById(R.id.overlaywidget_message_icon);
    messageTitle = (TextView) findViewById(R.id.overlaywidget_message_title);
    messageDescription = (TextView) findViewById(R.id.overlaywidget_message_description);
    badge = (TextView) findViewById(R.id.overlaywidget_badge);

    messageContainer.setVisibility(GONE);
    offerContainer.setVisibility(GONE);
    badge.setVisibility(GONE);

    // Starts fully transparent, so show has something to fade in from.
    setAlpha(0);
    setPressed(false);

    if (DisplayUtils.isLowDensityPortrait(service)) {
      productImage.setVisibility(GONE);
      int leftMargin = (int) getResources().getDimension(
          R.dimen.overlaywidget_lowresolution_default_margin);
      ((LinearLayout.LayoutParams) findViewById(R.id.overlaywidget_newprice_container)
          .getLayoutParams()).leftMargin = leftMargin;
    }

    this.service = service;
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    filter.addAction(Intent.ACTION_USER_PRESENT);
    filter.addAction(Intent.ACTION_SCREEN_OFF);

    // Events that arrive before a SystemEventListener is set are dropped.
    this.service.registerReceiver(screenReceiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        if (systemButtonsListener != null) {
          if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            systemButtonsListener.onSystemDialogsClosed();
          } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            systemButtonsListener.onUserPresent();
          } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            systemButtonsListener.onScreenOff();
          }
        }
      }
    }, filter);

    animator = animate();
  }

  public void setSystemButtonsListener(SystemEventListener systemButtonsListener) {
    this.systemButtonsListener = systemButtonsListener;
  }

  /**
   * The text always takes the count, but the badge is only shown for counts above 0. For example,
   * 0 or -1 hide it.
   */
  public void setBadgeCount(int count) {
    badge.setText(String.valueOf(count));
    if (count > 0) {
      badge.setVisibility(View.VISIBLE);
    } else {
      badge.setVisibility(GONE);
    }
  }

  public int getBadgeCount() {
    // Parses the badge text, which resetBadge sets to "0" only 350 ms after hiding the badge.
    // Until then the old count is returned.
    return Integer.valueOf(badge.getText().toString());
  }

  public void resetBadge() {
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        badge.setText("0");
      }
    }, 350);

    badge.setVisibility(GONE);
  }

  @Override public void setPressed(boolean pressed) {
    if (pressed) {
      card.setCardBackgroundColor(
          getResources().getColor(R.color.overlaywidgetBackgroundColorPressed));
    } else {
      card.setCardBackgroundColor(
          getResources().getColor(R.color.overlaywidgetBackgroundColor));
    }
  }

  /**
   * Idle means neither the message nor the offer section is visible.
   */
  public boolean isIdle() {
    return messageContainer.getVisibility() != VISIBLE && offerContainer.getVisibility() != VISIBLE;
  }

  public void hideContent() {
    messageContainer.setVisibility(GONE);
    offerContainer.setVisibility(GONE);
  }

  /**
   * Replaces any offer with the message and clears the badge.
   */
  public void showMessage(String title, String description, int iconRes) {
    hideOffer();
    messageIcon.setImageResource(iconRes);
    messageTitle.setText(title);
    messageDescription.setText(description);
    offerContainer.setVisibility(GONE);
    messageContainer.setVisibility(VISIBLE);
    resetBadge();
  }

  public void hideMessage() {
    messageContainer.setVisibility(GONE);
  }

  /**
   * A missing price is shown as 0. Missing images are cleared to transparent, so no picture from
   * an earlier offer remains.
   */
  public void showOffer(SoluteNOffer offer) {
    hideMessage();
    priceText.setText(
        OfferUtils.formatPrice(offer.price_amount == null ? 0 : offer.price_amount, true));
    savingText.setText(offer.saving);
    if (offer.image_url != null) {
      Picasso.with(getContext()).load(OfferUtils.buildImageUrl(offer)).into(productImage);
    } else {
      productImage.setImageResource(android.R.color.transparent);
    }
    if (offer.shop_image != null) {
      Picasso.with(getContext()).load(offer.shop_image).into(shopLogo);
    } else {
      shopLogo.setImageResource(android.R.color.transparent);
    }
    offerContainer.setVisibility(VISIBLE);
  }

  public void hideOffer() {
    offerContainer.setVisibility(GONE);
  }

  /**
   * Ignored while a fade-out runs, so a hide in progress always completes.
   */
  public void show() {
    if (hiding) {
      return;
    }
    animator.cancel();
    animator.alpha(1).setDuration(300).start();
    setVisibility(View.VISIBLE);
  }

  /**
   * Sets hiding before cancelling any running fade. The end action makes the view GONE, clears the
   * flag, and resets the detector only when reset is true.
   */
  public void hideAnimated(final boolean reset) {
    hiding = true;
    animator.cancel();
    animator.alpha(0).setDuration(500).withEndAction(new Runnable() {
      @Override public void run() {
        setVisibility(View.GONE);
        hiding = false;
        if (reset) {
          SoluteEngine.resetDetector();
        }
      }
    }).start();
  }

  /**
   * Stops any fade. If a hide was in progress, it completes it at once by making the view GONE and
   * clearing the flag. A shown widget only has its fade-in stopped.
   */
  public void hideImmediately() {
    animator.cancel();
    if (hiding) {
      hiding = false;
      setVisibility(View.GONE);
    }
  }

  /**
   * The action runs after the view is GONE and before hiding is cleared, so code in the action
   * still sees isHiding as true. The action must not be null.
   */
  public void hideThen(final Runnable action) {
    hiding = true;
    animate().alpha(0).setDuration(500).withEndAction(new Runnable() {
      @Override public void run() {
        setVisibility(View.GONE);
        action.run();
        hiding = false;
      }
    });
  }

  /**
   * Sums the logo width, the shop-logo right margin, twice the logo margin and the outer margin.
   * For example, 40 + 8 + 2×4 + 8 gives 64 px.
   */
  public float getCollapsedWidth() {
    return getResources().getDimension(R.dimen.overlaywidget_logo_width) + getResources()
        .getDimension(R.dimen.overlaywidget_shoplogo_marginright) + getResources().getDimension(
        R.dimen.overlaywidget_logo_margin) * 2 + getResources().getDimension(
        R.dimen.overlaywidget_margin);
  }

  public boolean isHiding() {
    return hiding;
  }

  /**
   * A widget that is visible but fading out does not count as displayed.
   */
  public boolean isDisplayed() {
    return getVisibility() == View.VISIBLE && !isHiding();
  }

  public enum Edge {
    LEFT, RIGHT
  }

  public interface SystemEventListener {
    void onSystemDialogsClosed();

    void onUserPresent();

    void onScreenOff();
  }

  /**
   * The field is nulled after unregistering, so repeated calls do nothing.
   */
  public void unregisterScreenReceiver() {
    if (screenReceiver != null) {
      service.unregisterReceiver(screenReceiver);
      screenReceiver = null;
    }
  }
}
