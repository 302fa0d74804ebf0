/*
 * Requests a Greystripe banner and hands it to the layout once it arrives. Each load initializes
 * the shared GSSDK with the application context and key, then creates, listens to and refreshes a
 * new BannerView. On either callback, while active, the listener is removed first so this view
 * reports once. The layout is then told to continue and given the result.
 */
package com.mj.adapters;

import android.app.Activity;

import com.greystripe.android.sdk.BannerListener;
import com.greystripe.android.sdk.BannerView;
import com.greystripe.android.sdk.GSSDK;
import com.zaldanix.MjLayout;
import com.zaldanix.AdInvoke;
import com.mj.obj.Ration;
import com.zaldanix.WeakViewTask;

public class GreystripeAdapter extends AdInvoke implements BannerListener {

	public GreystripeAdapter(MjLayout layout, Ration ration) {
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
			
			GSSDK.getSharedInstance().initialize(activity.getApplicationContext(),
					ration.key);
			BannerView adView = new BannerView(activity);
			adView.addListener(this);
			// The view is not attached here; it reaches the layout only on success, through the
			// posted WeakViewTask.
			adView.refresh();
		}

	}

	@Override
	public void onFailedToReceiveAd(BannerView view) {
		if (active) {
			view.removeListener(this);
			MjLayout layout = layoutRef.get();
			if (null != layout) {
				layout.requestAd("1","");
				layout.onServerResponse("0", "Greystripe onFailedToReceiveAd", ration.type);
				
			}
		}
	}

	@Override
	public void onReceivedAd(BannerView view) {
		if (active) {
			view.removeListener(this);
			MjLayout layout = layoutRef.get();
			if (null != layout) {
				layout.requestAd("1","");
				layout.onServerResponse("1", "Greystripe onReceivedAd", ration.type);
				layout.handler.post(new WeakViewTask(layout, view, 14));
			}
		}
		
	}

}
