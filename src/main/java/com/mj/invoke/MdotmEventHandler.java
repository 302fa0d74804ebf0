/*
 * Turns Mdotm's success and failure callbacks, delivered by a dynamic proxy, into reports to the
 * shared MjLayout. Both events take the ad view from the first callback argument and invoke the
 * owner's set-listener entry on it. On success, while the layout is reachable, the configured
 * setVisibility entries run on the view with the owner's params. A view task is then posted and a
 * new request and result "1" follow; failure requests and reports "0".
 */
package com.mj.invoke;

import android.util.Log;
import android.view.ViewGroup;

import com.zaldanix.MjLayout;
import com.zaldanix.WeakViewTask;
import com.mj.common.AdLog;
import com.mj.reflect.MethodEntry;
import com.mj.util.AdUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Mdotm事件處理類
 */
final class MdotmEventHandler implements InvocationHandler
{
	private MdotmInvoke owner;
	
	private MdotmEventHandler(MdotmInvoke invoke)
	{
		this.owner = invoke;
	}
	
	// 供 MdotmInvoke 建立實例
	MdotmEventHandler(MdotmInvoke invoke, byte ignored)
	{
		this(invoke);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		Map<String, String> eventMethodMap = null;
		MjLayout layout = null;
		Object view;

		// Handles one callback only: active is cleared first, and later calls return null with
		// no effect while it stays false.
		if (!owner.active)
			return null;

		// This runs before the args check, so a no-argument callback, whose args is null, still
		// uses up the one callback.
		MdotmInvoke.clearRunning(owner, false);
		
		if (args == null) return null;
		
		try
		{
			eventMethodMap = owner.methods.getNames();

			if (method.getName().equals(eventMethodMap.get("mdotm.adRequestCompletedSuccessfully")))
			{
				// A first argument that is not a ViewGroup throws ClassCastException at the cast
				// below, and the catch only logs it.
				view = args[0];
				
				MdotmInvoke.requester.invokeMethod(owner.classLoader, owner.setListenerSpec.getEntries().get(0), (ViewGroup) view, null, owner.adListenerSpec.getEntries().get(0).getClassName());

				if ((layout = MdotmInvoke.layoutRef.get()) != null)
				{
					// 依配置對廣告視圖調用 setVisibility 相關方法
					List<MethodEntry> methodList = owner.methods.getGroups().get("mdotm.BannerAdView.setVisibility").getEntries();
					
					// A missing group key makes getEntries throw just above. The set-listener call
					// has already run by then, but nothing is posted or reported.
					for (int i = 0; i < methodList.size(); i++)
						MdotmInvoke.requester.invoke(owner.classLoader, methodList.get(i), owner.params, (ViewGroup)view);
					
					layout.handler.post(new WeakViewTask(layout, (ViewGroup) view, 23));

					layout.requestAd("1", "");
					layout.onServerResponse("1", "MdotmInvoke adRequestCompletedSuccessfully", owner.ration.type);
				}
			}
			
			// This is a separate if, not else-if, so a name matching both configured keys would
			// run both branches.
			if (method.getName().equals(eventMethodMap.get("mdotm.adRequestFailed")))
			{
				view = args[0];

				MdotmInvoke.requester.invokeMethod(owner.classLoader, owner.setListenerSpec.getEntries().get(0), (ViewGroup)view, null, owner.adListenerSpec.getEntries().get(0).getClassName());

				if ((layout = MdotmInvoke.layoutRef.get()) != null)
				{
					layout.requestAd("1", "");
					layout.onServerResponse("0", "MdotmInvoke adRequestFailed", owner.ration.type);
				}
			}

		}catch (Exception e)
		{
			Log.w(AdLog.TAG, method.getName() + "exception:" + AdUtils.getStackTrace(e));
		}

		return null;
	}

}
