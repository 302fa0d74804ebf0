/*
 * Drives the whole banner through rule.showBanner() against the fake server, choosing the server's
 * app setup with setApp. The banner works on its own threads, so each test polls with await()
 * until the state it expects appears or the time limit passes. Results are checked through the
 * server's request log: config and ad requests, the key order of /ad calls, log uploads and
 * downloads. records() joins rows still in LogDatabase with records already uploaded to /log.
 */
package com.zaldanix;

import static org.junit.Assert.*;
import static testsupport.AdServerRule.await;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import adserver.AdServer;

import com.mj.common.AdLog;
import com.mj.db.LogDatabase;
import com.zhuamob.android.ZhuamobTargeting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import testsupport.AdServerRule;

/** What the banner does, each case through ZhuamobLayout as ZhuamobAD adds it. */
@RunWith(RobolectricTestRunner.class)
public class MjLayoutTest {
	@Rule
	public AdServerRule rule = new AdServerRule("hub-rotate");

	private int count(String path) {
		return rule.server.requests(path).size();
	}

	private List<String> adKeys() {
		List<String> keys = new ArrayList<String>();
		for (AdServer.Request r : rule.server.requests("/ad")) {
			// Keys are collected in request order, which the rotation test relies on.
			keys.add(r.param("key"));
		}
		return keys;
	}

	/** Every record stored so far: those still in the database, then (deleted only once sent) those uploaded. */
	private List<JSONObject> records() throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		// Reads up to 1000 stored rows.
		for (LogDatabase.Row row : LogDatabase.getInstance().read(1000)) {
			out.add(new JSONObject(row.json));
		}
		for (AdServer.Request r : rule.server.requests("/log")) {
			// Each /log body carries its records in an "sst" array.
			JSONArray sst = new JSONObject(r.body).getJSONArray("sst");
			for (int i = 0; i < sst.length(); i++) {
				out.add(sst.getJSONObject(i));
			}
		}
		return out;
	}

	@Test
	public void configFromServerThenFromCacheOnNextStart() throws Exception {
		MjLayout first = rule.showBanner();
		assertTrue(await(() -> first.config != null, 10000));
		AdServer.Request req = rule.server.requests("/config").get(0);
		assertEquals("hub-rotate", req.param("app"));
		assertEquals(AdServerRule.CHANNEL, req.param("channel"));
		assertEquals(first.deviceId, req.param("device"));
		assertEquals(1, first.config.refreshInterval);

		// A second banner uses the saved config: /config is still hit only once, and the cached
		// config holds 4 rations.
		MjLayout second = rule.showBanner();
		assertTrue(await(() -> second.config != null, 10000));
		assertEquals(1, count("/config"));
		assertEquals(4, second.configLoader.rations.size());
	}

	@Test
	public void failedLoadIsRetried() throws Exception {
		rule.setApp("hub-late");
		MjLayout layout = rule.showBanner();
		// The "hub-late" app gives no config at first, so the load fails, is counted and leaves
		// both the config and the cached config null.
		assertTrue(await(() -> layout.failedLoads == 1, 10000)); // the failed load was counted; its retry waits 5 s
		assertEquals(1, count("/config"));
		assertNull(layout.config);
		assertNull(layout.configLoader.cachedConfig);
		// The app now serves the hub-rotate config, so the retry 5 s later succeeds.
		rule.server.copyApp("hub-rotate", "hub-late");
		assertTrue(await(() -> layout.config != null, 15000));
		assertEquals(2, count("/config"));
		// The successful second load leaves the failure count at 1.
		assertEquals(1, layout.failedLoads);
	}

	@Test
	public void rotatesFirstThreeRationsByOrderAndSwapsInTheView() throws Exception {
		MjLayout layout = rule.showBanner();
		assertTrue(await(() -> layout.closeButton != null && layout.closeButton.getParent() == layout, 15000));
		// The close button sits beside the ad view: two children, the ad view first.
		assertEquals(2, layout.getChildCount());
		assertNotSame(layout.closeButton, layout.getChildAt(0));
		assertTrue(await(() -> adKeys().size() >= 4, 30000));
		// Four rations are configured, yet the fourth request goes back to hub-1, so the rotation
		// covers the first three in order and wraps.
		assertEquals(List.of("hub-1", "hub-2", "hub-3", "hub-1"), adKeys().subList(0, 4));
	}

	@Test
	public void silentNetworkIsLeftAfterTheWait() throws Exception {
		rule.setApp("hub-slow");
		// /ad requests for hub-slow are held 9 s, longer than the banner waits, so it moves on to
		// hub-2 and leaves a record with status -1 for type 7.
		rule.server.delay(r -> "hub-slow".equals(r.param("key")), 9000);
		MjLayout layout = rule.showBanner();
		assertTrue(await(() -> adKeys().contains("hub-2"), 15000));
		boolean timedOut = false;
		for (JSONObject rec : records()) {
			timedOut |= "-1".equals(rec.getString("status")) && rec.getInt("type") == 7;
		}
		assertTrue(timedOut);
	}

	@Test
	public void recordsAreStoredAndUploadedByCount() throws Exception {
		rule.setApp("hub-log-count");
		rule.showBanner();
		// With "hub-log-count", the first upload holds 3 records, a request record first and a
		// response record second.
		assertTrue(await(() -> count("/log") >= 1, 20000));
		JSONObject body = new JSONObject(rule.server.requests("/log").get(0).body);
		JSONArray sst = body.getJSONArray("sst");
		assertEquals(3, sst.length());
		assertEquals("hub-log-count", body.getString("app"));
		assertEquals("request", sst.getJSONObject(0).getString("event"));
		assertEquals("response", sst.getJSONObject(1).getString("event"));
		// Sent records are deleted: none of them is still a database row. The rows are read
		// through onScheduler.
		for (LogDatabase.Row row : AdServerRule.onScheduler(() -> LogDatabase.getInstance().read(100))) {
			for (int i = 0; i < sst.length(); i++) {
				assertNotEquals(sst.getJSONObject(i).toString(), row.json);
			}
		}
	}

	@Test
	public void recordsAreUploadedByInterval() throws Exception {
		rule.setApp("hub-log-interval");
		rule.showBanner();
		assertTrue(await(() -> count("/log") >= 1, 20000));
		int sent = new JSONObject(rule.server.requests("/log").get(0).body).getJSONArray("sst").length();
		// An interval upload carries whatever was stored by then: at least one record and fewer
		// than 100.
		assertTrue(sent >= 1 && sent < 100);
	}

	@Test
	public void customAdDownloadsTheItemsAndReloads() throws Exception {
		rule.setApp("hub-custom");
		MjLayout layout = rule.showBanner();
		// The custom view names the item, and nothing is downloaded until the view is clicked and
		// the dialog confirmed.
		assertTrue(await(() -> layout.customView != null, 10000));
		assertTrue(layout.customView.getText().toString().contains("hub-pack.jar"));
		assertEquals(0, count("/download/hub-pack.jar"));
		layout.customView.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits up to 10 s for a toast with exactly this text, then checks that there was one
		// download request.
		assertTrue(await(() -> "\u4e0b\u8f7d\u5b8c\u6bd5".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(1, count("/download/hub-pack.jar"));
		File item = new File(RuntimeEnvironment.getApplication().getFilesDir(), "zhuamob_items/hub-pack.jar");
		// saved as served: bytes that are not valid UTF-8
		String served = new JSONObject(new String(Files.readAllBytes(AdServerRule.DATA.toPath()), StandardCharsets.UTF_8))
				.getJSONObject("downloads").getString("hub-pack.jar");
		assertArrayEquals(Base64.getDecoder().decode(served), Files.readAllBytes(item.toPath()));
		// these bytes are no loadable network code: the load fails
		assertEquals(-1, ZhuamobTargeting.DEX_LOAD_STATUS);
	}

	@Test
	public void closeButtonHidesTheBannerAndStopsRequests() throws Exception {
		MjLayout layout = rule.showBanner();
		assertTrue(await(() -> layout.closeButton != null && layout.closeButton.getParent() == layout, 15000));
		layout.closeButton.performClick();
		assertEquals(View.GONE, layout.getVisibility());
		List<String> ads = adKeys();
		// The condition is never true, so this only waits 5 s; no /ad request may be added in that
		// time once the banner is closed.
		await(() -> false, 5000);
		assertEquals(ads, adKeys());
	}
}
