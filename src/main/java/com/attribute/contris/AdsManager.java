/*
 * Guards the SDK initialise call with a static flag under the class lock, so repeated or
 * concurrent init calls run it at most once per process.
 */
package com.attribute.contris;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Initialises the Audience Network SDK once per process; bountyjosh calls init from onCreate.
 */
public class AdsManager {
    private static boolean initialized = false;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        AudienceNetworkAds.initialize(context);
    }
}
