// Stand-in for the floating-sprite ad SDK (an ad service, not rebuilt here): a plain small view over the activity.
package com.ka.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class KAM {
	private static KAM instance;
	private TextView sprite;

	public static synchronized KAM getInstance() {
		if (instance == null) {
			instance = new KAM();
		}
		return instance;
	}

	public void showKuguoSprite(Context context, int style) {
		if (sprite != null || !(context instanceof Activity)) {
			return;
		}
		sprite = new TextView(context);
		sprite.setText("AD");
		sprite.setGravity(Gravity.CENTER);
		sprite.setTextColor(Color.WHITE);
		sprite.setBackgroundColor(Color.rgb(0xc6, 0x28, 0x28));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(96, 96, Gravity.TOP | Gravity.RIGHT);
		((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(sprite, params);
	}

	public void setKuzaiPosition(boolean left, int y) {
		if (sprite != null) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sprite.getLayoutParams();
			params.gravity = Gravity.TOP | (left ? Gravity.LEFT : Gravity.RIGHT);
			params.topMargin = y;
			sprite.setLayoutParams(params);
		}
	}

	public void recycle(Context context) {
		if (sprite != null && sprite.getParent() != null) {
			((ViewGroup) sprite.getParent()).removeView(sprite);
		}
		sprite = null;
	}
}
