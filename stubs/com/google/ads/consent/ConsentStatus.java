package com.google.ads.consent;

/** Stand-in for the ad consent SDK, an ad service's code: the user's consent status. */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
