/* Stand-in (not a real SDK): banner of the generic stand-in ad SDK, serving every invoke-only network. */
package sdk.standin;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Loads from the stand-in ad server (net, key) when built, when a listener is attached and on
 * requestAd(); the triggers of one main-looper turn make one request. A received ad shows as a text
 * child.
 */
public class AdView extends RelativeLayout {
	private final String net;
	private final String key;
	private AdListener listener;
	private AdEventListener eventListener;
	private boolean pending;
	private boolean testMode;
	private int textColor;
	private Platform platform;

	public AdView(Context context, String net, String key) {
		this(context, net, key, null);
	}

	public AdView(Context context, String net, String key, AdSize size) {
		super(context);
		this.net = net;
		this.key = key;
		AdManager.lastView = new java.lang.ref.WeakReference<AdView>(this);
		requestAd();
	}

	public void setAdListener(AdListener l) {
		listener = l;
		if (l != null) {
			requestAd();
		}
	}

	public void setAdEventListener(AdEventListener l) {
		eventListener = l;
		if (l != null) {
			requestAd();
		}
	}

	public void setTestMode(boolean on) {
		testMode = on;
	}

	public void setPlatform(Platform p) {
		platform = p;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void loadAd(AdRequest request) {
		testMode = request.testMode;
		requestAd();
	}

	public void requestAd() {
		if (pending) {
			return;
		}
		pending = true;
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				pending = false;
				AdClient.fetch(getContext(), net, key, new AdClient.Answer() {
					@Override
					public void onAd(String text) {
						android.widget.TextView tv = AdClient.show(AdView.this, text);
						tv.setGravity(AdManager.gravity);
						if (textColor != 0) {
							tv.setTextColor(textColor);
						}
						AdListener l = listener != null ? listener : AdManager.listener;
						if (l != null) {
							l.onAdReceived(AdView.this);
						}
						if (eventListener != null) {
							eventListener.onAdEvent(AdView.this, "1");
						}
					}

					@Override
					public void onNoAd(String reason) {
						AdListener l = listener != null ? listener : AdManager.listener;
						if (l != null) {
							l.onAdFailed(AdView.this, reason);
						}
						if (eventListener != null) {
							eventListener.onAdEvent(AdView.this, "2");
						}
					}
				});
			}
		});
	}
}
