/*
 * Runs the consent flow through real ImageActivity starts and checks three things: which form item
 * is picked, what lands in the RGPD_PREFERENCES file, and how often
 * ImageActivity.onConsentFinished ran, counted by its log lines. Stored consent status and the EEA
 * answer are set on ConsentInformation beforehand, and the tests show when the form appears and
 * when it is skipped. The ad-free choice is checked through the activity the manager starts, both
 * with and without an app for the store's own link scheme.
 */
package com.brilezo.gallegoFalcon.PDL.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.brilezo.gallegoFalcon.PDL.Device;
import com.brilezo.gallegoFalcon.PDL.activity.ImageActivity;
import com.brilezo.gallegoFalcon.PDLNormalES.R;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {

    /**
     * Item positions in the three-item form, in the order the dialog lists them.
     */
    private static final int PERSONALIZED = 0;
    private static final int NON_PERSONALIZED = 1;
    private static final int AD_FREE = 2;
    private ImageActivity activity;

    private void start() throws InterruptedException {
        activity = Device.start(null).get();
        Device.settle();
    }

    private void choose(int option) throws InterruptedException {
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertEquals(3, shadowOf(form).getItems().length);
        // Clicking an item and then settling lets the manager save and finish before the asserts
        // run.
        shadowOf(form).clickOnItem(option);
        Device.settle();
    }

    private SharedPreferences saved() {
        // All flags live in this preferences file; a missing key reads as false in assertSaved.
        return activity.getSharedPreferences("RGPD_PREFERENCES", Context.MODE_PRIVATE);
    }

    private void assertSaved(boolean consentGiven, boolean personalized, boolean noEea) {
        SharedPreferences saved = saved();
        assertEquals(consentGiven, saved.getBoolean("CONSENT_GIVEN", false));
        assertEquals(personalized, saved.getBoolean("PERSONALIZED", false));
        assertEquals(noEea, saved.getBoolean("NO_EEA", false));
    }

    private static int finishedCount() {
        // ImageActivity.onConsentFinished writes one log line under this tag for each call.
        return ShadowLog.getLogsForTag("PDL_IMAGE").size();
    }

    @Test
    public void formAtStartSavesTheChoiceThenFinishes() throws Exception {
        start();
        // The form is open at start, and nothing has finished yet.
        assertEquals(0, finishedCount());
        choose(PERSONALIZED);
        assertSaved(true, true, false);
        assertEquals(1, finishedCount());

        // ConsentStatus.UNKNOWN is handed over before the second start, which then shows the form
        // again, as choose checks.
        ConsentInformation.a(activity).a(ConsentStatus.UNKNOWN);
        start();
        choose(NON_PERSONALIZED);
        assertSaved(true, false, false);
        // The count is cumulative across both starts.
        assertEquals(2, finishedCount());
    }

    @Test
    public void storedStatusOrNoEeaIsSavedWithoutTheForm() throws Exception {
        ConsentInformation.a(RuntimeEnvironment.getApplication()).a(ConsentStatus.PERSONALIZED);
        start();
        // With PERSONALIZED stored beforehand, no dialog is shown, yet the flags are saved and the
        // callback runs once.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertSaved(true, true, false);
        assertEquals(1, finishedCount());

        ConsentInformation.a(activity).a(ConsentStatus.UNKNOWN);
        ConsentInformation.a(activity).setInEea(false);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Outside the EEA, the form is skipped and all three flags are saved as true.
        assertSaved(true, true, true);
    }

    @Test
    public void errorFinishesWithoutSaving() throws Exception {
        start();
        ConsentManager manager = ConsentManager.getInstance(activity);
        manager.publisherId = "";
        int[] finished = {0};
        // The activity's callback is replaced with a counter, so the finish is seen directly
        // instead of through the log.
        manager.setCallback(() -> finished[0]++);

        manager.requestConsentUpdate();
        Device.settle();

        assertEquals(1, finished[0]);
        // The error still ends in the callback once, and no preference is written.
        assertTrue(saved().getAll().isEmpty());
    }

    @Test
    public void adFreeOpensTheStorePageAndSavesNothing() throws Exception {
        String paid = "id=" + RuntimeEnvironment.getApplication().getString(R.string.paid_version);
        start();
        choose(AD_FREE);
        // The ad-free item opens the store page through the market: scheme first, saves nothing
        // and never calls back.
        assertEquals("market://details?" + paid, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(saved().getAll().isEmpty());
        assertEquals(0, finishedCount());

        // No app takes market: links, a browser takes the web link.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?" + paid);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With activity checks on, only intents that some app resolves can start; the fake browser
        // is registered for the web link alone, so the manager falls back to that link.
        shadowOf(activity.getApplication()).checkActivities(true);
        start();
        choose(AD_FREE);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void checkShowsTheFormInTheEeaAndSavesNoEeaOutside() throws Exception {
        ConsentInformation.a(RuntimeEnvironment.getApplication()).a(ConsentStatus.PERSONALIZED);
        start();
        ConsentManager manager = ConsentManager.getInstance(activity);
        manager.setCallback(activity);

        // checkConsentStatus shows the form inside the EEA even though PERSONALIZED is stored.
        manager.checkConsentStatus();
        choose(NON_PERSONALIZED);
        assertSaved(true, false, false);

        ConsentInformation.a(activity).setInEea(false);
        manager.checkConsentStatus();
        Device.settle();
        // Outside the EEA, the check saves without a form, and personalized stays true alongside
        // no-EEA.
        assertSaved(true, true, true);
    }

    @Test
    public void storedFlagsAreReadBack() throws Exception {
        start();
        ConsentManager manager = ConsentManager.getInstance(activity);
        assertFalse(manager.hasConsentGiven());
        assertFalse(manager.isNoEea());
        // Before any choice nothing is stored, and isNonPersonalized answers true.
        assertTrue(manager.isNonPersonalized());

        choose(PERSONALIZED);
        assertTrue(manager.hasConsentGiven());
        assertFalse(manager.isNoEea());
        // After the personalized choice, the three getters follow the saved flags.
        assertFalse(manager.isNonPersonalized());

        ConsentInformation.a(activity).setInEea(false);
        manager.checkConsentStatus();
        Device.settle();
        assertTrue(manager.isNoEea());
        // Once no-EEA is saved, isNonPersonalized turns true again, although the previous test
        // shows personalized saved as true in this case.
        assertTrue(manager.isNonPersonalized());
    }
}
