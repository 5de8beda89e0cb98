package com.adcolony.sdk;

/** Stand-in for the AdColony ad service: a zone that a request named. */
public class AdColonyZone {
    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public String toString() {
        return zoneId;
    }
}
