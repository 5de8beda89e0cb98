package com.adcolony.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the AdColony ad service: a filled banner. It is a real view of the size asked for,
 * a plain blue box that names its zone.
 */
public class AdColonyAdView extends TextView {
    AdColonyAdView(Context context, String zoneId, AdColonyAdSize size) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setWidth(Math.round(size.width * density));
        setHeight(Math.round(size.height * density));
        setBackgroundColor(Color.rgb(0x1E, 0x4F, 0xC8));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Ad " + zoneId);
    }
}
