/*
 * Static entry points that read the app's package info, manifest meta-data and config through the
 * Enhance core, write log lines and screen-view events, and pass values to adapters by id. The
 * version getters share one package lookup, and the config getter reads the same map that
 * FglEnhance hands to the app-config callback.
 */
package com.sysafen.enhance.connector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.CommonSdk;

import java.util.Collections;

/** App info, config and SDK settings for the app. */
public class FglEnhancePlus {
    public static void logMessage(String tag, String message) {
        Log.i(tag, message);
    }

    /**
     * Both version getters go through this lookup of the app's own package; flag 0 asks for no
     * optional fields.
     */
    private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        Context context = Enhance.getApplicationInstance();
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getAppVersionName() throws PackageManager.NameNotFoundException {
        return getPackageInfo().versionName;
    }

    public static int getAppVersionCode() throws PackageManager.NameNotFoundException {
        // The test manifest gives 7 here and "1.3.0" for the version name.
        return getPackageInfo().versionCode;
    }

    /** The store that this build is for, from the manifest's meta-data enhance.market. */
    public static String getMarket() {
        return Enhance.getStringMetadata("enhance.market");
    }

    public static String getConfigVariable(String key) {
        // A key missing from the config map gives null, which AIR receives as "null", as the
        // no_such_key test expects.
        return Enhance.getAppConfig().get(key);
    }

    public static void setCurrentScreen(String screenName) {
        // A screen change is logged as an analytics event, so "MainMenu" yields the log line
        // "event screen_view {screen=MainMenu}".
        Enhance.logEvent("screen_view", Collections.singletonMap("screen", screenName));
    }

    public static void setSdkValue(String sdkId, String key, String value) {
        // The loop checks every adapter, so each adapter with a matching id gets the value, and an
        // unknown id changes nothing; getSdkId() must not return null here.
        for (CommonSdk sdk : Enhance.getSdks()) {
            if (sdk.getSdkId().equals(sdkId)) {
                sdk.setSdkValue(key, value);
            }
        }
    }

    public static String getSdkIdForLastReward() {
        return Enhance.getSdkIdForLastReward();
    }
}
