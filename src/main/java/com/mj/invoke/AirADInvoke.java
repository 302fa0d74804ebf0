/*
 * Loads a banner for several ad types through common method groups, caching one view per ration
 * type in a static map. It runs any init entries, reuses the cached view or creates one, stores it
 * back and adds it when slot 53 allows. It then applies the view setters and attaches a listener
 * proxy backed by AirADHandler. postView later posts a WeakViewTask with the same view and type to
 * the layout's handler.
 */
package com.mj.invoke;

import android.app.Activity;
import android.view.ViewGroup;

import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;
import com.zaldanix.WeakViewTask;
import com.mj.reflect.MethodEntry;
import com.mj.reflect.MethodGroup;
import com.mj.util.AdRequester;
import com.mj.obj.Ration;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AirADInvoke extends AdInvoke {

	private MethodGroup adViewListenerConfig = null;

	private MethodGroup setAdViewListenerConfig = null;

	/**
	 * Keyed by the boxed ration type and shared by all instances, so each type has its own cached
	 * view.
	 */
	private static Map viewCache = new HashMap();

	ViewGroup adView;

	public AirADInvoke(MjLayout adMjLayoutReference, Ration ration) {
		super(adMjLayoutReference, ration);
	}

	@Override
	public final void loadAd() throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		// 配置参数类
		MjLayout adMjLayout = layoutRef.get();
		if (adMjLayout == null) {
			return;
		}
		// Stops when the Activity is gone, as well as when the layout is gone.
		Activity activity = adMjLayout.activityRef.get();
		if (activity == null) {
			return;
		}
		// Only type 28 gets slot 4 set to 0; other types leave slot 4 unchanged.
		if (ration.type == 28) {
			params.put(4, 0);
		}
		// 初始化
		List initList = null;
		MethodGroup sdkInitConfig = methods.getGroups().get(
				"common.AdManager.init");
		// A missing init group becomes an empty list, so the loop runs zero times.
		if (sdkInitConfig == null) {
			initList = new ArrayList();
		} else {
			initList = sdkInitConfig.getEntries();
		}
		for (int i = 0; i < initList.size(); i++) {
			requester.invoke(classLoader, (MethodEntry) initList
					.get(i), params, null);
		}
		// 设置视图类
		MethodGroup adViewConfig = methods.getGroups().get(
				"common.AdView.constructor");
		// The cached view for this type is null on its first load, and shouldCreateView decides
		// from that value.
		if (shouldCreateView(adViewConfig, (ViewGroup) viewCache
				.get(ration.type))) {
			adView = (ViewGroup) requester.invoke(classLoader,
					adViewConfig.getEntries().get(0), params, null);
		} else {
			adView = (ViewGroup) viewCache
					.get(ration.type);
		}

		// 按广告类型缓存视图
		viewCache.put(ration.type, adView);
		// The view was written back to the cache in both branches just above; slot 53 must hold a
		// Boolean, and the view is added before the setters and listener are applied.
		if ((Boolean) (params.get(53))) {
			addAdView(adView);
		}

		// 其他一些特殊设置
		MethodGroup adViewSetConfig = methods.getGroups().get(
				"common.AdView.set");
		if (adViewSetConfig != null) {
			List<MethodEntry> adViewSetConfigList = adViewSetConfig
					.getEntries();
			for (int i = 0; i < adViewSetConfigList.size(); i++) {
				requester.invoke(classLoader, adViewSetConfigList
						.get(i), params, adView);
			}
		}

		// 添加监听
		adViewListenerConfig = methods.getGroups().get(
				"common.AdView.AdViewListener");
		if (adViewListenerConfig != null
				&& adViewListenerConfig.getEntries().get(0) != null) {
			params.put(AdRequester.HANDLER_SLOT, new AirADHandler(this));
			Object adViewListener = requester.invoke(classLoader,
					adViewListenerConfig.getEntries().get(0), params, "proxy");
			setAdViewListenerConfig = methods.getGroups().get(
					"common.AdView.setAdViewListener");
			if (setAdViewListenerConfig != null
					&& setAdViewListenerConfig.getEntries().get(0) != null) {
				AdRequester.invokeMethod(classLoader, setAdViewListenerConfig
						.getEntries().get(0), adView, adViewListener, adViewListenerConfig
						.getEntries().get(0).getClassName());
				return;
			}
		}
	}

	/**
	 * Uses the adView field from the last loadAd; if that call returned before assigning it, the
	 * field holds its earlier value or null.
	 */
	protected final void postView(final MjLayout originalAdMjLayout) {

		originalAdMjLayout.handler.post(new WeakViewTask(originalAdMjLayout,
				adView, ration.type));
	}
}
