package com.sysafen.enhance.sdks.implementation.overlay;

/** Where an overlay ad is pinned on the screen. */
public enum Position {
    /**
     * Only the top or bottom edge. Free placement goes through the coordinate showOverlay
     * overloads.
     */
    TOP,
    BOTTOM
}
