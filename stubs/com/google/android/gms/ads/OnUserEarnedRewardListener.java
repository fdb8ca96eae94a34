// Stand-in for the Mobile Ads SDK's reward listener (see MobileAds). No rewarded ad loads here, so no reward is granted.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
