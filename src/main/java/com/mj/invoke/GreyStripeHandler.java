/*
 * Handles GreyStripe listener callbacks through a proxy. On both success and failure it stores a
 * new GreyStripeHandler in owner.params under AdRequester.HANDLER_SLOT. It then builds an object
 * through requester.invoke from the first requestGroup entry with the "proxy" argument. That
 * object and GreyStripeInvoke.adView are passed to the first listenerGroup entry. Only after this
 * does success post the callback's view and report "1", while failure reports "0".
 */
package com.mj.invoke;

import android.util.Log;
import android.view.ViewGroup;

import com.zaldanix.MjLayout;
import com.zaldanix.WeakViewTask;
import com.mj.common.AdLog;
import com.mj.util.AdRequester;
import com.mj.util.AdUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

final class GreyStripeHandler implements InvocationHandler {
	private GreyStripeInvoke owner;

	GreyStripeHandler(GreyStripeInvoke invoke) {
		this.owner = invoke;
	}

	@Override
	public final Object invoke(Object o, Method method, Object[] args) {
		if (!owner.active) {
			return null;
		}
		GreyStripeInvoke.clearRunning(owner, false);
		if (args == null) {
			return null;
		}
		try {
			Map<String, String> listeners = owner.methods.getNames();
			// 广告加载成功
			if (method.getName().equals(listeners.get("greystripe.onReceivedAd"))) {
				Object view = args[0];
				MjLayout layout = GreyStripeInvoke.layoutRef.get();
				// An empty entries list makes get(0) throw. The catch logs it, and neither the
				// request setup nor the report happens for that callback.
				if (owner.requestGroup != null && owner.requestGroup.getEntries().get(0) != null) {
					// The new handler is placed in params before the request call, so
					// requester.invoke receives a handler bound to this same owner.
					owner.params.put(AdRequester.HANDLER_SLOT, new GreyStripeHandler(owner));
					Object requestObj = GreyStripeInvoke.requester.invoke(owner.classLoader,
							owner.requestGroup.getEntries().get(0), owner.params,
							"proxy");
					// 注册回调
					if (owner.listenerGroup != null &&  owner.listenerGroup.getEntries().get(0) != null) {
						GreyStripeInvoke.requester.invokeMethod(owner.classLoader, 
								owner.listenerGroup.getEntries().get(0), GreyStripeInvoke.adView, 
								requestObj, owner.requestGroup.getEntries().get(0).getClassName());
					}
				}
				// 曝光统计
				if (layout != null) {
					// The cast needs args[0] to be a ViewGroup. Otherwise it throws inside the
					// try, and neither the post nor the report runs, although the request step
					// above has already run.
					layout.handler.post(new WeakViewTask(layout, (ViewGroup) view , 18));
					layout.onServerResponse("1", "GreyStripe onReceivedAd",
							owner.ration.type);
				}
			}
			if (method.getName().equals(listeners.get("greystripe.onFailedToReceiveAd"))) {
				if (owner.requestGroup != null && owner.requestGroup.getEntries().get(0) != null) {
					owner.params.put(AdRequester.HANDLER_SLOT, new GreyStripeHandler(owner));
					Object requestObj = GreyStripeInvoke.requester.invoke(owner.classLoader,
							owner.requestGroup.getEntries().get(0), owner.params,
							"proxy");
					// 注册回调
					if (owner.listenerGroup != null &&  owner.listenerGroup.getEntries().get(0) != null) {
						GreyStripeInvoke.requester.invokeMethod(owner.classLoader, 
								owner.listenerGroup.getEntries().get(0), GreyStripeInvoke.adView, 
								requestObj, owner.requestGroup.getEntries().get(0).getClassName());
					}
				
				}
				// 广告加载失败
				MjLayout layout = GreyStripeInvoke.layoutRef.get();
				if (layout != null) {
					layout.onServerResponse("0",
							"GreyStripe onFailedToReceiveAd",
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
