/*
 * Tests WapsAd's point query, award and spend against AppConnect. Each test first reads its
 * starting balance through balance(), then queues callbacks with queryPoints and calls flush() so
 * the posted answers are delivered before the assertions run. Answers records every callback as
 * "name:total" or "failed", so one assertion can check the whole list. This also catches a
 * callback that was answered twice.
 */
package org.jaldemex.lib.ad;

import static org.junit.Assert.*;

import android.content.Context;

import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The stand-in AppConnect works on a worker thread, posts its answers to the main looper and keeps
 * its balance for the whole run, so each test starts from the balance it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class WapsAdTest {
	/**
	 * Prefix of a successful answer; balance() cuts it off to parse the number, so a recorded
	 * answer of GOLD followed by 12 gives 12.
	 */
	private static final String GOLD = AppConnect.CURRENCY_NAME + ":";
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final WapsAd ad = new WapsAd(ctx, "waps");

	static class Answers implements IQueryPointsCallback {
		final List<String> got = new ArrayList<>();
		@Override public void getUpdatePoints(String name, int total) { got.add(name + ":" + total); }
		@Override public void getUpdatePointsFailed(String error) { got.add("failed"); }
	}

	/** Delivers the answers to every call made so far: a marker request is answered after them. */
	private void flush() throws InterruptedException {
		// An array lets the anonymous callback set the flag, since a captured local must be
		// effectively final.
		final boolean[] marker = new boolean[1];
		AppConnect.getInstance(ctx).getPoints(new UpdatePointsNotifier() {
			@Override public void getUpdatePoints(String name, int total) { marker[0] = true; }
			@Override public void getUpdatePointsFailed(String error) { }
		});
		// Polls every 5 ms and runs the main looper between checks so that posted answers are
		// delivered; after 5 s the assertion fails the test instead of hanging.
		for (long end = System.currentTimeMillis() + 5000; !marker[0]; Thread.sleep(5)) {
			assertTrue("no answer from AppConnect", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
		}
	}

	private int balance() throws InterruptedException {
		Answers a = new Answers();
		ad.queryPoints(a);
		flush();
		// Exactly one answer per queued callback; none or two would both fail here.
		assertEquals(1, a.got.size());
		return Integer.parseInt(a.got.get(0).substring(GOLD.length()));
	}

	@Test
	public void queryAnswersEveryQueuedCallbackOnce() throws Exception {
		int start = balance();
		Answers a = new Answers(), b = new Answers();
		ad.queryPoints(a);
		ad.queryPoints(b);
		flush();
		// Both callbacks queued before the flush get the same single answer, the unchanged start
		// balance.
		assertEquals("[" + GOLD + start + "]", a.got.toString());
		assertEquals(a.got, b.got);
	}

	@Test
	public void awardAndSpendAnswerTheQueuedCallbacksWithTheNewBalance() throws Exception {
		int start = balance();
		Answers award = new Answers(), spend = new Answers();
		assertTrue(ad.awardPoints(7));
		ad.queryPoints(award);
		flush();
		// The award is checked first, so the spend of the same 7 points should bring the balance
		// back to start.
		assertTrue(ad.spendPoints(7));
		ad.queryPoints(spend);
		flush();
		assertEquals("[" + GOLD + (start + 7) + "]", award.got.toString());
		assertEquals("[" + GOLD + start + "]", spend.got.toString());
	}

	@Test
	public void spendingMoreThanTheBalanceFailsEachQueuedCallbackOnce() throws Exception {
		int start = balance();
		Answers a = new Answers(), b = new Answers();
		// The call itself is expected to return true although the balance is too small; the
		// failure only reaches the queued callbacks.
		assertTrue(ad.spendPoints(start + 1));
		ad.queryPoints(a);
		ad.queryPoints(b);
		flush();
		assertEquals("[failed]", a.got.toString());
		assertEquals("[failed]", b.got.toString());
		// A failed spend leaves the balance as it was.
		assertEquals(start, balance());
	}
}
