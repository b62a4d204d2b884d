// Stand-in: Google Mobile Ads is not served by any registry here. It never loads, so isLoaded()
// is always false and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * The library's isLoaded turns true once an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }
}
