package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Stand-in for the ad consent SDK, an ad service's code: keeps the app's consent status in its own
 * preferences. No location can be looked up here, so every request counts as from the EEA unless
 * a test sets otherwise.
 */
public class ConsentInformation {

    private static final String STATUS = "status";
    private static ConsentInformation instance;
    private final Context app;
    private final SharedPreferences preferences;
    private boolean inEea = true;

    private ConsentInformation(Context app) {
        this.app = app;
        preferences = app.getSharedPreferences("CONSENT_SDK_STAND_IN", Context.MODE_PRIVATE);
    }

    /** The app's one instance. */
    public static synchronized ConsentInformation a(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new ConsentInformation(app);
        }
        return instance;
    }

    /** Answers the stored status, or an error when a publisher id is missing. */
    public void a(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (publisherIds == null || publisherIds.length == 0) {
            listener.a("No publisher id given");
            return;
        }
        for (String publisherId : publisherIds) {
            if (TextUtils.isEmpty(publisherId)) {
                listener.a("No publisher id given");
                return;
            }
        }
        // Answered at once from preferences with no network request, while the real SDK asks its
        // server before it reports a status.
        listener.a(ConsentStatus.valueOf(preferences.getString(STATUS, ConsentStatus.UNKNOWN.name())));
    }

    /** Whether the request comes from the EEA or from a place not known. */
    public boolean d() {
        return inEea;
    }

    /** Stores the status that the next request answers. */
    public void a(ConsentStatus status) {
        preferences.edit().putString(STATUS, status.name()).apply();
    }

    /** For a test's own call only: where the requests come from. */
    public void setInEea(boolean inEea) {
        this.inEea = inEea;
    }
}
