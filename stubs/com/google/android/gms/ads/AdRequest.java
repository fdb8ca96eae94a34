// Stand-in for the Mobile Ads SDK's ad request (see MobileAds): it carries nothing, since no request is sent.
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
