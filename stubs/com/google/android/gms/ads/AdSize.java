// Stand-in: Google Mobile Ads is not served by any registry here. Only the size the code names.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
