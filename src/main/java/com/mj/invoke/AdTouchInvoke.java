/*
 * Loads an AdTouch banner by reflection, mostly through calls with a null target. It seeds params,
 * runs the debug entries only when slot 5 is true, and runs the init entries. It then creates the
 * shared view, running the addAd entries only when a new view is made, and applies the manager
 * setters. Finally it registers a listener proxy backed by AdTouchHandler and adds the view only
 * when slot 53 is true.
 */
package com.mj.invoke;

import android.view.ViewGroup;

import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;
import com.mj.reflect.MethodEntry;
import com.mj.reflect.MethodGroup;
import com.mj.util.AdRequester;
import com.mj.obj.Ration;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class AdTouchInvoke extends AdInvoke {

	private MethodGroup adListenerConfig = null;

	private MethodGroup setAdListenerConfig = null;

	/**
	 * Static, shared by all instances across loads.
	 */
	private static ViewGroup adView = null;

	public AdTouchInvoke(MjLayout adMjLayoutReference, Ration ration) {
		super(adMjLayoutReference, ration);
	}

	@Override
	public final void loadAd() throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		MjLayout adMjLayout = layoutRef.get();
		if (adMjLayout == null) {
			return;
		}

		// These slots are written before any manager entry runs, so each of those calls receives
		// them in params.
		params.put(26, 0);
		params.put(13, 1000);
		params.put(27, 81);
		// The debug group is read even when debug is off, so it must be defined or a
		// NullPointerException is thrown.
		List<MethodEntry> initList = methods
				.getGroups()
				.get("adtouch.AdManager.openDebug").getEntries();
		// Slot 5 must hold a Boolean; null throws NullPointerException on unboxing, and the debug
		// entries run only when it is true.
		if ((Boolean) (params.get(5))) {
			for (int i = 0; i < initList.size(); i++) {
				requester.invoke(classLoader, initList
						.get(i), params, null);
			}
		}

		// 初始化配置
		MethodGroup initConfig = methods.getGroups().get(
				"adtouch.AdManager.init");
		List<MethodEntry> initConfigList = initConfig
				.getEntries();
		for (int i = 0; i < initConfigList.size(); i++) {
			requester.invoke(classLoader,
					initConfigList.get(i), params, null);
		}

		// 创建广告视图
		MethodGroup adViewConfig = methods.getGroups().get(
				"adtouch.AdView");
		if (shouldCreateView(adViewConfig, adView)) {
			adView = (ViewGroup) requester.invoke(classLoader,
					adViewConfig.getEntries().get(0), params, null);
			// The addAd entries run only in the branch that creates a new view; a reused view
			// skips them.
			MethodGroup addAdGroup = methods.getGroups()
					.get("adtouch.AdManager.addAd");
			List<MethodEntry> addAdConfigList = addAdGroup.getEntries();
			for (int i = 0; i < addAdConfigList.size(); i++) {
				requester.invoke(classLoader, addAdConfigList
						.get(i), params, null);
			}
		}
		// adView属性配置
		MethodGroup setAdViewGroup = methods.getGroups().get(
				"adtouch.AdManager.set");
		List<MethodEntry> setAdViewConfigList = setAdViewGroup
				.getEntries();
		for (int i = 0; i < setAdViewConfigList.size(); i++) {
			requester.invoke(classLoader,
					setAdViewConfigList.get(i), params, null);
		}

		// 添加监听
		adListenerConfig = methods.getGroups().get(
				"adtouch.AdListener");
		if (adListenerConfig != null
				&& adListenerConfig.getEntries().get(0) != null) {
			params.put(AdRequester.HANDLER_SLOT, new AdTouchHandler(this));
			Object adListener = requester.invoke(classLoader,
					adListenerConfig.getEntries().get(0), params, "proxy");
			setAdListenerConfig = methods.getGroups().get(
					"adtouch.AdManager.setAdListener");
			if (setAdListenerConfig != null
					&& setAdListenerConfig.getEntries().get(0) != null) {
				// The target is null, so the listener setter is called without an instance.
				AdRequester.invokeMethod(classLoader,
						setAdListenerConfig.getEntries().get(0), null, adListener,
						adListenerConfig.getEntries().get(0).getClassName());
			}
		}
		// As with slot 5, slot 53 must hold a Boolean; the view is added only when it is true.
		if ((Boolean) (params.get(53))) {
			addAdView(adView);
		}
	}
}
