/*
 * Handles LmMob listener callbacks through a proxy and reports load results to the MjLayout in
 * LmMobInvoke.layoutRef. Every step of both branches sits inside the non-null layout check,
 * including the call of the first listenerGroup entry on LmMobInvoke.adView. After reporting "1",
 * success also runs each entry of the optional "lmmob.listener.set" group against adView. Failure
 * reports "0".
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

final class LmMobHandler implements InvocationHandler {
	private LmMobInvoke owner;

	LmMobHandler(LmMobInvoke invoke) {
		this.owner = invoke;
	}

	
	@Override
	public final Object invoke(Object o, Method method, Object[] args) {
		if (!owner.active) {
			return null;
		}
		LmMobInvoke.clearRunning(owner, false);
		if (args == null) {
			return null;
		}
		try {
			Map<String, String> listeners = owner.methods.getNames();
			// 广告加载失败
			if (method.getName().equals(listeners.get("lmmob.adRecieveFailure"))) {
				MjLayout layout = LmMobInvoke.layoutRef.get();
				if(layout !=null ){		
					// This call runs before the report. If it throws, requestAd and
					// onServerResponse are skipped.
					LmMobInvoke.requester.invokeMethod(owner.classLoader,
							owner.listenerGroup.getEntries().get(0), LmMobInvoke.adView, null, owner.requestGroup.getEntries().get(0).getClassName());
					layout.requestAd("1", "");
					layout.onServerResponse("0", "Lmmob adRecieveFailure", owner.ration.type);
				}
			} 
			if (method.getName().equals(
					listeners.get("lmmob.adRecieveSuccess"))) {
				// 广告加载成功
				MjLayout layout = LmMobInvoke.layoutRef.get();
				if(layout != null){
					LmMobInvoke.requester.invokeMethod(owner.classLoader,
							owner.listenerGroup.getEntries().get(0), LmMobInvoke.adView, null, owner.requestGroup.getEntries().get(0).getClassName());
					layout.requestAd("1", "");
					layout.onServerResponse("1", "", owner.ration.type);
					// 设置监听
					MethodGroup methodGroup = owner.methods.getGroups().get(
							"lmmob.listener.set");
					// The group is optional. When it is absent, only the listener call and the
					// report happen. When present, its entries are invoked in list order with
					// owner.params and adView.
					if (methodGroup != null) {
						List<MethodEntry> references = methodGroup.getEntries();
						for (int i = 0; i < references.size(); i++) {
							LmMobInvoke.requester.invoke(owner.classLoader,
									references.get(i), owner.params, LmMobInvoke.adView);
						}
					}
				}
				
			}
		} catch (Exception e) {
			Log.w(AdLog.TAG,
					method.getName() + "exception:" + AdUtils.getStackTrace(e));
		}
		return null;
	}
}
