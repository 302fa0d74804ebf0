package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adserver.AdServer;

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
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in ad server (stubs/adserver) on an ephemeral loopback port and points the
 * app's meta-data ZHUAMOB_SERVER / ZHUAMOB_APPKEY / ZHUAMOB_CHANNEL at it. Before and after each
 * test it drains the layout's static scheduler, so no round of an earlier test runs on.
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
		server = AdServer.start(0, dataFile);
		setApp(appKey);
	}

	@Override
	protected void after() {
		// hidden, a layout's own rounds neither load nor wait, so quiesce stops them for good
		for (ZhuamobLayout layout : shown) {
			if (layout.getParent() != null) {
				((ViewGroup) layout.getParent()).removeView(layout);
			}
		}
		shown.clear();
		quiesce();
		if (server != null) {
			server.stop();
		}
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

	/** Empties the layout scheduler, ends a running round wait and resets the round state. */
	public static void quiesce() {
		ScheduledThreadPoolExecutor s = (ScheduledThreadPoolExecutor) MjLayout.scheduler;
		long end = System.currentTimeMillis() + 8000;
		try {
			do {
				s.getQueue().clear();
				ConfigStore.getInstance().setException(true);
				Thread.sleep(20);
			} while ((s.getActiveCount() > 0 || !s.getQueue().isEmpty()) && System.currentTimeMillis() < end);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		s.getQueue().clear();
		ConfigStore.getInstance().setException(false);
		ConfigStore.getInstance().setStatus(0);
		ZhuamobTargeting.DEX_LOAD_STATUS = 0;
	}
}
