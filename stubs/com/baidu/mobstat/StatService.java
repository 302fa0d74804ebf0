// Stand-in for the statistics SDK (outside service, not rebuilt here): it records the calls and sends nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only records calls: no key, channel, flag or send strategy is kept or affects later calls,
 * whereas Baidu Mobstat uses them to tag and schedule its uploads.
 */
public class StatService {
	/** Every call, in order, as "name(args)". */
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	private static void record(String call) {
		CALLS.add(call);
		Log.d("StatService", call);
	}

	public static void setAppKey(String key) {
		record("setAppKey(" + key + ")");
	}

	public static void setAppChannel(String channel) {
		record("setAppChannel(" + channel + ")");
	}

	public static void setOn(Context context, int flag) {
		record("setOn(" + flag + ")");
	}

	public static void setLogSenderDelayed(int seconds) {
		record("setLogSenderDelayed(" + seconds + ")");
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int days, boolean wifiOnly) {
		record("setSendLogStrategy(" + strategy + "," + days + "," + wifiOnly + ")");
	}

	public static void onResume(Context context) {
		record("onResume(" + context.getClass().getSimpleName() + ")");
	}

	public static void onPause(Context context) {
		record("onPause(" + context.getClass().getSimpleName() + ")");
	}

	public static void onEvent(Context context, String id, String label) {
		record("onEvent(" + id + "," + label + ")");
	}
}
