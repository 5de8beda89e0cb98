/*
 * Subclasses place a banner either at a screen edge or at a free rectangle, with or without a
 * placement name, and call the protected hooks as loads succeed or fail, which drive the ready
 * flag.
 */
package com.sysafen.enhance.sdks.implementation;

import com.sysafen.enhance.sdks.implementation.overlay.Position;

/** Base of the overlay (banner) ad adapters. Readiness follows the adapter's reports. */
public abstract class OverlayAdSdk extends CommonSdk {
    /**
     * Starts false and changes only through onOverlayAdReady and onOverlayAdUnavailable, so an
     * adapter that never reports stays not ready.
     */
    private boolean m_isOverlayReady;

    public abstract boolean showOverlay(Position position);

    public abstract boolean showOverlay(Position position, String placementName);

    /**
     * The boolean result is what FglEnhance.showBannerAdWithRect hands back to the app.
     */
    public abstract boolean showOverlay(float x, float y, float width, float height);

    public abstract boolean showOverlay(float x, float y, float width, float height, String placementName);

    public abstract void refreshOverlay();

    public abstract void hideOverlay();

    /** Called by the core when the network comes back. */
    public abstract void networkIsConnected();

    public boolean isOverlayReady() {
        return m_isOverlayReady;
    }

    protected void onOverlayAdLoading() {
        logDebug("overlay loading");
    }

    protected void onOverlayAdReady() {
        m_isOverlayReady = true;
    }

    protected void onOverlayAdUnavailable() {
        m_isOverlayReady = false;
    }

    protected void onOverlayAdClicked() {
        logDebug("overlay clicked");
    }
}
