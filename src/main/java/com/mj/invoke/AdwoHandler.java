/*
 * Receives Adwo listener callbacks through a proxy and forwards load results to the MjLayout in
 * AdwoInvoke.layoutRef. This happens after the owner.active check and a call to
 * AdwoInvoke.clearRunning. The two name checks are separate ifs rather than else-if, so both
 * branches run if both keys map to the same method name.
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

final class AdwoHandler implements InvocationHandler {
	private AdwoInvoke owner;

	AdwoHandler(AdwoInvoke adwoInvoke) {
		this.owner = adwoInvoke;
	}

	@Override
	public final Object invoke(Object o, Method method, Object[] args) {
		if (!owner.active) {
			return null;
		}
		AdwoInvoke.clearRunning(owner, false);
		if (args == null) {
			return null;
		}
		try {
			Map<String, String> listeners = owner.methods.getNames();
			// 广告加载失败
			if (method.getName().equals(listeners.get("adwo.onFailedToReceiveAd"))) {
				MjLayout layout = AdwoInvoke.layoutRef.get();
				if(layout != null){
					layout.requestAd("1", "");
					layout.onServerResponse("0", "Adwo onFailedToReceiveAd:",
						owner.ration.type);
				}
			} 
			if (method.getName().equals(listeners.get("adwo.onReceiveAd"))) {
				// 广告加载成功
				MjLayout layout = AdwoInvoke.layoutRef.get();
				if(layout != null){
					layout.requestAd("1", "");
					layout.onServerResponse("1", "", owner.ration.type);
					// On success, the static AdwoInvoke.adView is wrapped in a WeakViewTask and
					// posted to the layout's handler. A callback argument is not used here.
					layout.handler.post(new WeakViewTask(layout,
							AdwoInvoke.adView, 11));
				}
			} 
		} catch (Exception e) {
			Log.w(AdLog.TAG, method.getName() + "exception:" + AdUtils.getStackTrace(e));
		}
		return null;
	}
}
