package com.vungle.warren;

/** Stand-in for the Vungle ad service: how an ad is played; the defaults suffice here. */
public class AdConfig {
}
