package com.vungle.warren;

import com.vungle.warren.error.VungleException;

/** Stand-in for the Vungle ad service: what a load reports. */
public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
