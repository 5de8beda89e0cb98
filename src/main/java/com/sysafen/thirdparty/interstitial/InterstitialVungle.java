/*
 * Adapts Vungle interstitial ads to the InterstitialAdSdk base class. Initialization only
 * registers a listener on the shared CommonVungle instance, and the first load starts one second
 * after that instance reports SDK init success. fetchAd loads the configured placement and reports
 * loading, ready or unavailable to the base class, and showInterstitialAd plays a ready ad on the
 * UI thread. m_isReady carries state between these asynchronous callbacks, and each ended or
 * failed playback calls fetchAd again so the next ad is cached. Consent status is read from
 * CommonVungle, and consent changes are not handled here.
 */
package com.sysafen.thirdparty.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import co.dorlerio.core.DataConsent;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.thirdparty.common.CommonVungle;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class InterstitialVungle extends InterstitialAdSdk {
    /**
     * Read from metadata during initialization; a null value leaves the adapter unconfigured.
     */
    private String placementId;
    /**
     * Set only after the listener is registered; fetchAd and showInterstitialAd refuse to work
     * while it is false.
     */
    private boolean m_isConfigured;

    /**
     * True after a load succeeds or the SDK already holds a playable ad; cleared when playback
     * starts or a load fails. It is always checked together with Vungle.canPlayAd, so the SDK's
     * own cache state also has to agree.
     */
    private boolean m_isReady;
    private boolean m_isShowing;

    /**
     * Registered with CommonVungle, which forwards shared SDK events; SDK init success is what
     * starts the first load.
     */
    private CommonVungle.AdListener adListener = new CommonVungle.AdListener() {
        @Override
        public void onAutoCacheAdAvailable(String placement) {
            super.onAutoCacheAdAvailable(placement);
            logDebug("[Interstitial] onAutoCacheAdAvailable -> placement: " + placement);
        }

        @Override
        public void onSdkInitSuccess() {
            super.onSdkInitSuccess();
            logDebug("[Interstitial] onSuccess");
            // Posting to the main looper with a 1000 ms delay runs the first fetchAd on the main
            // thread one second after init success.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchAd();
                }
            }, 1000);
        }
    };

    @Override
    protected void initializeSdkImpl() {
        placementId = getStringMetadata("enhance.vungle.interstitial.placement_id");
        // All four conditions must hold: a placement id, the enabled flag, an existing
        // CommonVungle instance and a configured one. Otherwise m_isConfigured stays false and
        // every later load or show request is rejected.
        if (placementId != null && getBooleanMetadata("enhance.vungle.interstitial.enabled") && CommonVungle.getInstance() != null && CommonVungle.getInstance().isConfigured()) {
            logDebug("[Interstitial] initialize");
            try {
                // If registration throws, the flag below is never set, so the adapter stays
                // unconfigured instead of half-initialized.
                CommonVungle.getInstance().setInterstitialsListener(adListener);
                m_isConfigured = true;
                logDebug("[Interstitial] configured");
            } catch (Exception ex) {
                logError("exception initializing Vungle", ex);
            } catch (Error er) {
                logError("error initializing Vungle", er);
            }
        } else {
            logDebug("interstitials not configured");
        }
    }

    @Override
    public boolean requiresDataConsent() {
        return true;
    }

    @Override
    public DataConsent.Status getDataConsentStatus() {
        // Consent status comes from the shared CommonVungle instance rather than being tracked in
        // this adapter.
        return CommonVungle.getInstance().getDataConsentStatus();
    }

    @Override
    protected void onDataConsentStatusChange(DataConsent.Status oldConsentStatus, DataConsent.Status newConsentStatus) {

    }

    @Override
    public boolean autoConfirmDataConsentOptIn() {
        return true;
    }

    @Override
    public DataConsent.Type getRecommendedDataConsentType() {
        return DataConsent.Type.API;
    }

    private void fetchAd() {
        logDebug("[Interstitial] load ad.");
        if (!m_isConfigured) {
            logError("[Interstitial] Vungle not configured. Reject fetchAd request.");
            return;
        }

        // When both the flag and the SDK agree that an ad is ready, returning here avoids a
        // duplicate ready notification.
        if (m_isReady && Vungle.canPlayAd(placementId)) {
            logDebug("[Interstitial] Ad is already loaded.");
            return;
        }

        // The SDK may already hold a playable ad while the flag is false, for example one filled
        // by auto-caching. In that case readiness is reported without a new load request.
        if (Vungle.canPlayAd(placementId)) {
            logDebug("[Interstitial] Ad already loaded.");
            onAdLoaded();
            return;
        }

        // The base class is told about the load before the asynchronous request starts, so a ready
        // or unavailable callback always follows it.
        onInterstitialLoading();
        Vungle.loadAd(placementId, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placement) {
                logDebug("[Interstitial] onAdLoad -> placement: " + placement);
                onAdLoaded();
            }

            @Override
            public void onError(String placement, VungleException e) {
                logDebug("[Interstitial] onError -> placement: " + placement + ", error:" + e.toString());
                // A failed load is not retried here; the next attempt comes only from another
                // fetchAd call.
                m_isReady = false;
                onInterstitialUnavailable();
            }
        });
    }

    private void onAdLoaded(){
        m_isReady = true;
        onInterstitialReady();
    }

    @Override
    public boolean showInterstitialAd() {
        // The one-argument overload below plays the configured placementId, whatever placement
        // name is passed to it.
        return showInterstitialAd(null);
    }
    @Override
    public boolean showInterstitialAd(String placement) {
        if (m_isConfigured) {
            try {
                final Activity adActivity = Enhance.getForegroundActivity();
                // A show needs a foreground activity, a ready flag and a playable ad in the SDK.
                // Returning true only means that playback was scheduled on the UI thread, so later
                // failures are reported through the play callbacks.
                if (adActivity != null && m_isReady && Vungle.canPlayAd(placementId)) {
                    logDebug("interstitial: show");
                    adActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // A played ad cannot be shown again, so readiness is dropped
                                // before playback. The next ready state can only come from the
                                // fetchAd that runs after the ad ends or fails.
                                m_isReady = false;
                                onInterstitialUnavailable();

                                m_isShowing = true;
                                onInterstitialShowing();

                                Vungle.playAd(placementId, new AdConfig(), new PlayAdCallback() {
                                    @Override
                                    public void onAdStart(String placementReferenceId) {
                                        logDebug("[Interstitial] onAdStart -> placement: " + placementReferenceId);
                                    }

                                    @Override
                                    public void onAdEnd(String placementReferenceId, boolean completed, boolean isCTAClicked) {
                                        logDebug("[Interstitial] onAdEnd -> placement: " + placementReferenceId + ", completed: " + completed + ", isCTAClicked: " + isCTAClicked);
                                        // NOTE: we do not use "isCTAClicked" parameter.
                                    }

                                    @Override
                                    public void onAdEnd(String placementReferenceId) {
                                        logDebug("[Interstitial] onAdEnd -> placement: " + placementReferenceId);
                                        m_isShowing = false;
                                        onInterstitialCompleted();
                                        fetchAd();
                                    }

                                    @Override
                                    public void onAdClick(String placementReferenceId) {
                                        logDebug("[Interstitial] onAdClick -> placement: " + placementReferenceId);
                                        onInterstitialClicked();
                                    }

                                    @Override
                                    public void onAdRewarded(String placementReferenceId) {
                                        logDebug("[Interstitial] onAdRewarded -> placement: " + placementReferenceId);
                                    }

                                    @Override
                                    public void onAdLeftApplication(String placementReferenceId) {
                                        logDebug("[Interstitial] onAdLeftApplication -> placement: " + placementReferenceId);
                                    }

                                    @Override
                                    public void onError(String placementReferenceId, VungleException exception) {
                                        logError("[Interstitial] onError -> placement: " + placementReferenceId, exception);
                                        // A playback error is reported as a failed show, and a new
                                        // ad is requested straight away.
                                        m_isShowing = false;
                                        onInterstitialFailedToShow();
                                        fetchAd();
                                    }
                                });
                            } catch (Exception ex) {
                                logError("exception in Vungle", ex);
                            } catch (Error er) {
                                logError("error in Vungle ", er);
                            }
                        }
                    });
                    return true;
                } else {
                    logDebug("no ad is currently ready");
                    // The base class is told about the failure here because this path returns
                    // before the shared failure call at the end.
                    onInterstitialFailedToShow();
                    return false;
                }
            } catch (Exception ex) {
                logError("exception showing Vungle ad", ex);
            } catch (Error er) {
                logError("error showing Vungle ad", er);
            }
        } else {
            logDebug("not configured");
        }
        // Reached when the adapter is unconfigured or when an exception or error was caught while
        // preparing the show.
        onInterstitialFailedToShow();
        return false;
    }

    @Override
    public void forceHide() {

    }

    @Override
    public String getSdkName() {
        return "Vungle";
    }

    @Override
    public String getSdkVersion() {
        return CommonVungle.SDK_VERSION;
    }

    @Override
    public String getSdkId() {
        return "vungle";
    }
}
