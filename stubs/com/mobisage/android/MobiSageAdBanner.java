/* Stand-in (not the real SDK): MobiSage banner: loads from the stand-in ad server (net "mobisage") when built. */
package com.mobisage.android;

import android.app.Activity;
import android.widget.RelativeLayout;

import sdk.standin.AdClient;

public class MobiSageAdBanner extends RelativeLayout {
	private IMobiSageAdViewListener listener;
	int refreshInterval;

	public MobiSageAdBanner(Activity activity, String publisherId, Object keyword, Object searchWord) {
		super(activity);
		AdClient.fetch(activity, "mobisage", publisherId, new AdClient.Answer() {
			public void onAd(String text) {
				AdClient.show(MobiSageAdBanner.this, text);
				if (listener != null) {
					listener.onMobiSageAdViewShow(MobiSageAdBanner.this);
				}
			}

			public void onNoAd(String reason) {
				if (listener != null) {
					listener.onMobiSageAdViewError(MobiSageAdBanner.this);
				}
			}
		});
	}

	public void setMobiSageAdViewListener(IMobiSageAdViewListener l) {
		listener = l;
	}

	/**
	 * Only stored in this stub, so the banner loads once; MobiSage's banner reloads at this
	 * interval.
	 */
	public void setAdRefreshInterval(int seconds) {
		refreshInterval = seconds;
	}
}
