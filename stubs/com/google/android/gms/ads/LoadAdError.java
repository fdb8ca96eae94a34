// Stand-in for the Mobile Ads SDK's load error (see MobileAds). Every load here ends in noFill(), reported
// on the main thread through the callback or listener that the caller registered, so each flow goes on.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad: ads are not served here (stand-in)");
    }
}
