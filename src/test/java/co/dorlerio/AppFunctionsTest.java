/*
 * Robolectric tests of the app-level functions. Analytics events and log messages are checked
 * through ShadowLog; app version, market and config are checked against the test manifest; SDK
 * values must reach only the adapter with the named id. Notification permission and local
 * notifications run through the shadowed activity, alarm manager and notification manager.
 * Analytics events are read from the FGLSDK::Enhance tag, where each appears as "event name
 * {params}".
 */
package co.dorlerio;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

public class AppFunctionsTest extends AirTestCase {
    /**
     * Collects only the message text, in log order, for one tag.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> loggedEvents() {
        List<String> events = new ArrayList<String>();
        for (String message : logged("FGLSDK::Enhance")) {
            // Drops the adapter debug lines that share the tag; CommonSdk prefixes those with
            // "[SdkName] ".
            if (message.startsWith("event ")) {
                events.add(message);
            }
        }
        return events;
    }

    @Test
    public void analyticsEventsReachTheLogWithTheirParameters() {
        call("logEvent", "level_start");
        // Extra string arguments become parameters, so the pair "level","3" is logged as
        // {level=3}.
        call("logEvent", "level_start", "level", "3");
        call("logEventWithParameters", "level_end", "{\"score\":120}");
        call("setCurrentScreen", "MainMenu");
        // Logged under the caller's own tag, so it stays out of loggedEvents.
        call("logMessage", "Game", "level started");
        assertEquals(asList("event level_start {}", "event level_start {level=3}", "event level_end {score=120}",
                "event screen_view {screen=MainMenu}"), loggedEvents());
        assertEquals(asList("level started"), logged("Game"));
    }

    @Test
    public void purchaseEventCarriesProductCurrencyAndPrice() {
        // Parameter order in the logged map is not fixed, so each piece is checked on its own.
        call("logPurchaseEvent", "coins_100", "USD", 0.99, "{\"store\":\"main\"}");
        String event = loggedEvents().get(0);
        assertTrue(event, event.startsWith("event purchase {"));
        for (String parameter : asList("product_id=coins_100", "currency=USD", "price=0.99", "store=main")) {
            assertTrue(event, event.contains(parameter));
        }
    }

    @Test
    public void eventWithInvalidParameterJsonIsLoggedWithoutThem() {
        // Malformed JSON drops the parameters but still logs the event; a purchase with no JSON
        // argument still carries its product fields.
        call("logEventWithParameters", "level_end", "{score");
        call("logPurchaseEvent", "coins_100", "USD", 0.99);
        List<String> events = loggedEvents();
        assertEquals("event level_end {}", events.get(0));
        assertTrue(events.get(1), events.get(1).contains("product_id=coins_100"));
    }

    @Test
    public void appInfoAndConfigComeFromTheManifest() throws Exception {
        // Version, market and config values all come from the test manifest.
        assertEquals("true", callForString("isEnhanced"));
        assertEquals("1.3.0", callForString("getAppVersionName"));
        assertEquals("7", callForString("getAppVersionCode"));
        assertEquals("google_play", callForString("getMarket"));
        assertEquals("normal", callForString("getConfigVariable", "difficulty"));
        assertEquals("5", callForString("getConfigVariable", "max_lives"));
        assertEquals("null", callForString("getConfigVariable", "no_such_key"));

        call("requestAppConfig");
        List<String> events = events();
        assertEquals(1, events.size());
        // Strips the event code and its space to parse the rest as JSON; the config must hold
        // exactly the two manifest entries.
        JSONObject config = new JSONObject(events.get(0).substring("onAppConfigReceived ".length()));
        assertEquals("normal", config.getString("difficulty"));
        assertEquals("5", config.getString("max_lives"));
        assertEquals(2, config.length());
    }

    @Test
    public void sdkValueReachesTheAdapterWithThatId() {
        call("setSdkValue", "vungle", "user_id", "player-1");
        assertTrue(logged("FGLSDK::Enhance").contains("[Vungle] sdk value user_id = player-1"));
        // The AdColony adapter must log no value, which shows the id filter works.
        assertEquals(0, logged("FGLSDK::Enhance").stream().filter(m -> m.startsWith("[AdColony] sdk value")).count());
    }

    @Test
    public void notificationPermissionIsAskedThenAnsweredOnResume() {
        Application app = RuntimeEnvironment.getApplication();
        startActivity();
        call("requestLocalNotificationPermission");
        // The request goes out for POST_NOTIFICATIONS, but no event is dispatched until the
        // activity resumes.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(emptyList(), events());
        // Resuming with the permission still denied reports a refusal.
        activity.pause().resume();
        assertEquals(asList("onLocalNotificationPermissionRefused"), events());

        // Once the permission is granted, a new request is answered at once, without asking.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        call("requestLocalNotificationPermission");
        assertEquals(asList("onLocalNotificationPermissionGranted"), events());
    }

    @Test
    public void localNotificationShowsAfterItsDelayUnlessDisabled() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long start = System.currentTimeMillis();
        call("enableLocalNotification", "Come back", "Your lives are full", 60);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The delay is in seconds: 60 becomes a trigger about 60000 ms after start, with 5 s of
        // slack for the test's own running time.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - start - 60000) < 5000);

        alarms.fireAlarm(alarm);
        idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your lives are full", notification.extras.getString(Notification.EXTRA_TEXT));
        // The small icon is the app's icon, and the notification is posted on the channel that was
        // created for it.
        assertEquals(app.getApplicationInfo().icon, notification.getSmallIcon().getResId());
        assertEquals(notification.getChannelId(), notifications.getNotificationChannels().get(0).getId());

        call("enableLocalNotification", "Come back", "Again", 30);
        // Disabling cancels the alarm set by the second enable, leaving none scheduled.
        call("disableLocalNotification");
        assertEquals(emptyList(), alarms.getScheduledAlarms());
    }
}
