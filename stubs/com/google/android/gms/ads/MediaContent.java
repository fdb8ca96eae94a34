// Stand-in for the Mobile Ads SDK's native media content (see MobileAds); no native ad exists here to have any.
package com.google.android.gms.ads;

public interface MediaContent {
}
