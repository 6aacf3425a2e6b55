package com.google.ads.consent;

/** Stand-in for the ad consent SDK, an ad service's code: the answer to a status request. */
public interface ConsentInfoUpdateListener {

    /** The consent status stored for this app. */
    void a(ConsentStatus status);

    /** The request failed. */
    void a(String error);
}
