/*
 * All state is static and is reset by initialize, which also fixes the adapter list with the two
 * Common adapters first. The first activity resume after initialize initializes every adapter
 * once; each resume then hands the activity to all adapters and runs the queued one-shot tasks.
 * The getReady lookups walk the adapter list in order and return the first match, so list order
 * sets priority. Consent statuses are stored as Status names in the "enhance.consent" preferences,
 * keyed by SDK id.
 */
package com.sysafen.enhance;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import co.dorlerio.core.DataConsent;

import com.sysafen.enhance.connector.FglEnhance;
import com.sysafen.enhance.sdks.implementation.CommonSdk;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.enhance.sdks.implementation.OverlayAdSdk;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;
import com.sysafen.enhance.sdks.implementation.rewarded.Placement;
import com.sysafen.thirdparty.common.CommonAdColony;
import com.sysafen.thirdparty.common.CommonVungle;
import com.sysafen.thirdparty.interstitial.InterstitialVungle;
import com.sysafen.thirdparty.overlay.OverlayAdColony;
import com.sysafen.thirdparty.rewarded.RewardedVungle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK core. Started with the app, it reads its settings from the manifest's meta-data, keeps
 * the activity now resumed, and owns the SDK adapters: it initializes them once an activity
 * exists (the Common ones first, as the ad adapters check them), passes pause and resume on,
 * tells overlay adapters when the network comes back and records data consent choices.
 */
public class Enhance {
    private static final String TAG = "FGLSDK::Enhance";
    private static final String CONFIG_PREFIX = "enhance.config.";

    private static Application application;
    private static Activity foregroundActivity;
    /**
     * Arrays.asList gives a fixed-size list, replaced on each initialize.
     */
    private static List<CommonSdk> sdks = new ArrayList<CommonSdk>();
    private static boolean sdksInitialized;
    private static String sdkIdForLastReward;
    private static FglEnhance.InterstitialCallback interstitialCallback;
    /**
     * Filled by runOnNextResume and drained on each resume; the lifecycle callbacks run on the
     * main thread.
     */
    private static final List<Runnable> nextResumeTasks = new ArrayList<Runnable>();

    public static void initialize(Application app) {
        application = app;
        foregroundActivity = null;
        sdksInitialized = false;
        sdkIdForLastReward = null;
        interstitialCallback = null;
        nextResumeTasks.clear();
        sdks = Arrays.asList(new CommonAdColony(), new CommonVungle(), new InterstitialVungle(), new RewardedVungle(),
                new OverlayAdColony());

        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                foregroundActivity = activity;
                // Adapters start only once an activity has resumed, and the flag limits that to
                // once per initialize.
                if (!sdksInitialized) {
                    sdksInitialized = true;
                    for (CommonSdk sdk : sdks) {
                        sdk.initializeSdk();
                    }
                }
                // Runs after initialization, so every adapter is initialized before its first
                // resume call.
                for (CommonSdk sdk : sdks) {
                    sdk.activityOnResume(activity);
                }
                // The queue is copied and cleared before the tasks run, so a task that queues
                // another lands in the next resume and the loop never sees the list change under
                // it.
                List<Runnable> tasks = new ArrayList<Runnable>(nextResumeTasks);
                nextResumeTasks.clear();
                for (Runnable task : tasks) {
                    task.run();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (CommonSdk sdk : sdks) {
                    sdk.activityOnPause(activity);
                }
                // Cleared only when the paused activity is the stored one, so an activity that has
                // already resumed is not lost.
                if (foregroundActivity == activity) {
                    foregroundActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Network callbacks arrive on a ConnectivityManager thread, so the adapters are
                // called from the main thread through a posted task.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (CommonSdk sdk : sdks) {
                            if (sdk instanceof OverlayAdSdk) {
                                ((OverlayAdSdk) sdk).networkIsConnected();
                            }
                        }
                    }
                });
            }
        });
    }

    public static boolean isInitialized() {
        // True from initialize onward, even before any activity has resumed.
        return application != null;
    }

    public static Context getApplicationInstance() {
        return application;
    }

    /** The activity now resumed, or null when none is. */
    public static Activity getForegroundActivity() {
        return foregroundActivity;
    }

    /** Runs the task when an activity next resumes, for instance after a system dialog. */
    public static void runOnNextResume(Runnable task) {
        nextResumeTasks.add(task);
    }

    public static List<CommonSdk> getSdks() {
        return sdks;
    }

    /** A meta-data value of the app's manifest as text (aapt keeps "5" as an int), or null. */
    public static String getStringMetadata(String name) {
        Bundle metaData = getMetadata();
        // metaData is null when the manifest declares none. A non-text value is converted, so an
        // int 5 becomes "5".
        Object value = metaData == null ? null : metaData.get(name);
        return value == null ? null : String.valueOf(value);
    }

    private static Bundle getMetadata() {
        try {
            return application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers treat the missing bundle the same way as having no meta-data.
            return null;
        }
    }

    /** The app's config: each meta-data value named enhance.config.KEY, under KEY. */
    public static Map<String, String> getAppConfig() {
        Map<String, String> config = new HashMap<String, String>();
        Bundle metaData = getMetadata();
        if (metaData != null) {
            for (String name : metaData.keySet()) {
                if (name.startsWith(CONFIG_PREFIX)) {
                    // For example, a meta-data entry named enhance.config.app_id is returned under
                    // app_id.
                    config.put(name.substring(CONFIG_PREFIX.length()), String.valueOf(metaData.get(name)));
                }
            }
        }
        return config;
    }

    /** Analytics: no analytics adapter is in the project, so each event goes to the log. */
    public static void logEvent(String eventType, Map<String, String> parameters) {
        Log.i(TAG, "event " + eventType + " " + parameters);
    }

    public static InterstitialAdSdk getReadyInterstitialAdSdk() {
        for (CommonSdk sdk : sdks) {
            if (sdk instanceof InterstitialAdSdk && ((InterstitialAdSdk) sdk).isInterstitialReady()) {
                return (InterstitialAdSdk) sdk;
            }
        }
        return null;
    }

    public static RewardedAdSdk getReadyRewardedAdSdk(Placement placement) {
        for (CommonSdk sdk : sdks) {
            if (sdk instanceof RewardedAdSdk && ((RewardedAdSdk) sdk).isAvailable(placement)) {
                return (RewardedAdSdk) sdk;
            }
        }
        return null;
    }

    public static OverlayAdSdk getReadyOverlayAdSdk() {
        for (CommonSdk sdk : sdks) {
            if (sdk instanceof OverlayAdSdk && ((OverlayAdSdk) sdk).isOverlayReady()) {
                return (OverlayAdSdk) sdk;
            }
        }
        return null;
    }

    public static void setInterstitialCallback(FglEnhance.InterstitialCallback callback) {
        interstitialCallback = callback;
    }

    /**
     * Does nothing when no callback has been set.
     */
    public static void onInterstitialCompleted() {
        if (interstitialCallback != null) {
            interstitialCallback.onInterstitialCompleted();
        }
    }

    public static void setSdkIdForLastReward(String sdkId) {
        sdkIdForLastReward = sdkId;
    }

    public static String getSdkIdForLastReward() {
        return sdkIdForLastReward;
    }

    private static SharedPreferences getConsentPreferences() {
        return application.getSharedPreferences("enhance.consent", Context.MODE_PRIVATE);
    }

    public static DataConsent.Status getDataConsentStatus(String sdkId) {
        // An SDK with no recorded choice reads as UNKNOWN; a stored string that is not a Status
        // name makes valueOf throw.
        return DataConsent.Status.valueOf(getConsentPreferences().getString(sdkId, DataConsent.Status.UNKNOWN.name()));
    }

    public static void storeDataConsentStatus(String sdkId, DataConsent.Status status) {
        getConsentPreferences().edit().putString(sdkId, status.name()).apply();
    }

    /** True while an SDK that requires data consent has no recorded choice. */
    public static boolean requiresDataConsentOptIn() {
        for (CommonSdk sdk : sdks) {
            // Each adapter reports its own status, which may come from storeDataConsentStatus or
            // from elsewhere.
            if (sdk.requiresDataConsent() && sdk.getDataConsentStatus() == DataConsent.Status.UNKNOWN) {
                return true;
            }
        }
        return false;
    }

    /** The SDKs that require data consent among those with the given ids (all when ids is null). */
    public static List<CommonSdk> getDataConsentSdks(List<String> sdkIds) {
        List<CommonSdk> consentSdks = new ArrayList<CommonSdk>();
        for (CommonSdk sdk : sdks) {
            // Ids that match no adapter are ignored, and an empty list selects none.
            if (sdk.requiresDataConsent() && (sdkIds == null || sdkIds.contains(sdk.getSdkId()))) {
                consentSdks.add(sdk);
            }
        }
        return consentSdks;
    }

    /** Records the choice for the SDKs with the given ids, or for all of them when ids is null. */
    public static void setDataConsent(List<String> sdkIds, DataConsent.Status status) {
        // SDKs that do not require consent are never passed a status.
        for (CommonSdk sdk : getDataConsentSdks(sdkIds)) {
            sdk.setDataConsentStatus(status);
        }
    }
}
