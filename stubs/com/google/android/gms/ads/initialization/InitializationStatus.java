// Stand-in for the Mobile Ads SDK's initialisation status (see MobileAds): no ad networks, so nothing to report.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
