// Stand-in: Google Mobile Ads is not served by any registry here. A request carries nothing and
// is never sent.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
