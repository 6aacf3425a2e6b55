/*
 * Steps the owning Switch to its next loaded state on every click and redraws it.
 */
package com.brilezo.gallegoFalcon.PDL.UI;

import android.view.View;

class SwitchClickListener implements View.OnClickListener
{
	final Switch switchView;
	
	SwitchClickListener(Switch s)
	{
		switchView = s;
	}
	
	@Override
	public void onClick(View v)
	{
		switchView.actual++;
		// With count 2, actual goes 0, 1, 0.
		if(switchView.actual >= switchView.count)
			switchView.actual = 0;
		switchView.updateImage();
	}
}
