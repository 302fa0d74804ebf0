/*
 * Initializes MobWINManager once per process from the layout's activity, key and channel, then
 * each load starts a new thread running a MobwinTask for this adapter.
 */
package com.mj.adapters;

import com.zaldanix.MjLayout;
import com.zaldanix.AdInvoke;
import com.mj.obj.Ration;
import com.tencent.exmobwin.MobWINManager;
import com.tencent.exmobwin.banner.TAdView;

public class MobwinAdapter extends AdInvoke {

	TAdView adView;
	private static boolean initialized = false;

	public MobwinAdapter(MjLayout layout, Ration ration) {
		super(layout, ration);
	}

	@Override
	public final void loadAd() {
		if (!initialized) {
			MobWINManager.init(layoutRef.get().activityRef.get(), ration.key, layoutRef.get().channelId, "roc0213pre", new int[]{1});
			initialized = true;
		}
		new Thread(new MobwinTask(this)).start();
	}
}
