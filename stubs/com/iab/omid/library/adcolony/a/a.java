package com.iab.omid.library.adcolony.a;

import android.media.AudioManager;

/** Stand-in for the Open Measurement library inside the AdColony SDK: the volume watcher's config. */
public class a {
    /** The audio stream whose volume is watched. */
    final int a = AudioManager.STREAM_MUSIC;
}
