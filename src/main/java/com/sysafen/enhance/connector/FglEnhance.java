package com.sysafen.enhance.connector;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.OverlayAdSdk;

import java.util.Map;

/** Calls of the SDK that the app makes beside co.dorlerio.Enhance. */
public class FglEnhance {
    public interface InterstitialCallback {
        void onInterstitialCompleted();
    }

    public interface AppConfigCallback {
        void onAppConfigReceived(Map<String, String> appConfig);
    }

    public static void setInterstitialCallback(InterstitialCallback callback) {
        Enhance.setInterstitialCallback(callback);
    }

    /** Shows a ready banner at the given rectangle, if its adapter takes free coordinates. */
    public static boolean showBannerAdWithRect(String placement, int x, int y, int width, int height) {
        OverlayAdSdk sdk = Enhance.getReadyOverlayAdSdk();
        // Null when no overlay adapter is ready. The adapter may still refuse free coordinates and
        // return false. The int arguments widen to float.
        return sdk != null && sdk.showOverlay(x, y, width, height, placement);
    }

    /** The app's config ships with the app, so it is delivered at once. */
    public static void setAppConfigCallback(AppConfigCallback callback) {
        // The callback runs before this returns, on the caller's thread. A null callback throws
        // NullPointerException.
        callback.onAppConfigReceived(Enhance.getAppConfig());
    }
}
