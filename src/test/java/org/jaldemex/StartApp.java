/*
 * Launches HowToPlay with native graphics and shows the window, then loops for a wait time: each
 * pass sleeps 50 ms of real time and moves the main looper 50 ms of fake time, so the banner's
 * threads and posted tasks advance together. The "wait" system property overrides the default wait
 * in milliseconds. After the loop the visible view tree is printed and the decor view is drawn
 * into a PNG.
 */
package org.jaldemex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.jaldemex.lib.ad.AdConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app's start screen under Robolectric, prints what it shows and writes
 * target/start-screen.png. Run: mvn -q test -Dtest=StartApp [-Dprovider=zhuamob]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		if ("zhuamob".equals(System.getProperty("provider"))) {
			// Must be set before launch, since the activity picks its ad provider when it is
			// built.
			AdConfig.s_adProvider = "zhuamob";
		}
		HowToPlay activity = Robolectric.buildActivity(HowToPlay.class).setup().get();
		// Robolectric leaves the window hidden; the mediation banner shows only in a shown window.
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		long until = System.currentTimeMillis() + Long.getLong("wait", AdConfig.s_adProvider == "zhuamob" ? 12000 : 500);
		while (System.currentTimeMillis() < until) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("Start screen of " + activity.getTitle() + " (ad provider " + AdConfig.s_adProvider + "):");
		print(root, "  ");
		// Measured and laid out at exactly 480 by 800 before drawing, so the content fills a
		// bitmap of the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	private static void print(View view, String indent) {
		// Views that are not visible are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (view instanceof ViewGroup) {
			// A group is printed only if it has an id or text, which keeps plain wrapper layouts
			// out while their children still print one level deeper.
			if (view.getId() != View.NO_ID || text.length() > 0) {
				System.out.println(indent + view.getClass().getSimpleName() + text);
			}
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		} else {
			// Leaf views always print, with their text if they show any.
			System.out.println(indent + view.getClass().getSimpleName() + text);
		}
	}
}
