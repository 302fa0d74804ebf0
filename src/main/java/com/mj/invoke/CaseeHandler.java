/*
 * Routes Casee listener callbacks to the MjLayout in CaseeInvoke.layoutRef, after owner.active is
 * confirmed and CaseeInvoke.clearRunning has been called. A success callback reports "1" and posts
 * the static CaseeInvoke.adView to the layout's handler inside a WeakViewTask. A failure callback
 * reports "0". The branches are else-if, so at most one runs per call.
 */
package com.mj.invoke;

import android.util.Log;

import com.zaldanix.MjLayout;
import com.zaldanix.WeakViewTask;
import com.mj.common.AdLog;
import com.mj.util.AdUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

final class CaseeHandler implements InvocationHandler {
	private CaseeInvoke owner;

	CaseeHandler(CaseeInvoke caseeInvoke) {
		this.owner = caseeInvoke;
	}

	@Override
	public final Object invoke(Object o, Method method, Object[] args) {
		if (!owner.active) {
			return null;
		}
		CaseeInvoke.clearRunning(owner, false);
		if (args == null) {
			return null;
		}
		try {
			Map<String, String> listeners = owner.methods.getNames();
			// 广告加载成功
			if (method.getName().equals(listeners.get("casee.onReceiveAd"))) {
				MjLayout layout = CaseeInvoke.layoutRef.get();
				// 曝光统计
				if(layout !=null ){		
					// 曝光成功
					layout.requestAd("1", "");
					layout.onServerResponse("1", "", owner.ration.type);
					// The view posted is the static field, not a callback argument. The arguments
					// only need to be non-null to get this far.
					layout.handler.post(new WeakViewTask(layout, CaseeInvoke.adView,5));
				}
			} else if (method.getName().equals(
					listeners.get("casee.onFailedToReceiveAd"))) {
				// 广告加载失败
				MjLayout layout = CaseeInvoke.layoutRef.get();
				if(layout != null){
					layout.requestAd("1", "");
					layout.onServerResponse("0", "Casee onFailedToReceiveAd", owner.ration.type);
				}
			}
		} catch (Exception e) {
			Log.w(AdLog.TAG, method.getName() + "exception:" + AdUtils.getStackTrace(e));
		}
		return null;
	}
}
