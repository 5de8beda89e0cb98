package com.iab.omid.library.adcolony.b;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the Open Measurement library inside the AdColony SDK: the registry of ad sessions.
 * A session registered with a(session) gets the screen state and the volume.
 */
public class a {
    private static final a instance = new a();
    private final List<com.iab.omid.library.adcolony.adsession.a> sessions =
            new ArrayList<com.iab.omid.library.adcolony.adsession.a>();

    public static a a() {
        return instance;
    }

    public void a(com.iab.omid.library.adcolony.adsession.a session) {
        sessions.add(session);
    }

    /** The sessions that get the screen state. */
    public Collection<com.iab.omid.library.adcolony.adsession.a> b() {
        return sessions;
    }

    /** The sessions that get the volume. */
    public Collection<com.iab.omid.library.adcolony.adsession.a> c() {
        return sessions;
    }
}
