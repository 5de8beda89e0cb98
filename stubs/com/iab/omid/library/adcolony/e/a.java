package com.iab.omid.library.adcolony.e;

import android.view.View;

import java.lang.ref.WeakReference;

/** Stand-in for the Open Measurement library inside the AdColony SDK: a weak reference to a view. */
public class a extends WeakReference<View> {
    public a(View view) {
        super(view);
    }
}
