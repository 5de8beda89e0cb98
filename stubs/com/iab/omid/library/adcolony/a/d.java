package com.iab.omid.library.adcolony.a;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

/**
 * Stand-in for the Open Measurement library inside the AdColony SDK: watches the device volume.
 * Android writes each volume change to the system settings; on such a change the listener is told
 * the stream's new volume as a fraction of its maximum, if it differs from the last one told.
 */
public class d extends ContentObserver {
    private final Context context;
    private final AudioManager audioManager;
    private final a config;
    private final c_2 listener;
    private float volume = -1;

    d(Handler handler, Context context, a config, c_2 listener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.config = config;
        this.listener = listener;
    }

    /** Starts watching and tells the listener the current volume. */
    public void a() {
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
        onChange(false);
    }

    public void b() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        int max = audioManager.getStreamMaxVolume(config.a);
        float current = max > 0 ? audioManager.getStreamVolume(config.a) / (float) max : 0;
        if (current != volume) {
            volume = current;
            listener.a(current);
        }
    }
}
