// Stand-in for the uuch adlibrary (not served): its R, holding the resources its callers read, with the app's resource ids.
package com.uuch.adlibrary;

public final class R {

    public static final class drawable {
        public static final int abc_ab_share_pack_mtrl_alpha = com.ixbelor.shanshanpendi.R.drawable.abc_ab_share_pack_mtrl_alpha;
    }

    public static final class string {
        public static final int app_name = com.ixbelor.shanshanpendi.R.string.app_name;
    }
}
