/*
 * Carries one consent choice into the background and writes it through
 * ConsentManager.saveConsentNow when the executor runs it.
 */
package com.brilezo.gallegoFalcon.PDL.consent;

import org.androidannotations.api.BackgroundExecutor;

class ConsentSaveTask extends BackgroundExecutor.Task
{
	final boolean consentGiven;
	final boolean noEea;
	final ConsentManager manager;
	final boolean personalized;
	
	ConsentSaveTask(ConsentManager manager, String id,
			long delay, String serial, boolean consentGiven,
			boolean personalized, boolean provider)
	{
		super(id, delay, serial);
		this.manager = manager;
		this.consentGiven = consentGiven;
		this.personalized = personalized;
		// The provider flag is the value stored as NO_EEA.
		noEea = provider;
	}
	
	@Override
	public void execute()
	{
		try
		{
			// Calling saveConsent here would only queue another task, so the direct variant is
			// needed.
			manager.saveConsentNow(consentGiven, personalized, noEea);
		} catch(Throwable e)
		{
			// Errors go to the default uncaught exception handler rather than ending in execute().
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
					Thread.currentThread(), e);
		}
	}
}
