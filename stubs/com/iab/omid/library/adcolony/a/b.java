package com.iab.omid.library.adcolony.a;

/** Stand-in for the Open Measurement library inside the AdColony SDK: gives the config. */
public class b {
    public a a() {
        return new a();
    }
}
