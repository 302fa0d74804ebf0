/* Stand-in (not the real SDK): InMobi banner; loadNewAd asks the stand-in ad server (net "inmobi"). */
package com.inmobi.androidsdk;

import android.app.Activity;
import android.widget.RelativeLayout;

import sdk.standin.AdClient;

public class IMAdView extends RelativeLayout {
	private final String appId;
	private IMAdRequest request;
	private IMAdListener listener;

	public IMAdView(Activity activity, int size, String appId) {
		super(activity);
		this.appId = appId;
	}

	/**
	 * Never read in this stub, so test mode and gender are not sent, unlike InMobi, which sends
	 * them.
	 */
	public void setIMAdRequest(IMAdRequest r) {
		request = r;
	}

	public void setIMAdListener(IMAdListener l) {
		listener = l;
	}

	public void loadNewAd() {
		AdClient.fetch(getContext(), "inmobi", appId, new AdClient.Answer() {
			public void onAd(String text) {
				AdClient.show(IMAdView.this, text);
				if (listener != null) {
					listener.onAdRequestCompleted(IMAdView.this);
				}
			}

			public void onNoAd(String reason) {
				if (listener != null) {
					listener.onAdRequestFailed(IMAdView.this, IMAdRequest.ErrorCode.NO_FILL);
				}
			}
		});
	}
}
