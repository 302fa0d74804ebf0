package org.jaldemex.lib.ad;

/**
 * The app's ad settings.
 */
public class AdConfig {
	/** The upgraded game can be unlocked with points. */
	public static boolean NES_IS_UPGRADE = true;
	/** "waps" or "zhuamob". */
	public static String s_adProvider = "waps";
	/** Points needed to upgrade or to remove ads. */
	public static int AD_THRESHOLD = 100;
}
