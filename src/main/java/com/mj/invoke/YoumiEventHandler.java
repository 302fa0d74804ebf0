package com.mj.invoke;

import android.util.Log;

import com.zaldanix.MjLayout;
import com.mj.common.AdLog;
import com.mj.util.AdUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Youmi事件處理類
 */
final class YoumiEventHandler implements InvocationHandler
{
	private YoumiInvoke owner;
	
	private YoumiEventHandler(YoumiInvoke invoke)
	{
		this.owner = invoke;
	}
	
	// 供 YoumiInvoke 建立實例
	YoumiEventHandler(YoumiInvoke invoke, byte ignored)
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
		
		YoumiInvoke.clearRunning(owner, false);
		
		if (args == null) return null;
		
		try
		{
			eventMethodMap = owner.methods.getNames();

			if (method.getName().equals(eventMethodMap.get("youmi.onAdViewSwitchedAd")))
			{
				// No set-listener entry runs here; the view is shown through
				// YoumiInvoke.attachView after the result is reported.
				if ((layout = YoumiInvoke.layoutRef.get()) != null)
				{
					layout.requestAd("1", "");
					layout.onServerResponse("1", "Youmi.onAdViewSwitchedAd", owner.ration.type);
					
					YoumiInvoke.attachView(owner, layout, YoumiInvoke.adView);
					
				}
			}

			if (method.getName().equals(eventMethodMap.get("youmi.onConnectFailed")))
			{
				if ((layout = YoumiInvoke.layoutRef.get()) != null)
				{
					layout.requestAd("1", "");
					layout.onServerResponse("0", "Youmi onConnectFailed", owner.ration.type);
				}
			}

		}catch (Exception e)
		{
			// Failures are only logged; invoke still returns null.
			Log.w(AdLog.TAG, method.getName() + "exception:" + AdUtils.getStackTrace(e));
		}

		return null;
	}

}
