/*
 * Handles common-interface ad callbacks for an AirADInvoke owner through a proxy. It first checks
 * owner.active and calls AirADInvoke.clearRunning, then matches the callback name against the
 * owner's names map and returns after the first hit. The switched-ad and loaded callbacks show the
 * view and report "1". A load failure reports "0", and a click is consumed without a report.
 */
package com.mj.invoke;

import android.util.Log;

import com.zaldanix.MjLayout;
import com.mj.common.AdLog;
import com.mj.util.AdUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

final class CommonHandler implements InvocationHandler {
	private AirADInvoke owner;

	/**
	 * The constructor is private, so instances can be created only from inside this class.
	 */
	private CommonHandler(AirADInvoke invoke) {
		this.owner = invoke;
	}

	@Override
	public final Object invoke(Object object, Method method, Object[] args) {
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
	 * Slot 54 of owner.params must hold a non-null Boolean. True hands the layout to
	 * owner.postView; false attaches owner.adView through AirADInvoke.attachView. Either way, "1"
	 * is reported afterwards.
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
