/* Stand-in (not a real SDK): process-wide settings of the generic stand-in ad SDK. */
package sdk.standin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public final class AdManager {
	static String appKey;
	static boolean debug;
	static int gravity = android.view.Gravity.CENTER;
	static AdListener listener;
	static WeakReference<AdView> lastView = new WeakReference<AdView>(null);

	private AdManager() {
	}

	public static void init(Context context, String key) {
		appKey = key;
	}

	/** Gravity of the ad text in the banners. */
	public static void setGravity(int g) {
		gravity = g;
	}

	public static void setDebug(boolean on) {
		debug = on;
	}

	/** Default listener of views that have none; the latest such view loads for it. */
	public static void setAdListener(AdListener l) {
		listener = l;
		AdView v = lastView.get();
		if (l != null && v != null) {
			v.requestAd();
		}
	}

	/** Builds a banner of the network into the frame; it loads and answers the listener. */
	public static AdView addAd(ViewGroup frame, ViewGroup.LayoutParams lp, String net, String key, AdListener l) {
		AdView v = new AdView(frame.getContext(), net, key);
		v.setAdListener(l);
		frame.addView(v, lp);
		return v;
	}

	/** Hides the latest banner. */
	public static void closeAdView() {
		AdView v = lastView.get();
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}
}
