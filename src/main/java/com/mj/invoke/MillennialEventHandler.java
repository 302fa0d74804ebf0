/*
 * Turns Millennial's returned and failed callbacks, delivered by a dynamic proxy, into result
 * reports to the shared MjLayout. Each matched event first invokes the owner's set-listener entry
 * on MillennialInvoke.adView, even when the layout is gone. If the layout is reachable, success
 * posts a view task and reports "1", and failure reports "0".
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
 * Millennial事件處理類
 */
final class MillennialEventHandler implements InvocationHandler
{
	private MillennialInvoke owner;
	
	private MillennialEventHandler(MillennialInvoke invoke)
	{
		this.owner = invoke;
	}
	
	// 供 MillennialInvoke 建立實例
	MillennialEventHandler(MillennialInvoke invoke, byte ignored)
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
		MillennialInvoke.clearRunning(owner, false);
		
		if (args == null) return null;
		
		try
		{
			eventMethodMap = owner.methods.getNames();

			// Neither branch here calls requestAd; only a result code is sent to the layout.
			if (method.getName().equals(eventMethodMap.get("mmadview.MMAdReturned")))
			{
				MillennialInvoke.requester.invokeMethod(owner.classLoader, owner.setListenerSpec.getEntries().get(0), MillennialInvoke.adView, null, owner.adListenerSpec.getEntries().get(0).getClassName());

				if ((layout = MillennialInvoke.layoutRef.get()) != null)
				{
					// The view task is posted to the layout's handler rather than run in this
					// callback. It is queued before the result is reported.
					layout.handler.post(new WeakViewTask(layout, MillennialInvoke.adView, 15));

					layout.onServerResponse("1", "MillennialInvoke MMAdReturned", owner.ration.type);
				}
			}

			if (method.getName().equals(eventMethodMap.get("mmadview.MMAdFailed")))
			{
				MillennialInvoke.requester.invokeMethod(owner.classLoader, owner.setListenerSpec.getEntries().get(0), MillennialInvoke.adView, null, owner.adListenerSpec.getEntries().get(0).getClassName());

				if ((layout = MillennialInvoke.layoutRef.get()) != null)
				{
					layout.onServerResponse("0", "MillennialInvoke MMAdFailed", owner.ration.type);
				}
			}
			
		}catch (Exception e)
		{
			Log.w(AdLog.TAG, method.getName() + "exception:" + AdUtils.getStackTrace(e));
		}

		return null;
	}

}
