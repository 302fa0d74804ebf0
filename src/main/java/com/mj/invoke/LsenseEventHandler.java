/*
 * Turns two ad SDK callbacks, routed here by a dynamic proxy, into reports to the shared MjLayout.
 * Callbacks are matched against method names configured in the owner, not against fixed names. A
 * matched event first invokes the owner's set-listener entry on LsenseInvoke.adView. Then, if the
 * layout is reachable, the next ad is requested and the result is reported: "1" on accept or "0"
 * on connect failure.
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
 * LSense事件處理類
 */
final class LsenseEventHandler implements InvocationHandler
{
	private LsenseInvoke owner;
	
	private LsenseEventHandler(LsenseInvoke invoke)
	{
		this.owner = invoke;
	}
	
	// 供 LsenseInvoke 建立實例
	LsenseEventHandler(LsenseInvoke invoke, byte ignored)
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
		
		// This runs before the args check, so a no-argument callback, for which the proxy passes
		// null args, still uses up the one callback.
		LsenseInvoke.clearRunning(owner, false);
		
		if (args == null) return null;
		
		try
		{
			eventMethodMap = owner.methods.getNames();
			
			// For a key missing from the map, get returns null and equals(null) is false, so that
			// event is skipped.
			if (method.getName().equals(eventMethodMap.get("lsense.OnAcceptAd")))
			{
				LsenseInvoke.requester.invokeMethod(owner.classLoader, owner.setListenerSpec.getEntries().get(0), LsenseInvoke.adView, null, owner.adListenerSpec.getEntries().get(0).getClassName());

				if ( (layout = LsenseInvoke.layoutRef.get() ) != null )
				{
					// Posting to the layout's handler runs the view task outside this callback; it
					// is queued before the result is reported below.
					layout.handler.post(new WeakViewTask(layout, LsenseInvoke.adView, 17));

					layout.requestAd("1", "");
					layout.onServerResponse("1", "LsenseInvoke OnAcceptAd", owner.ration.type);
				}
			}

			if (method.getName().equals(eventMethodMap.get("lsense.OnConnectFailed")))
			{
				LsenseInvoke.requester.invokeMethod(owner.classLoader, owner.setListenerSpec.getEntries().get(0), LsenseInvoke.adView, null, owner.adListenerSpec.getEntries().get(0).getClassName());

				if ( (layout = LsenseInvoke.layoutRef.get() ) != null )
				{
					layout.requestAd("1", "");
					layout.onServerResponse("0", "LsenseInvoke OnConnectFailed", owner.ration.type);
				}
			}
			
		}catch (Exception e)
		{
			Log.w(AdLog.TAG, method.getName() + "exception:" + AdUtils.getStackTrace(e));
		}

		return null;
	}

}
