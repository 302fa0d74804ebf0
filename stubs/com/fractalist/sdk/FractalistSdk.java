/* Stand-in (not the real SDK): Fractalist SDK set-up. */
package com.fractalist.sdk;

import android.app.Activity;

public final class FractalistSdk {
	static boolean testMode;
	static double latitude, longitude;

	public static void initSdkConfig(Activity activity, boolean test) {
		testMode = test;
	}

	public static void updateLocation(double lat, double lon) {
		latitude = lat;
		longitude = lon;
	}
}
