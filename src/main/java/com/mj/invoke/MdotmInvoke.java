package com.mj.invoke;

import com.mj.obj.Ration;
import com.mj.reflect.MethodGroup;
import com.mj.util.AdRequester;
import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;

/**
 * MdotM through "mdotm.*" groups: manager settings, the listener proxy (the view's constructor
 * takes it, from slot 10), the view, which loads when built. MdotmEventHandler gets the view from
 * the callback, runs "mdotm.BannerAdView.setVisibility" (slot 4 = VISIBLE) and posts it.
 */
public class MdotmInvoke extends AdInvoke {
	MethodGroup adListenerSpec;
	MethodGroup setListenerSpec;

	public MdotmInvoke(MjLayout layout, Ration ration) {
		super(layout, ration);
	}

	@Override
	public final void loadAd() throws Exception {
		if (layoutRef.get() == null) {
			return;
		}
		params.put(4, android.view.View.VISIBLE);
		runGroup("mdotm.MdotMManager.set", null);
		adListenerSpec = methods.getGroups().get("mdotm.MdotMActionListener");
		setListenerSpec = methods.getGroups().get("mdotm.BannerAdView.setListener");
		Object listener = attachListener(adListenerSpec, null, new MdotmEventHandler(this, (byte) 0), null);
		params.put(AdRequester.HANDLER_SLOT, listener);
		MethodGroup view = methods.getGroups().get("mdotm.BannerAdView");
		requester.invoke(classLoader, view.getEntries().get(0), params, null);
	}
}
