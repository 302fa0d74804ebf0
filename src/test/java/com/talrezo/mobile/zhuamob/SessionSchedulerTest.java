/*
 * Tests the session scheduler under Robolectric. Before and after each test the singleton is
 * rebuilt through reflection, and before each test SessionState and the EventSender waiting queue
 * are zeroed and MjLayout is pointed at the rule's fake server. Time moves only through
 * ShadowSystemClock. settle() runs what is due on the scheduler's looper, joins any WorkerThread
 * it started, and then idles the looper again so their sends reach the server. Assertions read the
 * bodies posted to "/event" in order and match event names inside them.
 */
package com.talrezo.mobile.zhuamob;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zaldanix.MjLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import testsupport.AdServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talrezo.mobile.zhuamob") // System.currentTimeMillis() follows the fake clock
public class SessionSchedulerTest {
    /**
     * Rule holding the fake server; its recorded "/event" requests are what events() and count()
     * read.
     */
    @Rule
    public final AdServerRule rule = new AdServerRule("island1-demo");

    @Before
    public void setUp() throws Exception {
        // The old scheduler's looper is quit and the singleton cleared before the state is reset,
        // so a timer left from an earlier test cannot run against this test's state.
        dropScheduler();
        synchronized (SessionState.class) {
            // All flags and both timestamps are zeroed under the class lock, so each test begins
            // with no session.
            SessionState.active = SessionState.reported = SessionState.sessionEnded = false;
            SessionState.sessionStart = SessionState.lastEventTime = 0;
        }
        // Events left queued by an earlier test would otherwise be sent by a worker and appear in
        // events().
        EventSender.waiting.clear();
        MjLayout.serverBase = rule.server.baseUrl();
    }

    @After
    public void tearDown() throws Exception {
        dropScheduler();
    }

    @Test
    public void startingTheLayoutSendsTheStartEvent() throws Exception {
        // Cleared first, so the assertion below proves that building the layout sets it to the
        // rule's server URL.
        MjLayout.serverBase = null;
        new MjLayout(Robolectric.buildActivity(Activity.class).setup().get());
        // Without settling, the start event would still sit on the scheduler looper and the count
        // would be 0.
        settle();
        assertEquals(rule.server.baseUrl(), MjLayout.serverBase);
        assertEquals(1, count("SessionStartEvent"));
        assertTrue(SessionState.active);
    }

    @Test
    public void idleSessionEndsAfterTwoMinutes() throws Exception {
        SessionManager.updateSession(false);
        settle();
        assertEquals(1, count("SessionStartEvent"));
        // Each advance(60) moves the clock 60 s and settles: after 120 s idle the session is still
        // active, and only the check after 180 s sees the end event, so the end comes after the
        // two-minute mark, not at it.
        advance(60);
        advance(60); // exactly 2 minutes idle: still running
        assertTrue(SessionState.active);
        assertEquals(0, count("SessionEndEvent"));
        advance(60);
        assertEquals(1, count("SessionEndEvent"));
        assertFalse(SessionState.active);
        assertEquals(0, SessionState.sessionStart);
        assertEquals(0, SessionState.lastEventTime);
        assertTrue(SessionState.sessionEnded);
        SessionManager.updateSession(false); // a new session reports a new start
        settle();
        assertEquals(2, count("SessionStartEvent"));
    }

    @Test
    public void eventsKeepTheSessionAlive() throws Exception {
        SessionManager.updateSession(false);
        advance(60);
        // This update at 60 s refreshes the last event time, so at 180 s the session has been idle
        // only 120 s, which the test above shows is not yet enough to end it.
        SessionManager.updateSession(false);
        advance(60);
        advance(60);
        assertTrue(SessionState.active);
        assertEquals(1, count("SessionStartEvent"));
        assertEquals(0, count("SessionEndEvent"));
    }

    @Test
    public void workerResendsOnlyWhenNoSendIsPending() throws Exception {
        SessionScheduler s = SessionScheduler.getInstance();
        // Drains the start-up work of the new scheduler, so the timer does not fire inside the
        // steps below.
        settle();
        CountDownLatch release = new CountDownLatch(1);
        // The posted task blocks the scheduler's looper until release is counted down, so the
        // message sent next stays queued and counts as a pending send.
        new Handler(looper()).post(() -> {
            try { release.await(); } catch (InterruptedException e) { throw new AssertionError(e); }
        });
        // After the looper is released, the payload "queued" reaches /event as a body of its own.
        s.sendMessage(1, 0, 0, "queued");
        EventSender.waiting.add("stored");
        // run() is called directly on the test thread; with the queued send still pending, the
        // worker leaves "stored" in the waiting queue.
        new WorkerThread(s).run();
        assertTrue(EventSender.waiting.contains("stored"));
        release.countDown();
        settle();
        assertEquals(List.of("queued"), events());
        // Now nothing is pending, so a second run sends "stored" and empties the queue, and it
        // arrives after "queued" as a separate request.
        new WorkerThread(s).run();
        settle();
        assertTrue(EventSender.waiting.isEmpty());
        assertEquals(List.of("queued", "stored"), events());
    }

    @Test
    public void failedEventWaitsForTheWorker() throws Exception {
        rule.server.stop();
        // With the server stopped the send fails, and the event is kept as the only entry in the
        // waiting queue.
        EventSender.sendEvent("lost");
        assertEquals(List.of("lost"), List.copyOf(EventSender.waiting));
    }

    @Test
    public void timerRepeatsEvery60Seconds() throws Exception {
        assertTimerPeriod(60);
    }

    /** Each timer run starts a worker, which sends what is waiting. */
    private void assertTimerPeriod(int period) throws Exception {
        SessionScheduler.getInstance();
        settle();
        // advance(period - 1) stops one second short and the item must still be waiting; the last
        // second reaches the period and the timer's worker sends it. A second round shows that the
        // timer repeats rather than firing once.
        for (int round = 0; round < 2; round++) {
            String e = "e" + round;
            EventSender.waiting.add(e);
            advance(period - 1);
            assertTrue(EventSender.waiting.contains(e));
            advance(1);
            assertTrue(events().contains(e));
        }
    }

    private List<String> events() {
        return rule.server.requests("/event").stream().map(r -> r.body).collect(Collectors.toList());
    }

    private int count(String name) {
        // Counts bodies containing the name as a substring, so one body holding two names counts
        // once.
        return (int) events().stream().filter(e -> e.contains(name)).count();
    }

    private void advance(int seconds) throws Exception {
        // The instrumented package reads this fake clock through System.currentTimeMillis(), and
        // settle then runs the tasks that became due.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        settle();
    }

    /** Runs what is due on the scheduler thread, waits for the workers it started, then runs their sends. */
    private void settle() throws Exception {
        shadowOf(looper()).idle();
        // Workers are found by type among all live threads; each join waits at most 5 s, so a
        // stuck worker slows the test instead of hanging it.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof WorkerThread) {
                t.join(5000);
            }
        }
        // A second idle runs what the workers posted back to the scheduler looper.
        shadowOf(looper()).idle();
    }

    private static Looper looper() throws Exception {
        // getInstance() here builds a scheduler if none exists; the looper is read off its handler
        // field.
        return ((Handler) field("handler").get(SessionScheduler.getInstance())).getLooper();
    }

    /** The scheduler is a process-wide singleton: give each test a new one. */
    private static void dropScheduler() throws Exception {
        Field instance = field("instance");
        SessionScheduler old = (SessionScheduler) instance.get(null);
        // Quitting the old looper stops its thread from running further delayed tasks such as the
        // timer.
        if (old != null) {
            ((Handler) field("handler").get(old)).getLooper().quit();
        }
        // With the field null, the next getInstance() builds a new scheduler.
        instance.set(null, null);
    }

    private static Field field(String name) throws Exception {
        Field f = SessionScheduler.class.getDeclaredField(name);
        // Lets the fields be read and written whatever their declared access.
        f.setAccessible(true);
        return f;
    }
}
