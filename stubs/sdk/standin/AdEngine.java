/* Stand-in (not a real SDK): engine of the generic stand-in ad SDK that serves its banners to one listener. */
package sdk.standin;

import android.content.Context;

public final class AdEngine {
	private AdListener listener;

	public AdEngine(Context context) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** The banner answers this engine's listener and loads. */
	public void addBannerAdView(AdView view) {
		view.setAdListener(listener);
	}
}
