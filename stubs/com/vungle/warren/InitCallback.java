package com.vungle.warren;

import com.vungle.warren.error.VungleException;

/** Stand-in for the Vungle ad service: what init reports. */
public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);

    void onAutoCacheAdAvailable(String placementId);
}
