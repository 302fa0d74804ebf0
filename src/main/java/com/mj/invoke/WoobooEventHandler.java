/*
 * Turns Wooboo's receive and failure callbacks, delivered by a dynamic proxy, into reports to the
 * shared MjLayout. Both exclusive branches act only while the layout is reachable. Each invokes
 * the owner's set-listener entry on the callback's first argument. Success then requests the next
 * ad, reports "1" and posts a view task; failure requests the next ad and reports "0".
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
 * Wooboo事件處理類
 */
final class WoobooEventHandler implements InvocationHandler
{
	private WoobooInvoke owner;
	
	private WoobooEventHandler(WoobooInvoke invoke)
	{
		this.owner = invoke;
	}
	
	// 供 WoobooInvoke 建立實例
	WoobooEventHandler(WoobooInvoke invoke, byte ignored)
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
		
		// This runs before the args check, so a no-argument callback still uses up the one
		// callback.
		WoobooInvoke.clearRunning(owner, false);
		
		if (args == null) return null;
		
		try
		{
			eventMethodMap = owner.methods.getNames();

			if (method.getName().equals(eventMethodMap.get("wooboo.onReceiveAd")))
			{
				// args is non-null here but may be empty; args[0] would then throw, and the catch
				// only logs it.
				Object adView = args[0];

				if ((layout = WoobooInvoke.layoutRef.get() ) != null)
				{
					WoobooInvoke.requester.invokeMethod(owner.classLoader, owner.setListenerSpec.getEntries().get(0), adView, null, owner.adListenerSpec.getEntries().get(0).getClassName());

					layout.requestAd("1", "");
					layout.onServerResponse("1", "", owner.ration.type);
					
					// The task is built from the static WoobooInvoke.adView, not from the adView
					// argument used above.
					layout.handler.post(new WeakViewTask(layout, WoobooInvoke.adView, 6));
				}
			}
			else if (method.getName().equals(eventMethodMap.get("wooboo.onFailedToReceiveAd")))
			{
				Object adView = args[0];
				
				if ((layout = WoobooInvoke.layoutRef.get()) != null)
				{
					WoobooInvoke.requester.invokeMethod(owner.classLoader, owner.setListenerSpec.getEntries().get(0), adView, null, owner.adListenerSpec.getEntries().get(0).getClassName());

					layout.requestAd("1", "");
					layout.onServerResponse("0", "Woboo onFailedToReceiveAd", owner.ration.type);
				}
			}

		}catch (Exception e)
		{
			Log.w(AdLog.TAG, method.getName() + "exception:" + AdUtils.getStackTrace(e));
		}

		return null;
	}

}
