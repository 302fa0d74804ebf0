/* Stand-in (not the real SDK): MobWIN banner: loads from the stand-in ad server (net "mobwin") with the MobWINManager key when built; the ad shows as a child. */
package com.tencent.exmobwin.banner;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tencent.exmobwin.MobWINManager;

import sdk.standin.AdClient;

public class TAdView extends RelativeLayout {
	public TAdView(Context context) {
		super(context);
		AdClient.fetch(context, "mobwin", MobWINManager.appKey, new AdClient.Answer() {
			public void onAd(String text) {
				AdClient.show(TAdView.this, text);
			}

			public void onNoAd(String reason) {
			}
		});
	}
}
