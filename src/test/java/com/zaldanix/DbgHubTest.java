package com.zaldanix;

import static testsupport.AdServerRule.await;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import testsupport.AdServerRule;
import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DbgHubTest {
	@Rule public AdServerRule rule = new AdServerRule("hub-rotate");
	@Test public void dbg() throws Exception {
		ShadowLog.stream = System.out;
		MjLayout l = rule.showBanner();
		await(() -> false, 8000);
		for (AdServer.Request r : rule.server.requests()) System.out.println("REQ " + r.method + " " + r.path + " " + r.query);
		System.out.println("WV=" + l.getWindowVisibility() + " isShown=" + l.isShown() + " att=" + l.isAttachedToWindow() + " started=" + l.started + " STATE shown=" + l.viewShown + " screen=" + l.screenOn + " can=" + l.canShow + " net=" + l.networkConnected + " cur=" + l.currentRation + " err=" + com.mj.util.ErrorLog.last + " children=" + l.getChildCount());
	}
}
