/*
 * Tests TaskExecutor, a worker thread fed through putTaskAtFrontOfQueue. Every task records its
 * name in ran and releases done. A task named "busy" also counts down started and waits on gate
 * for up to 5 s, which keeps the worker occupied while the test queues more tasks. Tests then open
 * gate and wait on done for the number of tasks they expect to run.
 */
package org.jaldemex.lib.tools;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {
	/**
	 * Copy-on-write because the worker appends while the test thread reads.
	 */
	private final List<String> ran = new CopyOnWriteArrayList<>();
	private final Semaphore done = new Semaphore(0);
	private final CountDownLatch started = new CountDownLatch(1), gate = new CountDownLatch(1);

	private Task task(final String name) {
		return new Task() {
			@Override public void run() {
				if (name.equals("busy")) {
					started.countDown();
					try { gate.await(5, SECONDS); } catch (InterruptedException e) { }
				}
				ran.add(name);
				done.release();
			}
		};
	}

	/** Holds the worker in a "busy" task so that the next tasks pile up in the queue. */
	private TaskExecutor busyExecutor(int size, String... queued) throws Exception {
		TaskExecutor ex = new TaskExecutor(size);
		ex.putTaskAtFrontOfQueue(task("busy"));
		// Waits until the worker is inside "busy", so the following tasks go into the queue
		// instead of straight to the worker.
		assertTrue(started.await(5, SECONDS));
		for (String n : queued) ex.putTaskAtFrontOfQueue(task(n));
		return ex;
	}

	@Test
	public void newestTaskRunsFirst() throws Exception {
		TaskExecutor ex = busyExecutor(8, "a", "b", "c");
		gate.countDown();
		assertTrue(done.tryAcquire(4, 5, SECONDS));
		// Each task was put at the front, so the last one queued runs first.
		assertEquals(Arrays.asList("busy", "c", "b", "a"), ran);
		ex.stopExecutor();
	}

	@Test
	public void fullQueueDropsItsTail() throws Exception {
		// With room for two, queuing c pushes a, the oldest at the tail, out; a never runs.
		TaskExecutor ex = busyExecutor(2, "a", "b", "c");
		gate.countDown();
		assertTrue(done.tryAcquire(3, 5, SECONDS));
		// A task queued after the drop still runs, so dropping does not stop the worker.
		ex.putTaskAtFrontOfQueue(task("end"));
		assertTrue(done.tryAcquire(1, 5, SECONDS));
		assertEquals(Arrays.asList("busy", "c", "b", "end"), ran);
		ex.stopExecutor();
	}

	@Test
	public void stopEndsAnIdleWorker() throws Exception {
		TaskExecutor ex = new TaskExecutor(4);
		ex.stopExecutor();
		ex.join(2000);
		assertFalse(ex.isAlive());
	}

	@Test
	public void stopLetsTheRunningTaskFinishAndSkipsTheQueue() throws Exception {
		TaskExecutor ex = busyExecutor(4, "a");
		// Stopping before the gate opens lets "busy" finish, but "a" stays in the queue and never
		// runs.
		ex.stopExecutor();
		gate.countDown();
		ex.join(2000);
		assertFalse(ex.isAlive());
		assertEquals(Arrays.asList("busy"), ran);
	}
}
