/*
 * Zhuamob ad provider whose only work is adding a ZhuamobLayout banner to a container; init and
 * deinit do nothing.
 */
package org.jaldemex.lib.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zhuamob.android.ZhuamobLayout;

public class ZhuamobAD extends AdImpl {
	public ZhuamobAD(Context context, String adProvider) {
		super(context, adProvider);
	}

	@Override
	public void initAd() {
	}

	@Override
	public void deInitAd() {
	}

	@Override
	public void showAdBar(ViewGroup container) {
		// Casts the context to Activity, so an instance built with any other Context throws
		// ClassCastException here.
		ZhuamobLayout zhuamob  = new ZhuamobLayout((Activity)mContext);
		// Full width and content height, passed as FrameLayout parameters whatever the container's
		// own type.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		container.addView(zhuamob, params);
	}

}
