package com.sysafen.enhance.sdks.implementation.rewarded;

/** The placement that the app names for a rewarded ad; ANY when it names none in particular. */
public class Placement {
    /**
     * Placement does not override equals, so check for ANY with ==.
     */
    public static final Placement ANY = new Placement("ANY");

    private final String name;

    public Placement(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The name is what the adapters' log lines show.
        return name;
    }
}
