package com.iab.omid.library.adcolony.walking;

/**
 * Stand-in for the Open Measurement library inside the AdColony SDK: walks the view tree of the
 * ad sessions while started. Here it only keeps whether it is started, paused or stopped.
 */
public class TreeWalker {
    private static final TreeWalker instance = new TreeWalker();
    private String state = "stopped";

    public static TreeWalker getInstance() {
        return instance;
    }

    public void a() {
        state = "started";
    }

    public void b() {
        state = "stopped";
    }

    public void c() {
        state = "paused";
    }

    public String getState() {
        return state;
    }
}
