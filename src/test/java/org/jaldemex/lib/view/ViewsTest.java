/*
 * Tests LoadingLayout's animated dots and the drawing scale of ADAutoScaleLinearLayout.
 * Robolectric's paused main looper only advances its clock inside idleMainLooper, so each
 * animation step is driven and checked one at a time.
 */
package org.jaldemex.lib.view;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private CharSequence text(LoadingLayout l) {
		return l.getLoadingTextView().getText();
	}

	@Test
	public void loadingDotsCycleFromOneToThree() {
		LoadingLayout l = new LoadingLayout(RuntimeEnvironment.getApplication(), "Loading", 600);
		// Before the looper runs, the text has no dots.
		assertEquals("Loading", text(l));
		ShadowLooper.idleMainLooper();
		// The first step runs at once and adds one dot padded with two spaces, keeping the text
		// three characters longer than the base.
		assertEquals("Loading.  ", text(l));
		ShadowLooper.idleMainLooper(600, MILLISECONDS);
		assertEquals("Loading.. ", text(l));
		ShadowLooper.idleMainLooper(600, MILLISECONDS);
		assertEquals("Loading...", text(l));
		ShadowLooper.idleMainLooper(600, MILLISECONDS);
		// After three dots the cycle wraps back to one.
		assertEquals("Loading.  ", text(l));
	}

	/** Delays above 500 ms are kept, others become 100 ms. */
	@Test
	public void loadingDelayRule() {
		int[][] cases = {{600, 600}, {501, 501}, {500, 100}, {300, 100}, {0, 100}};
		for (int[] c : cases) {
			LoadingLayout l = new LoadingLayout(RuntimeEnvironment.getApplication(), "L", c[0]);
			ShadowLooper.idleMainLooper();
			// One millisecond short of the expected period nothing changes and one more step does,
			// which pins the period exactly: a delay of 500 gives 100 ms.
			ShadowLooper.idleMainLooper(c[1] - 1, MILLISECONDS);
			assertEquals("delay " + c[0], "L.  ", text(l));
			ShadowLooper.idleMainLooper(1, MILLISECONDS);
			assertEquals("delay " + c[0], "L.. ", text(l));
			// Stops this layout so its posted steps do not change the text while the next case
			// idles the looper.
			l.setFlag(false);
		}
	}

	@Test
	public void loadingStopsOnFlagAndKeepsNewText() {
		LoadingLayout l = new LoadingLayout(RuntimeEnvironment.getApplication(), "Wait", 600);
		ShadowLooper.idleMainLooper();
		// The new text shows without dots at once, but the next step continues the count at two
		// dots, so the count is not reset.
		l.setLoadingText("Load");
		assertEquals("Load", text(l));
		ShadowLooper.idleMainLooper(600, MILLISECONDS);
		assertEquals("Load.. ", text(l));
		l.setFlag(false);
		ShadowLooper.idleMainLooper(600, MILLISECONDS);
		// With the flag off, no more steps change the text.
		assertEquals("Load.. ", text(l));
		l.setFlag(true);
		ShadowLooper.idleMainLooper(1200, MILLISECONDS);
		// Turning the flag back on does not restart the animation by itself.
		assertEquals("Load.. ", text(l));
	}

	@Test
	public void loadingPausesWhileDetachedAndGoesOnWhenAttachedAgain() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingLayout l = new LoadingLayout(a, "Wait", 600);
		a.setContentView(l);
		ShadowLooper.idleMainLooper();
		assertEquals("Wait.  ", text(l));
		// Replacing the content detaches the layout; 1200 ms pass without a step.
		a.setContentView(new View(a));
		ShadowLooper.idleMainLooper(1200, MILLISECONDS);
		assertEquals("Wait.  ", text(l));
		a.setContentView(l);
		// Attaching it again resumes with the next dot count.
		ShadowLooper.idleMainLooper();
		assertEquals("Wait.. ", text(l));
	}

	/**
	 * Records the last scale arguments and counts save and restore calls, so the test can read
	 * what dispatchDraw did to the canvas.
	 */
	private static class ScaleCanvas extends Canvas {
		float sx = 1, sy = 1;
		int saves, restores;
		@Override public void scale(float x, float y) { sx = x; sy = y; super.scale(x, y); }
		@Override public int save() { saves++; return super.save(); }
		@Override public void restore() { restores++; super.restore(); }
	}

	private float drawScale(int widthDp) {
		RuntimeEnvironment.setQualifiers("w" + widthDp + "dp-h" + (widthDp * 2) + "dp-mdpi");
		Context c = RuntimeEnvironment.getApplication();
		// At mdpi one dp is one pixel, so the width in pixels equals widthDp.
		assertEquals(widthDp, c.getResources().getDisplayMetrics().widthPixels);
		ScaleCanvas canvas = new ScaleCanvas();
		new ADAutoScaleLinearLayout(c).dispatchDraw(canvas);
		assertEquals(canvas.sx, canvas.sy, 0f);
		// One save and one restore keep the scale from leaking out of the layout's own drawing.
		assertEquals(1, canvas.saves);
		assertEquals(1, canvas.restores);
		return canvas.sx;
	}

	@Test
	public void adLayoutScalesByScreenWidth() {
		// Widths up to 480 give 0.5, 481 to 800 give 2/3, and above 800 give 1.
		assertEquals(0.5f, drawScale(320), 1e-6f);
		assertEquals(0.5f, drawScale(480), 1e-6f);
		assertEquals(2f / 3f, drawScale(481), 1e-6f);
		assertEquals(2f / 3f, drawScale(800), 1e-6f);
		assertEquals(1f, drawScale(801), 1e-6f);
	}
}
