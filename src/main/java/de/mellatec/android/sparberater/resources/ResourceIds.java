/*
 * Collects resource ids from the app's R class into nested classes, so screens can refer to them
 * through this one type. The classes whose names end in Ids group ids, layouts, booleans, colours
 * and strings by kind. The lowercase classes repeat R's own nested class names (id, layout,
 * string, integer, menu, drawable, color). Every constant is copied from the R field of the same
 * name when the class is initialised, so it always equals that field and nothing here changes at
 * run time.
 */
package de.mellatec.android.sparberater.resources;

import de.mellatec.android.pro.R;

/**
 * The app resources of the savings advisor screens, under the two naming styles its classes use.
 */
public final class ResourceIds {

    /**
     * View ids of the main fragment, the onboarding panel, and the info, examples, savings and
     * recent cards, including their buttons, containers and row views.
     */
    public static final class IdIds {
        public static final int main_fragment = R.id.main_fragment;
        public static final int main_onboarding_panel = R.id.main_onboarding_panel;
        public static final int card_onboarding_close_btn = R.id.card_onboarding_close_btn;
        public static final int card_info = R.id.card_info;
        public static final int card_info_ok_btn = R.id.card_info_ok_btn;
        public static final int card_info_moreinfo_btn = R.id.card_info_moreinfo_btn;
        public static final int card_examples = R.id.card_examples;
        public static final int card_examples_close_btn = R.id.card_examples_close_btn;
        /**
         * The examples card has separate containers for its rows and for the loading progress or
         * error, each with its own id.
         */
        public static final int card_examples_rowcontainer = R.id.card_examples_rowcontainer;
        public static final int card_examples_progresscontainer = R.id.card_examples_progresscontainer;
        public static final int card_examples_loading_progress = R.id.card_examples_loading_progress;
        public static final int card_examples_loading_error = R.id.card_examples_loading_error;
        public static final int card_examples_row = R.id.card_examples_row;
        public static final int card_examples_row_offer_title = R.id.card_examples_row_offer_title;
        public static final int card_examples_row_offer_price = R.id.card_examples_row_offer_price;
        public static final int card_examples_row_offer_shipping = R.id.card_examples_row_offer_shipping;
        public static final int card_examples_row_offer_image = R.id.card_examples_row_offer_image;
        public static final int card_examples_row_offer_shoplogo = R.id.card_examples_row_offer_shoplogo;
        public static final int card_savings = R.id.card_savings;
        public static final int card_savings_close_btn = R.id.card_savings_close_btn;
        public static final int savings_graph_container = R.id.savings_graph_container;
        public static final int savings_amount_total = R.id.savings_amount_total;
        public static final int savings_timeframe = R.id.savings_timeframe;
        public static final int card_recent = R.id.card_recent;
        public static final int card_recent_openall_btn = R.id.card_recent_openall_btn;
        public static final int card_recent_fragmentcontainer = R.id.card_recent_fragmentcontainer;
    }

    /**
     * Layouts inflated for the main fragment, one example row and a horizontal divider.
     */
    public static final class LayoutIds {
        public static final int fragment_main = R.layout.fragment_main;
        public static final int include_examples_row = R.layout.include_examples_row;
        public static final int include_horizontal_divider = R.layout.include_horizontal_divider;
    }

    /**
     * Default values of the card and panel visibility preferences, plus the boolean resource named
     * savings_graph_visibility.
     */
    public static final class BoolIds {
        public static final int pref_show_intro_card_default = R.bool.pref_show_intro_card_default;
        public static final int pref_show_examples_card_default = R.bool.pref_show_examples_card_default;
        public static final int pref_show_recentoffers_card_default = R.bool.pref_show_recentoffers_card_default;
        public static final int pref_show_savings_card_default = R.bool.pref_show_savings_card_default;
        public static final int pref_show_onboarding_panel_default = R.bool.pref_show_onboarding_panel_default;
        public static final int savings_graph_visibility = R.bool.savings_graph_visibility;
    }

    /**
     * Colours used under the Ids naming style; more colours are listed in color below.
     */
    public static final class ColorIds {
        public static final int bow_graph = R.color.bow_graph;
        public static final int cardview_background = R.color.cardview_background;
    }

    /**
     * The string resource named since_time.
     */
    public static final class StringIds {
        public static final int since_time = R.string.since_time;
    }

    /**
     * Ids in R's own lowercase naming: drawer, toolbar, navigation list items, menu actions and
     * the views of a recent-offer row.
     */
    public static final class id {
        public static final int drawer_layout = R.id.drawer_layout;
        public static final int navigation_drawer = R.id.navigation_drawer;
        public static final int toolbar = R.id.toolbar;
        public static final int drawer_list = R.id.drawer_list;
        public static final int list_navigation_item_icon = R.id.list_navigation_item_icon;
        public static final int list_navigation_item_title = R.id.list_navigation_item_title;
        public static final int action_settings = R.id.action_settings;
        public static final int action_info = R.id.action_info;
        public static final int action_remove_row = R.id.action_remove_row;
        public static final int card_recent_row_offer_clickdate = R.id.card_recent_row_offer_clickdate;
        public static final int card_recent_row_offer_title = R.id.card_recent_row_offer_title;
        public static final int card_recent_row_offer_price = R.id.card_recent_row_offer_price;
        public static final int card_recent_row_offer_shipping = R.id.card_recent_row_offer_shipping;
        public static final int card_recent_row_offer_image = R.id.card_recent_row_offer_image;
        public static final int card_recent_row_offer_shoplogo = R.id.card_recent_row_offer_shoplogo;
        public static final int card_recent_row_offer_overflow_button = R.id.card_recent_row_offer_overflow_button;
    }

    /**
     * Layouts of the base activity, navigation drawer, navigation list item, recent-offers grid
     * and one recent row.
     */
    public static final class layout {
        public static final int activity_base = R.layout.activity_base;
        public static final int fragment_navigation_drawer = R.layout.fragment_navigation_drawer;
        public static final int list_navigation_item = R.layout.list_navigation_item;
        public static final int fragment_recent_offers_grid = R.layout.fragment_recent_offers_grid;
        public static final int include_recent_row = R.layout.include_recent_row;
    }

    /**
     * Strings for menu actions, drawer open and close descriptions, and the empty and loading
     * texts of the offer lists.
     */
    public static final class string {
        public static final int action_settings = R.string.action_settings;
        public static final int action_info = R.string.action_info;
        public static final int navigation_drawer_open = R.string.navigation_drawer_open;
        public static final int navigation_drawer_close = R.string.navigation_drawer_close;
        public static final int offers_empty = R.string.offers_empty;
        public static final int recent_loading_offers = R.string.recent_loading_offers;
        public static final int recent_offers_empty = R.string.recent_offers_empty;
    }

    /**
     * The integer resource gridColumns, copied like every other value here.
     */
    public static final class integer {
        public static final int gridColumns = R.integer.gridColumns;
    }

    /**
     * The main options menu and the overflow menu of a recent-offer row.
     */
    public static final class menu {
        public static final int main = R.menu.main;
        public static final int card_recent_overflow = R.menu.card_recent_overflow;
    }

    /**
     * Icons for settings and info, and the drawer shadow.
     */
    public static final class drawable {
        public static final int ic_settings = R.drawable.ic_settings;
        public static final int ic_info = R.drawable.ic_info;
        public static final int drawer_shadow = R.drawable.drawer_shadow;
    }

    /**
     * The colour resource colorPrimaryDark, kept apart from ColorIds because this class follows
     * R's lowercase naming.
     */
    public static final class color {
        public static final int colorPrimaryDark = R.color.colorPrimaryDark;
    }
}
