package com.sysafen.enhance.sdks.implementation;

import android.app.Activity;
import android.util.Log;

import co.dorlerio.core.DataConsent;

import com.sysafen.enhance.Enhance;

/**
 * Base of every SDK adapter. The core calls initializeSdk() once an activity exists, passes the
 * activity's pause and resume on, and records the user's data consent choices, which an adapter
 * reads back through getDataConsentStatus() and hears of in onDataConsentStatusChange().
 */
public abstract class CommonSdk {
    private static final String TAG = "FGLSDK::Enhance";

    private boolean m_sdkInitialized;

    /**
     * The flag is set only after initializeSdkImpl returns. If that throws, the adapter stays
     * uninitialized.
     */
    public final void initializeSdk() {
        initializeSdkImpl();
        m_sdkInitialized = true;
    }

    /**
     * Does nothing by default, so an adapter with nothing to set up needs no override.
     */
    protected void initializeSdkImpl() {
    }

    public boolean isSdkInitialized() {
        return m_sdkInitialized;
    }

    protected void logDebug(String message) {
        // Each line carries the adapter's name, e.g. "[Vungle] sdk value user_id = player-1".
        Log.d(TAG, "[" + getSdkName() + "] " + message);
    }

    protected void logError(String message) {
        Log.e(TAG, "[" + getSdkName() + "] " + message);
    }

    protected void logError(String message, Throwable throwable) {
        Log.e(TAG, "[" + getSdkName() + "] " + message, throwable);
    }

    public static String getStringMetadata(String name) {
        return Enhance.getStringMetadata(name);
    }

    public static boolean getBooleanMetadata(String name) {
        // True only for the text "true" in any case. A missing entry (null) or any other text
        // gives false.
        return Boolean.parseBoolean(getStringMetadata(name));
    }

    public boolean requiresDataConsent() {
        return false;
    }

    public DataConsent.Status getDataConsentStatus() {
        return Enhance.getDataConsentStatus(getSdkId());
    }

    public boolean isDataConsentOptedIn() {
        // Every status other than OPTED_IN counts as not opted in.
        return getDataConsentStatus() == DataConsent.Status.OPTED_IN;
    }

    /** Records the user's new choice for this SDK and tells the adapter. */
    public void setDataConsentStatus(DataConsent.Status newConsentStatus) {
        // The old status is read before the new one is stored, so the hook sees both. The hook
        // also runs when old and new are equal.
        DataConsent.Status oldConsentStatus = getDataConsentStatus();
        Enhance.storeDataConsentStatus(getSdkId(), newConsentStatus);
        onDataConsentStatusChange(oldConsentStatus, newConsentStatus);
    }

    /**
     * Does nothing by default. An adapter overrides this to pass the choice on to its SDK.
     */
    protected void onDataConsentStatusChange(DataConsent.Status oldConsentStatus, DataConsent.Status newConsentStatus) {
    }

    public boolean autoConfirmDataConsentOptIn() {
        return false;
    }

    public DataConsent.Type getRecommendedDataConsentType() {
        return DataConsent.Type.API;
    }

    public boolean isConfigured() {
        // False unless an adapter overrides it, so a bare adapter reports itself unconfigured.
        return false;
    }

    public void activityOnPause(Activity activity) {
    }

    public void activityOnResume(Activity activity) {
    }

    /** A value that the app sets for this SDK; no adapter here takes any, so it is logged. */
    public void setSdkValue(String key, String value) {
        logDebug("sdk value " + key + " = " + value);
    }

    public abstract String getSdkName();

    public abstract String getSdkVersion();

    public abstract String getSdkId();
}
