// Stand-in for the ad SDK's AdSettings: test mode changes nothing, as no ad ever fills.

package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    public static void setTestMode(boolean testMode) {
    }
}
