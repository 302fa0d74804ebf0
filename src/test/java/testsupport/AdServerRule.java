package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adserver.AdServer;

import com.mj.config.AdManager;
import com.mj.config.ConfigStore;
import com.zaldanix.MjLayout;
import com.zhuamob.android.ZhuamobLayout;
import com.zhuamob.android.ZhuamobTargeting;

import org.jaldemex.lib.ad.AdConfig;
import org.jaldemex.lib.ad.AdShowHelper;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in ad server (stubs/adserver) on an ephemeral loopback port and points the
 * app's meta-data ZHUAMOB_SERVER / ZHUAMOB_APPKEY / ZHUAMOB_CHANNEL at it. Before and after each
 * test it ends every layout round (see quiesce), so nothing of an earlier test runs on.
 */
public class AdServerRule extends ExternalResource {
	public static final File DATA = new File("stubs/adserver/data.json");
	public static final String CHANNEL = "test";

	private final File dataFile;
	private String appKey;
	public AdServer server;
	private final List<ZhuamobLayout> shown = new ArrayList<ZhuamobLayout>();

	public AdServerRule(String appKey) {
		this(appKey, DATA);
	}

	public AdServerRule(String appKey, File dataFile) {
		this.appKey = appKey;
		this.dataFile = dataFile;
	}

	@Override
	protected void before() throws Throwable {
		quiesce();
		// what an earlier test's config left behind
		ConfigStore.showEnabled = true;
		ConfigStore.timerStarted = false;
		ConfigStore.rationNames.clear();
		AdManager.getInstance().setMethodTables(null);
		server = AdServer.start(0, dataFile);
		setApp(appKey);
	}

	@Override
	protected void after() {
		// hidden, a layout's own rounds neither load nor wait; with the server gone, requests on their way fail at once
		for (ZhuamobLayout layout : shown) {
			if (layout.getParent() != null) {
				((ViewGroup) layout.getParent()).removeView(layout);
			}
		}
		shown.clear();
		if (server != null) {
			server.stop();
		}
		quiesce();
		MjLayout.serverBase = null;
	}

	/** Writes the three settings, with this app key, into the application's meta-data. */
	public void setApp(String key) {
		appKey = key;
		Application app = RuntimeEnvironment.getApplication();
		Bundle b = new Bundle();
		b.putString(MjLayout.META_SERVER, server.baseUrl());
		b.putString(MjLayout.META_APPKEY, key);
		b.putString(MjLayout.META_CHANNEL, CHANNEL);
		PackageInfo pi = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		pi.applicationInfo.metaData = b;
		app.getApplicationInfo().metaData = b;
	}

	/** A fresh activity whose content is an ad container, with the banner added as the app does (AdShowHelper, provider "zhuamob"). */
	public ZhuamobLayout showBanner() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		String provider = AdConfig.s_adProvider;
		AdConfig.s_adProvider = "zhuamob";
		try {
			new AdShowHelper(activity).showAdBar(container);
		} finally {
			AdConfig.s_adProvider = provider;
		}
		windowShown(activity);
		shown.add((ZhuamobLayout) container.getChildAt(0));
		return (ZhuamobLayout) container.getChildAt(0);
	}

	/** What the window manager does when an activity's window comes on screen (Robolectric leaves it GONE). */
	public static void windowShown(Activity activity) {
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		ShadowLooper.idleMainLooper();
	}

	/** Polls {@code cond}, running the main looper (clock advanced with real time) in between. */
	public static boolean await(BooleanSupplier cond, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(25);
			ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
		}
	}

	/** Runs {@code job} on the layout scheduler once what runs there now (a round, a log upload) is done; the main looper runs meanwhile. */
	public static <T> T onScheduler(Callable<T> job) throws Exception {
		Future<T> f = MjLayout.scheduler.submit(job);
		await(f::isDone, 30000);
		return f.get(1, TimeUnit.SECONDS);
	}

	/**
	 * Ends every round of the layouts built so far: the static scheduler is shut down (a running
	 * round is interrupted, queued ones dropped) and replaced, ad requests still on their way are
	 * answered now (their records are dropped too), and the round state is reset.
	 */
	public static void quiesce() {
		try {
			newScheduler();
			settle();
			newScheduler();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ConfigStore store = ConfigStore.getInstance();
		store.setException(false);
		store.setStatus(0);
		store.setBusy(false);
		store.setRefreshNeeded(true);
		store.setInitFailed(false);
		store.setRefreshDelay(30);
		ZhuamobTargeting.DEX_LOAD_STATUS = 0;
	}

	private static void newScheduler() throws InterruptedException {
		ScheduledExecutorService old = MjLayout.scheduler;
		old.shutdownNow();
		if (!old.awaitTermination(20, TimeUnit.SECONDS)) {
			throw new IllegalStateException("a layout task does not end");
		}
		MjLayout.scheduler = new ScheduledThreadPoolExecutor(1, r -> {
			Thread t = new Thread(r, "zhuamob-scheduler");
			t.setDaemon(true);
			return t;
		});
	}

	/** Waits for the threads that ask for ads (stand-in SDKs, exchange, downloads), running the main looper for their answers. */
	public static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			boolean busy = false;
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				String name = e.getKey().getName(); // a thread just started may show no frames yet
				busy |= name.equals("standin-ad") || name.equals("mj-exchange")
						|| e.getKey() != Thread.currentThread() && !name.equals("zhuamob-ticker")
						&& Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().matches("(com\\.mj|com\\.zaldanix|sdk\\.standin)\\..*"));
			}
			if (!busy || System.currentTimeMillis() > end) {
				return;
			}
			Thread.sleep(20);
		}
	}
}
