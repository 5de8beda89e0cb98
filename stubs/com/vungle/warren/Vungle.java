package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Vungle ad service. init() succeeds on the main looper, or fails there for a
 * blank app id; a load after that caches the placement's ad, and playing a cached ad shows it
 * once: it starts, is watched to the end (rewarded) and ends. closeNextAdEarly(), which only a
 * test calls, has the next ad closed before its end, so it is not rewarded.
 */
public class Vungle {
    public enum Consent { OPTED_IN, OPTED_OUT }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> cachedPlacements = new HashSet<String>();
    private static boolean initialized;
    private static boolean closeNextAdEarly;
    private static Consent consentStatus;
    private static Consent ccpaStatus;

    /**
     * The context is ignored here, although the Vungle SDK needs it to start.
     */
    public static void init(final String appId, Context context, final InitCallback callback) {
        initialized = false;
        cachedPlacements.clear();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (appId.trim().isEmpty()) {
                    callback.onError(new VungleException("invalid app id"));
                    return;
                }
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    /**
     * The message version is dropped here; the Vungle SDK keeps it and returns it from
     * getConsentMessageVersion.
     */
    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consentStatus = status;
    }

    public static void updateCCPAStatus(Consent status) {
        ccpaStatus = status;
    }

    public static Consent getConsentStatus() {
        return consentStatus;
    }

    public static Consent getCCPAStatus() {
        return ccpaStatus;
    }

    public static boolean canPlayAd(String placementId) {
        return cachedPlacements.contains(placementId);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (initialized) {
                    cachedPlacements.add(placementId);
                    callback.onAdLoad(placementId);
                } else {
                    callback.onError(placementId, new VungleException("Vungle is not initialized"));
                }
            }
        });
    }

    /**
     * The config is ignored here; the Vungle SDK applies it to playback, for example to mute the
     * ad.
     */
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        final boolean closedEarly = closeNextAdEarly;
        closeNextAdEarly = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cachedPlacements.remove(placementId)) {
                    callback.onError(placementId, new VungleException("no ad loaded for " + placementId));
                    return;
                }
                callback.onAdStart(placementId);
                if (!closedEarly) {
                    callback.onAdRewarded(placementId);
                }
                callback.onAdEnd(placementId, !closedEarly, false);
                callback.onAdEnd(placementId);
            }
        });
    }

    public static void closeNextAdEarly() {
        closeNextAdEarly = true;
    }
}
