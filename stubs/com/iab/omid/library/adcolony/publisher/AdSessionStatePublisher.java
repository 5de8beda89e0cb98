package com.iab.omid.library.adcolony.publisher;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Open Measurement library inside the AdColony SDK: what passes a session's state
 * on to the measurement script. It keeps, in order, each screen state and volume it was told.
 */
public class AdSessionStatePublisher {
    private final List<Object> told = new ArrayList<Object>();

    public void a(boolean isScreenOn) {
        told.add(isScreenOn);
    }

    public void a(float volume) {
        told.add(volume);
    }

    public List<Object> getTold() {
        return told;
    }
}
