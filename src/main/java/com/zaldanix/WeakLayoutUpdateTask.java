/*
 * Calls update on the layout unless it has been collected, holding it only through a weak
 * reference.
 */
package com.zaldanix;

import java.lang.ref.WeakReference;

/*
* 弱引用的视图刷新任务
*/
final class WeakLayoutUpdateTask implements Runnable {
	private WeakReference<MjLayout> layoutRef;

	public WeakLayoutUpdateTask(MjLayout layout) {
	  this.layoutRef = new WeakReference<MjLayout>(layout);
	}

	@Override
	public final void run() {
	    MjLayout  adLayout = layoutRef.get();
	    if (adLayout != null)
	    	adLayout.update();
	}
}
