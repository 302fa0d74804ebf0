/*
 * Turns Wiyun's loaded and load-failed callbacks, delivered by a dynamic proxy, into reports to
 * the shared MjLayout. Both exclusive branches act only while the layout is reachable. Each
 * invokes the owner's set-listener entry on the static WiyunInvoke.adView before requesting the
 * next ad. Success then reports "1" and posts a view task; failure reports "0".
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

/**
 * Wiyun事件處理類
 */
final class WiyunEventHandler implements InvocationHandler
{
	private WiyunInvoke owner;
	
	private WiyunEventHandler(WiyunInvoke invoke)
	{
		this.owner = invoke;
	}
	
	// 供 WiyunInvoke 建立實例
	WiyunEventHandler(WiyunInvoke invoke, byte ignored)
	{
		this(invoke);
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		Map<String, String> eventMethodMap = null;
		MjLayout layout = null;
		
		// Handles one callback only: active is cleared first, so later calls return null with
		// no effect while it stays false.
		if (!owner.active)
			return null;
		
		// This runs before the args check, so a no-argument callback, whose args is null, still
		// uses up the one callback.
		WiyunInvoke.clearRunning(owner, false);
		
		if (args == null) return null;
		
		try
		{
			eventMethodMap = owner.methods.getNames();

			if (method.getName().equals(eventMethodMap.get("wiyun.onAdLoaded")))
			{
				if ((layout = WiyunInvoke.layoutRef.get()) != null)
				{
					WiyunInvoke.requester.invokeMethod(owner.classLoader, owner.setListenerSpec.getEntries().get(0), WiyunInvoke.adView, null, owner.adListenerSpec.getEntries().get(0).getClassName());
					
					layout.requestAd("1", "");
					layout.onServerResponse("1", "", owner.ration.type);
					
					// onServerResponse has already returned, so the result is reported before this
					// task is even queued.
					layout.handler.post(new WeakViewTask(layout, WiyunInvoke.adView, 4));
				}
			}
			else if (method.getName().equals(eventMethodMap.get("wiyun.onAdLoadFailed")))
			{
				if ((layout = WiyunInvoke.layoutRef.get()) != null)
				{
					WiyunInvoke.requester.invokeMethod(owner.classLoader, owner.setListenerSpec.getEntries().get(0), WiyunInvoke.adView, null, owner.adListenerSpec.getEntries().get(0).getClassName());

					layout.requestAd("1", "");
					layout.onServerResponse("0", "Wiyun onAdLoadFailed", owner.ration.type);
				}
			}

		}catch (Exception e)
		{
			Log.w(AdLog.TAG, method.getName() + "exception:" + AdUtils.getStackTrace(e));
		}
		
		return null;
	}

}
