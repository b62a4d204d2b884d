// Stand-in: the OneSignal push SDK is not served by any registry here. Setting up does nothing
// and no notification ever arrives.
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    public enum OSInFocusDisplayOption {
        Notification
    }

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        /**
         * Unlike OneSignal's init, this registers nothing and ignores the display option.
         */
        public void init() {
        }
    }
}
