package com.zaldanix;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/*
* 弱引用的视图刷新任务 <p/> comp 上一个位置的view <p/> type 广告类型
*/
public final class WeakViewTask implements Runnable {
	private WeakReference<MjLayout> layoutRef;
	private ViewGroup comp;

	public WeakViewTask(MjLayout layout, ViewGroup comp, int type) {
		this.layoutRef = new WeakReference<MjLayout>(layout);
		this.comp = comp;
		// The type is stored in a static at construction, so run uses the type of the most
		// recently built task.
		MjLayout.lastViewType = type;
	}

	@Override
	public final void run() {
	    MjLayout  adLayout = this.layoutRef.get();
	    if (adLayout != null)
	    	adLayout.refreshAdView(comp, MjLayout.lastViewType);
	}
}
