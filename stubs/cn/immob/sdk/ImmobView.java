/* Stand-in (not the real SDK): LmMob (immob) banner: loads from the stand-in ad server (net "lmmob") when built, shows on display(). */
package cn.immob.sdk;

import android.content.Context;
import android.widget.RelativeLayout;

import sdk.standin.AdClient;

public class ImmobView extends RelativeLayout {
	private LMAdListener listener;
	private String text;

	public ImmobView(Context context, String adUnitId) {
		super(context);
		AdClient.fetch(context, "lmmob", adUnitId, new AdClient.Answer() {
			public void onAd(String t) {
				text = t;
				if (listener != null) {
					listener.onAdReceived(ImmobView.this);
				}
			}

			public void onNoAd(String reason) {
				if (listener != null) {
					listener.onFailedToReceiveAd(ImmobView.this, 404);
				}
			}
		});
	}

	public void setAdListener(LMAdListener l) {
		listener = l;
	}

	public void display() {
		if (text != null) {
			AdClient.show(this, text);
		}
	}
}
