// Stand-in for the ad service's entry point (com.google.android.gms.ads), not the real SDK: there
// is nothing to initialise.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
