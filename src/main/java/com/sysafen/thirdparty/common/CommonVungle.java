/*
 * Starts the Vungle SDK from app metadata and relays its init events to two optional listeners,
 * one for interstitials and one for rewarded ads. Initialization reads the app id and the enable
 * flags, and collects the trimmed, non-blank placement ids. It then calls Vungle.init with the
 * application context. The callback pushes the current consent on success and forwards success,
 * error and auto-cache events to whichever listeners are set. m_configured is raised as soon as
 * init is requested and cleared if the callback reports an error. Later consent changes are sent
 * to Vungle only once isSdkInitialized reports true.
 */
package com.sysafen.thirdparty.common;

import android.app.Activity;
import android.content.Context;

import co.dorlerio.core.DataConsent;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.CommonSdk;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

public class CommonVungle extends CommonSdk {

	public static final String SDK_NAME = "Vungle";
	public static final String SDK_VERSION = "6.7.0";
	public static final String SDK_ID = "vungle";

	private static CommonVungle m_instance = null;

	/**
	 * Either listener may be null; every callback checks before forwarding, so listeners set after
	 * an event fires miss that event.
	 */
	private AdListener interstitialsListener;
	private AdListener rewardedAdsListener;

	private boolean m_configured;

	private boolean isInterstitialEnabled;
	private boolean isRewardedEnabled;
	/**
	 * Holds the placement ids of enabled ad types, trimmed, with blank or missing ids left out.
	 */
	private List<String> placementList;

	public static CommonVungle getInstance() {
		return m_instance;
	}

	public CommonVungle() {
		if (m_instance == null)
			m_instance = this;
	}

	@Override
	protected void initializeSdkImpl() {
		// Runs the base class initialization before this class reads any metadata.
		super.initializeSdkImpl();

		String appId = Enhance.getStringMetadata("enhance.vungle.app_id");
		isInterstitialEnabled = InterstitialAdSdk.getBooleanMetadata("enhance.vungle.interstitial.enabled");
		isRewardedEnabled = InterstitialAdSdk.getBooleanMetadata("enhance.vungle.rewarded.enabled");

		placementList = new ArrayList<String>();

		if (isInterstitialEnabled) {
			String placement = getPlacementFromManifestVar("enhance.vungle.interstitial.placement_id");
			if (placement != null) {
				placementList.add(placement);
			}
		}

		if (isRewardedEnabled) {
			String placement = getPlacementFromManifestVar("enhance.vungle.rewarded.placement_id");
			if (placement != null) {
				placementList.add(placement);
			}
		}

		// Because && binds tighter than ||, this means neither type enabled, or no app id. Missing
		// placement ids do not stop init; interstitials enabled with a blank placement still
		// initializes.
		if (!isInterstitialEnabled && !isRewardedEnabled || appId == null) {
			logDebug("not configured");
		} else {
			try {
				logDebug("initialize SDK");
				final Context applicationContext = Enhance.getApplicationInstance();
				Vungle.init(appId, applicationContext, new InitCallback() {
					@Override
					public void onSuccess() {
						logDebug("[Vungle.init] onSuccess");
						// Sends the same opt-in or opt-out state both as the consent status and as
						// the CCPA status, read when init succeeds rather than when it was
						// requested.
						Vungle.updateConsentStatus(isDataConsentOptedIn() ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "1.0.0");
						Vungle.updateCCPAStatus(isDataConsentOptedIn() ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT);

						if (interstitialsListener != null) {
							interstitialsListener.onSdkInitSuccess();
						}
						if (rewardedAdsListener != null) {
							rewardedAdsListener.onSdkInitSuccess();
						}
					}

					@Override
					public void onError(VungleException exception) {
						logError("[Vungle.init] onError", exception);
						// Undoes the m_configured flag that was set right after the init request.
						m_configured = false;
						if (interstitialsListener != null) {
							interstitialsListener.onSdkInitError(exception);
						}
						if (rewardedAdsListener != null) {
							rewardedAdsListener.onSdkInitError(exception);
						}
					}

					@Override
					public void onAutoCacheAdAvailable(String placementId) {
						logDebug("[Vungle.init] onAutoCacheAdAvailable -> placement: " + placementId);

						if (interstitialsListener != null) {
							interstitialsListener.onAutoCacheAdAvailable(placementId);
						}
						if (rewardedAdsListener != null) {
							rewardedAdsListener.onAutoCacheAdAvailable(placementId);
						}
					}
				});

				// This marks that init was requested without throwing. Success or failure is
				// reported later through the callback, so isConfigured() can be true before the
				// SDK is ready; a failure clears it again.
				m_configured = true;
			} catch (Exception ex) {
				logError("exception initializing Vungle: " + ex.toString(), ex);
			} catch (Error error) {
				logError("error initializing Vungle: " + error.toString(), error);
			}
		}
	}

	/**
	 * Returns the metadata value trimmed, or null when it is absent or only whitespace; "  abc "
	 * gives "abc" and "   " gives null.
	 */
	private String getPlacementFromManifestVar(String placementName) {
		String placementId = Enhance.getStringMetadata(placementName);

		if (placementId != null) {
			placementId = placementId.trim();

			if (placementId.equals("")) {
				placementId = null;
			}
		}

		return placementId;
	}

	@Override
	public boolean requiresDataConsent() {
		return true;
	}

	@Override
	protected void onDataConsentStatusChange(DataConsent.Status oldConsentStatus, DataConsent.Status newConsentStatus) {
		// Before the SDK is initialized the change is not forwarded; the success callback sends
		// whatever consent holds at that time.
		if(isSdkInitialized()) {
			// Any status other than OPTED_IN is treated as opted out for both the consent and the
			// CCPA status.
			if(newConsentStatus == DataConsent.Status.OPTED_IN) {
				Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
				Vungle.updateCCPAStatus(Vungle.Consent.OPTED_IN);
			} else {
				Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
				Vungle.updateCCPAStatus(Vungle.Consent.OPTED_OUT);
			}
		}
	}

	@Override
	public boolean autoConfirmDataConsentOptIn() {
		return true;
	}

	@Override
	public DataConsent.Type getRecommendedDataConsentType() {
		return DataConsent.Type.API;
	}

	@Override
	public boolean isConfigured() {
		return m_configured;
	}

	public void setInterstitialsListener(AdListener listener) {
		interstitialsListener = listener;
	}

	public void setRewardedAdsListener(AdListener listener) {
		rewardedAdsListener = listener;
	}

	@Override
	public String getSdkName() {
		return SDK_NAME;
	}

	@Override
	public String getSdkVersion() {
		return SDK_VERSION;
	}

	@Override
	public String getSdkId() {
		return SDK_ID;
	}

	@Override
	public void activityOnPause(Activity activity) {
		// Only logs while configured; the try/catch guards just the log call.
		if (m_configured) {
			try {
				logDebug("onPause");
			} catch (Exception ex) {
				logError("exception in VunglePub.onPause: " + ex.toString(), ex);
			} catch (Error error) {
				logError("error in VunglePub.onPause: " + error.toString(), error);
			}
		}
	}

	@Override
	public void activityOnResume(Activity activity) {
		if (m_configured) {
			try {
				logDebug("onResume");
			} catch (Exception ex) {
				logError("exception in VunglePub.onResume: " + ex.toString(), ex);
			} catch (Error error) {
				logError("error in VunglePub.onResume: " + error.toString(), error);
			}
		}
	}

	/**
	 * Every method has an empty default, so a subclass overrides only the events it needs.
	 */
	public static abstract class AdListener {
		public void onSdkInitSuccess() {
		}

		public void onSdkInitError(Throwable e) {
		}

		public void onAutoCacheAdAvailable(String placementId) {
		}
	}
}
