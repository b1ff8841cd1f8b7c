// Stand-in for the ad SDK's entry point: there is no ad service to set up here.

package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
