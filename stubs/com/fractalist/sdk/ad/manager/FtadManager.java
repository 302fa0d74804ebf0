/* Stand-in (not the real SDK): Fractalist loader: start() asks the stand-in ad server (net "fractal") for the banners added since the last start. */
package com.fractalist.sdk.ad.manager;

import android.app.Activity;

import com.fractalist.sdk.ad.view.FtadBannerView;

import java.util.ArrayList;
import java.util.List;

import sdk.standin.AdClient;

public class FtadManager {
	private final Activity activity;
	private final List<FtadBannerView> needers = new ArrayList<FtadBannerView>();
	private String publisherId;
	int downloadInterval;

	public FtadManager(Activity activity) {
		this.activity = activity;
	}

	public void setPublisherId(String id) {
		publisherId = id;
	}

	public void setDownloadInterval(int seconds) {
		downloadInterval = seconds;
	}

	public void addFtadNeeder(FtadBannerView view) {
		needers.add(view);
	}

	public void start() {
		final List<FtadBannerView> views = new ArrayList<FtadBannerView>(needers);
		needers.clear();
		AdClient.fetch(activity, "fractal", publisherId, new AdClient.Answer() {
			public void onAd(String text) {
				for (FtadBannerView v : views) {
					AdClient.show(v, text);
				}
			}

			public void onNoAd(String reason) {
			}
		});
	}
}
