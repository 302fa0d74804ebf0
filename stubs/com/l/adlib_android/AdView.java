/* Stand-in (not the real SDK): Lsense banner: loads from the stand-in ad server (net "lsense") when built. */
package com.l.adlib_android;

import android.app.Activity;
import android.widget.RelativeLayout;

import sdk.standin.AdClient;

public class AdView extends RelativeLayout {
	private AdListenerEx listener;

	public AdView(Activity activity, int key, int frameColor, int bgColor, int textColor, int alpha,
			int interval, boolean animate) {
		super(activity);
		setBackgroundColor(bgColor);
		AdClient.fetch(activity, "lsense", String.valueOf(key), new AdClient.Answer() {
			public void onAd(String text) {
				AdClient.show(AdView.this, text);
				if (listener != null) {
					listener.OnAcceptAd(1);
				}
			}

			public void onNoAd(String reason) {
				if (listener != null) {
					listener.OnConnectFailed(reason);
				}
			}
		});
	}

	public void setOnAdListenerEx(AdListenerEx l) {
		listener = l;
	}
}
