package com.brilezo.gallegoFalcon.PDL.consent;

/**
 * Nos permitirá interactuar o dejar de interactuar con la Consent Form.
 */
public interface ConsentCallback
{
	/**
	 * Se activa esto si el proceso de Consent Manager ha finalizado.
	 * No importa la fuente del error.
	 */
	public void onConsentFinished();
}
