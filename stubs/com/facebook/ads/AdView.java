// Stand-in for the ad SDK's banner view: an empty view whose loads never fill.

package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** No fill; the app sets no banner listener, so the view just stays empty. */
    public void loadAd() {
    }

    public void destroy() {
    }
}
