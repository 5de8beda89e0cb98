package co.dorlerio.core;

/**
 * The user's choice about sharing data with an SDK, and how an SDK is told of it.
 */
public class DataConsent {
    /**
     * Stored by name and read back with valueOf, so renaming a constant breaks choices stored
     * before.
     */
    public enum Status {
        /** No choice has been recorded yet. */
        UNKNOWN,
        OPTED_IN,
        OPTED_OUT
    }

    public enum Type {
        /** The SDK is told of the choice through its own API. */
        API
    }
}
