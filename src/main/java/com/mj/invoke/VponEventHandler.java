/*
 * Turns Vpon's receive and failure callbacks, delivered by a dynamic proxy, into reports to the
 * shared MjLayout. The branches are exclusive, and nothing happens while the layout is
 * unreachable. On receive, the owner's set-listener entry is invoked on the callback's first
 * argument, then a new request and result "1" are sent and a view task is posted. On failure, the
 * handler only requests the next ad and reports "0".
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
 * Vpon事件處理類
 */
final class VponEventHandler implements InvocationHandler
{
	private VponInvoke owner;
	
	private VponEventHandler(VponInvoke invoke)
	{
		this.owner = invoke;
	}
	
	// 供 VponInvoke 建立實例
	VponEventHandler(VponInvoke invoke, byte ignored)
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
		VponInvoke.clearRunning(owner, false);
		
		if (args == null) return null;
		
		try
		{
			eventMethodMap = owner.methods.getNames();

			if (method.getName().equals(eventMethodMap.get("vpon.onRecevieAd")))
			{
				Object adView = args[0];
				
				if ((layout = VponInvoke.layoutRef.get() ) != null)
				{
					VponInvoke.requester.invokeMethod(owner.classLoader, owner.setListenerSpec.getEntries().get(0), adView, null, owner.adListenerSpec.getEntries().get(0).getClassName());

					layout.requestAd("1", "");
					layout.onServerResponse("1", "", owner.ration.type);
					
					// The task uses the static VponInvoke.adView, not the args[0] passed to the
					// set-listener call above.
					layout.handler.post(new WeakViewTask(layout, VponInvoke.adView, 9));
				}
			}
			else if (method.getName().equals(eventMethodMap.get("vpon.onFailedToRecevieAd")))
			{
				if ((layout = VponInvoke.layoutRef.get()) != null)
				{
					layout.requestAd("1", "");
					layout.onServerResponse("0", "Vpon onFailedToRecevieAd", owner.ration.type);
				}
			}

		}catch (Exception e)
		{
			Log.w(AdLog.TAG, method.getName() + "exception:" + AdUtils.getStackTrace(e));
		}

		return null;
	}

}
