package com.mj.obj;

/**
 * Layout-wide settings of one app, filled from the "config" object of the ad server's /config
 * answer.
 */
public class AdConfig {
	/** 1 = show the custom download ad instead of downloading the items at once. */
	public int displayMode;
	/** 1 = wait 5 s instead of 30 s for a network's answer. */
	public int fastMode;
	/** Seconds between two rounds after an ad was shown. */
	public int refreshInterval = 30;
	/** Stored log records sent in one batch. */
	public int logBatchSize = 5;
	/** Seconds after which stored log records are sent even below the batch size. */
	public int logInterval = 60;
	public int testMode;
	public int style;
	public int level;
	public int bgRed, bgGreen, bgBlue;
	public int textRed = 255, textGreen = 255, textBlue = 255;
}
