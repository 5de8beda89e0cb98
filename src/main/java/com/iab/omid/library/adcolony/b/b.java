/*
 * Tracks whether the screen is on and unlocked through one shared instance that listens for
 * screen-off, screen-on and user-present broadcasts. a(Context) must run before b(), because b()
 * registers the receiver on that stored application context. c() unregisters the receiver, clears
 * both flags and drops the listener. While tracking is active, each real change is pushed first to
 * the state publisher of every ad session from the package's a registry and then to the one
 * listener.
 */
package com.iab.omid.library.adcolony.b;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import fgl.android.support.annotation.NonNull;

public class b {
    @SuppressLint("StaticFieldLeak")
    private static b f;
    private Context a_3;
    /**
     * True once the screen was last seen off. d() reports the negation, so "on" means not off.
     */
    private boolean d;
    /**
     * Set only between b() and c(). While it is false, a(boolean) still records screen changes but
     * tells no one.
     */
    private boolean c;

    private BroadcastReceiver b_3;
    private a e;

    public interface a {
        void a(boolean isOn);
    }

    static {
        f = new b();
    }

    private b() {

    }

    public static b a() {
        return f;
    }

    public void a(@NonNull Context context) {
        this.a_3 = context.getApplicationContext();
    }

    public void a(a listener) {
        this.e = listener;
    }

    public void b() {
        e();

        c = true;

        // Pushes the current state to every session right away at start, even though nothing has
        // changed yet.
        g();
    }

    public void c() {
        f();

        c = false;
        d = false;

        e = null;
    }

    public boolean d() {
        return !d;
    }

    private void a(boolean isScreenOff) {
        // A repeated broadcast with the same state does nothing, so sessions and the listener only
        // hear real transitions.
        if (this.d != isScreenOff) {
            this.d = isScreenOff;

            if (c) {
                g();

                if (e != null) {
                    e.a(d());
                }
            }
        }
    }

    private void e() {
        b_3 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    b.this.a(true);
                } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    b.this.a(false);
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

                    if (keyguardManager == null) {
                        return;
                    }

                    // the screen only counts as on once the lock screen is gone
                    if (!keyguardManager.inKeyguardRestrictedInputMode()) {
                        b.this.a(false);
                    }
                }
            }
        };

        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);

        a_3.registerReceiver(b_3, intentFilter);
    }

    private void f() {
        // Skips the call if the receiver was never registered or was already removed.
        // Unregistering an unknown receiver throws IllegalArgumentException.
        if (a_3 != null && b_3 != null) {
            a_3.unregisterReceiver(b_3);
            b_3 = null;
        }
    }

    private void g() {
        final boolean isScreenOn = !d;

        for (com.iab.omid.library.adcolony.adsession.a adSession : com.iab.omid.library.adcolony.b.a.a().b()) {
            adSession.getAdSessionStatePublisher().a(isScreenOn);
        }
    }
}
