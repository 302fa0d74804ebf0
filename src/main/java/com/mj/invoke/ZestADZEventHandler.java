/*
 * Turns ZestADZ's returned and failed callbacks, delivered by a dynamic proxy, into reports to the
 * shared MjLayout. Each matched event first invokes the owner's set-listener entry on the static
 * ZestADZInvoke.adView, even if the layout is gone. When the layout is reachable, success posts a
 * view task, requests the next ad and reports "1"; failure requests the next ad and reports "0".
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
 * ZestADZ事件處理類
 */
final class ZestADZEventHandler implements InvocationHandler
{
	private ZestADZInvoke owner;
	
	private ZestADZEventHandler(ZestADZInvoke invoke)
	{
		this.owner = invoke;
	}
	
	// 供 ZestADZInvoke 建立實例
	ZestADZEventHandler(ZestADZInvoke invoke, byte ignored)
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
		ZestADZInvoke.clearRunning(owner, false);
		
		if (args == null) return null;
		
		try
		{
			eventMethodMap = owner.methods.getNames();

			if (method.getName().equals(eventMethodMap.get("zestadz.AdReturned")))
			{
				ZestADZInvoke.requester.invokeMethod(owner.classLoader, owner.setListenerSpec.getEntries().get(0), ZestADZInvoke.adView, null, owner.adListenerSpec.getEntries().get(0).getClassName());

				if ((layout = ZestADZInvoke.layoutRef.get()) != null)
				{
					layout.handler.post(new WeakViewTask(layout, ZestADZInvoke.adView, 24));

					layout.requestAd("1", "");
					layout.onServerResponse("1", "ZestADZInvoke AdReturned", owner.ration.type);
				}
			}

			// This is a separate if, not else-if, so a method name matching both configured keys
			// would run both branches in order.
			if (method.getName().equals(eventMethodMap.get("zestadz.AdFailed")))
			{
				ZestADZInvoke.requester.invokeMethod(owner.classLoader, owner.setListenerSpec.getEntries().get(0), ZestADZInvoke.adView, null, owner.adListenerSpec.getEntries().get(0).getClassName());

				if ((layout = ZestADZInvoke.layoutRef.get()) != null)
				{
					layout.requestAd("1", "");
					layout.onServerResponse("0", "ZestADZInvoke AdFailed", owner.ration.type);
				}
			}
			
		}catch (Exception e)
		{
			Log.w(AdLog.TAG, method.getName() + "exception:" + AdUtils.getStackTrace(e));
		}

		return null;
	}

}
