/*
 * A JUnit test that runs under Robolectric and drives a few Open Measurement pieces by hand. It
 * registers one ad session and hands the application context to two singletons. It then sends
 * screen and user-present broadcasts, changes the music stream volume and builds a friendly
 * obstruction around a Button. After each step it prints the session publisher's getTold(), the
 * TreeWalker state and f.a().d(). The steps run in a fixed order, so each printout shows what
 * changed since the one before.
 */
package co.dorlerio.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import com.iab.omid.library.adcolony.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.adcolony.b.b;
import com.iab.omid.library.adcolony.b.c_2;
import com.iab.omid.library.adcolony.b.f;
import com.iab.omid.library.adcolony.walking.TreeWalker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the AdColony SDK's part with its Open Measurement pieces, with Robolectric as the Android
 * host, and prints what the ad session's publisher and the TreeWalker were told at each step.
 * Run: mvn -q test -Dtest=OmidHost
 */
@RunWith(RobolectricTestRunner.class)
public class OmidHost {
    /**
     * One session per test instance, the same object that run() registers, so every print reports
     * on the session that was handed over.
     */
    private final com.iab.omid.library.adcolony.adsession.a session = new com.iab.omid.library.adcolony.adsession.a();

    private void print(String step) {
        // Runs whatever the broadcasts and calls have queued on the main looper, so the printed
        // state already reflects the step just taken.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(step + "\n  session told: " + session.getAdSessionStatePublisher().getTold()
                + "\n  TreeWalker: " + TreeWalker.getInstance().getState() + ", volume: " + f.a().d());
    }

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        com.iab.omid.library.adcolony.b.a.a().a(session);
        b.a().a(context);
        f.a().a(context);
        f.a().b();
        print("tracking activated");

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        print("screen off");
        // The same broadcast is sent twice so the output shows how a repeated screen-off is
        // reported compared with the first.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        print("screen off again");
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        print("user present");

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Integer division: with a maximum of 15, the volume becomes 3.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 4, 0);
        // Lets any content observer registered on the system settings URI react to the volume
        // change above.
        context.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        print("music volume set to a quarter");
        f.a().a(0.5f);
        print("volume 0.5 reported");

        c_2 obstruction = new c_2(new Button(context), FriendlyObstructionPurpose.CLOSE_AD, "close button");
        System.out.println("friendly obstruction: " + obstruction.b() + ", " + obstruction.c() + ", " + obstruction.d()
                + ", view kept: " + (obstruction.a().get() != null));

        f.a().c();
        print("tracking stopped");
        // Sent after the stop step so the output shows whether anything still reacts to screen
        // broadcasts.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        print("screen off after stop");
    }
}
