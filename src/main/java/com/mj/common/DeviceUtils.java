package com.mj.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mj.config.ConfigStore;
import com.mj.obj.AdConfig;
import com.mj.util.AdUtils;
import com.zaldanix.MjLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Device facts for the records, and the download of the network items listed by the config.
 */
public final class DeviceUtils {
	/** Directory under the app's files dir holding the downloaded items. */
	public static final String ITEM_DIR = "zhuamob_items";

	private DeviceUtils() {
	}

	/**
	 * Fetches each listed item from {@code <base>/download/<item>} into the item directory. The
	 * store is busy meanwhile. True only when the list was non-empty and every item arrived.
	 */
	public static boolean downloadAds(List items, Context context, AdConfig config) {
		if (items == null || items.isEmpty() || context == null || MjLayout.serverBase == null) {
			return false;
		}
		ConfigStore store = ConfigStore.getInstance();
		store.setBusy(true);
		try {
			File dir = new File(context.getFilesDir(), ITEM_DIR);
			if (!dir.isDirectory() && !dir.mkdirs()) {
				return false;
			}
			boolean all = true;
			for (Object item : items) {
				String name = String.valueOf(item);
				byte[] body = AdUtils.httpGetBytes(MjLayout.serverBase + "/download/"
						+ URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
				if (body == null) {
					Log.w(AdLog.TAG, "item " + name + " not available");
					all = false;
					continue;
				}
				FileOutputStream out = new FileOutputStream(new File(dir, new File(name).getName()));
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			return all;
		} catch (IOException e) {
			Log.w(AdLog.TAG, "download failed: " + e);
			return false;
		} finally {
			store.setBusy(false);
		}
	}

	public static String getNetworkOperator(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String op = tm == null ? null : tm.getNetworkOperator();
			return op == null ? "" : op;
		} catch (Exception e) {
			return "";
		}
	}

	/** ConnectivityManager type of the active network, -1 when offline or unknown. */
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null || !info.isConnected() ? -1 : info.getType();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		return getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONObject getDeviceInfo(Context context) {
		JSONObject o = new JSONObject();
		try {
			o.put("model", Build.MODEL);
			o.put("sdk", Build.VERSION.SDK_INT);
			o.put("operator", getNetworkOperator(context));
			o.put("net", getNetworkType(context));
		} catch (JSONException e) {
			// put with a non-null name does not throw for these values
		}
		return o;
	}
}
