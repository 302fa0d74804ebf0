package com.mj.invoke;

import android.view.ViewGroup;

import com.mj.obj.Ration;
import com.mj.reflect.MethodGroup;
import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;

/**
 * Domob through "domob.*" groups: the shared view is built once per Activity, the listener
 * attached, the ad requested; DomobHandler posts the view on success.
 */
public class DomobInvoke extends AdInvoke {
	static ViewGroup adView;

	public DomobInvoke(MjLayout layout, Ration ration) {
		super(layout, ration);
	}

	@Override
	public final void loadAd() throws Exception {
		if (layoutRef.get() == null) {
			return;
		}
		params.put(9, "320x50");
		MethodGroup view = methods.getGroups().get("domob.DomobAdView");
		if (shouldCreateView(view, adView)) {
			adView = (ViewGroup) requester.invoke(classLoader, view.getEntries().get(0), params, null);
		}
		attachListener(methods.getGroups().get("domob.DomobAdListener"),
				methods.getGroups().get("domob.DomobAdView.setOnAdListener"), new DomobHandler(this), adView);
		runGroup("domob.DomobAdView.requestRefreshAd", adView);
	}
}
