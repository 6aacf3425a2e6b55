/*
 * Handles the consent form's events for a BaseConsentManager: once the form logs as loaded it is
 * shown, on close the chosen status is stored and the flow ends, and on a form error the flow ends
 * with nothing saved. The manager's consentForm, consentInformation, activity and callback must
 * already be set before these events arrive.
 */
package com.brilezo.gallegoFalcon.PDL.consent;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.WindowManager;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.brilezo.gallegoFalcon.PDLNormalES.R;

class ConsentFormCallback extends ConsentFormListener
{
	final BaseConsentManager manager;
	
	ConsentFormCallback(BaseConsentManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void a()
	{
		Log.d(BaseConsentManager.TAG, "Form loaded");
		try
		{
			// If the activity's window is gone by now, showing fails; this is only logged, and the
			// flow does not finish.
			manager.consentForm.b();
		} catch(WindowManager.BadTokenException e)
		{
			Log.d(BaseConsentManager.TAG, "User exit too fast " + e.getMessage());
		}
	}
	
	@Override
	public void a(ConsentStatus status, Boolean userPrefersAdFree)
	{
		// When userPrefersAdFree is true, the store page for the paid_version package opens and
		// the method returns with nothing saved and no onConsentFinished.
		if(userPrefersAdFree)
		{
			String packageName = manager.activity.getString(R.string.paid_version);
			try
			{
				// The market link needs a store app; without one, the web page is opened instead.
				manager.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + packageName)));
			} catch(ActivityNotFoundException anfe)
			{
				manager.activity.startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
			}
			return;
		}
		Log.d(BaseConsentManager.TAG, "Form closed: " + status.name());
		// The status goes back to consentInformation before saving; a status other than the two
		// checked saves nothing but still ends the flow.
		manager.consentInformation.a(status);
		if(status.equals(ConsentStatus.NON_PERSONALIZED))
			manager.saveConsent(true, false, false);
		else if(status.equals(ConsentStatus.PERSONALIZED))
			manager.saveConsent(true, true, false);
		manager.callback.onConsentFinished();
	}
	
	@Override
	public void a(String s)
	{
		Log.e(BaseConsentManager.TAG, "Form error: " + s);
		manager.callback.onConsentFinished();
	}
	
	@Override
	public void b()
	{
		Log.d(BaseConsentManager.TAG, "Form opened");
	}
}
