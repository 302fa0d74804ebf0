package com.mj.invoke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AdServerRule.await;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mj.adapters.MobwinAdapter;
import com.mj.config.AdManager;
import com.mj.db.LogDatabase;
import com.mj.obj.Ration;
import com.mj.reflect.MethodTable;
import com.zaldanix.MjLayout;
import com.zhuamob.android.ZhuamobLayout;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import testsupport.AdServerRule;

/**
 * Each network type of the "allnetworks" config (known keys) shows its stand-in ad and records
 * "1"; the same types of "badnetworks" (keys the ad server does not know) record "0". The layout is
 * joined as the app does; its own rounds are stopped and it loads one ration after another.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworksTest {
	/** The R family (XHandler) and the new invokes of that style, Fractal included. */
	static final List<Integer> R_FAMILY = Arrays.asList(3, 5, 7, 8, 10, 11, 13, 14, 18, 19, 21, 28, 30);
	/** The S family (XEventHandler), Lsense and MdotM included. */
	static final List<Integer> S_FAMILY = Arrays.asList(2, 4, 6, 9, 15, 16, 17, 23, 24);

	@Rule
	public AdServerRule rule = new AdServerRule("allnetworks");

	@Test
	public void adaptersShowTheirAdOrRecordZero() throws Exception {
		List<Integer> types = new ArrayList<Integer>(AdManager.getInstance().getAdapterMap().keySet());
		walk("allnetworks", types, true);
		walk("badnetworks", types, true);
	}

	@Test
	public void rFamilyInvokesShowTheirAdOrRecordZero() throws Exception {
		walk("allnetworks", R_FAMILY, false);
		walk("badnetworks", R_FAMILY, false);
	}

	@Test
	public void sFamilyInvokesShowTheirAdOrRecordZero() throws Exception {
		walk("allnetworks", S_FAMILY, false);
		walk("badnetworks", S_FAMILY, false);
	}

	@Test
	public void adChinaRefreshCallbacksShowTheirAdOrRecordZero() throws Exception {
		asRefresh = true;
		walk("allnetworks", Arrays.asList(8), false);
		walk("badnetworks", Arrays.asList(8), false);
	}

	private boolean asRefresh;

	/**
	 * Joins a layout for the app and loads each ration of the given types as a round does
	 * (MjLayout.update); without tables the config delivered no method table, so adapters serve.
	 */
	private void walk(String app, List<Integer> types, boolean withoutTables) throws Exception {
		setStatic(MobwinAdapter.class, "initialized", false); // initialized once per process by design
		rule.setApp(app);
		ZhuamobLayout layout = rule.showBanner();
		assertTrue(await(() -> layout.config != null, 10000));
		// hidden, the layout's own rounds neither load nor wait, so quiesce stops them for good
		((ViewGroup) layout.getParent()).removeView(layout);
		AdServerRule.quiesce(); // also answers a load the last round posted, before the records are cleared
		if (withoutTables) {
			AdManager.getInstance().setMethodTables(new HashMap<Integer, MethodTable>());
		}
		if (asRefresh) { // AdChina's callbacks arrive under its refresh names
			MethodTable t = AdManager.getInstance().getMethodTable(8);
			Map<String, String> names = new HashMap<String, String>();
			names.put("adchina.onRefreshAd", t.getNames().get("adchina.onReceiveAd"));
			names.put("adchina.onFailedToRefreshAd", t.getNames().get("adchina.onFailedToReceiveAd"));
			AdManager.getInstance().setMethodTables(Collections.singletonMap(8, new MethodTable(t.getGroups(), names)));
		}
		LogDatabase db = LogDatabase.getInstance();
		db.delete(db.read(1000));
		List<View> shown = new ArrayList<View>();
		layout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				shown.add(child);
			}

			public void onChildViewRemoved(View parent, View child) {
			}
		});
		boolean known = app.equals("allnetworks");
		Method update = MjLayout.class.getDeclaredMethod("update");
		update.setAccessible(true);
		Field current = MjLayout.class.getDeclaredField("currentRation");
		current.setAccessible(true);
		int walked = 0;
		for (Ration r : layout.configLoader.rations) {
			if (!types.contains(r.type)) {
				continue;
			}
			walked++;
			current.set(layout, r);
			update.invoke(layout);
			AdServerRule.settle(); // the network's request is answered
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // then a check the layout posted for later (Fractal) is due
			String what = app + " type " + r.type + " (" + r.name + ")";
			assertTrue(what, await(() -> status(r.type) != null, 15000));
			assertEquals(what, known ? "1" : "0", status(r.type));
			if (known) {
				String ad = "(" + r.key + ")";
				assertTrue(what + " shows " + ad, await(() -> texts(shown).contains(ad), 5000));
			}
		}
		assertEquals(types.size(), walked);
	}

	/** Status of the first response record of the type, or null. */
	private static String status(int type) {
		for (LogDatabase.Row row : LogDatabase.getInstance().read(1000)) {
			try {
				JSONObject rec = new JSONObject(row.json);
				if ("response".equals(rec.optString("event")) && rec.optInt("type") == type) {
					return rec.optString("status");
				}
			} catch (org.json.JSONException e) {
				throw new AssertionError(e);
			}
		}
		return null;
	}

	/** All text the views show: their text views and loaded web pages. */
	private static String texts(List<View> views) {
		StringBuilder sb = new StringBuilder();
		List<View> todo = new ArrayList<View>(views);
		while (!todo.isEmpty()) {
			View v = todo.remove(todo.size() - 1);
			if (v instanceof TextView) {
				sb.append(((TextView) v).getText()).append('\n');
			} else if (v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null) {
				sb.append(shadowOf((WebView) v).getLastLoadDataWithBaseURL().data).append('\n');
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				todo.add(((ViewGroup) v).getChildAt(i));
			}
		}
		return sb.toString();
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
