package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

/**
 * A FloatingActionsMenu for a CoordinatorLayout: its default behavior moves the menu up while a
 * Snackbar is shown, so the Snackbar does not cover it. It lives in the design package so the
 * behavior can name the Snackbar's layout.
 */
@CoordinatorLayout.DefaultBehavior(SupportFloatingActionsMenu.Behavior.class)
public class SupportFloatingActionsMenu extends FloatingActionsMenu {

    public SupportFloatingActionsMenu(Context context) {
        super(context);
    }

    public SupportFloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportFloatingActionsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static class Behavior extends CoordinatorLayout.Behavior<FloatingActionsMenu> {

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionsMenu child, View dependency) {
            return dependency instanceof Snackbar.SnackbarLayout;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionsMenu child, View dependency) {
            float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
            child.setTranslationY(translationY);
            return true;
        }

        @Override
        public void onDependentViewRemoved(CoordinatorLayout parent, FloatingActionsMenu child, View dependency) {
            child.setTranslationY(0);
        }
    }
}
