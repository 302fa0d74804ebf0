/*
 * Builds an Lsense AdView on each load, colours it from the config and adds it straight into the
 * layout's RelativeLayout. Callbacks, while active, detach the listener from the stored view, tell
 * the layout to continue and report the result. On acceptance the same view is also posted through
 * a WeakViewTask.
 */
package com.mj.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.l.adlib_android.AdListenerEx;
import com.l.adlib_android.AdView;
import com.zaldanix.MjLayout;
import com.zaldanix.AdInvoke;
import com.mj.obj.Ration;
import com.mj.obj.AdConfig;
import com.zaldanix.WeakViewTask;

public class LsenseAdapter extends AdInvoke implements AdListenerEx {

	private AdView adView = null;
	
	public LsenseAdapter(MjLayout layout, Ration ration) {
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
			int txtColor = Color.rgb(config.textRed, config.textGreen, config.textBlue);
			adView = null;
			// The key must parse as an integer, or Integer.valueOf throws NumberFormatException;
			// the fixed grey 65, 65, 65 is passed alongside the configured colours.
			adView = new AdView(activity, Integer.valueOf(ration.key), Color.rgb(65, 65, 65), bgColor, txtColor, 255, 5, true);
			// The next statement casts layout.layoutRef.get() to RelativeLayout, so that object
			// must be one.
			adView.setOnAdListenerEx(this);
			((RelativeLayout)layout.layoutRef.get()).addView(adView, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}

	}

	@Override
	public void OnAcceptAd(int result) {
		if (active) {
			adView.setOnAdListenerEx(null);
			MjLayout layout = layoutRef.get();
			if (null != layout) {
				layout.requestAd("1","");
				layout.onServerResponse("1", "LsenseAdapter OnAcceptAd", ration.type);
				layout.handler.post(new WeakViewTask(layout, adView, 17));
			}
		}
	}

	@Override
	public void OnConnectFailed(String msg) {
		if (active) {
			adView.setOnAdListenerEx(null);
			MjLayout layout = layoutRef.get();
			if (null != layout) {
				layout.requestAd("1","");
				layout.onServerResponse("0", "LsenseAdapter OnConnectFailed:"+msg, ration.type);
			}
		}
	}

}
