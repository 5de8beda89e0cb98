package com.adcolony.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the AdColony ad service. configure() remembers the app id and zones; a banner
 * request for one of those zones fills with a new AdColonyAdView, any other request is not filled.
 * Answers come on the main looper, as the service's do.
 */
public class AdColony {
    private static final Set<String> zones = new HashSet<String>();
    private static Context context;
    private static String appId;
    private static AdColonyAppOptions appOptions;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String id, String... zoneIds) {
        context = activity.getApplicationContext();
        appId = id;
        appOptions = options;
        zones.clear();
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static boolean setAppOptions(AdColonyAppOptions options) {
        appOptions = options;
        return appId != null;
    }

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }

    public static String getSDKVersion() {
        return "4.1.4";
    }

    public static boolean requestAdView(final String zoneId, final AdColonyAdViewListener listener, final AdColonyAdSize size) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context != null && zones.contains(zoneId)) {
                    listener.onRequestFilled(new AdColonyAdView(context, zoneId, size));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                }
            }
        });
        return true;
    }
}
