package com.mj.invoke;

import android.view.ViewGroup;

import com.mj.obj.Ration;
import com.mj.reflect.MethodGroup;
import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;

/**
 * LmMob through "lmmob.*" groups. The view loads when built, so it is built on every load and
 * added at once; LmMobHandler runs "lmmob.listener.set" on it after success.
 */
public class LmMobInvoke extends AdInvoke {
	static ViewGroup adView;
	/** The listener-interface group. */
	MethodGroup requestGroup;
	/** The set-listener group, called on adView. */
	MethodGroup listenerGroup;

	public LmMobInvoke(MjLayout layout, Ration ration) {
		super(layout, ration);
	}

	@Override
	public final void loadAd() throws Exception {
		if (layoutRef.get() == null) {
			return;
		}
		MethodGroup view = methods.getGroups().get("lmmob.ImmobView");
		if (view != null) {
			adView = (ViewGroup) requester.invoke(classLoader, view.getEntries().get(0), params, null);
		}
		requestGroup = methods.getGroups().get("lmmob.LMAdListener");
		listenerGroup = methods.getGroups().get("lmmob.ImmobView.setAdListener");
		attachListener(requestGroup, listenerGroup, new LmMobHandler(this), adView);
		addAdView(adView);
	}
}
