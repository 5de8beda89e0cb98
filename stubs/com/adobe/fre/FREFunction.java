package com.adobe.fre;

/** Stand-in for the Adobe AIR runtime: a native function that ActionScript calls by name. */
public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
