/*
 * Calls showCloseButton on a layout that it holds strongly.
 */
package com.zaldanix;

final class LayoutRefreshTask implements Runnable {

	private MjLayout adLayout;
	
	LayoutRefreshTask(MjLayout layout) {
		this.adLayout = layout;
	}
	
	@Override
	public final void run() {
 		adLayout.showCloseButton();
	}
}
