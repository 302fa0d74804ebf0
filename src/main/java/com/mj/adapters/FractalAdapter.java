/*
 * Places a Fractalist banner in the layout. Each loadAd creates a new static bannerView and sets
 * up the SDK and one shared FtadManager on the first load in the process. It then sets the
 * publisher key, attaches the banner to the manager, starts it and adds the banner through
 * addAdView. The status callbacks are empty, so this class itself reports nothing back to the
 * layout.
 */
package com.mj.adapters;

import android.app.Activity;

import com.fractalist.sdk.FractalistSdk;
import com.fractalist.sdk.ad.FtadStatusListener;
import com.fractalist.sdk.ad.data.FtadReceiveState;
import com.fractalist.sdk.ad.data.FtadShowState;
import com.fractalist.sdk.ad.manager.FtadManager;
import com.fractalist.sdk.ad.view.FtadBannerView;
import com.zaldanix.MjLayout;
import com.zaldanix.AdInvoke;
import com.mj.obj.Ration;

public class FractalAdapter extends AdInvoke implements FtadStatusListener {

	private static FtadManager manager;
	/**
	 * Set before setup runs, so the SDK is configured for the first activity only and later
	 * activities reuse that manager.
	 */
	private static boolean initialized = false;
	public static FtadBannerView bannerView;

	public FractalAdapter(MjLayout layout, Ration ration) {
		super(layout, ration);
	}

	@Override
	public final void loadAd() {
		MjLayout layout = layoutRef.get();
		if (null != layout) {
			Activity activity = layout.activityRef.get();
			if (activity == null) {
				return;
			}
			boolean testMode = layout.config.testMode==1;
			bannerView = new FtadBannerView(activity);
			if(!initialized){
				initialized = true;
				FractalistSdk.initSdkConfig(activity, testMode);
				// Location is passed only in test mode and only when the layout has one.
				if (testMode && layout.location != null) {
					FractalistSdk.updateLocation(layout.location.getLatitude(), layout.location.getLongitude()); 
				}
				manager = new FtadManager(activity);
			}
			
	        //设置发布者ID
			manager.setPublisherId(ration.key);
			manager.setDownloadInterval(0);
	        //关联数据加载器与广告View
			manager.addFtadNeeder(bannerView);
	        //启动数据加载器
			manager.start();
	        
			addAdView(bannerView);
		}
	}

	@Override
	public void onAdClosed(String adId) {
	}

	@Override
	public void onAdFullScreenClose(String adId) {
	}

	@Override
	public void onAdFullScreenShow(String adId) {
	}

	@Override
	public void onClick(String adId) {
	}

	@Override
	public void onReceiveAdFailad(String adId, FtadReceiveState state) {
	}

	@Override
	public void onReceiveAdSuccess(String adId) {
	}

	@Override
	public void onShowAdFailed(String adId, FtadShowState state) {
	}

	@Override
	public void onShowAdSuccess(String adId) {
	}

}
