/*
 * Parses an HTML string into styled text for display and turns on link handling so that its links
 * respond to taps.
 */
package de.mellatec.android.ui;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows an HTML text (setText(String)) with its markup and working links.
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String html) {
        super.setText(Html.fromHtml(html));
        // Without the link movement method, the parsed links would show but not react to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
