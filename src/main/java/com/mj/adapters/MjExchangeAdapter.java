/*
 * Fetches an ad through the in-house exchange webview and forwards the result with the exchange's
 * own type and ctype. The webview is created on the first load of this adapter and reused
 * afterwards. Each load calls requestAd on it with this adapter as listener. Each callback clears
 * active before reporting, so only the first result reaches the layout through setAdInfo.
 */
package com.mj.adapters;

import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.zaldanix.MjLayout;
import com.mj.ad.MjExchangeWebview;
import com.mj.ad.AdExchangeListener;
import com.zaldanix.AdInvoke;
import com.mj.util.AdUtils;
import com.mj.obj.Ration;
import com.zaldanix.WeakViewTask;
import com.zhuamob.android.ZhuamobTargeting;

public class MjExchangeAdapter extends AdInvoke implements AdExchangeListener {

	private MjExchangeWebview webview;

	public MjExchangeAdapter(MjLayout mjLayout, Ration ration) {
		super(mjLayout, ration);
	}

	@Override
	public final void loadAd() throws PackageManager.NameNotFoundException {
		MjLayout layout = layoutRef.get();
		if (null != layout) {
			boolean testMode = false;
			if(AdUtils.hasTargeting()){
				testMode = ZhuamobTargeting.getTestMode(ration.testFlag);
			}
			if(webview == null){
				int style = layout.config.style;
				// Arguments are fixed by this first creation; the activity, keys and test mode of
				// later loads are not applied.
				webview = new MjExchangeWebview(layoutRef, layout.activityRef.get(), ration.key, ration.key2, testMode);
			}
			webview.requestAd(this);
		}
	}

	@Override
	public final void onAdReceived(final ViewGroup view, final String type, final String ctype) {
		if (active) {
			active = false;
			MjLayout layout = layoutRef.get();
			if (null != layout) {
				layout.handler.post(new WeakViewTask(layout, view, 1));
				layout.requestAd("1","");
				layout.setAdInfo(type, ctype, "1", "", 1);
			}
		}
	}

	@Override
	public final void onAdFailed(String type, String ctype) {
		if (active) {
			active = false;
			MjLayout layout = layoutRef.get();
			if (null != layout) {
				layout.requestAd("1","");
				layout.setAdInfo(type, ctype, "0", "ReceiveAdError or ConncetFail", 1);
			}
		}
	}
}
