/*
 * Checks whether a banner container received an ad and reports "1" or "0" through onServerResponse
 * with type 30.
 */
package com.zaldanix;

import android.util.Log;

import com.mj.adapters.FractalAdapter;
import com.mj.common.AdLog;
import com.mj.config.AdManager;
import com.mj.invoke.FractalInvoke;

final class FractalCheckTask implements Runnable {

	private MjLayout adLayout;
	FractalCheckTask(MjLayout adLayout) {
		this.adLayout = adLayout;
	}
	
	@Override
	public final void run() {
		try {
			boolean hasAd=false;
			// FractalAdapter.bannerView is checked unless the current type has an entry in the
			// invoke map; more than one child counts as an ad, and a Throwable is only logged.
			if (!AdManager.getInstance().getInvokeMap().containsKey(adLayout.currentRation.type))
				hasAd=FractalAdapter.bannerView.getChildCount()>1;
			else
				hasAd=FractalInvoke.containerView.getChildCount()>1;
			
			if (hasAd)
				adLayout.onServerResponse("1", "fractal get ad",30);
			else
				adLayout.onServerResponse("0", "fractal cannot get ad",30);
			
		} catch (Throwable t) {
			Log.d(AdLog.TAG, "==error==");
		}
	}
}
