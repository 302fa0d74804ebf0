package com.mj.util;

import android.util.Log;

import com.mj.common.AdLog;

/**
 * Logs an error of the mediation layer.
 */
public final class ErrorLog {
	private ErrorLog() {
	}

	public static void report(String message, Throwable t) {
		Log.e(AdLog.TAG, message, t);
	}
}
