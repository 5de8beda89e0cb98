/*
 * Adapts an AdColony banner to the OverlayAdSdk base class and shows it in a full-width
 * PopupWindow at the top or bottom of the foreground activity. fetchAd requests one banner view at
 * a time, and bannerListener stores the filled view and reports ready or unavailable. showOverlay
 * uses up the ready view and shows the window on the UI thread. hideOverlay, or a failed show,
 * detaches the view, drops both window and view, and requests a new banner. The flags m_isReady,
 * m_isStateKnown and m_isBannerShowing, together with whether bannerAd and m_bannerWindow are
 * null, decide which of these calls may proceed.
 */
package com.sysafen.thirdparty.overlay;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import co.dorlerio.core.DataConsent;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyZone;
import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.OverlayAdSdk;
import com.sysafen.enhance.sdks.implementation.overlay.Position;
import com.sysafen.thirdparty.common.CommonAdColony;

public class OverlayAdColony extends OverlayAdSdk {
    private boolean m_initialized;

    /**
     * The filled banner view. It stays non-null from the fill until a hide or a failed show, and
     * while it is set fetchAd refuses to request another.
     */
    private AdColonyAdView bannerAd;
    private String zoneId;

    /**
     * Non-null only while a banner window exists; showOverlay refuses to show another while it is
     * set.
     */
    private PopupWindow m_bannerWindow;
    private boolean m_isConfigured;

    private boolean m_isReady;
    /**
     * False while a request is in flight, and true again after either a fill or a no-fill
     * callback. It starts true so that the first fetchAd can run.
     */
    private boolean m_isStateKnown = true;

    /**
     * Set before the UI-thread work runs, so a second showOverlay call made before the window
     * exists is still refused.
     */
    private boolean m_isBannerShowing;
    private boolean m_isShowing;

    private AdColonyAdViewListener bannerListener = new AdColonyAdViewListener() {
        @Override
        public void onRequestFilled(AdColonyAdView adColonyAdView) {
            bannerAd = adColonyAdView;
            logDebug("banner: onRequestFilled");
            m_isReady = true;
            // Marking the state known lets a later fetchAd or networkIsConnected proceed once this
            // view has been released.
            m_isStateKnown = true;

            onOverlayAdReady();
        }

        @Override
        public void onOpened(AdColonyAdView ad) {
            logDebug("banner: onOpened");
        }

        @Override
        public void onClosed(AdColonyAdView ad) {
            logDebug("banner: onClosed");
        }

        @Override
        public void onLeftApplication(AdColonyAdView ad) {
            logDebug("banner: onLeftApplication");
        }

        @Override
        public void onClicked(AdColonyAdView ad) {
            logDebug("banner: onClicked");
            onOverlayAdClicked();
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            logDebug("banner: onRequestNotFilled [zone: " + zone + "]");

            // bannerAd stays null and the state becomes known, which is exactly the state that
            // networkIsConnected retries from.
            m_isReady = false;
            m_isStateKnown = true;

            onOverlayAdUnavailable();
        }
    };

    @Override
    protected void initializeSdkImpl() {
        zoneId = getStringMetadata("co.dorlerio.adcolony.banner.zone_id");
        // Needs a zone id, the enabled flag, and an existing, configured CommonAdColony instance.
        // Unlike the Vungle adapter, loading starts right away.
        if (zoneId != null && getBooleanMetadata("co.dorlerio.adcolony.banner.enabled") && CommonAdColony.getInstance() != null && CommonAdColony.getInstance().isConfigured()) {
            try {
                logDebug("configured");
                m_isConfigured = true;
                fetchAd();
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Error er) {
                er.printStackTrace();
            }
        } else {
            logDebug("banner not configured");
        }
    }

    @Override
    public boolean requiresDataConsent() {
        return true;
    }

    @Override
    public DataConsent.Status getDataConsentStatus() {
        return CommonAdColony.getInstance().getDataConsentStatus();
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
        // A request is sent only when the adapter is configured, holds no view, is not ready and
        // has no request in flight. For example, after a fill bannerAd is non-null, so every call
        // logs and returns until a hide clears it.
        if (!m_isConfigured) {
            logDebug("[Overlay] Can't load ad. Reason: Adapter is not configured yet.");
        } else if (bannerAd != null) {
            logDebug("[Overlay] Can't load ad. Reason: Ad instance is not null.");
        } else if (m_isReady) {
            logDebug("[Overlay] Can't load ad. Reason: Ad is already loaded.");
        } else if (!m_isStateKnown) {
            logDebug("[Overlay] Can't load ad. Reason: Ad was aready requested to load and not finish yet.");
        } else {
            onOverlayAdLoading();
            // Cleared before the request, so calls made while it is in flight stop at the check
            // above.
            m_isStateKnown = false;
            AdColony.requestAdView(zoneId, bannerListener, AdColonyAdSize.BANNER);
        }
    }

    private void createPopupWindow(final Activity activity) {
        // The wrapper's context is the current foreground activity, not the activity parameter;
        // that parameter is only used for the system UI flags.
        LinearLayout wrapper = new LinearLayout(Enhance.getForegroundActivity());
        LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        wrapper.setBackgroundColor(Color.BLACK);
        wrapper.setLayoutParams(wrapperParams);
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        wrapper.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Adding the banner gives it a parent, which is why hideOverlay later removes it from that
        // parent. The banner is centred in a black strip that spans the full width.
        wrapper.addView(bannerAd, bannerParams);

        m_bannerWindow = new PopupWindow(wrapper, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The activity's system UI visibility is copied onto the popup's, so that showing the
        // banner does not change how the app's system bars look.
        int visibilityFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
        m_bannerWindow.getContentView().setSystemUiVisibility(visibilityFlags);
    }

    @Override
    public boolean showOverlay(final Position position) {
        return showOverlay(position, null);
    }

    @Override
    public boolean showOverlay(final Position position, String placementName) {
        // A show needs a configured adapter and a filled, ready view.
        if (m_isConfigured && bannerAd != null && m_isReady) {
            final Activity activity = Enhance.getForegroundActivity();
            if (activity != null && (m_bannerWindow == null) && !m_isBannerShowing) {
                m_isBannerShowing = true;
                // This view is now used up. No new banner can load until it is released, because
                // bannerAd stays non-null.
                m_isReady = false;

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // Checked again on the UI thread, because the window may have been
                            // created after the caller's check.
                            if (m_bannerWindow == null) {
                                logDebug("show banner at position: " + String.valueOf(position));
                                createPopupWindow(activity);
                                View rootView = activity.getWindow().getDecorView().getRootView();
                                // Any position other than TOP, including null, places the banner
                                // at the bottom.
                                if (position == Position.TOP) {
                                    m_bannerWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
                                } else {
                                    m_bannerWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            dropFailedBanner();
                        } catch (Error er) {
                            er.printStackTrace();
                            dropFailedBanner();
                        }
                    }
                });
                // True means the show was scheduled; a failure on the UI thread is handled by
                // dropFailedBanner instead.
                return true;
            }
        }
        return false;
    }

    /**
     * After a failed show, the view (which may sit in the unshown wrapper) is dropped as on hide,
     * and a new one is requested, so the banner can be shown again.
     */
    private void dropFailedBanner() {
        m_bannerWindow = null;
        m_isBannerShowing = false;
        bannerAd = null;
        fetchAd();
    }

    @Override
    public boolean showOverlay(float x, float y, float width, float height) {
        return showOverlay(x, y, width, height, null);
    }

    @Override
    public boolean showOverlay(float x, float y, float width, float height, String placementName) {
        // Positioned overlays are not supported, so this always returns false.
        return false;
    }

    @Override
    public void refreshOverlay() {

    }

    @Override
    public void hideOverlay() {
        // A hide needs a configured adapter, a banner marked as showing and an existing window.
        if (m_isConfigured && m_isBannerShowing && m_bannerWindow != null) {
            if (bannerAd != null) {
                // Cleared on the calling thread, so a repeated hide before the runnable runs does
                // nothing.
                m_isBannerShowing = false;
                final Activity activity = Enhance.getForegroundActivity();

                try {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                if (m_bannerWindow != null) {
                                    logDebug("hide banner");

                                    try {
                                        ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
                                    } catch (Exception e) {
                                    }

                                    // The banner is detached from the wrapper before the window is
                                    // dismissed. If the view has no parent, the resulting
                                    // exception is ignored so that dismissal still happens.
                                    m_bannerWindow.dismiss();
                                    m_bannerWindow = null;
                                    // Dropping the view lets the bannerAd check in fetchAd pass,
                                    // so a new banner is requested.
                                    bannerAd = null;

                                    fetchAd();
                                }
                            } catch (Exception ex) {
                                logError("exception in hideOverlay: " + ex.toString(), ex);
                            } catch (Error er) {
                                logError("error in hideOverlay: " + er.toString(), er);
                            }
                        }
                    });
                } catch (Exception ex) {
                    logError("exception in hideOverlay: " + ex.toString(), ex);
                } catch (Error er) {
                    logError("error in hideOverlay: " + er.toString(), er);
                }
            }
        }
    }

    @Override
    public void networkIsConnected() {
        // Uses the same conditions as fetchAd, so after a no-fill the next connection event
        // requests a banner again, but it never does so while a request is in flight.
        if (bannerAd == null && m_isConfigured && m_isStateKnown && !m_isReady) {
            logDebug("[Overlay] networkIsConnected: load banner ad");
            fetchAd();
        }
    }

    @Override
    public String getSdkName() {
        return "AdColony";
    }

    @Override
    public String getSdkVersion() {
        // Returned when AdColony.getSDKVersion throws anything.
        String s = "0.0.0";
        try {
            s = AdColony.getSDKVersion();
        } catch (Throwable th) {
        }
        return s;
    }

    @Override
    public String getSdkId() {
        return "adcolony";
    }
}
