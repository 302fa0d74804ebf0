package com.mj.invoke;

import android.view.ViewGroup;

import com.mj.obj.Ration;
import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;

/**
 * Fractalist through "fractal.*" groups: SDK init (slot 5 test flag), a new banner per load
 * (containerView, slot 23), a manager (slot 4 = download interval 0) whose set group adds the
 * banner and starts. No callbacks: FractalCheckTask counts containerView's children.
 */
public class FractalInvoke extends AdInvoke {
	public static ViewGroup containerView;

	public FractalInvoke(MjLayout layout, Ration ration) {
		super(layout, ration);
	}

	@Override
	public final void loadAd() throws Exception {
		if (layoutRef.get() == null) {
			return;
		}
		runGroup("fractal.FractalistSdk.initSdkConfig", null);
		containerView = (ViewGroup) runGroup("fractal.FtadBannerView", null);
		params.put(4, 0);
		params.put(23, containerView);
		runGroup("fractal.FtadManager.set", runGroup("fractal.FtadManager", null));
		addAdView(containerView);
	}
}
