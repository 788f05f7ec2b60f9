package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK, which is not served here and is not rebuilt: App_Application's call
 * runs and nothing is shown or fetched.
 */
public class MobileAds {

    /**
     * Empty in this stub; the real SDK's initialize starts ads setup.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
