package com.adobe.fre;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Adobe AIR runtime's extension context. A status event is queued for the host,
 * which takes it later with takeStatusEvents(), as AIR hands it to ActionScript later.
 */
public abstract class FREContext {
    private final List<String[]> statusEvents = new ArrayList<String[]>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public void dispatchStatusEventAsync(String code, String level) {
        synchronized (statusEvents) {
            statusEvents.add(new String[] {code, level});
        }
    }

    /** For the host: the events dispatched since the last call, each as {code, level}. */
    public List<String[]> takeStatusEvents() {
        synchronized (statusEvents) {
            List<String[]> events = new ArrayList<String[]>(statusEvents);
            statusEvents.clear();
            return events;
        }
    }
}
