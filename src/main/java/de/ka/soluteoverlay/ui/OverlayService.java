/*
 * Runs as a sticky background service that places three system overlay windows: a draggable
 * floating tab, a remove target at the bottom, and a full-screen dimming layer holding an offers
 * panel. setupOverlay builds all three on create and rebuilds them on every configuration change,
 * reading the saved edge and vertical fraction that snapToEdge stores. onOverlayEvent takes named
 * events; offer-list events go through an LRU cache keyed by URL into showOffers. showOffers looks
 * offers up in OfferStore, checks the closed-products store and slides the tab open briefly. The
 * fields tabParams, offerIds, expanded and removed are shared by the drag listener, the panel
 * methods and the animations.
 */
package de.ka.soluteoverlay.ui;

import android.animation.ValueAnimator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import api.soluten.model.SoluteNOffer;
import api.soluten.storage.OfferStore;

import de.ka.soluteoverlay.OverlayManager;
import de.ka.soluteoverlay.OverlayPrefs;
import de.ka.soluteoverlay.OverlayResources;
import de.ka.soluteoverlay.receiver.OverlayReceiver;
import de.ka.soluteoverlay.util.ClosedProductsManager;
import de.ka.soluteoverlay.util.LruMap;
import de.ka.common.comparator.OfferComparator;
import de.ka.solutecore.engine.SoluteEngineConfig;
import de.ka.solutecore.engine.util.Logger;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OverlayService extends Service {

	/**
	 * Event names compared in onOverlayEvent; only ACTION_CLOSE_DRAWER is visible outside the
	 * class.
	 */
	private static final String ACTION_HIDE_DRAWER = "_hideDrawer_";
	public static final String ACTION_CLOSE_DRAWER = "_closeDrawer_";
	private static final String ACTION_SHOW_DRAWER = "_showDrawer_";
	private static final String ACTION_UPDATE_RECENT_DRAWER = "_updateListRecent_";

	private OverlayReceiver receiver;

	/**
	 * Set when the user drops the tab on the remove target. While set, showOffers does not re-show
	 * the tab for the same product. It is cleared by a new product, a closed product or the show
	 * event.
	 */
	private boolean removed = false;
	/**
	 * True from showPanel until hideDimmed, so it marks the panel as open with the dim applied.
	 */
	private boolean expanded = false;

	private SystemKeyFrameLayout buttonsLayout;
	private WindowManager windowManager;
	public OverlayWidget tabView;
	private OffersView panel;
	/**
	 * tabParams is changed in place by dragging, snapping and animations, and only reaches the
	 * window through updateTabLayout.
	 */
	private WindowManager.LayoutParams tabParams, buttonsParams;

	private int availableHeight, screenWidth;

	private RemoveWidgetView removeWidget;

	private DragTouchListener dragListener = new DragTouchListener();
	private ClosedProductsManager dismissStore;
	private String lastProductId;
	/**
	 * Maps a URL to its offer ids, created on first use by ensureOfferCache and bounded by LruMap.
	 */
	private Map<String, long[]> offerCache;
	/**
	 * The most recent offer list; it sizes the panel in showPanel and fills it in showDimmed.
	 */
	private long[] offerIds;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it has been killed.
		return Service.START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		receiver = new OverlayReceiver(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("solute.updating.overlay.action");
		intentFilter.addAction("solute.updating.recent.overlay.action");
		intentFilter.addAction("solute.closing.overlay.action");
		intentFilter.addAction("solute.hiding.overlay.action");
		// From API 33 a receiver registered at runtime must declare whether it is exported.
		// RECEIVER_NOT_EXPORTED keeps these actions from being delivered by other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		setupOverlay();
	}

	@SuppressWarnings({"deprecation", "SuspiciousNameCombination"})
	private void setupOverlay() {
		// Worked out before the views are replaced. On the first call tabView is null, so the tab
		// is shown. On a rebuild it comes back only if it was displayed or the panel was open, and
		// the badge count is carried over.
		boolean restoreTab = tabView == null || tabView.isDisplayed() || expanded;
		int lastCount = tabView != null? tabView.getBadgeCount() : 0;

		// Old windows are removed first, so a rebuild after rotation does not leave stale windows
		// stacked on screen.
		if (buttonsLayout != null && ViewCompat.isAttachedToWindow(buttonsLayout)) {
			windowManager.removeView(buttonsLayout);
		}
		if (tabView != null && ViewCompat.isAttachedToWindow(tabView)) {
			windowManager.removeView(tabView);
		}
		if (tabView != null) {
			tabView.unregisterScreenReceiver();
		}
		if (removeWidget != null && ViewCompat.isAttachedToWindow(removeWidget)) {
			windowManager.removeView(removeWidget);
		}

		// Get Screen/Window Parameters
		availableHeight = DisplayUtils.getScreenHeight(this) - DisplayUtils.getStatusBarHeight(this);
		screenWidth = DisplayUtils.getScreenWidth(this);

		int windowtype;
		// TYPE_APPLICATION_OVERLAY is required from Android O. Older releases use the deprecated
		// TYPE_PHONE, hence the deprecation suppression.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			windowtype = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			windowtype = WindowManager.LayoutParams.TYPE_PHONE;
		}

		removeWidget = new RemoveWidgetView(this);
		WindowManager.LayoutParams removeWidgetParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				windowtype,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				PixelFormat.TRANSLUCENT
		);
		removeWidgetParams.gravity = Gravity.BOTTOM;
		windowManager.addView(removeWidget, removeWidgetParams);

		// Create tabView view
		tabView = new OverlayWidget(this);
		tabView.setOnTouchListener(dragListener);
		tabView.setOnClickListener(new CollapseClickListener());
		tabParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				windowtype,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, PixelFormat.TRANSPARENT);

		tabParams.gravity = Gravity.TOP | Gravity.START;

		// On the right edge x is the screen width less the collapsed width, so the tab sits
		// against that edge.
		if (OverlayPrefs.getSide(getApplicationContext()) == OverlayWidget.Edge.LEFT){
			tabParams.x = 0;
		} else {
			tabParams.x = (int) (screenWidth - tabView.getCollapsedWidth());
		}
		// The stored value is the fraction of screen height less 100dp that snapToEdge saves. For
		// example, 0.25 with a 2000 px screen and 100dp = 300 px gives y = 0.25 * 1700 = 425.
		float posY = OverlayPrefs.getPositionY(getApplicationContext());
		tabParams.y = (int) (posY * ( DisplayUtils.getScreenHeight(getApplicationContext()) - DisplayUtils.dpToPx(getApplicationContext(), 100)));

		// The tab is added hidden and is shown at the end only when restoreTab is true.
		tabView.setVisibility(View.GONE);
		windowManager.addView(tabView, tabParams);

		// Create panelButtons frame
		buttonsLayout = new SystemKeyFrameLayout(this);
		buttonsLayout.enableTransitions(this);
		buttonsLayout.setSystemButtonsListener(new SystemKeyFrameLayout.BackKeyListener() {
			@Override
			public boolean onBackKey() {
				return dismissIfExpanded(true);
			}
		});
		// Keeps tab and panel visibility across a screen lock. onSystemDialogsClosed hides
		// everything, so it first records the prior state and sets clicked for one second. If the
		// screen turns off within that second, onScreenOff restores from the recorded state,
		// because the current state is already hidden. onUserPresent applies the restore and
		// clears all flags.
		tabView.setSystemButtonsListener(new OverlayWidget.SystemEventListener() {
			boolean clicked = false;
			boolean wasShown = false;
			boolean wasExpanded = false;
			boolean restoreShown = false;
			boolean restoreExpanded = false;

			@Override
			public void onSystemDialogsClosed() {
				wasShown = tabView.isDisplayed();
				wasExpanded = isExpanded();
				clicked = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						clicked = false;
					}
				}, 1000);
				dismissIfExpanded(false);
				tabView.hideAnimated(true);
			}

			@Override
			public void onUserPresent() {
				if (restoreShown) {
					tabView.show();
				}
				if (restoreExpanded) {
					showPanel();
				}
				restoreExpanded = restoreShown = clicked = false;
			}

			@Override
			public void onScreenOff() {
				if (clicked) {
					restoreShown = wasShown;
					restoreExpanded = wasExpanded;
				} else {
					restoreShown = tabView.isDisplayed();
					restoreExpanded = isExpanded();
				}
			}

			private boolean isExpanded() {
				return expanded;
			}
		});

		// This layer spans the whole available area. FLAG_DIM_BEHIND with dimAmount 0 starts with
		// no visible dim; showDimmed raises it to 0.8.
		buttonsParams = new WindowManager.LayoutParams(
				screenWidth,
				availableHeight,
				windowtype,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				PixelFormat.TRANSPARENT);
		buttonsParams.dimAmount = 0;

		buttonsParams.gravity = Gravity.TOP | Gravity.START;
		buttonsParams.x = 0;
		buttonsParams.y = 0;
		// If adding fails, the exception is dropped. updateButtonsLayout checks for attachment
		// before updating.
		try {
			windowManager.addView(buttonsLayout, buttonsParams);
		} catch (WindowManager.BadTokenException ignored) {}

		// add panelButtons, initially hidden
		panel = new OffersView(this);
		panel.bind(this, new SoluteSettingsActivityReceiver());
		// In landscape the width is 80% of the screen capped at 440dp; in portrait it is the
		// smaller of 440dp and the screen width. For example, a 2400 px landscape screen with
		// 440dp = 1320 px gives 1920, capped to 1320. The centring below then sets x = 1200 - 660
		// = 540.
		int maxWidth = DisplayUtils.dpToPx(getApplicationContext(), 440);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int w = (int) (screenWidth * 0.8f);
			w = w > maxWidth ? maxWidth : w;
			panel.setLayoutParams(new RelativeLayout.LayoutParams(w, availableHeight));
		} else {
			panel.setLayoutParams(new RelativeLayout.LayoutParams(Math.min(maxWidth, screenWidth), availableHeight));
			panel.setX(0);
		}

		panel.setX((int) ((screenWidth/2d - panel.getLayoutParams().width/2d)));
		panel.setY(0);
		buttonsLayout.addView(panel);
		buttonsLayout.setOnClickListener(new PanelClickListener());
		// Leaves the panel in its progress state with no dim and expanded false.
		hideDimmed();
		if (restoreTab) {
			tabView.show();
			tabView.setBadgeCount(lastCount);
		}

		// The layer starts GONE; showPanel makes it visible.
		buttonsLayout.setVisibility(View.GONE);
	}

	/**
	 * Returns true only when the panel was open, so the back key is consumed just in that case.
	 * With animate set, the tab is shown again as well.
	 */
	private boolean dismissIfExpanded(boolean animate) {
		if (expanded) {
			if (animate) {
				tabView.show();
			}
			hidePanel();
			return true;
		}
		return false;
	}

	private void stopOverlay() {
		buttonsLayout.setVisibility(View.GONE);
		stopSelf();
	}

	/**
	 * The height is the item height times the offer count, capped at main_special_size, plus the
	 * toolbar height, then capped at availableHeight. For example, 3 items of 72 px give 216 px;
	 * with a 56 px toolbar that is 272 px. An empty list uses the no-offers height instead. The
	 * panel starts at availableHeight, just off the bottom, and slides up to availableHeight -
	 * height.
	 */
	private void showPanel() {
		buttonsLayout.setVisibility(View.VISIBLE);
		if (!expanded) {
			showDimmed();
			expanded = true;
		}
		float itemHeight = getResources().getDimension(OverlayResources.DimenRes.listitem_offer_item_height);
		int numItems = offerIds != null?offerIds.length:0;
		int offersHeight = (int)(itemHeight * numItems);
		int maxOffersHeight = (int)getResources().getDimension(OverlayResources.DimenRes.main_special_size);
		offersHeight = Math.min(offersHeight, maxOffersHeight);
		int height = offersHeight + panel.toolbar.getHeight();
		height = Math.min(availableHeight, height);
		if (numItems == 0) {
			height = (int)getResources().getDimension(OverlayResources.DimenRes.listitem_nooffers_height);
		}
		panel.setY(availableHeight);
		panel.animate().y(availableHeight - height).setDuration(350).setInterpolator(new DecelerateInterpolator());
	}

	public void hidePanel() {
		// The layer turns GONE only when the slide ends, so the panel stays visible while it moves
		// away.
		panel.animate().y(availableHeight).setDuration(350).setInterpolator(new AccelerateInterpolator()).withEndAction(new Runnable() {
			@Override
			public void run() {
				buttonsLayout.setVisibility(View.GONE);
			}
		});
		// The dim is undone only when the panel was open.
		if (expanded) {
			hideDimmed();
		}
	}

	private void cancelAnimation(View view) {
		if (view != null) {
			view.animate().cancel();
		}
	}

	/**
	 * Tapping the tab hides it and opens the panel in its place.
	 */
	private class CollapseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			tabView.hideAnimated(false);
			showPanel();
		}
	}

	/**
	 * Click listener for the panelButtons layer behind the panel
	 */
	private class PanelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (expanded) {
				hidePanel();
				tabView.show();
			} else {
				cancelAnimation(tabView);
				stopOverlay();
			}
		}
	}

	private void showDimmed() {
		panel.showOffers(offerIds);
		// The window is updated only when the dim actually changes.
		if (buttonsParams.dimAmount < 0.8f) {
			buttonsParams.dimAmount = 0.8f;
			updateButtonsLayout();
		}
	}

	private void hideDimmed() {
		panel.showProgress();
		if (buttonsParams.dimAmount >= 0.8f) {
			buttonsParams.dimAmount = 0.0f;
			updateButtonsLayout();
		}
		expanded = false;
	}

	private void updateButtonsLayout() {
		// updateViewLayout fails for a view that is not attached to the window manager, hence the
		// check.
		if (ViewCompat.isAttachedToWindow(buttonsLayout))
			windowManager.updateViewLayout(buttonsLayout, buttonsParams);
	}

	private void updateTabLayout() {
		if (ViewCompat.isAttachedToWindow(tabView))
			windowManager.updateViewLayout(tabView, tabParams);
	}

	/**
	 * At ACTION_DOWN it stores the offset between the touch point and the window origin, so the
	 * tab follows the finger without jumping.
	 */
	private class DragTouchListener implements View.OnTouchListener {

		private float downRawX;
		private float downRawY;
		private float offsetX;
		private float offsetY;
		private int savedX, savedY;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			tabView.setPressed(false);
			// Touches are ignored while the tab is hiding or gone.
			if (tabView.isHiding() || tabView.getVisibility() == View.GONE) {
				return false;
			}
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tabView.setPressed(true);
					// remember the initial position.
					downRawX = event.getRawX();
					downRawY = event.getRawY();
					offsetX = tabParams.x - downRawX;
					offsetY = tabParams.y - downRawY;
					savedX = tabParams.x;
					savedY = tabParams.y;
					updateRemoveWidgetState();
					return true;
				case MotionEvent.ACTION_UP:
					removeWidget.setState(RemoveWidgetView.DrawerState.HIDDEN);
					float upRawX = event.getRawX();
					float upRawY = event.getRawY();
					float upDX = upRawX - downRawX;
					float upDY = upRawY - downRawY;
					// Movement under 10 px on both axes counts as a click.
					if (Math.abs(upDX) < 10 && Math.abs(upDY) < 10) {
						return view.performClick();
					} else {
						// Dropping on the remove target records the first offer's product as
						// closed at the current time. It then hides the tab and afterwards puts x
						// and y back to where the drag began, so the next show appears there.
						if (tabView.isIdle() && isOverRemoveWidget()) {
							removed = true;
							if (offerIds != null && offerIds.length > 0) {
								List<SoluteNOffer> offers = OfferStore.getInstance().getOffersByIds(offerIds);
								if (!offers.isEmpty()) {
									String productId = offers.get(0).product_id;
									if (productId != null) {
										getDismissStore().markClosed(productId, new Date().getTime());
									}
								}
							}
							tabView.hideThen(new Runnable() {
								@Override
								public void run() {
									tabParams.x = savedX;
									tabParams.y = savedY;
									updateTabLayout();
								}
							});
						} else {
							snapToEdge(true);
						}
						return true;
					}
				case MotionEvent.ACTION_MOVE:
					tabView.setPressed(true);
					if (tabView.isIdle()) {
						// x is clamped to 0 through screenWidth - viewWidth. The bottom limit for
						// y also subtracts the status bar height: with a 2000 px screen, a 150 px
						// view and a 60 px status bar, y stops at 1790. The local screenWidth
						// hides the field.
						int viewWidth = view.getWidth();
						int viewHeight = view.getHeight() + DisplayUtils.getStatusBarHeight(getApplicationContext());

						int screenWidth = DisplayUtils.getScreenWidth(getApplicationContext());
						float nextX = Math.max(0, event.getRawX() + offsetX);
						nextX = Math.min(screenWidth - viewWidth, nextX);

						int screenHeight = DisplayUtils.getScreenHeight(getApplicationContext());
						float nextY = Math.max(0, event.getRawY() + offsetY);
						nextY = Math.min(screenHeight - viewHeight, nextY);

						tabParams.x = (int) nextX;
						tabParams.y = (int) nextY;

						updateTabLayout();
					}
					updateRemoveWidgetState();
					return true;
			}
			return false;
		}

		/**
		 * The tab goes to the right edge when x passes the screen centre less half the collapsed
		 * width. For example, with 1080 px width and a 120 px tab the threshold is 480, so x = 500
		 * snaps to 960. The side and the y fraction are stored before any animation.
		 */
		void snapToEdge(boolean animate) {
			OverlayWidget.Edge edge = OverlayWidget.Edge.LEFT;
			float collapsedWidth = tabView.getCollapsedWidth();
			boolean rightEdge = (tabParams.x > (screenWidth / 2f) - collapsedWidth / 2d);
			int destinationX;
			if (rightEdge) {
				destinationX = (int) (screenWidth - collapsedWidth);
				edge = OverlayWidget.Edge.RIGHT;
			} else {
				destinationX = 0;
			}

			// Saved as a fraction of screen height less 100dp, as setupOverlay reads it, so it
			// survives rotation and rebuilds.
			float posY = tabParams.y / (float) (DisplayUtils.getScreenHeight(getApplicationContext()) - DisplayUtils.dpToPx(getApplicationContext(), 100));

			OverlayPrefs.setPositionY(getApplicationContext(), posY);
			OverlayPrefs.setSide(getApplicationContext(), edge);

			if (animate) {
				ValueAnimator valueAnimator = ValueAnimator.ofInt(tabParams.x, destinationX);
				valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
				valueAnimator.setDuration(200);
				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						tabParams.x = ((Integer) valueAnimator.getAnimatedValue());
						updateTabLayout();
					}
				});
				valueAnimator.start();
			} else {
				// Without animation only tabParams changes; the window picks it up on the next
				// updateTabLayout.
				tabParams.x = (destinationX);
			}
		}

		private void updateRemoveWidgetState() {
			// Only while the tab is idle: the target zooms when the tab is over it and shows at
			// half scale otherwise.
			if (tabView.isIdle()) {
				if (isOverRemoveWidget()) {
					removeWidget.setState(RemoveWidgetView.DrawerState.ZOOMED);
				} else {
					removeWidget.setState(RemoveWidgetView.DrawerState.VISIBLE);
				}
			}
		}
	}

	private class SoluteSettingsActivityReceiver extends ResultReceiver {

		SoluteSettingsActivityReceiver() {
			// With a null handler, onReceiveResult runs on whichever thread delivers the result
			// rather than a chosen looper.
			super(null);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			tabView.hideAnimated(true);
			showPanel();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Every window is rebuilt so the sizes and positions match the new screen dimensions.
		setupOverlay();
	}

	public void onOverlayEvent(OfferData event) {
		switch (event.getName()) {
			case "_initcomplete_": {
				showTeaser(getString(OverlayResources.StringRes.teaser_welcome_title), getApplicationContext().getString(OverlayResources.StringRes.teaser_welcome_desc), OverlayResources.DrawableRes.ic_done_all_white_24dp);
				break;
			}
			case ACTION_HIDE_DRAWER: {
				tabView.hideAnimated(false);
				removeWidget.setState(RemoveWidgetView.DrawerState.HIDDEN);
				break;
			}
			case ACTION_SHOW_DRAWER: {
				removed = false;
				tabView.show();
				break;
			}
			case ACTION_CLOSE_DRAWER: {
				tabView.hideAnimated(true);
				removeWidget.setState(RemoveWidgetView.DrawerState.HIDDEN);
				break;
			}
			// Both update kinds store the ids, cache them under the URL when one is given, and
			// show them. They are ignored while the engine is suppressed.
			case "_updateListScr_":
			case "_updateListUrl_": {
				if (!SoluteEngineConfig.isSuppressed(getApplicationContext())) {
					offerIds = event.getOfferIds();
					String url = event.getUrl();
					ensureOfferCache();
					if (url != null) {
						synchronized (offerCache) {
							offerCache.put(url, offerIds);
						}
					}
					showOffers(offerIds);
				}
				break;
			}
			// Re-shows a list cached for the URL, or hides the tab when none is cached.
			case ACTION_UPDATE_RECENT_DRAWER: {
				if (!SoluteEngineConfig.isSuppressed(getApplicationContext())) {
					String url = event.getUrl();
					long[] ids = null;
					ensureOfferCache();
					synchronized (offerCache) {
						if (url != null && offerCache.containsKey(url)) {
							ids = offerCache.get(url);
						}
					}
					if (ids != null) {
						showOffers(offerCache.get(url));
					} else {
						tabView.hideAnimated(false);
					}
				}
				break;
			}
		}
	}

	private void ensureOfferCache() {
		if (offerCache == null) {
			// The cache holds twice the engine's maximum amount; for example, a maximum of 10
			// gives 20 URLs.
			int limit = SoluteEngineConfig.getMaxAmount(this) * 2;
			offerCache = new LruMap<>(limit);
		}
	}

	/**
	 * After sorting with OfferComparator, the first offer's product stands for the whole list. A
	 * product closed earlier hides the tab. The same product as last time re-shows the tab unless
	 * the user removed it. A new product resets the badge, snaps the tab, shows the offer card,
	 * notifies the listener and slides the tab open. After 5 s the card is hidden, the badge shows
	 * the id count and the tab slides back.
	 */
	private void showOffers(final long[] ids) {
		if (ids == null || ids.length == 0) return;
		List<SoluteNOffer> offers = OfferStore.getInstance().getOffersByIds(ids);
		Collections.sort(offers, new OfferComparator());
		if (offers.isEmpty()) return;
		final String product_id = offers.get(0).product_id;
		if (getDismissStore().isClosed(product_id)) {
			removed = false;
			Logger.info("Product was closed today and will not be shown until tomorrow");
			tabView.hideAnimated(false);
		} else {
			boolean isNewProduct = product_id == null || !product_id.equals(lastProductId);
			if (!isNewProduct) {
				if (!removed) {
					tabView.show();
				}
			} else {
				removed = false;
				lastProductId = product_id;
				tabView.hideImmediately();
				tabView.show();

				tabView.resetBadge();
				dragListener.snapToEdge(false);
				tabView.showOffer(offers.get(0));
				if (OverlayManager.getListener(this) != null) {
					OverlayManager.getListener(this).onOfferShown(offers.get(0));
				}

				Handler handler = new Handler();
				final int x = tabParams.x;
				ValueAnimator valueAnimator = ValueAnimator.ofInt(tabParams.x, 0);
				valueAnimator.setInterpolator(new AccelerateInterpolator());
				valueAnimator.setDuration(400);
				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						// x only ever decreases and stops at screenWidth - tab width. A right-edge
						// tab therefore slides left just far enough to show the expanded card:
						// with 1080 px width and a 700 px tab, it goes from 960 down to 380. A
						// left-edge tab stays at 0.
						int currentX = Math.max(((Integer) valueAnimator.getAnimatedValue()), screenWidth - tabView.getWidth());
						tabParams.x = Math.min(tabParams.x, currentX);
						tabParams.width = Math.min(screenWidth, (int)getResources().getDimension(OverlayResources.DimenRes.overlaywidget_expanded_width));
						updateTabLayout();
					}
				});
				valueAnimator.start();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tabView.hideOffer();
						tabView.setBadgeCount(ids.length);
						ValueAnimator valueAnimator = ValueAnimator.ofInt(tabParams.x, x);
						valueAnimator.setInterpolator(new AccelerateInterpolator());
						valueAnimator.setDuration(300);
						valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator valueAnimator) {
								tabParams.x = ((Integer) valueAnimator.getAnimatedValue());

								// The window goes back to WRAP_CONTENT only on the last frame,
								// after the slide back has finished.
								if (valueAnimator.getAnimatedFraction() ==1) {
									tabParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
								}
								updateTabLayout();
							}
						});
						valueAnimator.start();
					}
				}, 5000);
			}
		}
	}

	/**
	 * Shows a message card in the tab for 5 s and then restores the earlier badge and position. On
	 * the left edge, the card first widens to 250dp within 100 ms, and the message follows at 200
	 * ms instead of 100 ms.
	 */
	public void showTeaser(final String title, final String message, final int icon) {

		tabView.hideContent();

		tabView.show();
		final Handler handler = new Handler();
		int delay;
		if (OverlayPrefs.getSide(getApplicationContext()) == OverlayWidget.Edge.LEFT) {
			delay = 200;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ValueAnimator valueAnimator = ValueAnimator.ofInt(tabView.getWidth(), DisplayUtils.dpToPx(getApplicationContext(), 250));
					valueAnimator.setInterpolator(new AccelerateInterpolator());
					valueAnimator.setDuration(100);
					valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							tabView.card.setMinimumWidth((Integer) valueAnimator.getAnimatedValue());
							updateTabLayout();
						}
					});
					valueAnimator.start();
				}
			}, 100);
		} else {
			delay = 100;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final int badgeCount = tabView.getBadgeCount();
				tabView.showMessage(title, message, icon);
				final int x = tabParams.x;
				ValueAnimator valueAnimator = ValueAnimator.ofInt(tabParams.x, 0);
				valueAnimator.setInterpolator(new AccelerateInterpolator());
				valueAnimator.setDuration(400);
				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						int currentX = Math.max(((Integer) valueAnimator.getAnimatedValue()), screenWidth - tabView.getWidth());
						tabParams.x = Math.min(tabParams.x, currentX);
						updateTabLayout();
					}
				});
				valueAnimator.start();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tabView.hideMessage();
						tabView.setBadgeCount(badgeCount);
						// Clears the minimum width set for the left edge so the tab can shrink
						// back.
						tabView.card.setMinimumWidth(0);
						ValueAnimator valueAnimator = ValueAnimator.ofInt(tabParams.x, x);
						valueAnimator.setInterpolator(new AccelerateInterpolator());
						valueAnimator.setDuration(400);
						valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator valueAnimator) {
								tabParams.x = ((Integer) valueAnimator.getAnimatedValue());
								updateTabLayout();
							}
						});
						valueAnimator.start();
					}
				}, 5000);
			}
		}, delay);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// Tears down what onCreate and setupOverlay set up, removing only windows that are still
		// attached.
		unregisterReceiver(receiver);
		tabView.unregisterScreenReceiver();

		if (ViewCompat.isAttachedToWindow(buttonsLayout)) {
			windowManager.removeView(buttonsLayout);
		}
		if (ViewCompat.isAttachedToWindow(tabView)) {
			windowManager.removeView(tabView);
		}
		if (ViewCompat.isAttachedToWindow(removeWidget)) {
			windowManager.removeView(removeWidget);
		}

		super.onDestroy();
	}

	/**
	 * Compares the tab's centre with the target. Horizontally the hit band is 1.2 times the target
	 * width around its centre: a 200 px target centred at 540 accepts 420 to 660. Vertically the
	 * tab centre must lie below a line half the target's height above its top.
	 */
	private boolean isOverRemoveWidget() {
		float centerXTabView = (float)(tabParams.x + tabView.getWidth()/2d);
		float centerYTabView = (float)(tabParams.y + tabView.getHeight()/2d);

		int width = removeWidget.getWidth();

		float centerXRemoveWidget;
		float centerYRemoveWidget;
		int[] pos = new int[2];
		removeWidget.getLocationOnScreen(pos);
		pos[0] += removeWidget.getWidth()/2d;
		centerXRemoveWidget = pos[0];

		width = (int)(width *1.2d); // widen the hit area
		float effectWidth = width / 2.0f;
		centerYRemoveWidget = pos[1] - (int) (removeWidget.getHeight()/2d);
		boolean intersectsWithRemoveWidgetY = centerYTabView > centerYRemoveWidget;
		boolean intersectsWithRemoveWidgetX = centerXTabView > centerXRemoveWidget - effectWidth && centerXTabView < centerXRemoveWidget + effectWidth;

		return intersectsWithRemoveWidgetX && intersectsWithRemoveWidgetY;
	}

	/**
	 * Created on first use and then reused.
	 */
	private ClosedProductsManager getDismissStore() {
		if (dismissStore == null) {
			dismissStore = new ClosedProductsManager(getApplicationContext());
		}
		return dismissStore;
	}
}
