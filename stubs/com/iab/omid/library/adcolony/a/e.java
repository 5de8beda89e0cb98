package com.iab.omid.library.adcolony.a;

import android.content.Context;
import android.os.Handler;

/** Stand-in for the Open Measurement library inside the AdColony SDK: makes volume watchers. */
public class e {
    public d a(Handler handler, Context context, a config, c_2 listener) {
        return new d(handler, context, config, listener);
    }
}
