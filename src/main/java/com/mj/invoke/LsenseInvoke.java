package com.mj.invoke;

import android.graphics.Color;
import android.view.ViewGroup;

import com.mj.obj.AdConfig;
import com.mj.obj.Ration;
import com.mj.reflect.MethodGroup;
import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;

/**
 * Lsense through "lsense.*" groups. The view loads when built, so it is built on every load with
 * the adapter's arguments: slot 4 = key as int, 7 = background, 8 = text colour, 12 = frame colour,
 * 13 = alpha 255, 14 = interval 5, 53 = true. LsenseEventHandler posts it on success.
 */
public class LsenseInvoke extends AdInvoke {
	static ViewGroup adView;
	MethodGroup adListenerSpec;
	MethodGroup setListenerSpec;

	public LsenseInvoke(MjLayout layout, Ration ration) {
		super(layout, ration);
	}

	@Override
	public final void loadAd() throws Exception {
		MjLayout layout = layoutRef.get();
		if (layout == null) {
			return;
		}
		AdConfig config = layout.config;
		params.put(4, Integer.valueOf(ration.key));
		params.put(7, Color.rgb(config.bgRed, config.bgGreen, config.bgBlue));
		params.put(8, Color.rgb(config.textRed, config.textGreen, config.textBlue));
		params.put(12, Color.rgb(65, 65, 65));
		params.put(13, 255);
		params.put(14, 5);
		MethodGroup view = methods.getGroups().get("lsense.AdView");
		if (view != null) {
			adView = (ViewGroup) requester.invoke(classLoader, view.getEntries().get(0), params, null);
		}
		adListenerSpec = methods.getGroups().get("lsense.AdListenerEx");
		setListenerSpec = methods.getGroups().get("lsense.AdView.setOnAdListenerEx");
		attachListener(adListenerSpec, setListenerSpec, new LsenseEventHandler(this, (byte) 0), adView);
	}
}
