/*
 * Turns SmartAd's single event callback, delivered by a dynamic proxy, into a result report to the
 * shared MjLayout. The first argument is the ad view and the second carries a status number. No
 * set-listener entry is invoked in this handler.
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

/**
 * SmartAd事件處理類
 */
final class SmartAdEventHandler implements InvocationHandler
{
	private SmartAdInvoke owner;
	
	private SmartAdEventHandler(SmartAdInvoke invoke)
	{
		this.owner = invoke;
	}
	
	// 供 SmartAdInvoke 建立實例
	SmartAdEventHandler(SmartAdInvoke invoke, byte ignored)
	{
		this(invoke);
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		Map<String, String> eventMethodMap = null;
		MjLayout layout;

		// One callback only: active is cleared first, and later calls return null while it
		// stays false.
		if (!owner.active)
			return null;
		
		SmartAdInvoke.clearRunning(owner, false);
		
		if (args == null) return null;
		
		try
		{
			eventMethodMap = owner.methods.getNames();
			
			// A non-numeric args[1] makes Integer.valueOf throw NumberFormatException, which the
			// catch only logs.
			if (method.getName().equals(eventMethodMap.get("smartad.onAdEvent")) && (args[1] != null))
			{
				ViewGroup gp_view = (ViewGroup)args[0];
				int adNo = Integer.valueOf(args[1].toString());
				
				layout = SmartAdInvoke.layoutRef.get();
				
				if (layout != null)
				{
					// The new request is made before the status is checked, so it runs for every
					// status, including ones no case handles.
					layout.requestAd("1", "");

					// For example, args[1] = 2 becomes "2" and then 2, which reports "0" and posts
					// no view. Only status 1 posts the view.
					switch (adNo)
					{
						case 1:
							layout.onServerResponse("1", "", owner.ration.type);
							
							layout.handler.post(new WeakViewTask(layout, gp_view, 2));
							break;

						case 2:
							layout.onServerResponse("0", "SmartAd no AD", owner.ration.type);
							break;

						case 3:
							layout.onServerResponse("0", "imcomplete permission", owner.ration.type);
							break;
					}
				}
			}
			
		}catch (Exception e)
		{
			Log.w(AdLog.TAG, method.getName() + "exception:" + AdUtils.getStackTrace(e));
		}
		
		return null;
	}

}
