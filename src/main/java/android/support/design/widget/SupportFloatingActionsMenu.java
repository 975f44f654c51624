package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

/**
 * The FloatingActionsMenu under the name the product page's layout and ProductActivity use.
 */
public class SupportFloatingActionsMenu extends FloatingActionsMenu {

    public SupportFloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
