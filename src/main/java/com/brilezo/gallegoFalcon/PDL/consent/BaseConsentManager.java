package com.brilezo.gallegoFalcon.PDL.consent;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.AndroidRuntimeException;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * activity, publisherId, privacyUrl and callback must be set before any request, since the
 * listeners and preference reads use them without null checks.
 */
public class BaseConsentManager
{
	public static String TAG = "JD_" + BaseConsentManager.class.getSimpleName();
	private static String PREFERENCES_NAME = "RGPD_PREFERENCES";
	/**
	 * Actividad desde la que se gestiona el consentimiento.
	 */
	Activity activity;
	String privacyUrl;
	String publisherId;
	/** Esto nos vale para que, ahí fuera, nos devuelvan el control */
	ConsentCallback callback;
	ConsentForm consentForm;
	ConsentInformation consentInformation;

	final void showConsentForm()
	{
		consentForm = null;
		URL privacyUrl = null;
		try
		{
			// A malformed URL leaves privacyUrl null, and the builder still receives it.
			privacyUrl = new URL(this.privacyUrl);
		} catch(MalformedURLException e)
		{
			e.printStackTrace();
		}
		try
		{
			consentForm = new ConsentForm.Builder(activity, privacyUrl)
					.a(new ConsentFormCallback(this)).d().c()
					.b().a();
			consentForm.a();
		} catch(AndroidRuntimeException e)
		{
			// If the form cannot be built or loaded, consent is stored as not given, and the flow
			// ends.
			saveConsent(false, false, false);
			callback.onConsentFinished();
		}
	}
	
	/**
	 * Pide la información de consentimiento y, si el estado es desconocido
	 * dentro del EEE, muestra el formulario.
	 */
	public void requestConsentUpdate()
	{
		// This is the same request as checkConsentStatus, but ConsentStatusListener shows the form
		// only for UNKNOWN and reports completion.
		consentInformation = ConsentInformation.a(activity);
		final String[] publisherIds =
		{ publisherId };
		consentInformation.a(publisherIds, new ConsentStatusListener(this));
	}
	
	/**
	 * Indica quién gestionará el final de la Consent Form.
	 * 
	 * @param callback
	 */
	public void setCallback(ConsentCallback callback)
	{
		this.callback = callback;
	}
	
	void saveConsent(boolean hasConsent, boolean personalized, boolean provider)
	{
		SharedPreferences prefs = activity.getSharedPreferences(
				PREFERENCES_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The provider argument is what gets stored as NO_EEA.
		editor.putBoolean("NO_EEA", provider);
		editor.putBoolean("CONSENT_GIVEN", hasConsent);
		editor.putBoolean("PERSONALIZED", personalized);
		// commit writes synchronously, so the values are stored when this returns.
		editor.commit();
	}
	
	public void checkConsentStatus()
	{
		consentInformation = ConsentInformation.a(activity);
		final String[] publisherIds =
		{ publisherId };
		consentInformation.a(publisherIds,
				new ConsentCheckListener(this));
	}
	
	public boolean hasConsentGiven()
	{
		SharedPreferences prefs = activity.getSharedPreferences(
				PREFERENCES_NAME, Activity.MODE_PRIVATE);
		// Before any save, every reader sees false for missing keys.
		return prefs.getBoolean("CONSENT_GIVEN", false);
	}
	
	public boolean isNoEea()
	{
		SharedPreferences prefs = activity.getSharedPreferences(
				PREFERENCES_NAME, Activity.MODE_PRIVATE);
		return prefs.getBoolean("NO_EEA", false);
	}
	
	public boolean isNonPersonalized()
	{
		SharedPreferences prefs = activity.getSharedPreferences(
				PREFERENCES_NAME, Activity.MODE_PRIVATE);
		// No consent, or NO_EEA, returns true before PERSONALIZED is read.
		if(!prefs.getBoolean("CONSENT_GIVEN", false))
			return true;
		if(prefs.getBoolean("NO_EEA", false))
		{
			return true;
		}
		return !prefs.getBoolean("PERSONALIZED", true);
	}
}
