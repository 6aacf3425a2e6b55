/*
 * Waits for the first global layout that gives the Switch a nonzero size, then renders every
 * loaded state once and shows the current one.
 */
package com.brilezo.gallegoFalcon.PDL.UI;

import android.view.ViewTreeObserver;

/**
 * Once the Switch has a size, turns each loaded state into its bitmap and shows the current one.
 */
class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final Switch switchView;
	
	GlobalLayoutListener(Switch s)
	{
		switchView = s;
	}
	
	@Override
	public void onGlobalLayout()
	{
		if(switchView.getWidth() == 0 || switchView.getHeight() == 0)
			return;
		// Removing itself first makes the conversion run only once, although global layouts keep
		// firing after it.
		switchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		for(int i = 0; i < switchView.count; i++)
			switchView.moveToBitmapCache(i);
		switchView.updateImage();
	}
}
