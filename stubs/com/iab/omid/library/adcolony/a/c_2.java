package com.iab.omid.library.adcolony.a;

/** Stand-in for the Open Measurement library inside the AdColony SDK: told the new volume. */
public interface c_2 {
    void a(float volume);
}
