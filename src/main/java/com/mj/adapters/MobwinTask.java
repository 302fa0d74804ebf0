package com.mj.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.exmobwin.banner.TAdView;
import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Builds the MobWIN banner on the UI thread and adds it to the layout. The banner has no listener:
 * an ad shows as a child, so a child added within AD_WAIT_SECONDS reports "1", else "0".
 */
final class MobwinTask implements Runnable {
	static final int AD_WAIT_SECONDS = 8;

	private final MobwinAdapter adapter;

	MobwinTask(MobwinAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		final MjLayout layout = AdInvoke.layoutRef.get();
		if (layout == null) {
			return;
		}
		final CountDownLatch shown = new CountDownLatch(1);
		layout.handler.post(new Runnable() {
			@Override
			public void run() {
				Activity activity = layout.activityRef.get();
				if (activity == null) {
					return;
				}
				TAdView view = new TAdView(activity);
				view.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
					@Override
					public void onChildViewAdded(View parent, View child) {
						shown.countDown();
					}

					@Override
					public void onChildViewRemoved(View parent, View child) {
					}
				});
				adapter.adView = view;
				AdInvoke.attachView(adapter, layout, view);
			}
		});
		boolean received;
		try {
			received = shown.await(AD_WAIT_SECONDS, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			return;
		}
		if (adapter.active) {
			adapter.active = false;
			layout.requestAd("1", "");
			layout.onServerResponse(received ? "1" : "0", received ? "" : "Mobwin no ad", adapter.ration.type);
		}
	}
}
