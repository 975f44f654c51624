package de.mellatec.android.syndication;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int mellatec_api_password = 2131755083;
        public static final int mellatec_api_username = 2131755084;
        public static final int filtergroup_common_displayname = 2131755167;
        public static final int filtergroup_other_displayname = 2131755168;
        public static final int filtergroup_shop_displayname = 2131755169;
    }

    public static final class raw {
        private raw() {}

        public static final int digicertglobalrootg2 = 2131689473;
    }
}
