// Stand-in: Google Mobile Ads is not served by any registry here. Initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Both arguments are ignored, unlike the library.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
