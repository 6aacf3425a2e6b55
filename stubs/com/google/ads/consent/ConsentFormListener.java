package com.google.ads.consent;

/** Stand-in for the ad consent SDK, an ad service's code: what the consent form tells. */
public abstract class ConsentFormListener {

    /** The form is loaded. */
    public abstract void a();

    /** The form is shown. */
    public abstract void b();

    /** The user closed the form with a choice. */
    public abstract void a(ConsentStatus status, Boolean userPrefersAdFree);

    /** The form failed. */
    public abstract void a(String error);
}
