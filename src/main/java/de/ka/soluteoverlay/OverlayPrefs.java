/*
 * Stores the overlay's edge, its vertical position and a first-run flag in a private
 * SharedPreferences file, with a process-wide default edge set through Builder. Edges are saved as
 * 0 for left and 1 for right.
 */
package de.ka.soluteoverlay;

import android.content.Context;
import android.content.SharedPreferences;

import de.ka.soluteoverlay.ui.OverlayWidget;

public class OverlayPrefs {

	private static int defaultSide;

	// Only stores the default side used by getSide
	private OverlayPrefs(int side) {
		defaultSide = side;
	}

	public static class Builder {
		private int side = 0;

		public Builder() {
		}

		public OverlayPrefs build() {
			return new OverlayPrefs(side);
		}

		/**
		 * Any edge other than LEFT is stored as 1 and is read back as RIGHT.
		 */
		public Builder setSide(OverlayWidget.Edge side) {
			if (side.equals(OverlayWidget.Edge.LEFT)) {
				this.side = 0;
			} else {
				this.side = 1;
			}
			return this;
		}
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("soluteOvrlPrefs", Context.MODE_PRIVATE);
	}

	public static void setSide(Context context, OverlayWidget.Edge side) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		// apply writes to disk asynchronously, but later reads in this process see the new value
		// at once.
		editor.putInt("_kDG_", (side == OverlayWidget.Edge.LEFT) ? 0 : 1).apply();
	}

	public static void setPositionY(Context context, float positionY) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putFloat("_kOpY_", positionY).apply();
	}

	public static void setFirstRun(Context context, boolean firstRun) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putBoolean("_kFI_", firstRun).apply();
	}

	public static OverlayWidget.Edge getSide(Context context) {
		// Only a stored 1 reads as RIGHT. With nothing stored, defaultSide decides, and it stays 0
		// (LEFT) until a Builder has been built.
		return (getPrefs(context).getInt("_kDG_", defaultSide) == 1) ? OverlayWidget.Edge.RIGHT : OverlayWidget.Edge.LEFT;
	}

	public static float getPositionY(Context context) {
		// The stored fraction is clamped to 0..1, so 1.5 reads as 1. The default of 1 is the lowest
		// position.
		return Math.max(0, Math.min(1, getPrefs(context).getFloat("_kOpY_", 1.0f)));
	}

	public static boolean isFirstRun(Context context) {
		// Reads true until setFirstRun(false) is called.
		return getPrefs(context).getBoolean("_kFI_", true);
	}
}
