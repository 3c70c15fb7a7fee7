// Stand-in for Google Mobile Ads (not served by any registry here): an ad service is not rebuilt; it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * This does nothing, whereas the real SDK initializes here.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
