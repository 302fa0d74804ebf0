/*
 * Loads an Adwo banner: it creates or reuses a view shared across instances, attaches a listener
 * proxy backed by AdwoHandler to that view, and then adds the view to the layout.
 */
package com.mj.invoke;

import android.view.ViewGroup;

import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;
import com.mj.reflect.MethodGroup;
import com.mj.util.AdRequester;
import com.mj.obj.Ration;

import java.lang.reflect.InvocationTargetException;

public class AdwoInvoke extends AdInvoke {

	private MethodGroup adListenerConfig = null;

	private MethodGroup setListenerConfig = null;

	/**
	 * Static, so the view is kept across loads and shared by all instances.
	 */
	static ViewGroup adView = null;

	public AdwoInvoke(MjLayout adMjLayoutReference, Ration ration) {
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
		// 配置参数类
		MethodGroup adViewConfig = methods.getGroups().get(
				"adwo.AdView");

		// Slot 4 is set to 0 before the constructor entry runs, so that call receives it.
		params.put(4, 0);

		// 创建广告视图
		if (shouldCreateView(adViewConfig, adView)) {
			adView = (ViewGroup) requester.invoke(classLoader,
					adViewConfig.getEntries().get(0), params, null);
		}
		// 添加监听
		adListenerConfig = methods.getGroups().get(
				"adwo.AdListener");
		if (adListenerConfig != null
				&& adListenerConfig.getEntries().get(0) != null) {
			// The handler must be in HANDLER_SLOT before the listener call, which receives params.
			params.put(AdRequester.HANDLER_SLOT, new AdwoHandler(this));
			Object adListener = requester.invoke(classLoader,
					adListenerConfig.getEntries().get(0), params, "proxy");
			setListenerConfig = methods.getGroups().get(
					"adwo.AdListener.setListener");
			if (setListenerConfig != null
					&& setListenerConfig.getEntries().get(0) != null) {
				// Registers the proxy on the shared view; the addAdView that follows runs even
				// when no listener was attached.
				AdRequester.invokeMethod(classLoader,
						setListenerConfig.getEntries().get(0), adView, adListener,
						adListenerConfig.getEntries().get(0).getClassName());
			}
		}
		// 添加广告
		addAdView(adView);
	}
}
