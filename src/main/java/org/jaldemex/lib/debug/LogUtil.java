package org.jaldemex.lib.debug;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log.
 */
public class LogUtil {
	/** Trace message. */
	public static void t(String tag, String msg) {
		Log.i(tag, msg);
	}

	/** Debug message. */
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
