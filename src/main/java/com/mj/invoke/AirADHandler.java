/*
 * Handles AirAD listener callbacks through a proxy. After the owner.active check and
 * AirADInvoke.clearRunning, it matches the callback name against the owner's names map and returns
 * after the first match. The view-switched and loaded callbacks both go through reportImpression,
 * and a load failure reports "0". A click callback is consumed without a report.
 */
package com.mj.invoke;

import android.util.Log;

import com.zaldanix.MjLayout;
import com.mj.common.AdLog;
import com.mj.util.AdUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

final class AirADHandler implements InvocationHandler {
	private AirADInvoke owner;

	AirADHandler(AirADInvoke airADInvoke) {
		this.owner = airADInvoke;
	}

	@Override
	public final Object invoke(Object objectproxy, Method method, Object[] args) {
		if (!owner.active) {
			return null;
		}
		AirADInvoke.clearRunning(owner, false);
		if (args == null) {
			return null;
		}
		try {
			Map<String, String> localMap = owner.methods.getNames();

			// 广告加载成功
			if (method.getName().equals(localMap.get("common.onAdViewSwitchedAd"))) {
				this.reportImpression();
				return null;
			}
			if (method.getName().equals(localMap.get("common.onAdLoadFailed"))) {
				MjLayout layout = AirADInvoke.layoutRef.get();
				if (layout != null) {
					// 加载失败
					layout.requestAd("1", "");
					layout.onServerResponse("0", "impression",
							owner.ration.type);

				}
				return null;
			}
			if (method.getName().equals(localMap.get("common.onAdLoaded"))) {
				reportImpression();
				return null;
			}
			if (method.getName().equals(localMap.get("common.onAdClick"))) {
				return null;
			}
			if (!method.getName().equals(
					localMap.get("common.onAdViewSwitchedAdFailed"))) {
			}
		} catch (Exception e) {
			Log.w(AdLog.TAG, method.getName() + "exception:"+ AdUtils.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Shows the ad and reports "1" to the layout. Slot 54 of owner.params holds a Boolean that
	 * chooses between owner.postView and AirADInvoke.attachView with owner.adView. If that slot is
	 * null, unboxing throws, and when called from invoke the catch logs it.
	 */
	private void reportImpression() {
		MjLayout layout = AirADInvoke.layoutRef.get();
		if (layout != null) {
			if((Boolean) owner.params.get(54)){
				owner.postView(layout);
			}else{
				AirADInvoke.attachView(owner, layout, owner.adView);
			}
			layout.requestAd("1", "");
			layout.onServerResponse("1", "impression", owner.ration.type);
		}
	}
}
