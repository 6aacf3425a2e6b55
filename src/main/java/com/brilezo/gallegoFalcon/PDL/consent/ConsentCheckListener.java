/*
 * Reacts to a consent info update: when d() on the activity's ConsentInformation is false, it
 * saves consent as given and personalized with NO_EEA set, and otherwise it always shows the form;
 * errors are only logged.
 */
package com.brilezo.gallegoFalcon.PDL.consent;

import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

class ConsentCheckListener implements ConsentInfoUpdateListener
{
	final BaseConsentManager manager;
	
	ConsentCheckListener(BaseConsentManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void a(ConsentStatus status)
	{
		Log.d(BaseConsentManager.TAG, "Info updated: " + status.name());
		// The received status plays no part in this choice; only d() decides.
		if(!ConsentInformation.a(manager.activity).d())
		{
			Log.d(BaseConsentManager.TAG, "NO EEA");
			manager.saveConsent(true, true, true);
		}
		else
			manager.showConsentForm();
	}
	
	@Override
	public void a(String s)
	{
		Log.e(BaseConsentManager.TAG, "Info error: " + s);
	}
}
