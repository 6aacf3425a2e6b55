package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad consent SDK, an ad service's code: a plain dialog with the options that were
 * turned on. The ad-free option closes the form with UNKNOWN and userPrefersAdFree true.
 */
public class ConsentForm {

    private final Builder options;

    private ConsentForm(Builder options) {
        this.options = options;
    }

    /** Loads the form: an error when the privacy address is missing. */
    public void a() {
        if (options.privacyUrl == null) {
            options.listener.a("No privacy policy address");
        } else {
            options.listener.a();
        }
    }

    /** Shows the form; the user's choice closes it. */
    public void b() {
        // Shows the form whether or not a() ran first, while the real SDK reports an error when a
        // form is shown before it has loaded.
        final List<CharSequence> labels = new ArrayList<>();
        final List<ConsentStatus> answers = new ArrayList<>();
        if (options.personalized) {
            labels.add("Personalized ads");
            answers.add(ConsentStatus.PERSONALIZED);
        }
        if (options.nonPersonalized) {
            labels.add("Non-personalized ads");
            answers.add(ConsentStatus.NON_PERSONALIZED);
        }
        if (options.adFree) {
            labels.add("Ad-free paid version");
            answers.add(null);
        }
        // A plain AlertDialog list takes the place of the real form's web page, so the privacy
        // address only appears in the title.
        new AlertDialog.Builder(options.context)
                .setTitle("Ads and your data (" + options.privacyUrl + ")")
                .setCancelable(false)
                .setItems(labels.toArray(new CharSequence[0]), (dialog, which) -> {
                    ConsentStatus answer = answers.get(which);
                    options.listener.a(answer == null ? ConsentStatus.UNKNOWN : answer, answer == null);
                })
                .show();
        options.listener.b();
    }

    public static class Builder {

        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;
        private boolean adFree;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder a(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Offers personalized ads. */
        public Builder d() {
            personalized = true;
            return this;
        }

        /** Offers non-personalized ads. */
        public Builder c() {
            nonPersonalized = true;
            return this;
        }

        /** Offers the ad-free version. */
        public Builder b() {
            adFree = true;
            return this;
        }

        public ConsentForm a() {
            return new ConsentForm(this);
        }
    }
}
