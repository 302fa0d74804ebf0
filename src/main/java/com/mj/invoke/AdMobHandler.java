package com.mj.invoke;

import android.util.Log;
import android.view.ViewGroup;

import com.zaldanix.MjLayout;
import com.zaldanix.WeakViewTask;
import com.mj.common.AdLog;
import com.mj.util.AdUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Proxy callback handler for AdMob listener events. Callbacks are matched by the names in
 * owner.methods, so a name missing from that map never matches.
 */
final class AdMobHandler implements InvocationHandler {
	private AdMobInvoke owner;

	AdMobHandler(AdMobInvoke invoke) {
		this.owner = invoke;
	}

	
	@Override
	public final Object invoke(Object o, Method method, Object[] args) {
		// Once the owner is inactive, every callback is ignored.
		if (!owner.active) {
			return null;
		}
		// This runs before the args check, so a callback with no arguments still calls clearRunning.
		AdMobInvoke.clearRunning(owner, false);
		if (args == null) {
			return null;
		}
		try {
			Map<String, String> listeners = owner.methods.getNames();
			// 广告加载成功
			if (method.getName().equals(listeners.get("admob.onReceiveAd"))) {
				// args[0] is used only if it is a ViewGroup. Any other value skips the reporting.
				Object view = args[0];
				MjLayout layout = AdMobInvoke.layoutRef.get();
				// 曝光统计
				if (layout != null && view instanceof ViewGroup) {
					// 曝光成功
					layout.requestAd("1", "");
					layout.onServerResponse("1", "AdMobInvoke onReceiveAd",
							owner.ration.type);
					layout.handler.post(new WeakViewTask(layout, (ViewGroup) view , 14));
				}
			} else if (method.getName().equals(
					listeners.get("admob.onFailedToReceiveAd"))) {
				// 广告加载失败
				Object view = args[0];
				MjLayout layout = AdMobInvoke.layoutRef.get();
				if(layout !=null && view instanceof ViewGroup){
					layout.requestAd("1", "");
					layout.onServerResponse("0", "AdMobInvoke onFailedToReceiveAd",
							owner.ration.type);
				}
			}
		} catch (Exception e) {
			// Exceptions are logged with the method name and swallowed. The proxy always returns
			// null.
			Log.w(AdLog.TAG, method.getName() + "exception:"
					+ AdUtils.getStackTrace(e));
		}
		return null;
	}
}
