/*
 * Calls refresh on the weakly held layout while it is still reachable; the anchor argument is
 * ignored.
 */
package com.zaldanix;

import java.lang.ref.WeakReference;

/*
* 弱引用的视图刷新任务
*/
final class WeakLayoutRefreshTask implements Runnable {
	private WeakReference<MjLayout> layoutRef;

	public WeakLayoutRefreshTask(MjLayout anchor,MjLayout layout) {
	  this.layoutRef = new WeakReference<MjLayout>(layout);
	}

	@Override
	public final void run() {
	    MjLayout  adLayout = layoutRef.get();
	    if (adLayout != null)
	    	adLayout.refresh();
	}
}
