package com.vungle.warren.error;

/** Stand-in for the Vungle ad service: an error it reports. */
public class VungleException extends Exception {
    public VungleException(String message) {
        super(message);
    }
}
