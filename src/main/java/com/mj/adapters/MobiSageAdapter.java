/*
 * Drives a MobiSage banner kept per adapter instance. loadAd creates the banner once, then on
 * every call reapplies the background colour, the listener and a refresh interval of zero. The
 * banner is not added to the layout here; when it reports being shown, the adapter posts it
 * through a WeakViewTask. The error and show callbacks clear active first, so only the first of
 * them is reported.
 */
package com.mj.adapters;

import android.app.Activity;
import android.graphics.Color;

import com.zaldanix.MjLayout;
import com.zaldanix.AdInvoke;
import com.mj.obj.Ration;
import com.mj.obj.AdConfig;
import com.zaldanix.WeakViewTask;
import com.mobisage.android.IMobiSageAdViewListener;
import com.mobisage.android.MobiSageAdBanner;

public class MobiSageAdapter extends AdInvoke implements IMobiSageAdViewListener {

	private MobiSageAdBanner banner;

	public MobiSageAdapter(MjLayout layout, Ration ration) {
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
			
			AdConfig config = layout.config;
			int bgColor = Color.rgb(config.bgRed, config.bgGreen, config.bgBlue);
			
			if (banner == null) {
				banner = new MobiSageAdBanner(activity, ration.key, null, null);
			}
			banner.setBackgroundColor(bgColor);
			banner.setMobiSageAdViewListener(this);
			banner.setAdRefreshInterval(0);
		}
	}

	@Override
	public void onMobiSageAdViewClick(Object source) {
	}


	@Override
	public void onMobiSageAdViewError(Object source) {
		if (active) {
			active = false;
			MjLayout layout = layoutRef.get();
			if (null != layout) {
				layout.requestAd("1","");
				layout.onServerResponse("0", "Mobisage onReceiveFailed errorId", ration.type);
			}
		}
	}

	@Override
	public void onMobiSageAdViewHide(Object source) {
	}

	@Override
	public void onMobiSageAdViewShow(Object source) {
		if (active) {
			active = false;
			MjLayout layout = layoutRef.get();
			if (null != layout) {
				layout.requestAd("1","");
				layout.onServerResponse("1", "", ration.type);
				// Passes ration.type as the task's third argument, where the other adapters here
				// pass a fixed number.
				layout.handler.post(new WeakViewTask(layout, banner, ration.type));
			}
		}

	}

	@Override
	public void onMobiSageAdViewUpdate(Object source) {
	}

}
