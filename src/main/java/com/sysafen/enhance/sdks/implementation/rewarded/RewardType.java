package com.sysafen.enhance.sdks.implementation.rewarded;

/** What a rewarded ad grants. */
public enum RewardType {
    /**
     * Passed along with the value to RewardCallback.onRewardGranted.
     */
    ITEM,
    COINS
}
