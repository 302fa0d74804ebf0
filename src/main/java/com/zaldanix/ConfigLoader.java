package com.zaldanix;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.mj.common.AdLog;
import com.mj.config.AdManager;
import com.mj.config.ConfigStore;
import com.mj.obj.AdConfig;
import com.mj.obj.Ration;
import com.mj.reflect.MethodTable;
import com.mj.util.AdUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads an app's config (settings, rations, items, network names and method tables) from the ad
 * server's /config answer, and caches the answer in CONFIG_PREFS under the app key.
 *
 * An answer without a "config" object (the server's answer for an unknown app key) loads nothing:
 * {@link #getConfig()} stays null, the rations are empty and nothing is cached.
 */
public class ConfigLoader {
	private static final String CACHE_PREFIX = "config_";

	private final WeakReference<Context> contextRef;
	private final String appId;
	/** Cached /config answer of this app, or null. */
	public String cachedConfig;
	public List<Ration> rations = new ArrayList<Ration>();
	public List<Integer> pendingTypes = new ArrayList<Integer>();
	private List<String> items = new ArrayList<String>();
	private AdConfig config;
	private volatile boolean initPending = true;

	public ConfigLoader(WeakReference<Context> contextRef, String appId) {
		this.contextRef = contextRef;
		this.appId = appId;
		Context c = contextRef.get();
		if (c != null) {
			cachedConfig = prefs(c).getString(CACHE_PREFIX + appId, null);
		}
	}

	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences(AdLog.CONFIG_PREFS, Context.MODE_PRIVATE);
	}

	/** Loads the cached answer stored under {@code key} (null: this app's key). */
	public void loadFromCache(Context context, String key) {
		String text = prefs(context).getString(CACHE_PREFIX + (key == null ? appId : key), null);
		if (text == null) {
			text = cachedConfig;
		}
		if (text != null && !parse(context, text)) {
			Log.w(AdLog.TAG, "cached config unusable");
		}
	}

	/** Asks {@code <base>/config} (blocking) and caches a usable answer. */
	public void loadFromServer(String deviceId, boolean wifi) {
		Context context = contextRef.get();
		String base = MjLayout.serverBase;
		if (context == null || base == null) {
			return;
		}
		String url = base + "/config?app=" + Uri.encode(appId) + "&channel=" + Uri.encode(MjLayout.channelId)
				+ "&device=" + Uri.encode(deviceId) + "&wifi=" + (wifi ? 1 : 0);
		try {
			String text = AdUtils.httpGet(url);
			if (text != null && parse(context, text)) {
				cachedConfig = text;
				prefs(context).edit().putString(CACHE_PREFIX + appId, text).apply();
			}
		} catch (Exception e) {
			Log.w(AdLog.TAG, "config not loaded: " + e);
		}
	}

	/** Fills the fields from one answer; false (and nothing set) when it holds no config. */
	private boolean parse(Context context, String text) {
		try {
			JSONObject o = new JSONObject(text);
			List<Ration> newRations = new ArrayList<Ration>();
			JSONArray ra = o.optJSONArray("rations");
			for (int i = 0; ra != null && i < ra.length(); i++) {
				JSONObject r = ra.getJSONObject(i);
				Ration ration = new Ration();
				ration.type = r.getInt("type");
				ration.key = r.optString("key", "");
				ration.key2 = r.optString("key2", "");
				ration.name = r.optString("name", "");
				ration.testFlag = r.optInt("testFlag");
				ration.order = r.optInt("order", i);
				newRations.add(ration);
			}
			JSONObject c = o.optJSONObject("config");
			if (c == null) {
				config = null;
				rations = newRations;
				return false;
			}
			AdConfig cfg = new AdConfig();
			cfg.displayMode = c.optInt("displayMode");
			cfg.fastMode = c.optInt("fastMode");
			cfg.refreshInterval = c.optInt("refreshInterval", cfg.refreshInterval);
			cfg.logBatchSize = c.optInt("logBatchSize", cfg.logBatchSize);
			cfg.logInterval = c.optInt("logInterval", cfg.logInterval);
			cfg.testMode = c.optInt("testMode");
			cfg.style = c.optInt("style");
			cfg.level = c.optInt("level");
			cfg.bgRed = c.optInt("bgRed");
			cfg.bgGreen = c.optInt("bgGreen");
			cfg.bgBlue = c.optInt("bgBlue");
			cfg.textRed = c.optInt("textRed", cfg.textRed);
			cfg.textGreen = c.optInt("textGreen", cfg.textGreen);
			cfg.textBlue = c.optInt("textBlue", cfg.textBlue);

			List<Integer> pending = new ArrayList<Integer>();
			JSONArray pa = o.optJSONArray("pendingTypes");
			for (int i = 0; pa != null && i < pa.length(); i++) {
				pending.add(pa.getInt(i));
			}
			List<String> newItems = new ArrayList<String>();
			JSONArray ia = o.optJSONArray("items");
			for (int i = 0; ia != null && i < ia.length(); i++) {
				newItems.add(ia.getString(i));
			}
			JSONObject names = o.optJSONObject("names");
			for (Iterator<String> it = names == null ? null : names.keys(); it != null && it.hasNext();) {
				String k = it.next();
				ConfigStore.rationNames.put(Integer.valueOf(k), names.getString(k));
			}
			Map<Integer, MethodTable> tables = new HashMap<Integer, MethodTable>();
			JSONObject methods = o.optJSONObject("methods");
			for (Iterator<String> it = methods == null ? null : methods.keys(); it != null && it.hasNext();) {
				String k = it.next();
				tables.put(Integer.valueOf(k), MethodTable.fromJson(methods.getJSONObject(k)));
			}
			AdManager.getInstance().setMethodTables(tables);
			ConfigStore.getInstance().setRefreshDelay(cfg.refreshInterval);
			if (o.has("logMinutes")) {
				context.getSharedPreferences(AdLog.LOG_PREFS, Context.MODE_PRIVATE).edit()
						.putString("-3", String.valueOf(o.getInt("logMinutes"))).apply();
			}
			rations = newRations;
			pendingTypes = pending;
			items = newItems;
			config = cfg;
			return true;
		} catch (JSONException e) {
			Log.w(AdLog.TAG, "config not readable: " + e);
			return false;
		} catch (NumberFormatException e) {
			Log.w(AdLog.TAG, "config not readable: " + e);
			return false;
		}
	}

	/** Settings of the last usable answer; null while none was loaded. */
	public AdConfig getConfig() {
		return config;
	}

	/** Names of the items the config lists for download (the custom ad shows them). */
	public List getRationList() {
		return items;
	}

	/** True until a network's one-time SDK init was run for this config (YoumiInvoke). */
	public boolean isInitPending() {
		return initPending;
	}

	public void setInitPending(boolean pending) {
		initPending = pending;
	}
}
