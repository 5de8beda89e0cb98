/*
 * Connects an Adobe AIR native extension to the Enhance SDK on Android. getFunctions builds the
 * table that maps each name visible to ActionScript to an FREFunction, and the runtime runs that
 * function's call with the arguments passed from ActionScript. Each function reads its arguments
 * as strings, ints or doubles, forwards them to Enhance, Enhance.purchases, FglEnhance or
 * FglEnhancePlus, and wraps any direct result in a new FREObject. Later results come back through
 * SDK callbacks, which turn into status events on this context: the event name goes in the code
 * field and any payload in the level field. Interstitial completion, app config and currency
 * events are dispatched only from the callbacks that requestInterstitialEvents, requestAppConfig
 * and setCurrencyCallback register, so those calls must come first.
 */
package co.dorlerio;

import android.annotation.SuppressLint;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.sysafen.enhance.connector.FglEnhance;
import com.sysafen.enhance.connector.FglEnhancePlus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The class has no fields of its own. Each function is a non-static inner class, so its callbacks
 * can reach this context's dispatchStatusEventAsync. The context parameter that each call receives
 * is never used.
 */
public class EnhanceAirExtensionContext extends FREContext {
    /**
     * Log tag used by every debug, info and error message in this class.
     */
    public static final String TAG = "FGLSDK::EnhanceAirExtensionContext";

    public EnhanceAirExtensionContext() {
    }

    /**
     * Empty because the context holds no fields. Callbacks already handed to the SDK are not
     * removed here.
     */
    @Override
    public void dispose() {

    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // A new map with fresh function instances is built on each call. The key strings must
        // match the names the ActionScript side passes to ExtensionContext.call; a name absent
        // from this map cannot be invoked.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        Log.d(TAG, "getFunctions");

        // interstitial ads
        functionMap.put("requestInterstitialEvents", new EnhanceFRERequestInterstitialEvents());
        functionMap.put("isInterstitialReady", new EnhanceFREIsInterstitialReady());
        functionMap.put("showInterstitialAd", new EnhanceFREShowInterstitialAd());

        // rewarded ads
        functionMap.put("isRewardedAdReady", new EnhanceFREIsRewardedAdReady());
        functionMap.put("showRewardedAd", new EnhanceFREShowRewardedAd());

        // banner ads
        functionMap.put("isBannerAdReady", new EnhanceFREIsBannerAdReady());
        functionMap.put("showBannerAdWithPosition", new EnhanceFREShowBannerAdWithPosition());
        functionMap.put("showBannerAdWithRect", new EnhanceFREShowBannerAdWithRect());
        functionMap.put("hideBannerAd", new EnhanceFREHideBannerAd());

        // Special offer dialog
        functionMap.put("isSpecialOfferReady", new EnhanceFREIsSpecialOfferReady());
        functionMap.put("showSpecialOffer", new EnhanceFREShowSpecialOffer());

        // Offer wall
        functionMap.put("isOfferwallReady", new EnhanceFREIsOfferwallReady());
        functionMap.put("showOfferwall", new EnhanceFREShowOfferwall());

        // Events
        functionMap.put("logEvent", new EnhanceFRELogEvent());
        functionMap.put("logMessage", new EnhanceFRELogMessage());
        // getAppVersionName through getSdkIdForLastReward sit under the Events heading, but they
        // query or set values through FglEnhancePlus and Enhance rather than log events.
        functionMap.put("getAppVersionName", new EnhanceFREGetAppVersionName());
        functionMap.put("getAppVersionCode", new EnhanceFREGetAppVersionCode());
        functionMap.put("getMarket", new EnhanceFREGetMarket());
        functionMap.put("getConfigVariable", new EnhanceFREGetConfigVariable());
        functionMap.put("requestLocalNotificationPermission", new EnhanceFRERequestLocalNotificationPermission());
        functionMap.put("enableLocalNotification", new EnhanceFREEnableLocalNotification());
        functionMap.put("disableLocalNotification", new EnhanceFREDisableLocalNotification());
        functionMap.put("setSdkValue", new EnhanceFRESetSdkValue());
        functionMap.put("setCurrentScreen", new EnhanceFRESetCurrentScreen());
        functionMap.put("getSdkIdForLastReward", new EnhanceFREGetSdkIdForLastReward());

        // In-App purchases
        functionMap.put("isPurchasingSupported", new EnhanceFREIsPurchasingSupported());
        functionMap.put("attemptPurchase", new EnhanceFREAttemptPurchase());
        functionMap.put("consumePurchase", new EnhanceFREConsumePurchase());
        functionMap.put("getPurchaseDisplayPrice", new EnhanceFREGetPurchaseDisplayPrice());
        functionMap.put("isPurchaseItemOwned", new EnhanceFREIsPurchaseItemOwned());
        functionMap.put("getOwnedPurchaseItemCount", new EnhanceFREGetOwnedPurchaseItemCount());
        functionMap.put("isRestoringNeeded", new EnhanceFREIsRestoringNeeded());
        functionMap.put("restorePurchases", new EnhanceFRERestorePurchases());
        // requestAppConfig and setCurrencyCallback sit among the purchase entries, but they only
        // register listeners and touch no purchase calls.
        functionMap.put("requestAppConfig", new EnhanceFRERequestAppConfig());
        functionMap.put("setCurrencyCallback", new EnhanceFRESetCurrencyCallback());
        functionMap.put("manuallyRestorePurchases", new EnhanceFREManuallyRestorePurchases());
        functionMap.put("getPurchaseDisplayTitle", new EnhanceFREGetPurchaseDisplayTitle());
        functionMap.put("getPurchaseDisplayDescription", new EnhanceFREGetPurchaseDisplayDescription());
        functionMap.put("isEnhanced", new EnhanceFREIsEnhanced());

        //Enhance+
        functionMap.put("logEventWithParameters", new EnhanceFRELogEventWithParameters());
        functionMap.put("logPurchaseEvent", new EnhanceFRELogPurchaseEvent());
        functionMap.put("requiresDataConsentOptIn", new EnhanceFRERequiresDataConsentOptIn());
        functionMap.put("serviceTermsOptIn", new EnhanceFREServiceTermsOptIn());
        functionMap.put("showServiceOptInDialogs", new EnhanceFREShowServiceOptInDialogs());
        functionMap.put("serviceTermsOptOut", new EnhanceFREServiceTermsOptOut());
        return functionMap;
    }

    /**
     * Registers a listener whose only event is interstitial completion. The event is sent as
     * onInterstitialCompleted with an empty payload. This function neither loads nor shows an ad.
     */
    public class EnhanceFRERequestInterstitialEvents implements FREFunction {

        @Override
        public FREObject call(FREContext context, FREObject[] args) {

            try {
                Log.d(TAG, "requestInterstitialEvents");
                FglEnhance.setInterstitialCallback(new FglEnhance.InterstitialCallback() {
                    @Override
                    public void onInterstitialCompleted() {
                        // dispatchStatusEventAsync queues the event for the AIR runtime instead of
                        // calling into ActionScript directly, so it can be called from inside an
                        // SDK callback.
                        dispatchStatusEventAsync(
                                "onInterstitialCompleted",
                                "");
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "exception in EnhanceFRERequestInterstitialEvents:" + e.toString());
                e.printStackTrace();
            }
            // Returns null because the outcome reaches ActionScript only through the status event.
            return null;
        }
    }

    /**
     * Answers whether an interstitial for the placement named by the first argument is ready,
     * wrapped as a Boolean FREObject.
     */
    public class EnhanceFREIsInterstitialReady implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            // Stays null when the argument is missing or unreadable or the SDK throws. In that
            // case ActionScript receives null rather than false.
            FREObject isReady = null;
            try {
                // With no arguments, passedArgs[0] throws ArrayIndexOutOfBoundsException, and
                // getAsString throws for a non-string value. Both end in the catch below.
                String strPlacementType = passedArgs[0].getAsString();
                isReady = FREObject.newObject(Enhance.isInterstitialReady(strPlacementType));
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREIsInterstitialAdReady:"+ e.toString());
                e.printStackTrace();
            }
            return isReady;
        }
    }

    /**
     * Shows an interstitial for the given placement and reports nothing back itself. Completion
     * comes only through the listener registered by requestInterstitialEvents.
     */
    public class EnhanceFREShowInterstitialAd implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {

            try {
                String strPlacementType = passedArgs[0].getAsString();
                Log.d(TAG, "showInterstitialAd");
                Enhance.showInterstitialAd(strPlacementType);
            } catch (Exception e) {
                Log.e(TAG, "exception in EnhanceFREShowInterstitialAd:" + e.toString());
            }
            return null;
        }
    }

    /**
     * Same pattern as the interstitial check: the placement is the first argument, and the result
     * is a Boolean FREObject, or null on any exception.
     */
    public class EnhanceFREIsRewardedAdReady implements FREFunction {

        @Override
        public FREObject call(FREContext context, FREObject[] args) {
            FREObject isReady = null;
            try {
                String strPlacementType = args[0].getAsString();
                isReady = FREObject.newObject(Enhance.isRewardedAdReady(strPlacementType));
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREIsRewardedAdReady:"+ e.toString());
                e.printStackTrace();
            }
            return isReady;
        }
    }

    /**
     * Shows a rewarded ad. Its three callback outcomes become four possible events:
     * onCoinsRewardGranted carrying the amount, onItemRewardGranted, onRewardDeclined and
     * onRewardUnavailable.
     */
    public class EnhanceFREShowRewardedAd implements FREFunction {

        @Override
        public FREObject call(FREContext context, FREObject[] args) {
            try {
                String strPlacementType = args[0].getAsString();
                Log.d(TAG, "showRewardedAd");
                // Here the callback comes first and the placement second, the reverse of the
                // argument order in the other show calls.
                Enhance.showRewardedAd(new Enhance.RewardCallback() {
                    @Override
                    public void onRewardGranted(int rewardValue, Enhance.RewardType rewardType) {
                        Log.i(TAG, "onRewardGranted");
                        // Only a COINS reward carries its value to ActionScript. For example, a
                        // COINS reward of 50 dispatches onCoinsRewardGranted with "50". Every
                        // other reward type is reported as onItemRewardGranted with an empty
                        // payload, and rewardValue is not sent.
                        if (rewardType == Enhance.RewardType.COINS) {
                            dispatchStatusEventAsync(
                                    "onCoinsRewardGranted", Integer.toString(rewardValue));
                        } else {
                            dispatchStatusEventAsync("onItemRewardGranted", "");
                        }
                    }

                    @Override
                    public void onRewardDeclined() {
                        Log.i(TAG, "onRewardDeclined");
                        dispatchStatusEventAsync("onRewardDeclined", "");
                    }
                    @Override
                    public void onRewardUnavailable() {
                        Log.i(TAG, "onRewardUnavailable");
                        dispatchStatusEventAsync("onRewardUnavailable", "");
                    }
                }, strPlacementType);
            } catch(Exception e) {
                Log.e(TAG, "exception in EnhanceFREShowRewardedAd:" + e.toString());
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Answers whether a banner for the placement is ready. On any error it returns null, like the
     * other readiness checks.
     */
    @SuppressLint("DefaultLocale")
    public class EnhanceFREIsBannerAdReady implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            FREObject isReady = null;
            try {
                String strPlacementType = passedArgs[0].getAsString();
                isReady = FREObject.newObject(Enhance.isBannerAdReady(strPlacementType));
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREIsBannerAdReady:"+ e.toString());
                e.printStackTrace();
            }
            return isReady;
        }
    }

    /**
     * Shows a banner at the top or bottom edge. The placement comes first and the position name
     * second.
     */
    @SuppressLint("DefaultLocale")
    public class EnhanceFREShowBannerAdWithPosition implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            try {
                String strPlacementType = passedArgs[0].getAsString();
                // Uppercasing lets "bottom", "Bottom" and "BOTTOM" all match. toUpperCase uses the
                // default locale, which the @SuppressLint on the class keeps lint from flagging.
                String strPosition = passedArgs[1].getAsString().toUpperCase();
                Log.d(TAG, "showBannerAdWithPosition");
                // Only BOTTOM is tested, so any other text, such as "top", "center" or "", selects
                // TOP. A missing second argument throws before this call, and then no banner is
                // shown.
                Enhance.showBannerAdWithPosition(strPlacementType, strPosition.equals("BOTTOM") ? Enhance.Position.BOTTOM : Enhance.Position.TOP);

            } catch (Exception e) {
                Log.e(TAG, "exception in EnhanceFREShowBannerAdWithPosition:" + e.toString());
            }
            return null;
        }
    }

    /**
     * Shows a banner in a rectangle given as four ints after the placement. This goes to
     * FglEnhance rather than Enhance, with the ints passed in the same order they arrive.
     */
    public class EnhanceFREShowBannerAdWithRect implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            try {
                Log.d(TAG, "showBannerAdWithRect");
                String strPlacementType = passedArgs[0].getAsString();
                // If any of the five arguments is missing, or one of the last four cannot be read
                // as an int, an exception is thrown and no banner call is made.
                FglEnhance.showBannerAdWithRect(strPlacementType, passedArgs[1].getAsInt(), passedArgs[2].getAsInt(), passedArgs[3].getAsInt(),passedArgs[4].getAsInt());

            } catch (Exception e) {
                Log.e(TAG, "exception in EnhanceFREShowBannerAdWithRect:" + e.toString());
            }
            return null;
        }
    }

    /**
     * Hides the banner. It reads no arguments, so any that are passed are ignored.
     */
    public class EnhanceFREHideBannerAd implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {

            try {
                Log.d(TAG, "hideBannerAd");
                Enhance.hideBannerAd();
            } catch(Exception e) {
                Log.e(TAG, "exception in EnhanceFREHideBannerAd:" + e.toString());
            }
            return null;
        }
    }

    /**
     * Same readiness pattern for the special offer: the placement is the first argument, and the
     * result is Boolean or null.
     */
    public class EnhanceFREIsSpecialOfferReady implements FREFunction {

        @Override
        public FREObject call(FREContext context, FREObject[] args) {
            FREObject isReady = null;
            try {
                String strPlacementType = args[0].getAsString();
                isReady = FREObject.newObject(Enhance.isSpecialOfferReady(strPlacementType));
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREIsSpecialOfferReady:"+ e.toString());
                e.printStackTrace();
            }
            return isReady;
        }
    }

    /**
     * Shows the special offer for the placement. There is no callback, so ActionScript learns
     * nothing about the outcome.
     */
    public class EnhanceFREShowSpecialOffer implements FREFunction {

        @Override
        public FREObject call(FREContext context, FREObject[] args) {
            try {
                String strPlacementType = args[0].getAsString();
                Log.d(TAG, "showSpecialOffer");
                Enhance.showSpecialOffer(strPlacementType);
            } catch (Exception e) {
                Log.e(TAG, "exception in EnhanceFREShowSpecialOffer:" + e.toString());
            }
            return null;
        }
    }

    /**
     * Same readiness pattern for the offer wall.
     */
    public class EnhanceFREIsOfferwallReady implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            FREObject isReady = null;
            try {
                String strPlacementType = passedArgs[0].getAsString();
                isReady = FREObject.newObject(Enhance.isOfferwallReady(strPlacementType));
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREIsOfferwallReady:"+ e.toString());
                e.printStackTrace();
            }
            return isReady;
        }
    }

    /**
     * Shows the offer wall for the placement, with no result or event sent back.
     */
    public class EnhanceFREShowOfferwall implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {

            try {
                String strPlacementType = passedArgs[0].getAsString();
                Log.d(TAG, "showOfferwall");
                Enhance.showOfferwall(strPlacementType);
            } catch (Exception e) {
                Log.e(TAG, "exception in EnhanceFREShowOfferwall:" + e.toString());
            }
            return null;
        }
    }

    /**
     * Logs an event by type, optionally with one key/value parameter. Each argument is read in its
     * own try, so a missing later argument leaves only that value null and does not stop the
     * earlier reads.
     */
    public class EnhanceFRELogEvent implements FREFunction {
        @Override
        public FREObject call(FREContext freContext, FREObject[] freObjects) {
            String eventType = null;
            String eventParamKey = null;
            String eventParamValue = null;
            try {
                eventType = freObjects[0].getAsString();
            } catch (Exception ignored) {
            }

            try {
                eventParamKey = freObjects[1].getAsString();
            } catch (Exception ignored) {
            }

            try {
                eventParamValue = freObjects[2].getAsString();
            } catch (Exception ignored) {
            }

            // Without an event type, nothing is logged and no error is reported to ActionScript.
            if (eventType != null) {
                try {
                    Log.d(TAG, "logEvent");
                    // Whether a key is present decides which overload is used; the value can still
                    // be null. For example, the arguments ("level_up", "level") send key "level"
                    // with a null value.
                    if (eventParamKey != null) {
                        Enhance.logEvent(eventType, eventParamKey, eventParamValue);
                    } else {
                        Enhance.logEvent(eventType);
                    }

                } catch (Exception e) {
                    Log.e(TAG, "exception in EnhanceFREShowInterstitialAd:" + e.toString());
                }
            }
            return null;
        }
    }

    /**
     * Logs an event whose parameters arrive as a JSON object string in the second argument. They
     * are flattened into a String-to-String map.
     */
    public class EnhanceFRELogEventWithParameters implements FREFunction {
        @Override
        public FREObject call(FREContext freContext, FREObject[] freObjects) {
            // Unlike logEvent, a null type is not filtered out: the SDK call below runs even when
            // the first argument is missing.
            String eventType = null;
            String eventParamJson = null;
            try {
                eventType = freObjects[0].getAsString();
            } catch (Exception ignored) {
            }

            try {
                eventParamJson = freObjects[1].getAsString();
            } catch (Exception ignored) {
            }

            // Every JSON value is turned into a string by getString, so {"level":3} is sent as
            // "3". A missing or invalid JSON argument makes the JSONObject constructor throw. The
            // event is then logged with the parameters read so far.
            Map<String,String> params = new HashMap<String,String>();
            try {
                JSONObject json = new JSONObject(eventParamJson);
                // keys() walks every top-level member once. Nested objects or arrays are not
                // flattened further; each becomes one string entry.
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String jsonKey = it.next();
                    String jsonValue = json.getString(jsonKey);
                    params.put(jsonKey, jsonValue);
                }
            } catch (Exception ignore) { }
            // This call is not inside a try, unlike the argument reads above, so an exception from
            // the SDK leaves call.
            Enhance.logEventWithParameters(eventType, params);
            return null;
        }
    }

    /**
     * Logs a purchase with a product id, a currency code, a price and an optional JSON object of
     * extra string data.
     */
    public class EnhanceFRELogPurchaseEvent implements FREFunction {
        @Override
        public FREObject call(FREContext freContext, FREObject[] freObjects) {
            String productId = null;
            String currencyCode = null;
            // Price stays 0.0 when the third argument is missing or not a number, so the event is
            // still logged, with a zero price.
            double price = 0.0;
            String extraDataJson = null;
            try {
                productId = freObjects[0].getAsString();
            } catch (Exception ignored) {}

            try {
                currencyCode = freObjects[1].getAsString();
            } catch (Exception ignored) {}

            try {
                price = freObjects[2].getAsDouble();
            } catch (Exception ignored) {}

            try {
                extraDataJson = freObjects[3].getAsString();
            } catch (Exception ignored) {}

            // As in logEventWithParameters, the extra data is a JSON object string. If it is null
            // or malformed, the purchase event is logged without it.
            HashMap<String,String> params = new HashMap<String,String>();
            try {
                JSONObject json = new JSONObject(extraDataJson);
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String jsonKey = it.next();
                    String jsonValue = json.getString(jsonKey);
                    params.put(jsonKey, jsonValue);
                }
            } catch (Exception ignore) {}
            // A null productId or currencyCode is passed through unchanged. As with
            // logEventWithParameters, this SDK call sits outside any try.
            Enhance.logPurchaseEvent(productId, currencyCode, price, params);

            return null;
        }
    }

    /**
     * Forwards two string arguments to FglEnhancePlus.logMessage. If either argument is missing,
     * the call is skipped and only the error is logged.
     */
    public class EnhanceFRELogMessage implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            try {
                FglEnhancePlus.logMessage(passedArgs[0].getAsString(), passedArgs[1].getAsString());
            } catch (Exception e) {
                // Passing e as the third Log argument already puts the stack trace in logcat.
                Log.e(TAG, "exception in EnhanceFRELogMessage:" + e.toString(), e);
            }
            return null;
        }
    }

    /**
     * Returns the app version name from FglEnhancePlus, wrapped as an FREObject, or null if
     * anything throws.
     */
    public class EnhanceFREGetAppVersionName implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            FREObject versionName = null;
            try {
                versionName = FREObject.newObject(FglEnhancePlus.getAppVersionName());

            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREGetAppVersionName:" + e.toString(), e);
                e.printStackTrace();
            }
            return versionName;
        }
    }


    /**
     * Wraps the version code using whichever FREObject.newObject overload matches its type.
     * Returns null on error.
     */
    public class EnhanceFREGetAppVersionCode implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            FREObject versionCode = null;
            try {
                versionCode = FREObject.newObject(FglEnhancePlus.getAppVersionCode());
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREGetAppVersionCode:" + e.toString(), e);
                e.printStackTrace();
            }
            return versionCode;
        }
    }

    /**
     * Returns the market value from FglEnhancePlus, wrapped as an FREObject, or null on error.
     */
    public class EnhanceFREGetMarket implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            FREObject market = null;
            try {
                market = FREObject.newObject(FglEnhancePlus.getMarket());
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREGetMarket:" + e.toString(), e);
                e.printStackTrace();
            }
            return market;
        }
    }

    /**
     * Looks up a config variable by the key in the first argument.
     */
    public class EnhanceFREGetConfigVariable implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            FREObject retObject = null;
            try {
                FREObject key = passedArgs[0];
                // A null first element is forwarded as a null key. An empty argument array throws
                // instead, and the function returns null.
                retObject = FREObject.newObject(FglEnhancePlus.getConfigVariable(key != null ? key.getAsString() : null));
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREGetConfigVariable:" + e.toString(), e);
                e.printStackTrace();
            }
            return  retObject;
        }
    }

    /**
     * Forwards the screen name in the first argument. A missing or non-string argument skips the
     * call.
     */
    public class EnhanceFRESetCurrentScreen implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            try {
                FglEnhancePlus.setCurrentScreen(passedArgs[0].getAsString());
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFRESetCurrentScreen:" + e.toString(), e);
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Forwards three string arguments, in their given order, to FglEnhancePlus.setSdkValue. All
     * three must be present, or nothing is set.
     */
    public class EnhanceFRESetSdkValue implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            try {
                FglEnhancePlus.setSdkValue(passedArgs[0].getAsString(), passedArgs[1].getAsString(), passedArgs[2].getAsString());
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFRESetSdkValue:" + e.toString(), e);
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Asks for permission to post local notifications. The answer comes back as
     * onLocalNotificationPermissionGranted or onLocalNotificationPermissionRefused, never as a
     * return value.
     */
    public class EnhanceFRERequestLocalNotificationPermission implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            try {
                Enhance.requestLocalNotificationPermission(new Enhance.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        Log.i(TAG, "onLocalNotificationsPermissionGranted");
                        dispatchStatusEventAsync("onLocalNotificationPermissionGranted", "");
                    }

                    @Override
                    public void onPermissionRefused() {
                        Log.i(TAG, "onLocalNotificationsPermissionRefused");
                        dispatchStatusEventAsync("onLocalNotificationPermissionRefused", "");
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFRERequestLocalNotificationsPermission:" + e.toString(), e);
                e.printStackTrace();
            }
            return null;
        }
    }


    /**
     * Passes two strings and an int, in argument order, to Enhance.enableLocalNotification. If any
     * of the three is missing or of the wrong type, nothing is scheduled.
     */
    public class EnhanceFREEnableLocalNotification implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            try {
                Enhance.enableLocalNotification(passedArgs[0].getAsString(), passedArgs[1].getAsString(), passedArgs[2].getAsInt());
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREEnableLocalNotifications:" + e.toString(), e);
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Calls Enhance.disableLocalNotification and reads no arguments.
     */
    public class EnhanceFREDisableLocalNotification implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            try {
                Enhance.disableLocalNotification();
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREDisableLocalNotifications:" + e.toString(), e);
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Reports Enhance.purchases.isSupported() as a Boolean, or null on error.
     */
    public class EnhanceFREIsPurchasingSupported implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            FREObject retObject = null;
            try {
                retObject = FREObject.newObject(Enhance.purchases.isSupported());
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREIsPurchasingSupported:" + e.toString(), e);
                e.printStackTrace();
            }
            return retObject;
        }
    }

    /**
     * Starts a purchase for the SKU in the first argument. The result arrives as onPurchaseSuccess
     * or onPurchaseFailed.
     */
    public class EnhanceFREAttemptPurchase implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            try {
                FREObject sku = passedArgs[0];
                // A null first element is forwarded as a null SKU rather than rejected here.
                Enhance.purchases.attemptPurchase(sku != null ? sku.getAsString() : null, new EnhanceInAppPurchases.PurchaseCallback() {
                    @Override
                    public void onPurchaseSuccess() {
                        dispatchStatusEventAsync("onPurchaseSuccess", "");
                    }

                    @Override
                    public void onPurchaseFailed() {
                        dispatchStatusEventAsync("onPurchaseFailed", "");
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREAttemptPurchase:" + e.toString(), e);
                // Dispatching onPurchaseFailed here too means ActionScript still gets an answer
                // when the call throws before the SDK takes the callback, for example when no
                // arguments are passed.
                dispatchStatusEventAsync("onPurchaseFailed", "");
            }
            return null;
        }
    }

    /**
     * Consumes a purchased SKU. The outcome arrives as onConsumeSuccess or onConsumeFailed.
     */
    public class EnhanceFREConsumePurchase implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            try {
                FREObject sku = passedArgs[0];
                Enhance.purchases.consume(sku != null ? sku.getAsString() : null, new EnhanceInAppPurchases.ConsumeCallback() {
                    @Override
                    public void onConsumeSuccess() {
                        dispatchStatusEventAsync("onConsumeSuccess", "");
                    }

                    @Override
                    public void onConsumeFailed() {
                        dispatchStatusEventAsync("onConsumeFailed", "");
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREConsumePurchase:" + e.toString(), e);
                // As with attemptPurchase, an exception still yields onConsumeFailed, so a
                // listener waiting for a result is always answered.
                dispatchStatusEventAsync("onConsumeFailed", "");
            }
            return null;
        }
    }

    /**
     * Returns the display price for the SKU. The second argument, named fallback, is passed along
     * with it to Enhance.purchases.
     */
    public class EnhanceFREGetPurchaseDisplayPrice implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            FREObject retObject = null;
            try {
                FREObject sku = passedArgs[0];
                FREObject fallback = passedArgs[1];
                // Either element may be null and is forwarded as null. A short argument array
                // throws instead, and the function returns null.
                retObject = FREObject.newObject(Enhance.purchases.getDisplayPrice(sku != null ? sku.getAsString() : null, fallback != null ? fallback.getAsString() : null));
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREGetPurchaseDisplayPrice:" + e.toString(), e);
                e.printStackTrace();
            }
            return retObject;
        }
    }

    /**
     * Reports whether the SKU is owned, as a Boolean, or null on error or when there are no
     * arguments.
     */
    public class EnhanceFREIsPurchaseItemOwned implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            FREObject retObject = null;
            try {
                FREObject sku = passedArgs[0];
                retObject = FREObject.newObject(Enhance.purchases.isItemOwned(sku != null ? sku.getAsString() : null));
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREIsPurchaseItemOwned:" + e.toString(), e);
                e.printStackTrace();
            }
            return retObject;
        }
    }

    /**
     * Returns the owned count for the SKU, wrapped as an FREObject, or null on error.
     */
    public class EnhanceFREGetOwnedPurchaseItemCount implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            FREObject retObject = null;
            try {
                FREObject sku = passedArgs[0];
                retObject = FREObject.newObject(Enhance.purchases.getOwnedItemCount(sku != null ? sku.getAsString() : null));
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREGetOwnedPurchaseItemCount:" + e.toString(), e);
                e.printStackTrace();
            }
            return retObject;
        }
    }

    /**
     * Always answers false. No SDK call is made, and the try only guards creating the FREObject.
     */
    public class EnhanceFREIsRestoringNeeded implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            FREObject retObject = null;
            try {
                retObject = FREObject.newObject(false);
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREIsRestoringNeeded:" + e.toString(), e);
                e.printStackTrace();
            }
            return retObject;
        }
    }

    /**
     * Dispatches onRestoreSuccess at once, without calling the SDK or reading arguments.
     * ActionScript receives the event after call returns. manuallyRestorePurchases is the function
     * that goes through Enhance.purchases.
     */
    public class EnhanceFRERestorePurchases implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            dispatchStatusEventAsync("onRestoreSuccess", "");
            return null;
        }
    }

    /**
     * Registers a listener that receives the app config as a String map and forwards it as one
     * JSON object string in onAppConfigReceived.
     */
    public class EnhanceFRERequestAppConfig implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            try {
                Log.d(TAG, "requestAppConfig");
                FglEnhance.setAppConfigCallback(new FglEnhance.AppConfigCallback() {
                    @Override
                    public void onAppConfigReceived(Map<String, String> appConfig) {
                        // JSONObject(Map) makes each entry a string member, so a map holding
                        // level=3 becomes {"level":"3"}. Key order follows the map and is not
                        // fixed.
                        JSONObject obj = new JSONObject(appConfig);
                        String jsonString = obj.toString();
                        Log.d(TAG, "onAppConfigReceived: " + jsonString);
                        dispatchStatusEventAsync(
                                "onAppConfigReceived",
                                jsonString);
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "exception in EnhanceFRERequestAppConfig:" + e.toString());
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Registers a listener for granted currency, forwarded as onCurrencyReceived with the amount
     * as a decimal string; for example, 100 becomes "100".
     */
    public class EnhanceFRESetCurrencyCallback implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            try {
                Log.d(TAG, "setCurrencyCallback");
                Enhance.setReceivedCurrencyCallback(new Enhance.CurrencyCallback() {
                    @Override
                    public void onCurrencyGranted(int currencyAmount) {
                        dispatchStatusEventAsync(
                                "onCurrencyReceived", Integer.toString(currencyAmount));
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "exception in EnhanceFRESetCurrencyCallback:" + e.toString());
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Asks Enhance.purchases to restore purchases. The outcome arrives as onManualRestoreSuccess
     * or onManualRestoreFailed.
     */
    public class EnhanceFREManuallyRestorePurchases implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            try {
                Enhance.purchases.manuallyRestorePurchases(new EnhanceInAppPurchases.RestoreCallback() {
                    @Override
                    public void onRestoreSuccess() {
                        dispatchStatusEventAsync(
                                "onManualRestoreSuccess", "");
                    }

                    @Override
                    public void onRestoreFailed() {
                        dispatchStatusEventAsync(
                                "onManualRestoreFailed", "");
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "exception in EnhanceFREManuallyRestorePurchases" + e.toString());
                e.printStackTrace();
                // Sends the failure event when registering throws, so ActionScript is answered in
                // that case as well.
                dispatchStatusEventAsync("onManualRestoreFailed", "");
            }
            return null;
        }
    }

    /**
     * Returns the display title for the SKU, passing the second argument alongside it. Either
     * element may be null; a short argument array returns null.
     */
    public class EnhanceFREGetPurchaseDisplayTitle implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            FREObject retObject = null;
            try {
                FREObject sku = passedArgs[0];
                FREObject fallback = passedArgs[1];
                retObject = FREObject.newObject(Enhance.purchases.getDisplayTitle(sku != null ? sku.getAsString() : null, fallback != null ? fallback.getAsString() : null));
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREGetDisplayTitle" + e.toString());
                e.printStackTrace();
            }
            return retObject;
        }
    }

    /**
     * Same shape as the title lookup, but for the display description.
     */
    public class EnhanceFREGetPurchaseDisplayDescription implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            FREObject retObject = null;
            try {
                FREObject sku = passedArgs[0];
                FREObject fallback = passedArgs[1];
                retObject = FREObject.newObject(Enhance.purchases.getDisplayDescription(sku != null ? sku.getAsString() : null, fallback != null ? fallback.getAsString() : null));
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREGetDisplayDescription" + e.toString());
                e.printStackTrace();
            }
            return retObject;
        }
    }

    /**
     * Reports Enhance.isEnhanced() as a Boolean, or null on error.
     */
    public class EnhanceFREIsEnhanced implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            FREObject retObject = null;
            try {
                retObject = FREObject.newObject(Enhance.isEnhanced());
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREIsEnhanced:" + e.toString());
                e.printStackTrace();
            }
            return retObject;
        }
    }

    /**
     * Returns FglEnhancePlus.getSdkIdForLastReward(), wrapped as an FREObject, or null on error.
     */
    public class EnhanceFREGetSdkIdForLastReward implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            FREObject retObject = null;
            try {
                retObject = FREObject.newObject(FglEnhancePlus.getSdkIdForLastReward());
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREGetSdkIdForLastReward:" + e.toString(), e);
                e.printStackTrace();
            }
            return retObject;
        }
    }

    /**
     * Asks the SDK whether the user must opt in to data consent. The answer comes back as one of
     * two events rather than as a return value.
     */
    public class EnhanceFRERequiresDataConsentOptIn implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            try {
                Enhance.requiresDataConsentOptIn(new Enhance.OptInRequiredCallback() {
                    @Override
                    public void onServiceOptInRequirement(boolean isUserOptInRequired) {
                        // The boolean picks the event: true sends onServiceOptInRequired, false
                        // sends onServiceOptInNotRequired, both with empty payloads.
                        if (isUserOptInRequired)
                            dispatchStatusEventAsync("onServiceOptInRequired", "");
                        else
                            dispatchStatusEventAsync("onServiceOptInNotRequired", "");
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFRERequiresDataConsentOptIn:" + e.toString());
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Opts in either to the comma-separated list of services in the first argument or, with no
     * arguments, through the overload that takes no list.
     */
    public class EnhanceFREServiceTermsOptIn implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            try {
                if (passedArgs.length > 0) {
                    String sdksListString = null;
                    try {
                        sdksListString = passedArgs[0].getAsString();
                    } catch (Exception e) {
                    }
                    // If the argument cannot be read, sdksListString stays null, split throws, and
                    // the outer catch logs it with no opt-in made. split keeps spaces, so "a, b"
                    // gives "a" and " b". Trailing empty strings are dropped, so "a,b," gives two
                    // items.
                    String[] items = sdksListString.split(",");
                    // Arrays.asList gives a fixed-size view of the array, so the SDK can read the
                    // list but cannot add or remove items.
                    List<String> sdksList = Arrays.asList(items);
                    Enhance.serviceTermsOptIn(sdksList);
                } else {
                    Enhance.serviceTermsOptIn();
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREServiceTermsOptIn:" + e.toString());
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Shows the consent dialogs, either for the comma-separated services in the first argument or,
     * with no arguments, through the overload that takes no list.
     */
    public class EnhanceFREShowServiceOptInDialogs implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            try {
                if (passedArgs.length > 0) {
                    String sdksListString = null;
                    try {
                        sdksListString = passedArgs[0].getAsString();
                    } catch (Exception e) {
                    }

                    // Splitting works as in serviceTermsOptIn: spaces are kept and trailing empty
                    // items are dropped. An unreadable argument makes split throw into the outer
                    // catch.
                    String[] items = sdksListString.split(",");
                    List<String> sdksList = Arrays.asList(items);
                    if (sdksList.isEmpty())
                        sdksList = null;

                    // Both branches dispatch the same onDialogComplete event, so ActionScript
                    // cannot tell which overload ran.
                    Enhance.showServiceOptInDialogs(sdksList, new Enhance.OnDataConsentOptInComplete() {
                        @Override
                        public void onDialogComplete() {
                            dispatchStatusEventAsync("onDialogComplete", "");
                        }
                    });
                } else {
                    Enhance.showServiceOptInDialogs(new Enhance.OnDataConsentOptInComplete() {
                        @Override
                        public void onDialogComplete() {
                            dispatchStatusEventAsync("onDialogComplete", "");
                        }
                    });
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception in EnhanceFREShowServiceOptInDialogs:" + e.toString());
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Calls Enhance.serviceTermsOptOut with no arguments. Errors are only logged.
     */
    public class EnhanceFREServiceTermsOptOut implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] passedArgs) {
            try {
                Enhance.serviceTermsOptOut();
            } catch (Exception e) {
                Log.e(TAG, "Exception in ServiceTermsOptOut:" + e.toString());
                e.printStackTrace();
            }
            return null;
        }
    }
}
