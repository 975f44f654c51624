/*
 * Holds fixed integer resource ids for string resources, grouped in the nested StringIds class,
 * for code that looks strings up by id rather than through a generated resource class. The values
 * are used as given; nothing here computes them. SoluteSettings passes default_solute_user and
 * default_solute_pw to Context.getString as fallback credentials. These ids resolve only against
 * the resource table they were taken from, so any change to that table requires updating these
 * constants.
 */
package de.ka.soluten;

public final class ResourceIds {
	/**
	 * The constants keep their declared names, including the abc_ prefix; callers pass them
	 * wherever a string resource id is expected.
	 */
	public static final class StringIds{
		public static final int abc_action_bar_home_description                 = 2131755009;
		public static final int abc_action_bar_up_description                   = 2131755010;
		public static final int abc_action_menu_overflow_description            = 2131755011;
		public static final int abc_action_mode_done                            = 2131755012;
		public static final int abc_activity_chooser_view_see_all               = 2131755013;
		public static final int abc_activitychooserview_choose_application      = 2131755014;
		public static final int abc_capital_off                                 = 2131755015;
		public static final int abc_capital_on                                  = 2131755016;
		public static final int abc_font_family_body_1_material                 = 2131755017;
		public static final int abc_font_family_body_2_material                 = 2131755018;
		public static final int abc_font_family_button_material                 = 2131755019;
		public static final int abc_font_family_caption_material                = 2131755020;
		public static final int abc_font_family_display_1_material              = 2131755021;
		public static final int abc_font_family_display_2_material              = 2131755022;
		public static final int abc_font_family_display_3_material              = 2131755023;
		public static final int abc_font_family_display_4_material              = 2131755024;
		public static final int abc_font_family_headline_material               = 2131755025;
		public static final int abc_font_family_menu_material                   = 2131755026;
		public static final int abc_font_family_subhead_material                = 2131755027;
		public static final int abc_font_family_title_material                  = 2131755028;
		public static final int abc_search_hint                                 = 2131755039;
		public static final int abc_searchview_description_clear                = 2131755040;
		public static final int abc_searchview_description_query                = 2131755041;
		public static final int abc_searchview_description_search               = 2131755042;
		public static final int abc_searchview_description_submit               = 2131755043;
		public static final int abc_searchview_description_voice                = 2131755044;
		public static final int abc_shareactionprovider_share_with              = 2131755045;
		public static final int abc_shareactionprovider_share_with_application   = 2131755046;
		public static final int abc_toolbar_collapse_description                = 2131755047;
		public static final int access_description                              = 2131755048;
		public static final int access_name                                     = 2131755049;
		/**
		 * Ids of string resources holding credential values; the values themselves live in the
		 * resources, not here.
		 */
		public static final int api_soluten_password                            = 2131755062;
		public static final int api_soluten_username                            = 2131755063;
		public static final int app_name                                        = 2131755069;
		public static final int mellatec_api_password                           = 2131755083;
		public static final int mellatec_api_username                           = 2131755084;
		public static final int default_ciuvo_pw                                = 2131755136;
		public static final int default_ciuvo_user                              = 2131755137;
		/**
		 * Declared without an initializer, so the static block must assign it exactly once. It is
		 * not a compile-time constant, so code using it reads the field at runtime instead of
		 * inlining the number.
		 */
		public static final int default_solute_pw;
		public static final int default_solute_user;
		public static final int filtergroup_common_displayname                  = 2131755167;
		public static final int filtergroup_other_displayname                   = 2131755168;
		public static final int filtergroup_shop_displayname                    = 2131755169;
		public static final int objectbox_objectBrowserNotificationText         = 2131755231;
		public static final int objectbox_objectBrowserNotificationTitle        = 2131755232;
		public static final int search_menu_title                               = 2131755403;
		public static final int status_bar_notification_info_overflow           = 2131755452;

		static {
			// Runs when StringIds is first initialized, before SoluteSettings can read these ids
			// through getString.
			default_solute_pw = 2131755138;
			default_solute_user = 2131755139;
		}
	}
}
