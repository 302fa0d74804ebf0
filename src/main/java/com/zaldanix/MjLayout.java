/*
 * A banner layout that loads an app's config and runs ad rounds, each choosing a network by ration
 * type. The constructor reads meta-data, the device id and the location, starts the session and
 * queues a config load on the single scheduler thread. If the layout was not started yet, that
 * load is retried through setStarted and setLoadScheduled under the layout's lock. Each round,
 * refresh picks the next of at most three sorted rations and schedules a ResponseTimeoutTask.
 * update then builds that type's invoke or adapter by reflection on the UI thread. Requests and
 * responses become records handed to PingUrlTask, and sendSqlLog posts stored rows to the server's
 * /log path.
 */
package com.zaldanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mj.adapters.FractalAdapter;
import com.mj.common.AdLog;
import com.mj.common.DeviceUtils;
import com.mj.config.AdManager;
import com.mj.config.ConfigStore;
import com.mj.db.LogDatabase;
import com.mj.invoke.FractalInvoke;
import com.mj.obj.AdConfig;
import com.mj.obj.Ration;
import com.mj.util.AdUtils;
import com.mj.util.ErrorLog;
import com.talrezo.mobile.zhuamob.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The mediation banner: loads the app's config, rotates through the first three rations by their
 * order, lets each network's adapter or invoke load an ad into this layout, and records every
 * request and response for the ad server.
 *
 * Server address, app key and channel come from the application meta-data ZHUAMOB_SERVER,
 * ZHUAMOB_APPKEY and ZHUAMOB_CHANNEL.
 */
public class MjLayout extends RelativeLayout {
	/**
	 * Read once in the constructor through metaData; a missing key leaves the field null.
	 */
	public static final String META_SERVER = "ZHUAMOB_SERVER";
	public static final String META_APPKEY = "ZHUAMOB_APPKEY";
	public static final String META_CHANNEL = "ZHUAMOB_CHANNEL";

	/** Base URL of the ad server (no trailing slash), from ZHUAMOB_SERVER. */
	public static volatile String serverBase;

	/** One thread, so the rounds, loads and log sends keep their order. */
	public static ScheduledExecutorService scheduler;
	/**
	 * One shared fade-in for every layout, started on the custom ad view.
	 */
	public static Animation animation;
	/** Type number of the last WeakViewTask built. */
	static int lastViewType;
	/** Seconds counted by TickCounterTask. */
	static volatile int elapsedSeconds;
	/**
	 * Guarded by the class lock in startTicker, so the process runs at most one ticker thread.
	 */
	private static boolean tickerStarted;

	static {
		// A core size of 1 runs scheduled tasks one at a time; daemon threads do not keep the
		// process alive.
		ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "zhuamob-scheduler");
				t.setDaemon(true);
				return t;
			}
		});
		scheduler = pool;
		// Fades from fully transparent to opaque over 400 ms.
		animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(400);
	}

	public WeakReference<Activity> activityRef;
	public WeakReference<RelativeLayout> layoutRef;
	public Handler handler;
	public String appKey;
	public static volatile String channelId;
	public String deviceId;
	public volatile boolean wifiConnected;
	public Location location;
	String networkOperator;
	int lastNetworkType;
	public volatile AdConfig config;
	public volatile ConfigLoader configLoader;
	/**
	 * Walks a copy of at most three rations; refresh replaces it with a new one once it runs out.
	 */
	volatile Iterator<Ration> rationIterator;
	volatile List rationList;
	volatile List<Integer> pendingRations;
	volatile Ration currentRation;
	volatile Ration previousRation;
	volatile boolean rationExhausted;
	volatile boolean started;
	int failedLoads;
	volatile boolean viewShown;
	volatile boolean screenOn = true;
	volatile boolean canShow = true;
	volatile boolean networkConnected = true;
	String requestStatus = "";
	String requestMessage = "";
	String adVersion = "";
	int sqlLogCount;
	long startTime;

	/** False while a config load was skipped because the layout was not started yet. */
	private boolean loadScheduled;
	/** True once a network's ad was shown in this round (setAdShown). */
	private volatile boolean adShown;
	/** Set by the close button: no more rounds. */
	private volatile boolean closed;
	/**
	 * Non-null once startLogFlush has scheduled the periodic flush; it is the once-per-layout
	 * guard.
	 */
	private ScheduledFuture<?> logFlush;
	TextView closeButton;
	TextView customView;

	/**
	 * The order matters: serverBase and appKey must be set before the config load is queued, and
	 * scheduleConfigLoad expects the caller to hold this layout's lock.
	 */
	public MjLayout(Activity activity) {
		super(activity);
		activityRef = new WeakReference<Activity>(activity);
		layoutRef = new WeakReference<RelativeLayout>(this);
		handler = new Handler(Looper.getMainLooper());
		String base = metaData(activity, META_SERVER);
		if (base != null) {
			// Strips a single trailing slash, so "host/" becomes "host" and later paths such as
			// "/config" are joined with exactly one slash.
			serverBase = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
		}
		appKey = metaData(activity, META_APPKEY);
		// channelId is static, so the most recently built layout sets it for every layout.
		channelId = metaData(activity, META_CHANNEL);
		deviceId = readDeviceId(activity);
		location = lastKnownLocation(activity);
		updateGates();
		startTime = System.currentTimeMillis();
		LogDatabase.getInstance().init(activity);
		AdManager.getInstance().init(activity);
		startTicker(this);
		SessionManager.updateSession(false);
		// Takes the same monitor that setStarted and setLoadScheduled use, so the flag and the
		// queued task change together.
		synchronized (this) {
			scheduleConfigLoad();
		}
	}

	/** Caller holds the layout's lock. */
	private void scheduleConfigLoad() {
		// Set before queuing so that a concurrent setStarted sees a load pending and does not
		// queue a second one.
		loadScheduled = true;
		scheduler.schedule(new ConfigLoadTask(this, this, appKey), 0, TimeUnit.SECONDS);
	}

	/** Application meta-data value of {@code key}, or null. */
	public static String metaData(Context context, String key) {
		try {
			Bundle b = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Numeric meta-data values arrive as numbers in the Bundle, so String.valueOf turns
			// them into text; with no meta-data at all the result is null.
			Object v = b == null ? null : b.get(key);
			return v == null ? null : String.valueOf(v);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static String readDeviceId(Context context) {
		String id = null;
		try {
			// Any failure here falls through to the stored random id below.
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			// fall back to a stored random id
		}
		// isEmpty treats both null and "" as no id.
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences(AdLog.CONFIG_PREFS, Context.MODE_PRIVATE);
		id = sp.getString("deviceId", null);
		// A random UUID is made once and kept in CONFIG_PREFS, so later layouts and later runs
		// reuse the same id.
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("deviceId", id).apply();
		}
		return id;
	}

	private static Location lastKnownLocation(Context context) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Only the network provider's last fix is used; it can be null, and any exception,
			// such as a missing permission, also yields null.
			return lm == null ? null : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * static synchronized: only the first layout gets a ticker, and TickCounterTask keeps that
	 * first layout.
	 */
	private static synchronized void startTicker(MjLayout layout) {
		if (!tickerStarted) {
			tickerStarted = true;
			Thread t = new Thread(new TickCounterTask(layout, (byte) 0), "zhuamob-ticker");
			t.setDaemon(true);
			t.start();
		}
	}

	/** Re-reads the gates ResponseTimeoutTask checks. */
	private void updateGates() {
		Context c = activityRef.get();
		// Without an Activity the gates keep their previous values.
		if (c == null) {
			return;
		}
		networkConnected = DeviceUtils.isConnected(c);
		wifiConnected = DeviceUtils.isWifi(c);
		PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
		// A missing PowerManager counts as screen on.
		screenOn = pm == null || pm.isInteractive();
		// Once closed, canShow stays false even when showEnabled is true.
		canShow = ConfigStore.showEnabled && !closed;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// viewShown is true only if the window is already visible at attach time.
		viewShown = getWindowVisibility() == View.VISIBLE;
		setStarted(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		viewShown = false;
		// loadScheduled is left alone, so a pending config load is not queued twice on re-attach.
		started = false;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		viewShown = visibility == View.VISIBLE;
		if (viewShown) {
			setStarted(true);
		}
	}

	/**
	 * Queues a config load only if the layout is starting, no load is pending and no config is
	 * loaded. Example: ConfigLoadTask ran before attach and called setLoadScheduled(false); the
	 * later onAttachedToWindow then calls setStarted(true), which queues the retry.
	 */
	private synchronized void setStarted(boolean value) {
		started = value;
		if (value && !loadScheduled && config == null) {
			scheduleConfigLoad();
		}
	}

	/** ConfigLoadTask found the layout not started: load again once it starts. */
	static void setLoadScheduled(MjLayout layout, boolean scheduled) {
		synchronized (layout) {
			layout.loadScheduled = scheduled;
			// If the layout started while the load was running, it retries at once instead of
			// waiting for the next start.
			if (!scheduled && layout.started && layout.config == null) {
				layout.scheduleConfigLoad();
			}
		}
	}

	/** Starts, once per layout, the flush of stored records every {@code minutes}. */
	static void startLogFlush(MjLayout anchor, Context context, int minutes, MjLayout layout) {
		synchronized (anchor) {
			// A non-positive interval disables the flush, and a second call never schedules a
			// second one.
			if (anchor.logFlush != null || minutes <= 0) {
				return;
			}
			// A weak reference lets the layout be collected; the exception thrown once it is gone
			// stops the fixed-rate task, since a scheduled executor does not rerun a periodic task
			// that threw.
			final WeakReference<MjLayout> ref = new WeakReference<MjLayout>(layout);
			// Holds the application context rather than the Activity for the lifetime of the
			// flush.
			final Context ctx = context.getApplicationContext();
			// The first run comes after one interval: with minutes = 5 it runs at 5, 10, 15 …
			// minutes.
			anchor.logFlush = scheduler.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					MjLayout l = ref.get();
					if (l == null) {
						throw new IllegalStateException("layout gone; flush ends");
					}
					// Skipped until a config is loaded, because the batch size comes from the
					// config.
					if (l.config != null) {
						l.sendSqlLog(ctx, l.config.logBatchSize, l);
					}
				}
			}, minutes, minutes, TimeUnit.MINUTES);
		}
	}

	/** A load-event record built from requestStatus, requestMessage and adVersion. */
	static JSONObject loadRecord(MjLayout layout, String event) {
		Ration r = layout.currentRation;
		// Type -1 marks a record made when no ration was chosen yet.
		return layout.record(event, layout.requestStatus, layout.requestMessage, r == null ? -1 : r.type, null, null);
	}

	static void setAdShown(MjLayout layout, boolean shown) {
		layout.adShown = shown;
	}

	static void scheduleRefresh(MjLayout layout, boolean now, int ms) {
		// now = true ignores ms and runs as soon as the scheduler thread is free.
		scheduler.schedule(new WeakLayoutRefreshTask(layout, layout), now ? 0 : ms, TimeUnit.MILLISECONDS);
	}

	/** {"sst": [record]}: the list is a java.util.List, as PingUrlTask reads it. */
	private JSONObject record(String event, String status, String msg, int type, String exType, String exCtype) {
		JSONObject rec = new JSONObject();
		JSONObject wrap = new JSONObject();
		try {
			rec.put("event", event);
			rec.put("status", status);
			rec.put("msg", msg);
			rec.put("ver", adVersion);
			rec.put("app", appKey);
			rec.put("channel", channelId);
			rec.put("device", deviceId);
			rec.put("operator", networkOperator);
			rec.put("net", lastNetworkType);
			rec.put("type", type);
			if (exType != null) {
				rec.put("extype", exType);
				rec.put("ctype", exCtype);
			}
			rec.put("time", System.currentTimeMillis());
			List<JSONObject> list = new ArrayList<JSONObject>();
			list.add(rec);
			wrap.put("sst", list);
		} catch (JSONException e) {
			// A JSON failure is only logged; the possibly empty wrapper is still returned and
			// stored.
			ErrorLog.report("record not built", e);
		}
		return wrap;
	}

	private void store(JSONObject rec) {
		// Storage runs on the scheduler thread, after any tasks queued earlier; the Activity may
		// already be null.
		scheduler.schedule(new PingUrlTask(this, this, rec, activityRef.get()), 0, TimeUnit.SECONDS);
	}

	/** Records that a network was asked for an ad. */
	public void requestAd(String status, String msg) {
		Ration r = currentRation;
		store(record("request", status, msg, r == null ? -1 : r.type, null, null));
	}

	/** Records a network's answer ("1" ad, "0" no ad, "-1" no answer) and ends the round's wait. */
	public void onServerResponse(String status, String msg, int type) {
		store(record("response", status, msg, type, null, null));
		setRoundStatus(status);
	}

	/** As onServerResponse, with the exchange's own type and ctype in the record. */
	public void setAdInfo(String type, String ctype, String status, String msg, int n) {
		store(record("response", status, msg, n, type, ctype));
		setRoundStatus(status);
	}

	/**
	 * Only "1" (status 1) and "0" or "-1" (status -1) change the status; any other value leaves it
	 * as it is.
	 */
	private static void setRoundStatus(String status) {
		if ("1".equals(status)) {
			ConfigStore.getInstance().setStatus(1);
		} else if ("0".equals(status) || "-1".equals(status)) {
			ConfigStore.getInstance().setStatus(-1);
		}
	}

	/** Next round: the next ration (again the first three once all were tried), then its wait. */
	void refresh() {
		// Refreshing the gates first means closed and canShow are current before the round starts.
		updateGates();
		if (closed) {
			return;
		}
		// Each round counts as session activity and keeps the analytics session alive.
		SessionManager.updateSession(false);
		// Kept so the view swap can tell the outgoing ration from the new one.
		previousRation = currentRation;
		Ration next = null;
		Iterator<Ration> it = rationIterator;
		if (it != null && it.hasNext()) {
			next = it.next();
		} else {
			// With rations A, B, C the rounds go A, B, C, then the iterator runs out and is
			// rebuilt, so the next round is A again.
			rationExhausted = true;
			it = firstRations();
			rationIterator = it;
			if (it.hasNext()) {
				next = it.next();
			}
		}
		// With no rations no timeout task is queued, so the chain of rounds stops here.
		if (next == null) {
			Log.w(AdLog.TAG, "no rations to show");
			return;
		}
		currentRation = next;
		// Cleared so setAdShown reflects only this round.
		adShown = false;
		scheduler.schedule(new ResponseTimeoutTask(this, this), 0, TimeUnit.SECONDS);
	}

	private Iterator<Ration> firstRations() {
		ConfigLoader loader = configLoader;
		// Copies before sorting so loader.rations keeps its order; the order comes from Ration's
		// natural ordering.
		List<Ration> all = loader == null || loader.rations == null ? new ArrayList<Ration>()
				: new ArrayList<Ration>(loader.rations);
		Collections.sort(all);
		// Math.min handles fewer than three rations; the subList is copied so the iterator does
		// not depend on the sorted list.
		return new ArrayList<Ration>(all.subList(0, Math.min(3, all.size()))).iterator();
	}

	void refreshAd() {
		// The main-looper handler makes update run on the UI thread.
		handler.post(new WeakLayoutUpdateTask(this));
	}

	/** On the UI thread: lets the current ration's invoke (preferred) or adapter load an ad. */
	void update() {
		Ration r = currentRation;
		if (r == null || closed) {
			return;
		}
		try {
			AdManager manager = AdManager.getInstance();
			// An invoke registered for the type is chosen over an adapter for the same type.
			Class<?> c = manager.getInvokeMap().get(r.type);
			if (c == null) {
				c = manager.getAdapterMap().get(r.type);
			}
			if (c == null) {
				throw new ClassNotFoundException("no adapter or invoke for type " + r.type);
			}
			// The class must have a public (MjLayout, Ration) constructor; if it does not, the
			// error is caught below like any load failure.
			AdInvoke invoke = (AdInvoke) c.getConstructor(MjLayout.class, Ration.class).newInstance(this, r);
			invoke.loadAd();
			// Only the two Fractal classes get an extra check 3 seconds later.
			if (c == FractalAdapter.class || c == FractalInvoke.class) {
				handler.postDelayed(new FractalCheckTask(this), 3000);
			}
		} catch (Throwable t) {
			ErrorLog.report("loading " + r + " failed", t);
			ConfigStore.getInstance().setException(true);
		}
	}

	/** On the UI thread: shows a network's view in place of the previous one, then the close button. */
	void refreshAdView(ViewGroup comp, int type) {
		if (closed || comp == null) {
			return;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The swap runs right away on the calling thread, while the close button is posted to run
		// afterwards.
		new ViewSwapTask(this, comp, params).run();
		handler.post(new LayoutRefreshTask(this));
	}

	void scheduleNextRound(int delaySec) {
		scheduler.schedule(new WeakLayoutRefreshTask(this, this), delaySec, TimeUnit.SECONDS);
	}

	/** Small close view at the top right; a click hides the banner for good. */
	void showCloseButton() {
		if (closed) {
			return;
		}
		// Built once and reused by later calls.
		if (closeButton == null) {
			closeButton = new TextView(getContext());
			closeButton.setText("\u00d7");
			closeButton.setTextColor(Color.WHITE);
			closeButton.setBackgroundColor(Color.argb(128, 0, 0, 0));
			closeButton.setGravity(Gravity.CENTER);
			closeButton.setPadding(12, 0, 12, 4);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			});
		}
		// The button is detached first, because addView rejects a child that already has a parent.
		if (closeButton.getParent() != null) {
			((ViewGroup) closeButton.getParent()).removeView(closeButton);
		}
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(closeButton, p);
	}

	private void close() {
		// Nothing shown here clears closed, so refresh, update, refreshAdView and showCustomAd all
		// stop for good.
		closed = true;
		canShow = false;
		setVisibility(View.GONE);
	}

	/** From the scheduler: shows the custom ad naming the config's items; a click offers their download. */
	void customAd(final MjLayout layout) {
		// Called from the scheduler thread, so the view work is posted to the UI thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				layout.showCustomAd();
			}
		});
	}

	private void showCustomAd() {
		final Activity activity = activityRef.get();
		if (activity == null || closed) {
			return;
		}
		// With no item list the text shows an empty name list.
		final String items = TextUtils.join(", ", rationList == null ? Collections.emptyList() : rationList);
		AdConfig c = config;
		customView = new TextView(activity);
		customView.setText("精彩推荐: " + items);
		customView.setGravity(Gravity.CENTER);
		customView.setPadding(8, 16, 8, 16);
		// Colors are set only once a config is loaded; otherwise the TextView defaults stay.
		if (c != null) {
			customView.setTextColor(Color.rgb(c.textRed, c.textGreen, c.textBlue));
			customView.setBackgroundColor(Color.rgb(c.bgRed, c.bgGreen, c.bgBlue));
		}
		customView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(activity)
						.setTitle("下载")
						.setMessage("下载 " + items + " ?")
						.setPositiveButton("下载", new DownloadClickListener(MjLayout.this, (byte) 0))
						.setNegativeButton("取消", new CancelClickListener(MjLayout.this, (byte) 0))
						.show();
			}
		});
		// Removes the current ad view, including the close button, which showCloseButton adds back
		// afterwards.
		removeAllViews();
		addView(customView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		customView.startAnimation(animation);
		showCloseButton();
	}

	/** Sends up to {@code batch} stored records to {@code <base>/log}; sent rows are deleted. */
	public void sendSqlLog(Context context, int batch, MjLayout layout) {
		LogDatabase db = LogDatabase.getInstance();
		List<LogDatabase.Row> rows = db.read(batch);
		// startTime is reset on every attempt, even when nothing is sent.
		startTime = System.currentTimeMillis();
		// With nothing stored or no server address, no rows are read further or deleted, so they
		// wait for a later flush.
		if (rows.isEmpty() || serverBase == null) {
			sqlLogCount = 0;
			return;
		}
		try {
			JSONArray sst = new JSONArray();
			for (LogDatabase.Row row : rows) {
				sst.put(new JSONObject(row.json));
			}
			JSONObject body = new JSONObject();
			body.put("app", appKey);
			body.put("channel", channelId);
			body.put("device", deviceId);
			body.put("sst", sst);
			// Rows are deleted only after a 2xx answer; a refusal, an unreadable row or an IO
			// error keeps them for the next flush.
			if (AdUtils.httpPost(serverBase + "/log", body.toString()) != null) {
				db.delete(rows);
				sqlLogCount = 0;
			}
		} catch (Exception e) {
			ErrorLog.report("log batch not sent", e);
		}
	}
}
