/*
 * Adapters call initCallbacks before each show, then the protected hooks as the ad progresses. The
 * class keeps the pending callback and whether a grant happened, so onRewardedAdCompleted and
 * onRewardedAdFailedToShow can report the outcome and then drop the callback.
 */
package com.sysafen.enhance.sdks.implementation;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.rewarded.Placement;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardCallback;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardType;

/**
 * Base of the rewarded ad adapters. Each show reports once to the caller's callback: granted, or
 * declined when the ad completes without a grant, or unavailable when it fails to show.
 */
public abstract class RewardedAdSdk extends CommonSdk {
    /**
     * Null before the first show and after completion or failure, so hooks that fire late reach no
     * one.
     */
    private RewardCallback m_callbacks;
    /**
     * Reset for each show, this lets completion tell a rewarded view from a declined one.
     */
    private boolean m_isRewardGranted;

    public abstract boolean isAvailable(Placement placement);

    public abstract void showRewardedAd(RewardCallback callbacks, Placement placement);

    public abstract void forceHide();

    /**
     * Must run before the adapter shows the ad; otherwise a grant from the previous show could
     * suppress this show's decline. The placement is not stored.
     */
    protected void initCallbacks(RewardCallback callbacks, Placement placement) {
        m_callbacks = callbacks;
        m_isRewardGranted = false;
    }

    protected void onRewardedAdLoading() {
        logDebug("rewarded ad loading");
    }

    protected void onRewardedAdReady(Placement placement) {
        logDebug("rewarded ad ready: " + placement);
    }

    protected void onRewardedAdUnavailable(Placement placement) {
        logDebug("rewarded ad unavailable: " + placement);
    }

    protected void onRewardedAdShowing(Placement placement) {
        logDebug("rewarded ad showing: " + placement);
    }

    protected void onRewardedAdClicked(Placement placement) {
        logDebug("rewarded ad clicked: " + placement);
    }

    protected void onRewardedAdGranted(int rewardValue, RewardType rewardType) {
        m_isRewardGranted = true;
        // Recorded even when no callback is pending, so getSdkIdForLastReward names this adapter
        // after any grant; the test expects "vungle".
        Enhance.setSdkIdForLastReward(getSdkId());
        if (m_callbacks != null) {
            m_callbacks.onRewardGranted(rewardValue, rewardType);
        }
    }

    protected void onRewardedAdCompleted() {
        // Granted then completed gives onRewardGranted only; completed without a grant gives
        // onRewardDeclined.
        if (m_callbacks != null && !m_isRewardGranted) {
            m_callbacks.onRewardDeclined();
        }
        m_callbacks = null;
    }

    protected void onRewardedAdFailedToShow(Placement placement) {
        if (m_callbacks != null) {
            m_callbacks.onRewardUnavailable();
        }
        m_callbacks = null;
    }
}
