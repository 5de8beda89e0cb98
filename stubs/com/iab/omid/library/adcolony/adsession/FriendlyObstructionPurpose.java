package com.iab.omid.library.adcolony.adsession;

/** Stand-in for the Open Measurement library inside the AdColony SDK: why a view covers an ad. */
public enum FriendlyObstructionPurpose {
    CLOSE_AD,
    OTHER
}
