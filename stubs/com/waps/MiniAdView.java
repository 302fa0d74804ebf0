// Stand-in for the points SDK's small banner (an ad service, not rebuilt here).
package com.waps;

import android.content.Context;
import android.widget.LinearLayout;

public class MiniAdView {
	private final Context context;
	private final LinearLayout container;

	public MiniAdView(Context context, LinearLayout container) {
		this.context = context;
		this.container = container;
	}

	public void DisplayAd(int seconds) {
		container.addView(AdView.banner(context, "Mini ad", 4), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
