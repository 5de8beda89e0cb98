/*
 * Static entry points for the app, most of which forward to the SDK core and map this class's
 * enums and callbacks onto the core's by constant name. Ad calls ask the core for the first ready
 * adapter of the wanted kind and act on it, or report that nothing is ready. Notification
 * permission, scheduled notifications and the consent dialog use Android services directly,
 * together with the core's foreground activity and resume hook. Purchases are reached through the
 * shared purchases instance, and data consent choices are written through the core.
 */
package co.dorlerio;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import co.dorlerio.core.DataConsent;

import com.sysafen.enhance.sdks.implementation.CommonSdk;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.enhance.sdks.implementation.OverlayAdSdk;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;
import com.sysafen.enhance.sdks.implementation.rewarded.Placement;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's calls into the SDK core (com.sysafen.enhance.Enhance): ads, analytics, local
 * notifications, purchases and data consent. No adapter in this project offers special offers,
 * offer walls or currency, so those calls find no provider.
 */
public class Enhance {
    private static final String TAG = "FGLSDK::Enhance";

    /**
     * One shared instance; it holds no fields, because the owned counts it tracks live in shared
     * preferences.
     */
    public static final EnhanceInAppPurchases purchases = new EnhanceInAppPurchases();

    private static CurrencyCallback currencyCallback;

    public enum RewardType {
        ITEM,
        COINS
    }

    public enum Position {
        TOP,
        BOTTOM
    }

    public interface RewardCallback {
        void onRewardGranted(int rewardValue, RewardType rewardType);

        void onRewardDeclined();

        void onRewardUnavailable();
    }

    public interface CurrencyCallback {
        void onCurrencyGranted(int currencyAmount);
    }

    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionRefused();
    }

    public interface OptInRequiredCallback {
        void onServiceOptInRequirement(boolean isUserOptInRequired);
    }

    public interface OnDataConsentOptInComplete {
        void onDialogComplete();
    }

    public static boolean isEnhanced() {
        return com.sysafen.enhance.Enhance.isInitialized();
    }

    /**
     * True when any interstitial adapter in the core's list reports ready; showInterstitialAd then
     * uses the first such adapter.
     */
    public static boolean isInterstitialReady(String placement) {
        return com.sysafen.enhance.Enhance.getReadyInterstitialAdSdk() != null;
    }

    public static void showInterstitialAd(String placement) {
        InterstitialAdSdk sdk = com.sysafen.enhance.Enhance.getReadyInterstitialAdSdk();
        if (sdk != null) {
            sdk.showInterstitialAd(placement);
        } else {
            Log.d(TAG, "no interstitial ad is ready");
        }
    }

    /**
     * The text is wrapped as a Placement, and a rewarded adapter must report availability for that
     * placement.
     */
    public static boolean isRewardedAdReady(String placement) {
        return com.sysafen.enhance.Enhance.getReadyRewardedAdSdk(new Placement(placement)) != null;
    }

    public static void showRewardedAd(final RewardCallback callback, String placement) {
        Placement rewardedPlacement = new Placement(placement);
        RewardedAdSdk sdk = com.sysafen.enhance.Enhance.getReadyRewardedAdSdk(rewardedPlacement);
        // With no adapter ready, onRewardUnavailable is called at once, on the caller's thread,
        // and nothing is shown.
        if (sdk == null) {
            callback.onRewardUnavailable();
            return;
        }
        sdk.showRewardedAd(new com.sysafen.enhance.sdks.implementation.rewarded.RewardCallback() {
            @Override
            public void onRewardGranted(int rewardValue, com.sysafen.enhance.sdks.implementation.rewarded.RewardType rewardType) {
                // Maps the core's reward type onto this enum by constant name; a core constant
                // with no same-named constant here would make valueOf throw
                // IllegalArgumentException.
                callback.onRewardGranted(rewardValue, RewardType.valueOf(rewardType.name()));
            }

            @Override
            public void onRewardDeclined() {
                callback.onRewardDeclined();
            }

            @Override
            public void onRewardUnavailable() {
                callback.onRewardUnavailable();
            }
        }, rewardedPlacement);
    }

    public static boolean isBannerAdReady(String placement) {
        return com.sysafen.enhance.Enhance.getReadyOverlayAdSdk() != null;
    }

    public static void showBannerAdWithPosition(String placement, Position position) {
        OverlayAdSdk sdk = com.sysafen.enhance.Enhance.getReadyOverlayAdSdk();
        if (sdk != null) {
            // Position is mapped by name, TOP to TOP and BOTTOM to BOTTOM; when no overlay adapter
            // is ready, the call does nothing and logs nothing.
            sdk.showOverlay(com.sysafen.enhance.sdks.implementation.overlay.Position.valueOf(position.name()), placement);
        }
    }

    public static void hideBannerAd() {
        // Every overlay adapter is told to hide, whether or not it is ready or showing, so no
        // banner is left up by any of them.
        for (CommonSdk sdk : com.sysafen.enhance.Enhance.getSdks()) {
            if (sdk instanceof OverlayAdSdk) {
                ((OverlayAdSdk) sdk).hideOverlay();
            }
        }
    }

    public static boolean isSpecialOfferReady(String placement) {
        return false;
    }

    public static void showSpecialOffer(String placement) {
        Log.d(TAG, "no special offer provider");
    }

    public static boolean isOfferwallReady(String placement) {
        return false;
    }

    public static void showOfferwall(String placement) {
        Log.d(TAG, "no offer wall provider");
    }

    public static void setReceivedCurrencyCallback(CurrencyCallback callback) {
        currencyCallback = callback;
    }

    public static void logEvent(String eventType) {
        // An empty parameter map, so the core always gets a non-null map.
        logEventWithParameters(eventType, Collections.<String, String>emptyMap());
    }

    public static void logEvent(String eventType, String paramKey, String paramValue) {
        // A one-entry, unmodifiable map.
        logEventWithParameters(eventType, Collections.singletonMap(paramKey, paramValue));
    }

    public static void logEventWithParameters(String eventType, Map<String, String> parameters) {
        com.sysafen.enhance.Enhance.logEvent(eventType, parameters);
    }

    public static void logPurchaseEvent(String productId, String currencyCode, double price, Map<String, String> extraData) {
        // The copy leaves the caller's map untouched and throws NullPointerException when
        // extraData is null. The three keys put next overwrite any same-named entries in
        // extraData.
        Map<String, String> parameters = new HashMap<String, String>(extraData);
        parameters.put("product_id", productId);
        parameters.put("currency", currencyCode);
        // Double.toString gives, for example, "0.99" for 0.99 and "1.0" for 1.
        parameters.put("price", Double.toString(price));
        com.sysafen.enhance.Enhance.logEvent("purchase", parameters);
    }

    /**
     * Answers from Android's notification permission. While it is not granted, the foreground
     * activity asks the user first, and the answer comes when the activity resumes.
     */
    public static void requestLocalNotificationPermission(final PermissionCallback callback) {
        final Context context = com.sysafen.enhance.Enhance.getApplicationInstance();
        Activity activity = com.sysafen.enhance.Enhance.getForegroundActivity();
        // The system is asked only on API 33 or later, with a resumed activity, and while the
        // permission is missing; in every other case the answer is computed at once from the
        // current state.
        if (Build.VERSION.SDK_INT >= 33 && activity != null && !isNotificationPermitted(context)) {
            // Queued before the request, so the resume that follows the permission dialog reads
            // the user's answer; no permission-result callback is involved.
            com.sysafen.enhance.Enhance.runOnNextResume(new Runnable() {
                @Override
                public void run() {
                    answerNotificationPermission(context, callback);
                }
            });
            activity.requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS}, 1);
        } else {
            answerNotificationPermission(context, callback);
        }
    }

    private static boolean isNotificationPermitted(Context context) {
        // Below API 33 there is no runtime notification permission, so it counts as granted.
        return Build.VERSION.SDK_INT < 33
                || context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    private static void answerNotificationPermission(Context context, PermissionCallback callback) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both checks matter, because the user can switch off the app's notifications in settings
        // even while the permission is granted.
        if (isNotificationPermitted(context) && notificationManager.areNotificationsEnabled()) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionRefused();
        }
    }

    /** Shows a notification with this title and message after the delay, replacing any set before. */
    public static void enableLocalNotification(String title, String message, int delaySeconds) {
        Context context = com.sysafen.enhance.Enhance.getApplicationInstance();
        Intent intent = new Intent(context, LocalNotificationReceiver.class)
                .putExtra(LocalNotificationReceiver.EXTRA_TITLE, title)
                .putExtra(LocalNotificationReceiver.EXTRA_MESSAGE, message);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Multiplying by 1000L keeps the arithmetic in long; for example, 3,000,000 seconds is
        // 3,000,000,000 ms, which overflows int. RTC_WAKEUP counts against wall-clock time and
        // wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000L,
                getNotificationIntent(context, intent));
    }

    public static void disableLocalNotification() {
        Context context = com.sysafen.enhance.Enhance.getApplicationInstance();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The intent carries no extras, yet it still matches the scheduled one, because
        // PendingIntent matching ignores extras, so this cancels whatever enableLocalNotification
        // set.
        alarmManager.cancel(getNotificationIntent(context, new Intent(context, LocalNotificationReceiver.class)));
    }

    private static PendingIntent getNotificationIntent(Context context, Intent intent) {
        // The fixed request code 0 and the fixed receiver give a single PendingIntent slot;
        // FLAG_UPDATE_CURRENT replaces its extras, which is how a new notification replaces the
        // old one. FLAG_IMMUTABLE satisfies newer Android's requirement that an explicit
        // mutability flag be given.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void requiresDataConsentOptIn(OptInRequiredCallback callback) {
        // Answers synchronously, on the caller's thread.
        callback.onServiceOptInRequirement(com.sysafen.enhance.Enhance.requiresDataConsentOptIn());
    }

    public static void serviceTermsOptIn() {
        serviceTermsOptIn(null);
    }

    /** Opts in to the SDKs with these ids, or to all when the list is null. */
    public static void serviceTermsOptIn(List<String> sdkIds) {
        // Only SDKs that require data consent are affected, because the core filters the ids
        // through getDataConsentSdks.
        com.sysafen.enhance.Enhance.setDataConsent(sdkIds, DataConsent.Status.OPTED_IN);
    }

    public static void serviceTermsOptOut() {
        // A null list means every SDK that requires data consent is opted out.
        com.sysafen.enhance.Enhance.setDataConsent(null, DataConsent.Status.OPTED_OUT);
    }

    public static void showServiceOptInDialogs(OnDataConsentOptInComplete callback) {
        showServiceOptInDialogs(null, callback);
    }

    /**
     * Asks the user, on the foreground activity, to accept or decline data use by the SDKs with
     * these ids (all when null); the answer is recorded for them, then the callback is called.
     */
    public static void showServiceOptInDialogs(final List<String> sdkIds, final OnDataConsentOptInComplete callback) {
        Activity activity = com.sysafen.enhance.Enhance.getForegroundActivity();
        // With no resumed activity, the callback completes at once and no choice is recorded.
        if (activity == null) {
            callback.onDialogComplete();
            return;
        }
        // A LinkedHashSet keeps the core's adapter order and lists a name shared by several
        // adapters only once.
        Set<String> sdkNames = new LinkedHashSet<String>();
        for (CommonSdk sdk : com.sysafen.enhance.Enhance.getDataConsentSdks(sdkIds)) {
            sdkNames.add(sdk.getSdkName());
        }
        // The dialog cannot be cancelled, so the user must pick a button; each button records its
        // status for the same ids and only then calls the callback.
        new AlertDialog.Builder(activity)
                .setTitle("Your data")
                .setMessage("Allow " + String.join(", ", sdkNames) + " to use data about this device to show ads?")
                .setCancelable(false)
                .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.sysafen.enhance.Enhance.setDataConsent(sdkIds, DataConsent.Status.OPTED_IN);
                        callback.onDialogComplete();
                    }
                })
                .setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.sysafen.enhance.Enhance.setDataConsent(sdkIds, DataConsent.Status.OPTED_OUT);
                        callback.onDialogComplete();
                    }
                })
                .show();
    }
}
