/* Stand-in (not the real SDK): Greystripe banner; refresh asks the stand-in ad server (net "greystripe") with the GSSDK id. */
package com.greystripe.android.sdk;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import sdk.standin.AdClient;

public class BannerView extends RelativeLayout {
	private final List<BannerListener> listeners = new ArrayList<BannerListener>();

	public BannerView(Activity activity) {
		super(activity);
	}

	public void addListener(BannerListener l) {
		listeners.add(l);
	}

	public void removeListener(BannerListener l) {
		listeners.remove(l);
	}

	public void refresh() {
		AdClient.fetch(getContext(), "greystripe", GSSDK.getSharedInstance().appId, new AdClient.Answer() {
			public void onAd(String text) {
				AdClient.show(BannerView.this, text);
				for (BannerListener l : new ArrayList<BannerListener>(listeners)) {
					l.onReceivedAd(BannerView.this);
				}
			}

			public void onNoAd(String reason) {
				for (BannerListener l : new ArrayList<BannerListener>(listeners)) {
					l.onFailedToReceiveAd(BannerView.this);
				}
			}
		});
	}
}
