/*
 * Checks the banner's rules one at a time. Each test builds a ZhuamobLayout on a fresh Robolectric
 * activity, with the fake server rule serving the "hub-rotate" app. It then drives one method
 * directly and reads the state left in the layout, ConfigStore, AdManager or LogDatabase. These
 * singletons outlive a single call, so a test sets the state it relies on first (as with status
 * and the exception flag) or puts it back afterwards (as the invoke-map test does in finally).
 */
package com.zaldanix;

import static org.junit.Assert.*;
import static testsupport.AdServerRule.await;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.mj.config.AdManager;
import com.mj.config.ConfigStore;
import com.mj.db.LogDatabase;
import com.mj.invoke.DomobInvoke;
import com.mj.obj.Ration;
import com.mj.reflect.MethodTable;
import com.zhuamob.android.ZhuamobLayout;
import com.zhuamob.android.ZhuamobTargeting;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import testsupport.AdServerRule;

/** The rules that the banner's work rests on. */
@RunWith(RobolectricTestRunner.class)
public class MjLayoutRulesTest {
	@Rule
	public AdServerRule rule = new AdServerRule("hub-rotate");

	private Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void configIsLoadedOnlyOnceTheLayoutIsOnScreen() throws Exception {
		Activity activity = activity();
		MjLayout layout = new ZhuamobLayout(activity);
		assertNotNull(AdServerRule.onScheduler(() -> layout.configLoader)); // the load task it scheduled has run
		// No config request yet: the layout exists but is not in a window.
		assertEquals(0, rule.server.requests("/config").size());
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		container.addView(layout);
		// Only once the activity's window is shown does the load reach /config, and exactly once.
		AdServerRule.windowShown(activity);
		assertTrue(await(() -> layout.config != null, 10000));
		assertEquals(1, rule.server.requests("/config").size());
	}

	@Test
	public void answersEndTheRoundWaitAndRecordsCarryTheLayoutsIds() throws Exception {
		MjLayout layout = new ZhuamobLayout(activity());
		ConfigStore store = ConfigStore.getInstance();
		// Each pair is a server answer and the status it must leave: "1" gives 1, while "0" and
		// "-1" both give -1; the status is reset to 0 first so each case shows its own effect.
		String[][] cases = {{"1", "1"}, {"0", "-1"}, {"-1", "-1"}};
		for (String[] c : cases) {
			store.setStatus(0);
			layout.onServerResponse(c[0], "", 7);
			assertEquals(Integer.parseInt(c[1]), store.getStatus());
		}
		// The record's status field carries the layout's requestStatus, as the last assertion
		// checks.
		layout.requestStatus = "1";
		List<?> sst = (List<?>) MjLayout.loadRecord(layout, "load").get("sst");
		JSONObject rec = (JSONObject) sst.get(0);
		assertEquals("hub-rotate", rec.getString("app"));
		assertEquals(AdServerRule.CHANNEL, rec.getString("channel"));
		assertEquals(layout.deviceId, rec.getString("device"));
		assertEquals("load", rec.getString("event"));
		assertEquals("1", rec.getString("status"));
	}

	@Test
	public void invokeMapHoldsOnlyTypesWithADeliveredTableAndAnInvokeClass() {
		AdManager manager = AdManager.getInstance();
		Map<Integer, MethodTable> tables = new HashMap<Integer, MethodTable>();
		// Type 7 has a table and the invoke class DomobInvoke, 99 has a table but no class, and 21
		// has an adapter but no table, so the invoke map holds 7 alone.
		tables.put(7, new MethodTable(Collections.emptyMap(), Collections.emptyMap()));
		tables.put(99, new MethodTable(Collections.emptyMap(), Collections.emptyMap()));
		try {
			manager.setMethodTables(tables);
			assertEquals(Collections.singletonMap(7, DomobInvoke.class), manager.getInvokeMap());
			assertTrue(manager.getAdapterMap().containsKey(21));
			assertFalse(manager.getInvokeMap().containsKey(21));
		} finally {
			// Restores the shared manager for other tests; with no tables, the invoke map is
			// empty.
			manager.setMethodTables(null);
		}
		assertTrue(manager.getInvokeMap().isEmpty());
	}

	@Test
	public void typeWithoutClassFailsTheRoundAtOnce() {
		MjLayout layout = new ZhuamobLayout(activity());
		Ration r = new Ration();
		// Type 12 has no class, so update() sets the exception flag at once; the flag is cleared
		// first so the test shows that update set it.
		r.type = 12;
		layout.currentRation = r;
		ConfigStore.getInstance().setException(false);
		layout.update();
		assertTrue(ConfigStore.getInstance().hasException());
	}

	@Test
	public void onlyDexOrJarItemsLoadAsNetworkCode() throws Exception {
		Context ctx = activity();
		File dir = new File(ctx.getFilesDir(), "zhuamob_items");
		// With no items folder the status is -1. A .jar makes it 1 even though its only entry is a
		// text file. An added file that is neither dex nor jar sets it back to -1.
		AdManager.getInstance().reload(ctx);
		assertEquals(-1, ZhuamobTargeting.DEX_LOAD_STATUS);
		assertTrue(dir.mkdirs());
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "net.jar")));
		zip.putNextEntry(new ZipEntry("a.txt"));
		zip.close();
		AdManager.getInstance().reload(ctx);
		assertEquals(1, ZhuamobTargeting.DEX_LOAD_STATUS);
		FileOutputStream text = new FileOutputStream(new File(dir, "notes.txt"));
		text.write("text".getBytes());
		text.close();
		AdManager.getInstance().reload(ctx);
		assertEquals(-1, ZhuamobTargeting.DEX_LOAD_STATUS);
	}

	@Test
	public void logRowsKeepQuotedValuesAndDeleteById() throws Exception {
		LogDatabase db = LogDatabase.getInstance();
		db.init(activity());
		// The value holds quotes and a semicolon; reading it back unchanged shows that values are
		// stored exactly as written.
		db.insert(new JSONObject().put("msg", "it's \"quoted\"; DROP TABLE sst_log"));
		db.insert(new JSONObject().put("msg", "second"));
		List<LogDatabase.Row> rows = db.read(1);
		assertEquals("it's \"quoted\"; DROP TABLE sst_log", new JSONObject(rows.get(0).json).getString("msg"));
		// Deletes the rows that were read, leaving only the second insert.
		db.delete(rows);
		List<LogDatabase.Row> left = db.read(5);
		assertEquals(1, left.size());
		assertEquals("second", new JSONObject(left.get(0).json).getString("msg"));
	}
}
