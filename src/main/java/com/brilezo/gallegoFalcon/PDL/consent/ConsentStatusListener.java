/*
 * Settles consent from an info update: when d() is false it saves consent as given and
 * personalized with NO_EEA, and otherwise it shows the form for an UNKNOWN status or saves the
 * reported choice. Each path except showing the form ends by calling the manager's callback, and
 * an error ends it too.
 */
package com.brilezo.gallegoFalcon.PDL.consent;

import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

class ConsentStatusListener implements ConsentInfoUpdateListener
{
	final BaseConsentManager manager;
	
	ConsentStatusListener(BaseConsentManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void a(ConsentStatus status)
	{
		Log.d(BaseConsentManager.TAG, "Info updated: " + status.name());
		if(!ConsentInformation.a(manager.activity).d())
		{
			Log.d(BaseConsentManager.TAG, "NO EEA");
			manager.saveConsent(true, true, true);
		}
		else
		{
			// Returning here leaves onConsentFinished to the form callback.
			if(status.equals(ConsentStatus.UNKNOWN))
			{
				manager.showConsentForm();
				return;
			}
			if(status.equals(ConsentStatus.PERSONALIZED))
				manager.saveConsent(true, true, false); // Le gusta dar
														// información
			else
				manager.saveConsent(true, false, false);// No le gusta dar
														// información
		}
		manager.callback.onConsentFinished();
	}
	
	@Override
	public void a(String s)
	{
		Log.e(BaseConsentManager.TAG, "Info error: " + s);
		manager.callback.onConsentFinished();
	}
}
