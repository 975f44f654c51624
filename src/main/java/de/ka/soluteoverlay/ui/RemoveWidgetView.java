/*
 * Shows a bottom drop target that animates between three scales: shrinking to zero and then GONE
 * when hidden, half size when visible, and full size when zoomed.
 */
package de.ka.soluteoverlay.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import de.ka.soluteoverlay.OverlayResources;

public class RemoveWidgetView extends RelativeLayout {

	private DrawerState state = DrawerState.HIDDEN;

	public RemoveWidgetView(Context context) {
		super(context);
		inflate(context, OverlayResources.LayoutRes.solute_overlay_remove_widget, this);
		setScaleX(0);
		setScaleY(0);
		setVisibility(GONE);
	}

	public enum DrawerState {HIDDEN, VISIBLE, ZOOMED}

	public void setState(DrawerState newState) {
		// Repeating the current state returns early, so move events do not restart the animation.
		if (state == newState) {
			return;
		}
		state = newState;
		switch (newState) {
			case HIDDEN:
				animate().scaleX(0.0f).scaleY(0.0f).setDuration(200).withEndAction(new Runnable() {
					@Override
					public void run() {
						setVisibility(GONE);
					}
				});
				break;
			case VISIBLE:
				setVisibility(VISIBLE);
				animate().scaleX(0.5f).scaleY(0.5f).setDuration(200);
				break;
			case ZOOMED:
				setVisibility(VISIBLE);
				animate().scaleX(1.0f).scaleY(1.0f).setDuration(200);
				break;
		}
	}
}
