package com.mj.util;

import android.util.Log;

import com.mj.common.AdLog;

/**
 * Logs an error of the mediation layer and keeps the last one for inspection.
 */
public final class ErrorLog {
	/** Text of the last reported error, or null. */
	public static volatile String last;

	private ErrorLog() {
	}

	public static void report(String message, Throwable t) {
		last = message + (t == null ? "" : ": " + t);
		Log.e(AdLog.TAG, message, t);
	}
}
