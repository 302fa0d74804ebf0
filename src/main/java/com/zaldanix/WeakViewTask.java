package com.zaldanix;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/*
* 弱引用的视图刷新任务 <p/> comp 上一个位置的view <p/> width 宽度
*/
public final class WeakViewTask implements Runnable {
	private WeakReference layoutRef;
	private ViewGroup comp;

	public WeakViewTask(MjLayout layout, ViewGroup comp, int width) {
		this.layoutRef = new WeakReference(layout);
		this.comp = comp;
		// The width is stored in a static at construction, so run uses the width of the most
		// recently built task.
		MjLayout.defaultWidth = width;
	}

	@Override
	public final void run() {
	    MjLayout  adLayout =(MjLayout) this.layoutRef.get();
	    if (adLayout != null)
	    	adLayout.refreshAdView(comp, MjLayout.defaultWidth);
	}
}
