package com.brilezo.gallegoFalcon.PDL.consent;

/**
 * Carries the three flags to ConsentManager.saveConsentNow. noEea takes the provider argument,
 * matching the NO_EEA key.
 */
class ConsentSaveTask extends d.a.a.b_2.a_2
{
	final boolean consentGiven;
	final boolean noEea;
	final ConsentManager outer;
	final boolean personalized;
	
	ConsentSaveTask(ConsentManager outer, String threadName,
			long cancelTimeout, String tag, boolean consentGiven,
			boolean personalized, boolean provider)
	{
		super(threadName, cancelTimeout, tag);
		this.outer = outer;
		this.consentGiven = consentGiven;
		this.personalized = personalized;
		noEea = provider;
	}
	
	@Override
	public void a()
	{
		try
		{
			outer.saveConsentNow(consentGiven, personalized, noEea);
		} catch(Throwable e)
		{
			// Errors go to the default uncaught exception handler instead of ending inside a().
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
					Thread.currentThread(), e);
		}
	}
}
