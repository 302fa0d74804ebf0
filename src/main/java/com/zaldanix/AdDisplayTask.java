/*
 * Once the configuration has loaded, either hands the layout to the anchor's customAd or, when
 * ConfigStore is not busy and DeviceUtils.downloadAds succeeds, clears the refresh flag and
 * reloads AdManager. The layout is held weakly, so a collected layout skips all of this.
 */
package com.zaldanix;

import android.content.Context;

import com.mj.common.DeviceUtils;
import com.mj.config.AdManager;
import com.mj.config.ConfigStore;
import com.mj.obj.AdConfig;

import java.lang.ref.WeakReference;
import java.util.List;

final class AdDisplayTask implements Runnable {
	private WeakReference<MjLayout> layoutRef;
	private AdConfig adInfo;
	private List adList;
	private MjLayout anchor;

	public AdDisplayTask(MjLayout anchor, MjLayout layout) {
		this.anchor = anchor;
		this.layoutRef = new WeakReference<MjLayout>(layout);
	}

	@Override
	public final void run() {
		MjLayout layout = this.layoutRef.get();
		if (layout != null) {
			// The rations and config are read when the task runs, not when it is built, so it sees
			// the rationList that ConfigLoadTask assigns just before queuing this task.
			this.adList = layout.rationList;// 刷新过
			this.adInfo = layout.config;// 刷新过
			Context appContext = layout.activityRef.get();
			
			if (adInfo.displayMode == 1)// 展示模式为1时直接展示
				anchor.customAd(layout);
			else if (!ConfigStore.getInstance().isBusy() && DeviceUtils.downloadAds(adList, appContext, adInfo)) {
				ConfigStore.getInstance().setRefreshNeeded(false);
				AdManager.getInstance().reload(appContext);
			}
		}
	}
}
