package com.zhuamob.android;

import android.app.Activity;

import com.zaldanix.MjLayout;

/**
 * The banner the app adds to its ad container.
 */
public class ZhuamobLayout extends MjLayout {
	public ZhuamobLayout(Activity activity) {
		super(activity);
	}
}
