/*
 * Builds a consent manager from a Context, reading the privacy URL and publisher id from
 * resources, and keeps the context as the activity when it is one. Saves move to a background
 * executor task, which calls saveConsentNow to write the preferences on its own thread.
 */
package com.brilezo.gallegoFalcon.PDL.consent;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.brilezo.gallegoFalcon.PDLNormalES.R;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Gestor de consentimiento que guarda las preferencias en segundo plano.
 */
public final class ConsentManager extends BaseConsentManager
{
	private Context context;
	
	private ConsentManager(Context context)
	{
		this.context = context;
		loadResources();
	}
	
	public static ConsentManager getInstance(Context context)
	{
		// Each call makes a new instance; nothing is shared between callers.
		return new ConsentManager(context);
	}
	
	private void loadResources()
	{
		Resources res = context.getResources();
		privacyUrl = res.getString(R.string.privacy);
		publisherId = res.getString(R.string.pub_id);
		// With any other Context, activity stays null.
		if(context instanceof Activity)
			activity = (Activity)context;
		else
			Log.w("Rgpd_",
					"Due to Context class "
							+ context.getClass().getSimpleName()
							+ ", the @RootContext Activity won't be populated");
	}
	/**
	 * Guarda el consentimiento en segundo plano.
	 */
	@Override
	void saveConsent(boolean hasConsent, boolean personalized, boolean provider)
	{
		// Zero delay queues the write at once; the caller returns before the preferences are
		// written.
		BackgroundExecutor.execute(new ConsentSaveTask(this, "", 0, "", hasConsent,
				personalized, provider));
	}
	
	/**
	 * Guarda el consentimiento en el hilo actual.
	 */
	void saveConsentNow(boolean hasConsent, boolean personalized, boolean provider)
	{
		super.saveConsent(hasConsent, personalized, provider);
	}
}
