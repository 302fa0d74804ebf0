package com.mj.invoke;

import android.util.Log;

import com.zaldanix.MjLayout;
import com.zaldanix.WeakViewTask;
import com.mj.common.AdLog;
import com.mj.model.MethodEntry;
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

		// Handles one callback only: listening is cleared first, so later calls return null with
		// no effect while it stays false.
		if (!owner.listening)
			return null;
		
		ZestADZInvoke.setListening(owner, false);
		
		if (args == null) return null;
		
		try
		{
			eventMethodMap = owner.adConfig.getEventNames();

			if (method.getName().equals(eventMethodMap.get("zestadz.AdReturned")))
			{
				// Runs before the layout check, so it happens even when the layout reference is
				// gone.
				ZestADZInvoke.requester.invokeMethod(owner.context, (MethodEntry) owner.setListenerSpec.getEntries().get(0), ZestADZInvoke.adView, null, ((MethodEntry) owner.adListenerSpec.getEntries().get(0)).getParameterType());

				if ((layout = (MjLayout) ZestADZInvoke.layoutRef.get()) != null)
				{
					layout.handler.post(new WeakViewTask(layout, ZestADZInvoke.adView, 24));

					layout.requestAd("1", "");
					layout.reportResult("1", "ZestADZInvoke AdReturned", owner.adSource.sourceId);
				}
			}

			// Separate if, not else-if: should both config names match the same method, both
			// branches run.
			if (method.getName().equals(eventMethodMap.get("zestadz.AdFailed")))
			{
				ZestADZInvoke.requester.invokeMethod(owner.context, (MethodEntry) owner.setListenerSpec.getEntries().get(0), ZestADZInvoke.adView, null, ((MethodEntry) owner.adListenerSpec.getEntries().get(0)).getParameterType());

				if ((layout = (MjLayout) ZestADZInvoke.layoutRef.get()) != null)
				{
					layout.requestAd("1", "");
					layout.reportResult("0", "ZestADZInvoke AdFailed", owner.adSource.sourceId);
				}
			}
			
		}catch (Exception e)
		{
			// Failures are only logged; invoke still returns null.
			Log.w(AdLog.TAG, method.getName() + "exception:" + AdUtils.formatException(e));
		}

		return null;
	}

}
