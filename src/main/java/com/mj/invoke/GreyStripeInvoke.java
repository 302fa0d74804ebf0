package com.mj.invoke;

import android.view.ViewGroup;

import com.mj.obj.Ration;
import com.mj.reflect.MethodGroup;
import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;

/**
 * Greystripe through "greystripe.*" groups. The SDK init group is chained (each entry runs on the
 * previous entry's result). GreyStripeHandler posts the view on success.
 */
public class GreyStripeInvoke extends AdInvoke {
	static ViewGroup adView;
	/** The listener-interface group (built with "proxy"). */
	MethodGroup requestGroup;
	/** The set-listener group, called on adView. */
	MethodGroup listenerGroup;

	public GreyStripeInvoke(MjLayout layout, Ration ration) {
		super(layout, ration);
	}

	@Override
	public final void loadAd() throws Exception {
		if (layoutRef.get() == null) {
			return;
		}
		MethodGroup init = methods.getGroups().get("greystripe.GSSDK.initialize");
		Object sdk = null;
		for (int i = 0; init != null && i < init.getEntries().size(); i++) {
			sdk = requester.invoke(classLoader, init.getEntries().get(i), params, sdk);
		}
		MethodGroup view = methods.getGroups().get("greystripe.BannerView");
		if (shouldCreateView(view, adView)) {
			adView = (ViewGroup) requester.invoke(classLoader, view.getEntries().get(0), params, null);
		}
		requestGroup = methods.getGroups().get("greystripe.BannerListener");
		listenerGroup = methods.getGroups().get("greystripe.BannerView.addListener");
		attachListener(requestGroup, listenerGroup, new GreyStripeHandler(this), adView);
		runGroup("greystripe.BannerView.refresh", adView);
	}
}
