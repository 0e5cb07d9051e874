// Stand-in for Google's AdMob LoadAdError (not served here; an ad service): why an ad failed to load.
package com.google.android.gms.ads;

public class LoadAdError {
}
