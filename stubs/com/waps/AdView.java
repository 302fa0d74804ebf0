// Stand-in for the points SDK's banner (an ad service, not rebuilt here): a plain view says where the banner stands.
package com.waps;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView {
	private final Context context;
	private final LinearLayout container;

	public AdView(Context context, LinearLayout container) {
		this.context = context;
		this.container = container;
	}

	public void DisplayAd() {
		container.addView(banner(context, "Ad banner", 16), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	static TextView banner(Context context, String text, int padding) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setPadding(padding, padding, padding, padding);
		view.setBackgroundColor(Color.rgb(0xff, 0xe0, 0x82));
		view.setTextColor(Color.BLACK);
		return view;
	}
}
