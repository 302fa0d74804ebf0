/*
 * Receives AdTouch listener callbacks through a reflective proxy and reports load results to the
 * MjLayout in AdTouchInvoke.layoutRef. Each call first checks owner.active, then calls
 * AdTouchInvoke.clearRunning, then compares the callback name with the names map of owner.methods.
 * A success callback reports "1". A failure callback first runs every entry of the closeAdView
 * method group and then reports "0".
 */
package com.mj.invoke;

import android.util.Log;

import com.zaldanix.MjLayout;
import com.mj.common.AdLog;
import com.mj.reflect.MethodEntry;
import com.mj.reflect.MethodGroup;
import com.mj.util.AdUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

final class AdTouchHandler implements InvocationHandler {
	private AdTouchInvoke owner;

	AdTouchHandler(AdTouchInvoke adTouchInvoke) {
		this.owner = adTouchInvoke;
	}

	@Override
	public final Object invoke(Object o, Method method, Object[] args) {
		if (!owner.active) {
			return null;
		}
		// This runs before the args check, so every callback made while active calls clearRunning.
		AdTouchInvoke.clearRunning(owner, false);
		if (args == null) {
			return null;
		}
		try {
			Map<String, String> listeners = owner.methods.getNames();

			// 广告加载成功
			if (method.getName().equals(listeners.get("adtouch.receiveAd"))) {
				// The layout comes from a shared static reference. When that reference is empty,
				// no report is made.
				MjLayout layout = AdTouchInvoke.layoutRef.get();
				// 曝光统计
				if (layout != null) {
					// 曝光成功
					layout.requestAd("1", "");
					layout.onServerResponse("1", "", owner.ration.type);
				}
			} else if (method.getName().equals(
					listeners.get("adtouch.failedReceiveAd"))) {
				// 广告加载失败
				MjLayout layout = AdTouchInvoke.layoutRef.get();
				// 调用 closeAdView 关闭广告视图
				if(layout !=null ){	
					// If no group is stored under "adtouch.AdManager.closeAdView", getEntries
					// throws and the catch logs it. In that case requestAd and onServerResponse
					// are skipped for this failure.
					MethodGroup methodGroup = owner.methods
							.getGroups().get("adtouch.AdManager.closeAdView");
					List<MethodEntry> references = methodGroup.getEntries();
					for (int i = 0; i < references.size(); i++) {
						AdTouchInvoke.requester.invoke(owner.classLoader, references.get(i),
								owner.params, null);
					}
					layout.requestAd("1", "");
					layout.onServerResponse("0", "AdTouch failedReceive",
							owner.ration.type);
				}
			}
		} catch (Exception e) {
			Log.w(AdLog.TAG, method.getName() + "exception:"
					+ AdUtils.getStackTrace(e));
		}
		return null;
	}

}
