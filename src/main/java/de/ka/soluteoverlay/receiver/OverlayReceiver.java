/*
 * Translates this app's overlay broadcasts into OfferData events and hands them to the owning
 * OverlayService. Update broadcasts keep their event name, offer ids and URL, while the hide,
 * close and recent-URL actions become fixed event names.
 */
package de.ka.soluteoverlay.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.ka.soluteoverlay.ui.OfferData;
import de.ka.soluteoverlay.ui.OverlayService;

public class OverlayReceiver extends BroadcastReceiver {

	private OverlayService service;

	public OverlayReceiver(OverlayService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}

		OfferData data = null;
		if (intent.getAction().equals("solute.updating.overlay.action")) {
			// The event name comes from the sender, such as _updateListUrl_ or _initcomplete_, and
			// a missing extra gives a null name.
			String eventName = intent.getStringExtra("extra_solute_text");
			data = new OfferData(eventName);

			long[] offerIds = intent.getLongArrayExtra("new_offer_ids");
			// Empty id arrays are not set, so OfferData keeps its own default.
			if (offerIds != null && offerIds.length > 0) {
				data.setOfferIds(offerIds);
			}
			data.setUrl(intent.getStringExtra("url_or_product"));
		} else if (intent.getAction().equals("solute.hiding.overlay.action")) {
			data = new OfferData("_hideDrawer_");
		} else if (intent.getAction().equals("solute.closing.overlay.action")) {
			data = new OfferData("_closeDrawer_");
		} else if (intent.getAction().equals("solute.updating.recent.overlay.action")) {
			data = new OfferData("_updateListRecent_");
			data.setUrl(intent.getStringExtra("url_or_product"));
		}

		// Unknown actions leave data null and are ignored.
		if (service != null && data != null) {
			service.onOverlayEvent(data);
		}
	}
}
