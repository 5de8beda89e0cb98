package co.dorlerio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.sysafen.thirdparty.common.CommonAdColony;
import com.sysafen.thirdparty.common.CommonVungle;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Calls the extension's functions as AIR does, with the app started as it is on a device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AirTestCase.FreshApplication.class)
public abstract class AirTestCase {
    /** The app, less the adapter singletons that an earlier test in this JVM left behind. */
    public static class FreshApplication extends EnhanceApplication {
        @Override
        public void onCreate() {
            try {
                // Cleared before super.onCreate, so each test builds new singletons against its
                // own Application and meta-data.
                for (Class<?> type : new Class<?>[] {CommonAdColony.class, CommonVungle.class}) {
                    // The field name must match both adapter classes. If it does not, every test
                    // fails with IllegalStateException.
                    Field instance = type.getDeclaredField("m_instance");
                    instance.setAccessible(true);
                    instance.set(null, null);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    protected FREContext context;
    protected Map<String, FREFunction> functions;
    protected ActivityController<Activity> activity;

    @Before
    public void createContext() {
        // The function map is taken once per test from a fresh context.
        context = new EnhanceAirExtension().createContext("");
        functions = context.getFunctions();
    }

    /** The manifest's meta-data, to change before the activity starts. */
    protected Bundle metaData() {
        // This is the shadow's own package info, so edits must come before startActivity, when the
        // adapters read meta-data.
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("co.dorlerio").applicationInfo.metaData;
    }

    /** Starts the AIR app's activity, which starts the ad adapters, and lets them load. */
    protected Activity startActivity() {
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup();
        idle();
        return activity.get();
    }

    protected static void idle() {
        // Three seconds of looper time covers the one-second interstitial delay and other posted
        // work; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Calls a function with int, double or String arguments, then lets the main looper run. */
    protected FREObject call(String name, Object... args) {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            // Integer and Double become their FREObject kinds. Anything else is cast to String and
            // throws ClassCastException if it is not one.
            objects[i] = args[i] instanceof Integer ? FREObject.newObject((Integer) args[i])
                    : args[i] instanceof Double ? FREObject.newObject((Double) args[i])
                    : FREObject.newObject((String) args[i]);
        }
        // An unknown function name gives null here and a NullPointerException.
        FREObject result = functions.get(name).call(context, objects);
        idle();
        return result;
    }

    protected String callForString(String name, Object... args) {
        // A null result becomes the text "null".
        return String.valueOf(call(name, args));
    }

    /** The status events dispatched since the last look, each as "code level" (or just "code"). */
    protected List<String> events() {
        List<String> events = new ArrayList<String>();
        for (String[] event : context.takeStatusEvents()) {
            // For example, code onRewardDeclined with an empty level gives "onRewardDeclined".
            events.add(event[1].isEmpty() ? event[0] : event[0] + " " + event[1]);
        }
        return events;
    }
}
