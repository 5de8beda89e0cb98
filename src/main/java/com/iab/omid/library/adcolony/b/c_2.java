/*
 * Holds one friendly obstruction, all fixed at construction: a wrapper around the view, the view
 * class's canonical name, a purpose and an optional detailed reason, which may be null.
 */
package com.iab.omid.library.adcolony.b;

import android.view.View;

import com.iab.omid.library.adcolony.adsession.FriendlyObstructionPurpose;

import fgl.android.support.annotation.Nullable;

public class c_2 {
    private final com.iab.omid.library.adcolony.e.a a;
    private final String b;
    private final String d;
    private final FriendlyObstructionPurpose c;

    public c_2(View view, FriendlyObstructionPurpose purpose, @Nullable String detailedReason) {
        this.a = new com.iab.omid.library.adcolony.e.a(view);
        // getCanonicalName returns null for anonymous and local classes, so b() can be null.
        this.b = view.getClass().getCanonicalName();
        this.c = purpose;
        this.d = detailedReason;
    }

    public com.iab.omid.library.adcolony.e.a a() {
        return a;
    }

    public String b() {
        return b;
    }

    public FriendlyObstructionPurpose c() {
        return c;
    }

    public String d() {
        return d;
    }
}
