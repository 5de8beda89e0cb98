package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime's ActionScript value. Reading it as another type than it
 * holds throws, as AIR's type mismatch does; an int reads as a double too, as ActionScript's
 * Number does.
 */
public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public static FREObject newObject(double value) {
        return new FREObject(value);
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public String getAsString() {
        if (value != null && !(value instanceof String)) {
            // Throws IllegalStateException here; AIR throws its checked FRETypeMismatchException
            // instead.
            throw new IllegalStateException("type mismatch: " + value + " is not a String");
        }
        return (String) value;
    }

    public int getAsInt() {
        if (!(value instanceof Integer)) {
            throw new IllegalStateException("type mismatch: " + value + " is not an int");
        }
        return (Integer) value;
    }

    public double getAsDouble() {
        if (!(value instanceof Number)) {
            throw new IllegalStateException("type mismatch: " + value + " is not a Number");
        }
        return ((Number) value).doubleValue();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
