package com.sysafen.enhance.sdks.implementation.rewarded;

/** How a rewarded ad adapter reports the outcome of one show. */
public interface RewardCallback {
    /**
     * Per show, RewardedAdSdk sends this, or else one of the other two once the show ends.
     */
    void onRewardGranted(int rewardValue, RewardType rewardType);

    void onRewardDeclined();

    void onRewardUnavailable();
}
