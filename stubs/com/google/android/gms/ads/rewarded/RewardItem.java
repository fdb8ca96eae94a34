// Stand-in for the Mobile Ads SDK's reward (see RewardedAd); none is ever granted here.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
