package com.iab.omid.library.adcolony.adsession;

import com.iab.omid.library.adcolony.publisher.AdSessionStatePublisher;

/** Stand-in for the Open Measurement library inside the AdColony SDK: an ad session. */
public class a {
    private final AdSessionStatePublisher publisher = new AdSessionStatePublisher();

    public AdSessionStatePublisher getAdSessionStatePublisher() {
        return publisher;
    }
}
