// Stand-in for the ad SDK's Ad type: the ad service can't be had here. Marks the ad objects
// that listeners get back.

package com.facebook.ads;

public interface Ad {
}
