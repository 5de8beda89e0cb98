/*
 * Single coordinator that fans out volume changes and screen state to ad sessions. As the volume
 * callback, it stores each value and forwards it to the state publisher of every session from
 * e().c(). As the listener of screen tracker b, it starts or stops the TreeWalker. a(Context) must
 * run before b() or c(), because both use the observer d that it creates. b() and c() start and
 * stop tracking in roughly mirrored order.
 */
package com.iab.omid.library.adcolony.b;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.adcolony.walking.TreeWalker;

import java.util.Iterator;

public class f implements com.iab.omid.library.adcolony.a.c_2, b.a {
    private float a_3 = 0;
    private static f f;
    private a e;
    private final com.iab.omid.library.adcolony.a.b c;
    private final com.iab.omid.library.adcolony.a.e b_3;
    private com.iab.omid.library.adcolony.a.d d;
    
    public f(com.iab.omid.library.adcolony.a.e observerFactory, com.iab.omid.library.adcolony.a.b configProvider) {
        this.b_3 = observerFactory;
        this.c = configProvider;
    }

    /**
     * Looked up lazily and cached, so a.a() is consulted only on the first volume change.
     */
    private a e() {
        return e == null ? (e = a.a()) : e;
    }

    public static f a() {
        if (f == null) {
            com.iab.omid.library.adcolony.a.b configProvider = new com.iab.omid.library.adcolony.a.b();
            com.iab.omid.library.adcolony.a.e observerFactory = new com.iab.omid.library.adcolony.a.e();
            f = new f(observerFactory, configProvider);
        }

        return f;
    }

    @Override
    public void a(float volume) {
        // Kept so that d() can return the last volume that was received.
        this.a_3 = volume;
        Iterator<com.iab.omid.library.adcolony.adsession.a> iterator = e().c().iterator();

        while(iterator.hasNext()) {
            com.iab.omid.library.adcolony.adsession.a adSession = iterator.next();
            adSession.getAdSessionStatePublisher().a(volume);
        }

    }

    public void a(Context context) {
        com.iab.omid.library.adcolony.a.a config = this.c.a();
        // A plain new Handler() binds to the calling thread's Looper, so this must be called on a
        // thread that has one.
        Handler handler = new Handler();
        this.d = this.b_3.a(handler, context, config, this);
    }

    @Override
    public void a(boolean isOn) {
        // isOn comes from b.d(), so this is true while the screen is on and unlocked.
        if (isOn) {
            TreeWalker.getInstance().a();
        } else {
            TreeWalker.getInstance().c();
        }
    }

    public void b() {
        b.a().a(this);
        b.a().b();

        // The walker is started here only if the screen is already on. Otherwise the listener call
        // in a(boolean) starts it once the screen turns on.
        if (b.a().d()) {
            TreeWalker.getInstance().a();
        }

        d.a();
    }

    public void c() {
        TreeWalker.getInstance().b();
        b.a().c();
        d.b();
    }

    public float d() {
        return this.a_3;
    }
}
