package com.mj.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide state of the current round, written on UI and SDK threads and polled on the
 * layout's scheduler thread.
 */
public final class ConfigStore {
	private static final ConfigStore INSTANCE = new ConfigStore();

	/** From CONFIG_PREFS on each config load; false stops every ad of the app. */
	public static volatile boolean showEnabled = true;
	public static volatile boolean timerStarted;
	/** Network type → name, from the config. */
	public static final Map<Integer, String> rationNames = new ConcurrentHashMap<Integer, String>();

	private volatile boolean busy;
	private volatile boolean refreshNeeded = true;
	private volatile boolean exception;
	private volatile int status;
	private volatile boolean initFailed;
	private volatile int refreshDelay = 30;

	private ConfigStore() {
	}

	public static ConfigStore getInstance() {
		return INSTANCE;
	}

	/** True while the network items are being downloaded. */
	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public void setRefreshNeeded(boolean refreshNeeded) {
		this.refreshNeeded = refreshNeeded;
	}

	public boolean hasException() {
		return exception;
	}

	public void setException(boolean exception) {
		this.exception = exception;
	}

	/** 0 waiting, 1 the network delivered an ad, -1 it failed. */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setInitFailed(boolean initFailed) {
		this.initFailed = initFailed;
	}

	/** Seconds before the next round while ads can't be shown (hidden view, screen off, offline). */
	public int getRefreshDelay() {
		return refreshDelay;
	}

	public void setRefreshDelay(int seconds) {
		this.refreshDelay = seconds;
	}
}
