package de.ka.soluteoverlay;

import de.mellatec.android.pro.R;

/**
 * The app resources the overlay and its settings screens use.
 */
public final class OverlayResources {

    public static final class LayoutRes {
        public static final int solute_overlay_remove_widget = R.layout.solute_overlay_remove_widget;
        public static final int solute_settings_activitylayout = R.layout.solute_settings_activitylayout;
        public static final int webview = R.layout.webview;
    }

    public static final class IdRes {
        public static final int toolbar = R.id.toolbar;
        public static final int settings_fragment_container = R.id.settings_fragment_container;
        public static final int web_view = R.id.web_view;
    }

    public static final class StringRes {
        public static final int settings_privacy_link = R.string.settings_privacy_link;
        public static final int settings_apps_activated = R.string.settings_apps_activated;
        public static final int settings_apps_deactivated = R.string.settings_apps_deactivated;
        public static final int teaser_welcome_title = R.string.teaser_welcome_title;
        public static final int teaser_welcome_desc = R.string.teaser_welcome_desc;
    }

    public static final class DimenRes {
        public static final int listitem_offer_item_height = R.dimen.listitem_offer_item_height;
        public static final int main_special_size = R.dimen.main_special_size;
        public static final int listitem_nooffers_height = R.dimen.listitem_nooffers_height;
        public static final int overlaywidget_expanded_width = R.dimen.overlaywidget_expanded_width;
    }

    public static final class DrawableRes {
        public static final int ic_done_all_white_24dp = R.drawable.ic_done_all_white_24dp;
    }

    public static final class XmlRes {
        public static final int preferences_solute_settings = R.xml.preferences_solute_settings;
    }
}
