/*
 * Handles InMobi request callbacks through a proxy. After the active check and
 * InmobiInvoke.clearRunning, both the failed and completed callbacks first invoke the first
 * listenerGroup entry on the static InmobiInvoke.adView. They pass the class name of the first
 * requestGroup entry, then report to the layout. Completion posts adView in a WeakViewTask and
 * reports "1"; failure reports "0".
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

final class InmobiHandler implements InvocationHandler {
	private InmobiInvoke owner;

	InmobiHandler(InmobiInvoke invoke) {
		this.owner = invoke;
	}

	@Override
	public final Object invoke(Object o, Method method, Object[] args) {
		if (!owner.active) {
			return null;
		}
		InmobiInvoke.clearRunning(owner, false);
		if (args == null) {
			return null;
		}
		try {
			Map<String, String> listeners = owner.methods.getNames();
			if (method.getName().equals(
					listeners.get("inmobi.onAdRequestFailed"))) {
				// This call comes before the layout lookup, so it runs even when the layout
				// reference is empty. If it throws, the report below is skipped and only the log
				// remains.
				InmobiInvoke.requester.invokeMethod(owner.classLoader,
						owner.listenerGroup.getEntries().get(0), InmobiInvoke.adView, null, owner.requestGroup.getEntries().get(0).getClassName());
				// 广告加载失败
				MjLayout layout = InmobiInvoke.layoutRef.get();
				if (layout != null) {
					layout.requestAd("1", "");
					layout.onServerResponse("0", "InmobiInvoke onAdRequestFailed",
							owner.ration.type);
				}
			}
			if (method.getName().equals(
					listeners.get("inmobi.onAdRequestCompleted"))) {
				InmobiInvoke.requester.invokeMethod(owner.classLoader,
						owner.listenerGroup.getEntries().get(0), InmobiInvoke.adView, null, owner.requestGroup.getEntries().get(0).getClassName());
				// 广告加载成功
				MjLayout layout = InmobiInvoke.layoutRef.get();
				if (layout != null) {
					// The task is posted before requestAd and onServerResponse are called in this
					// branch.
					layout.handler.post(new WeakViewTask(layout, InmobiInvoke.adView , 21));
					layout.requestAd("1", "");
					layout.onServerResponse("1", "InmobiInvoke onAdRequestCompleted",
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
