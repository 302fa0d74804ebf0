/* Stand-in (not the real SDK): MobWIN set-up: the app key its banners load with. */
package com.tencent.exmobwin;

import android.app.Activity;

public final class MobWINManager {
	public static String appKey;

	public static void init(Activity activity, String key, String channelId, String version, int[] adTypes) {
		appKey = key;
	}
}
