/* Stand-in (not the real SDK): MdotM settings: the publisher id the views load with. */
package com.mdotm.android.ads;

public final class MdotMManager {
	static String publisherId;
	static String layerName;
	static int layerVersion;

	public static void setPublisherId(String id) {
		publisherId = id;
	}

	public static void setMediationLayerName(String name) {
		layerName = name;
	}

	public static void setMediationLayerVersion(int version) {
		layerVersion = version;
	}
}
