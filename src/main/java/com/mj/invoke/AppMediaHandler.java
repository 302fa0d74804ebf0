/*
 * Handles AppMedia listener callbacks through a proxy and reports load results to the MjLayout in
 * AppMediaInvoke.layoutRef. Both outcomes first invoke the first entry of setAdListenerConfig on
 * the static bannerView, passing the class name of the first adViewListenerConfig entry; only then
 * do they report. Success also posts the callback's view in a WeakViewTask before reporting "1".
 * Failure reports "0".
 */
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

final class AppMediaHandler implements InvocationHandler {
	private AppMediaInvoke owner;

	AppMediaHandler(AppMediaInvoke invoke) {
		this.owner = invoke;
	}

	@Override
	public final Object invoke(Object o, Method method, Object[] args) {
		if (!owner.active) {
			return null;
		}
		AppMediaInvoke.clearRunning(owner, false);
		if (args == null) {
			return null;
		}
		try {
			Map<String, String> listeners = owner.methods.getNames();
			// 广告加载成功
			if (method.getName().equals(
					listeners.get("appmedia.onReceiveAdSuccess"))) {
				// The cast to ViewGroup happens only inside the layout check. A non-ViewGroup
				// args[0] throws there and is logged, after invokeMethod has already run.
				Object view = args[0];
				MjLayout layout = AppMediaInvoke.layoutRef.get();
				// This call runs before the layout check, so it happens even when no report
				// follows. An empty entries list throws here, and the whole report is then
				// skipped.
				AppMediaInvoke.requester.invokeMethod(owner.classLoader,
						owner.setAdListenerConfig.getEntries().get(0), AppMediaInvoke.bannerView, null, owner.adViewListenerConfig.getEntries().get(0).getClassName());
				// 曝光统计
				if (layout != null) {
					// The third WeakViewTask argument here is owner.ration.type, not a fixed
					// number.
					layout.handler.post(new WeakViewTask(layout, (ViewGroup) view , owner.ration.type));
					// 曝光成功
					layout.requestAd("1", "");
					layout.onServerResponse("1",
							"AppMedia onReceiveAdSuccess",
							owner.ration.type);
				}
			}
			if (method.getName().equals(
					listeners.get("appmedia.onReceiveAdFailure"))) {
				// This is the same invocation as in the success branch. It is also made before the
				// layout lookup.
				AppMediaInvoke.requester.invokeMethod(owner.classLoader,
						owner.setAdListenerConfig.getEntries().get(0), AppMediaInvoke.bannerView, null, owner.adViewListenerConfig.getEntries().get(0).getClassName());
				// 广告加载失败

				MjLayout layout = AppMediaInvoke.layoutRef.get();
				if (layout != null) {
					layout.requestAd("1", "");
					layout.onServerResponse("0",
							"AppMedia onReceiveAdFailure",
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
