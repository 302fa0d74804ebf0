/*
 * Adds an immob banner view to the layout and reports its first outcome. loadAd builds an
 * ImmobView from the key, listens to it and adds it with addAdView. Each result callback clears
 * active before reporting, so only the first of success or failure reaches the layout. Success
 * also calls display on the stored view.
 */
package com.mj.adapters;

import android.content.Context;

import cn.immob.sdk.ImmobView;
import cn.immob.sdk.LMAdListener;

import com.zaldanix.MjLayout;
import com.zaldanix.AdInvoke;
import com.mj.obj.Ration;

public class LmMobAdapter extends AdInvoke implements LMAdListener {

	private ImmobView immobView;

	public LmMobAdapter(MjLayout layout, Ration ration) {
		super(layout, ration);
	}

	@Override
	public final void loadAd() {
		MjLayout layout = layoutRef.get();
		if (null != layout) {
			Context context = layout.activityRef.get();
			if (context == null) {
				return;
			}
			// 创建广告请求信息
			immobView = new ImmobView(context, ration.key);
			// 设置广告监听
			immobView.setAdListener(this);
			addAdView(immobView);
		}
	}

	@Override
	public void onAdReceived(ImmobView view) {
		if (active) {
			active = false;
			MjLayout layout = layoutRef.get();
			if (null != layout) {
				layout.requestAd("1","");
				layout.onServerResponse("1", "", ration.type);
				// Uses the stored field rather than the callback argument; the field holds the
				// view the latest loadAd created.
				if(this.immobView != null){
					immobView.display(); //首次接收广告后显示广告
				}
			}
		}
	}

	@Override
	public void onDismissScreen(ImmobView view) {
	}

	@Override
	public void onFailedToReceiveAd(ImmobView view, int errorCode) {
		if (active) {
			active = false;
			MjLayout layout = layoutRef.get();
			if (null != layout) {
				layout.requestAd("1","");
				layout.onServerResponse("0", "Lmmob adRecieveFailure", ration.type);
			}
		}
	}

	@Override
	public void onLeaveApplication(ImmobView view) {
	}

	@Override
	public void onPresentScreen(ImmobView view) {
	}
}
