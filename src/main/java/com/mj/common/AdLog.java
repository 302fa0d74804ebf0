package com.mj.common;

/**
 * Log tag and the names of the preference files and keys of the mediation layer.
 */
public final class AdLog {
	public static final String TAG = "Zhuamob";
	/** Preferences holding the cached config (key = app key) and the show/timer switches. */
	public static final String CONFIG_PREFS = "zhuamob_config";
	public static final String KEY_SHOW_ENABLED = "showEnabled";
	public static final String KEY_TIMER_STARTED = "timerStarted";
	/** Preferences of the log sender; "-3" holds the flush interval in minutes as a string. */
	public static final String LOG_PREFS = "zhuamob_log";
	/** Event name of the record sent once after the network code was (not) loaded. */
	public static final String LOAD_EVENT = "load";

	private AdLog() {
	}
}
