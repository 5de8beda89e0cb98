/*
 * Checks that a registered ad session is told screen-state and volume changes once tracking
 * starts, and that stopping ends them. Each test reads back, in order, the booleans and fractions
 * its session's publisher recorded; broadcasts and settings changes arrive only when Robolectric's
 * main looper is idled.
 */
package com.iab.omid.library.adcolony.b;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import com.iab.omid.library.adcolony.walking.TreeWalker;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screen state and volume tracking, started and stopped as the AdColony SDK does. */
@RunWith(RobolectricTestRunner.class)
public class ScreenAndVolumeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final com.iab.omid.library.adcolony.adsession.a session = new com.iab.omid.library.adcolony.adsession.a();
    /**
     * This is the publisher's own list, not a copy, so later reports appear here without fetching
     * it again.
     */
    private List<Object> told;

    @Before
    public void activate() {
        // The registry is a static singleton that only appends, so sessions from earlier tests
        // stay in it; told belongs to this test's session alone.
        com.iab.omid.library.adcolony.b.a.a().a(session);
        b.a().a(context);
        f.a().a(context);
        f.a().b();
        told = session.getAdSessionStatePublisher().getTold();
        // Drops whatever starting up already reported, so each test sees only the reports its own
        // steps cause.
        told.clear();
    }

    @After
    public void stop() {
        // Returns the TreeWalker singleton to stopped so its state does not leak into the next
        // test.
        f.a().c();
    }

    private void broadcast(String action) {
        context.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffPausesAndUserPresentRestartsOnceEach() {
        assertEquals("started", TreeWalker.getInstance().getState());
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals("paused", TreeWalker.getInstance().getState());
        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(Intent.ACTION_USER_PRESENT);
        broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals("started", TreeWalker.getInstance().getState());
        // Only changes are told: the repeated SCREEN_OFF and the SCREEN_ON after USER_PRESENT add
        // nothing.
        assertEquals(asList(false, true), told);
    }

    @Test
    public void volumeReachesSessionsFromReportsAndFromAndroid() {
        f.a().a(0.5f);
        assertEquals(0.5f, f.a().d(), 0);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        // Runs observers registered on the system settings URI, as the volume watcher d is; max
        // over max gives 1.0.
        context.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(0.5f, 1.0f), told);
        assertEquals(1.0f, f.a().d(), 0);
    }

    @Test
    public void stopEndsWalkingScreenTrackingAndVolumeWatching() {
        f.a().c();
        assertEquals("stopped", TreeWalker.getInstance().getState());
        broadcast(Intent.ACTION_SCREEN_OFF);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A volume of 1 would be a new fraction, so the empty list shows that nothing is watching.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        context.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(), told);
        assertEquals("stopped", TreeWalker.getInstance().getState());
        assertEquals(true, b.a().d());
    }
}
