/*
 * WebView whose every constructor clears its background, chosen by API level. From Honeycomb on it
 * sets a transparent color and a software layer. API 10 gets white, and older releases get
 * transparent.
 */
package de.mellatec.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class TransparentWebView extends WebView {

	public TransparentWebView(Context context) {
		super(context);
		init();
	}

	public TransparentWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TransparentWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setBackgroundToTransparent();
	}

	protected void setBackgroundToTransparent() {
		// Clears any drawable first, so the color set below is what shows.
		setBackgroundDrawable(null);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setBackgroundColor(Color.TRANSPARENT);

			try {
				// Calls setLayerType by reflection, since it exists only from API 11. Any failure
				// is swallowed, leaving the transparent color without the software layer.
				Method setLayerType = View.class.getMethod("setLayerType", int.class, Paint.class);
				setLayerType.invoke(this, View.LAYER_TYPE_SOFTWARE, new Paint());

			} catch (Exception e) {
			}
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
			setBackgroundColor(Color.WHITE);
			setBackgroundResource(0);
		} else {
			setBackgroundColor(Color.TRANSPARENT);
			setBackgroundResource(0);
		}
	}
}
