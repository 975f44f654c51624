package api.soluten;

/**
 * Resource IDs read through a Context. Each value must equal the ID the app's resource table
 * assigns, or lookups return another string or file.
 */
public final class Resources2 {

    public static final class StringResources {
        public static final int api_soluten_password;
        public static final int api_soluten_username;
        public static final int mellatec_api_password = 2131755083;
        public static final int mellatec_api_username = 2131755084;
        public static final int objectbox_objectBrowserNotificationText = 2131755231;
        public static final int objectbox_objectBrowserNotificationTitle = 2131755232;
        public static final int filtergroup_common_displayname = 2131755167;
        public static final int filtergroup_shop_displayname = 2131755169;
        public static final int filtergroup_other_displayname = 2131755168;

        static {
            api_soluten_password = 2131755062;
            api_soluten_username = 2131755063;
        }
    }

    public static final class RawResources {
        /**
         * Certificate file that OffersClient loads on API level 19 and below.
         */
        public static final int digicertglobalrootg2;

        static {
            digicertglobalrootg2 = 2131689473;
        }
    }
}
