/* Stand-in (not the real SDK): Greystripe SDK: holds the application id the banners load with. */
package com.greystripe.android.sdk;

import android.content.Context;

public final class GSSDK {
	private static final GSSDK INSTANCE = new GSSDK();
	String appId;

	public static GSSDK getSharedInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, String id) {
		appId = id;
	}
}
