// Stand-in for Google's AdMob AdSize (not served here; an ad service): a width and height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private static final int BANNER_HEIGHT = 50;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, BANNER_HEIGHT);
    }
}
