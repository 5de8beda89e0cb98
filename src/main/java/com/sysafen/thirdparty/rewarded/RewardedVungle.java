/*
 * Adapts an ad network's rewarded video ads to the RewardedAdSdk base class. Initialization reads
 * a placement id and an enabled flag from metadata. If the shared CommonVungle instance is
 * configured, it registers a listener, and a successful SDK init triggers the first load. fetchAd
 * reuses or loads an ad and reports ready or unavailable. showRewardedAd plays the ad on the
 * foreground activity's UI thread and turns play callbacks into showing, clicked, granted,
 * completed or failed events, reloading after each ad ends or errors.
 */
package com.sysafen.thirdparty.rewarded;

import android.app.Activity;

import co.dorlerio.core.DataConsent;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;
import com.sysafen.enhance.sdks.implementation.rewarded.Placement;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardCallback;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardType;
import com.sysafen.thirdparty.common.CommonVungle;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class RewardedVungle extends RewardedAdSdk {
    
    /**
     * Set only after the listener is registered. fetchAd and showRewardedAd refuse to work until
     * it is true.
     */
    private boolean             m_isConfigured    = false;
    private boolean             m_isShowing       = false;
    /**
     * Set true by onAdLoaded and false on a load error. isAvailable pairs it with
     * Vungle.canPlayAd, so this flag alone never makes an ad available.
     */
    private boolean             m_isReady         = false;
    /**
     * Remembered so that the click and error callbacks report the placement the ad was shown for,
     * not Placement.ANY.
     */
    private Placement           m_shownPlacement  = null;
    
    @Override
    protected void initializeSdkImpl() {
        this.placementId = getStringMetadata("enhance.vungle.rewarded.placement_id");
        
        // All conditions must hold: a placement id, the enabled flag, and a configured
        // CommonVungle. Otherwise m_isConfigured stays false and every later request is rejected.
        if (this.placementId != null && 
            getBooleanMetadata("enhance.vungle.rewarded.enabled") &&
            CommonVungle.getInstance() != null && CommonVungle.getInstance().isConfigured()) {
            
            logDebug("[Rewarded] initialize");
            
            // Catching Error as well as Exception means even a linkage failure is only logged,
            // leaving m_isConfigured false.
            try {
                CommonVungle.getInstance().setRewardedAdsListener(this.adListener);
                this.m_isConfigured = true;
                logDebug("[Rewarded] configured");
            }
            catch (Exception ex) {
                logError("exception initializing Vungle", ex);
            }
            catch (Error er) {
                logError("error initializing Vungle", er);
            }
        }
        else {
            logDebug("rewarded ads not configured");
        }
    }

    @Override
    public boolean requiresDataConsent() {
        return true;
    }

    @Override
    public DataConsent.Status getDataConsentStatus() {
        return CommonVungle.getInstance().getDataConsentStatus();
    }
    
    @Override
    protected void onDataConsentStatusChange(DataConsent.Status oldConsentStatus, DataConsent.Status newConsentStatus) {
        // Consent changes need no action here, since getDataConsentStatus reads the current status
        // from CommonVungle each time.
        return;
    }

    @Override
    public boolean autoConfirmDataConsentOptIn() {
        return true;
    }

    @Override
    public DataConsent.Type getRecommendedDataConsentType() {
        return DataConsent.Type.API;
    }

    /**
     * Null until initializeSdkImpl reads it from metadata.
     */
    private String placementId;
    private CommonVungle.AdListener adListener = new CommonVungle.AdListener() {
        @Override
        public void onAutoCacheAdAvailable(String placement) {
            super.onAutoCacheAdAvailable(placement);
            logDebug("[Rewarded] onAutoCacheAdAvailable -> placement: " + placement);
        }

        // Loading starts only after the shared SDK reports a successful init, because fetchAd is
        // first reached from here.
        @Override
        public void onSdkInitSuccess() {
            super.onSdkInitSuccess();
            logDebug("[Rewarded] onSuccess");
            fetchAd();
        }
    };

    private void fetchAd() {
        logDebug("[Rewarded] load ad.");

        if (!this.m_isConfigured) {
            logError("[Rewarded] Vungle not configured. Reject fetchAd request.");
            return;
        }

        // This check only logs. The branch below decides what happens.
        if (this.m_isReady && Vungle.canPlayAd(placementId)) {
            logDebug("[Rewarded] Ad is already loaded.");
        }

        // If the SDK already holds a playable ad, readiness is reported at once without a new load
        // request.
        if (Vungle.canPlayAd(placementId)) {
            logDebug("[Rewarded] Ad already loaded.");
            onAdLoaded();
        }
        else {
            // The base class is told a load is in progress before the asynchronous request, whose
            // outcome arrives in one of the two callbacks.
            this.onRewardedAdLoading();
            
            Vungle.loadAd(placementId, new LoadAdCallback() {
                @Override
                public void onAdLoad(String placement) {
                    logDebug("[Rewarded] onAdLoad -> placement: " + placement);
                    onAdLoaded();
                }

                @Override
                public void onError(String placement, VungleException exception) {
                    logDebug("[Rewarded] onError -> placement: " + placement + ", error:" + exception.toString());

                    // A failed load clears readiness and reports no ad for any placement.
                    m_isReady = false;
                    onRewardedAdUnavailable(Placement.ANY);
                }
            });
        }

    }

    /**
     * Shared by both the cached path and the load callback, so readiness is set the same way
     * either way.
     */
    private void onAdLoaded() {
        this.m_isReady = true;
        this.onRewardedAdReady(Placement.ANY);
    }

    @Override
    public boolean isAvailable(Placement placement) {
        boolean isAvailable = false;
        
        // Any exception or error thrown while checking leaves the result at false.
        try {
            isAvailable = (m_isConfigured && this.m_isReady && Vungle.canPlayAd(this.placementId));
        }
        catch (Exception ex) {
        }
        catch (java.lang.Error ex) {
        }
        
        return isAvailable;
    }

    @Override
    public void forceHide() {
    }

    @Override
    public void showRewardedAd(final RewardCallback callbacks, final Placement placement) {
        
        // Callbacks are stored first so that every failure branch below can report through them.
        this.initCallbacks(callbacks, placement);
        
        if (this.m_isConfigured) {
            try {
                // get reference to current activity
                Activity mainActivity = Enhance.getForegroundActivity();

                // Both a foreground activity and a loaded ad are needed. If either is missing, the
                // request fails at once without posting anything.
                if (mainActivity != null && this.m_isReady) {
                    logDebug("rewarded: show");
                    this.m_shownPlacement = placement;
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                m_isShowing = true;
                                // All placements are marked unavailable before playback, so no
                                // second show is offered while this one runs.
                                onRewardedAdUnavailable(Placement.ANY);
                                onRewardedAdShowing(m_shownPlacement);
                                
                                Vungle.playAd(placementId, new AdConfig(), new PlayAdCallback() {
                                    @Override
                                    public void onAdStart(String placementReferenceId) {
                                        logDebug("[Rewarded] onAdStart -> placement: " + placementReferenceId);
                                    }

                                    @Override
                                    public void onAdEnd(String placementReferenceId, boolean completed, boolean isCTAClicked) {
                                        logDebug("[Rewarded] onAdEnd -> placement: " + placementReferenceId + ", completed: " + completed + ", isCTAClicked: " + isCTAClicked);
                                    }


                                    // The one-argument onAdEnd drives completion and the reload.
                                    // The three-argument overload above only logs.
                                    @Override
                                    public void onAdEnd(String placementReferenceId) {
                                        logDebug("[Rewarded] onAdEnd -> placement: " + placementReferenceId);

                                        m_isShowing = false;
                                        onRewardedAdCompleted();
                                        fetchAd();
                                    }

                                    @Override
                                    public void onAdClick(String placementReferenceId) {
                                        logDebug("[Rewarded] onAdClick -> placement: " + placementReferenceId);
                                        onRewardedAdClicked(m_shownPlacement);
                                    }

                                    @Override
                                    public void onAdRewarded(String placementReferenceId) {
                                        logDebug("[Rewarded] onAdRewarded -> placement: " + placementReferenceId);
                                        // The reward is always reported as amount 0 of type ITEM,
                                        // whatever the SDK rewarded.
                                        onRewardedAdGranted(0, RewardType.ITEM);
                                    }

                                    @Override
                                    public void onAdLeftApplication(String placementReferenceId) {
                                        logDebug("[Rewarded] onAdLeftApplication -> placement: " + placementReferenceId);
                                    }

                                    @Override
                                    public void onError(String placementReferenceId, VungleException exception) {
                                        logError("[Rewarded] onError -> placement: " + placementReferenceId, exception);

                                        // Mirrors the normal end path: clear showing, report the
                                        // failure for the shown placement, then start a new load.
                                        m_isShowing = false;
                                        onRewardedAdFailedToShow(m_shownPlacement);
                                        fetchAd();
                                    }
                                });
                            }
                            catch (Exception ex) {
                                logError("exception in Vungle", ex);
                            }
                            catch (Error er) {
                                logError("error in Vungle", er);
                            }
                        }
                    });
                } 
                else {
                    logDebug("no rewarded ad is currently available");
                    onRewardedAdFailedToShow(placement);
                }
            }
            catch (Exception ex) {
                // The outer catches cover getting the foreground activity and posting the
                // runnable, and report failure for the requested placement.
                logError("exception showing Vungle rewarded ad", ex);
                onRewardedAdFailedToShow(placement);
            }
            catch (Error er) {
                logError("error showing Vungle rewarded ad", er);
                onRewardedAdFailedToShow(placement);
            }
        } 
        else {
            logDebug("not configured");
            onRewardedAdFailedToShow(placement);

        }
    }

    @Override
    public String getSdkName() {
        return "Vungle";
    }

    @Override
    public String getSdkVersion() {
        // Reported from CommonVungle's constant, not queried from the SDK at runtime.
        return CommonVungle.SDK_VERSION;
    }

    @Override
    public String getSdkId() {
        return "vungle";
    }
}
