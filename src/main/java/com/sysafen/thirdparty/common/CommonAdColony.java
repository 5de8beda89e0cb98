/*
 * Configures the AdColony SDK from app metadata and keeps its GDPR settings in step with the
 * user's data consent. At initialization it reads the app id and the interstitial, rewarded and
 * banner zone ids. It passes each zone that is both set and enabled to AdColony.configure, along
 * with options that carry the current consent. m_configured becomes true only after configure
 * returns, and consent changes re-send the options only from then on. getInstance hands out the
 * first instance built, so other code can reach it.
 */
package com.sysafen.thirdparty.common;

import android.app.Activity;

import co.dorlerio.core.DataConsent;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.CommonSdk;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.enhance.sdks.implementation.OverlayAdSdk;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;

import java.util.ArrayList;

/**
 * Contains the common parts to initialize the adcolony sdk.
 */
public class CommonAdColony extends CommonSdk {
  /**
   * Contains the first instance of CommonAdColony that was created.
   */
  static CommonAdColony m_instance = null;

  /**
   * True only once AdColony.configure has returned without throwing; it gates the option updates
   * made on consent changes.
   */
  boolean m_configured;

  /**
   * Only the first instance built is recorded; later ones leave m_instance unchanged.
   */
  public CommonAdColony() {
    if (m_instance == null) {
      m_instance = this;
    }
  }

  public static CommonAdColony getInstance() {
    return m_instance;
  }

  @Override
  protected void initializeSdkImpl() {
    String appId = Enhance.getStringMetadata("fgl.adcolony.app_id");
    String interstitialsZoneId = InterstitialAdSdk.getStringMetadata("fgl.adcolony.interstitials_zone_id");
    String rewardedZoneId = RewardedAdSdk.getStringMetadata("fgl.adcolony.rewarded_zone_id");
    String bannerZoneId = OverlayAdSdk.getStringMetadata("co.dorlerio.adcolony.banner.zone_id");

    Activity activity = Enhance.getForegroundActivity();

    // Skips setup when there is no app id, or when no zone is both present and enabled. For
    // example, an interstitial zone with its enable flag false plus null rewarded and banner zones
    // gives "not configured".
    if (appId == null ||
        (!(interstitialsZoneId != null && InterstitialAdSdk.getBooleanMetadata("fgl.adcolony.interstitials_enable")) &&
            !(rewardedZoneId != null && RewardedAdSdk.getBooleanMetadata("fgl.adcolony.rewarded_enable")) &&
            !(bannerZoneId != null && OverlayAdSdk.getBooleanMetadata("co.dorlerio.adcolony.banner.enabled")))) {
      logDebug("not configured");
    }
    else {
      try {
        // build the zone array
        ArrayList<String> zoneList = new ArrayList<String>();

        // Repeats the tests from the guard, so zones are added in the order interstitial,
        // rewarded, banner, and only the enabled ones.
        if (interstitialsZoneId != null && InterstitialAdSdk.getBooleanMetadata("fgl.adcolony.interstitials_enable")) {
          zoneList.add(interstitialsZoneId);
        }
        if (rewardedZoneId != null && RewardedAdSdk.getBooleanMetadata("fgl.adcolony.rewarded_enable")) {
          zoneList.add(rewardedZoneId);
        }
        if (bannerZoneId != null && OverlayAdSdk.getBooleanMetadata("co.dorlerio.adcolony.banner.enabled")) {
          zoneList.add(bannerZoneId);
        }

        String[] zones = zoneList.toArray(new String[zoneList.size()]);
        // Joins the zones with single spaces for the log only; zones "A" and "B" give "A B".
        StringBuilder zoneString = new StringBuilder();
        for (int i = 0; i < zones.length; ++i) {
          if (zoneString.length() != 0) {
            zoneString.append(" ");
          }
          zoneString.append(zones[i]);
        }

        logDebug("initialize with " + zoneList.size() + " zone(s): " + zoneString.toString());
        AdColonyAppOptions options = createAdColonyAppOptions();
        // Options hold the consent state known at this moment; later changes go through
        // onDataConsentStatusChange.
        AdColony.configure(activity, options, appId, zones);
        
        m_configured = true;
      } catch (Exception exception) {
        logDebug("exception initializing AdColony: " + exception.toString());
        exception.printStackTrace();
      } catch (Error error) {
        logDebug("error initializing AdColony: " + error.toString());
        error.printStackTrace();
      }
    }
  }

  @Override
  public boolean requiresDataConsent() {
    return true;
  }

  @Override
  protected void onDataConsentStatusChange(DataConsent.Status oldConsentStatus, DataConsent.Status newConsentStatus) {
    try {
      // Before configure has succeeded there is nothing to update, so consent changes are dropped
      // here.
      if(m_configured) {
        AdColonyAppOptions options = createAdColonyAppOptions();
        AdColony.setAppOptions(options);
      }
    } catch(Exception ex) { ex.printStackTrace(); }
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
   * Builds options that flag GDPR as required and carry "1" or "0" from the current opt-in state;
   * returns null if building throws.
   */
  private AdColonyAppOptions createAdColonyAppOptions() {
    AdColonyAppOptions options = null;
    try {
      // GDPR consent string: 1 to indicate there is consent and 0 to indicate there is not consent.
      options = new AdColonyAppOptions()
      .setGDPRConsentString(isDataConsentOptedIn() ? "1" : "0")
      .setGDPRRequired(true);
    } catch(Exception ex) { ex.printStackTrace(); }
    return options;
  }

  @Override
  public boolean isConfigured() {
    return m_configured;
  }
  

  
  @Override
  public String getSdkName() {
    return "AdColony";
  }
  
  @Override
  public String getSdkVersion() {
    // Stays at "0.0.0" when the SDK call throws anything, since every Throwable is swallowed.
    String version = "0.0.0";
    
    try {
      version = AdColony.getSDKVersion();
    } catch(Throwable e) { }
    
    return version;
  }
  
  @Override
  public String getSdkId() {
    return "adcolony";
  }
}
