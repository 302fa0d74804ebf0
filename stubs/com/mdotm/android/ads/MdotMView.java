/* Stand-in (not the real SDK): MdotM banner: loads from the stand-in ad server (net "mdotm") when built, with the MdotMManager publisher id. */
package com.mdotm.android.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import sdk.standin.AdClient;

public class MdotMView extends RelativeLayout {
	public interface MdotMActionListener {
		void adRequestCompletedSuccessfully(MdotMView view);

		void adRequestFailed(MdotMView view);
	}

	private MdotMActionListener listener;

	public MdotMView(Activity activity, MdotMActionListener l) {
		super(activity);
		listener = l;
		AdClient.fetch(activity, "mdotm", MdotMManager.publisherId, new AdClient.Answer() {
			public void onAd(String text) {
				AdClient.show(MdotMView.this, text);
				if (listener != null) {
					listener.adRequestCompletedSuccessfully(MdotMView.this);
				}
			}

			public void onNoAd(String reason) {
				if (listener != null) {
					listener.adRequestFailed(MdotMView.this);
				}
			}
		});
	}

	public void setListener(MdotMActionListener l) {
		listener = l;
	}
}
