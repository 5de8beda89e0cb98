package com.sysafen.enhance.sdks.implementation;

import com.sysafen.enhance.Enhance;

/**
 * Base of the interstitial ad adapters. Readiness follows the adapter's ready and unavailable
 * reports; a completed ad is passed on to the app's interstitial callback.
 */
public abstract class InterstitialAdSdk extends CommonSdk {
    /**
     * Starts false. Only the ready and unavailable reports change it.
     */
    private boolean m_isInterstitialReady;

    public abstract boolean showInterstitialAd();

    public abstract boolean showInterstitialAd(String placement);

    public abstract void forceHide();

    public boolean isInterstitialReady() {
        return m_isInterstitialReady;
    }

    protected void onInterstitialLoading() {
        logDebug("interstitial loading");
    }

    protected void onInterstitialReady() {
        m_isInterstitialReady = true;
    }

    protected void onInterstitialUnavailable() {
        m_isInterstitialReady = false;
    }

    protected void onInterstitialShowing() {
        // Showing does not clear readiness; only onInterstitialUnavailable does.
        logDebug("interstitial showing");
    }

    protected void onInterstitialCompleted() {
        // Completion leaves readiness as it is and goes on to the app's interstitial callback.
        Enhance.onInterstitialCompleted();
    }

    protected void onInterstitialClicked() {
        logDebug("interstitial clicked");
    }

    protected void onInterstitialFailedToShow() {
        logDebug("interstitial failed to show");
    }
}
