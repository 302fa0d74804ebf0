/*
 * Loads an AppMedia banner. It sets the app id, reuses or creates a shared banner view, applies
 * text and background colours from the layout's config and attaches a listener proxy backed by
 * AppMediaHandler. Finally it requests an ad. The colours reach the reflective setters through
 * params slots 8 and 7, each written just before the calls that use it.
 */
package com.mj.invoke;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;
import com.mj.reflect.MethodEntry;
import com.mj.reflect.MethodGroup;
import com.mj.util.AdRequester;
import com.mj.obj.AdConfig;
import com.mj.obj.Ration;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class AppMediaInvoke extends AdInvoke {

	MethodGroup adViewListenerConfig = null;

	/**
	 * Static, shared by every instance and kept across loads.
	 */
	static ViewGroup bannerView = null;

	MethodGroup setAdListenerConfig = null;

	public AppMediaInvoke(MjLayout adMjLayoutReference, Ration ration) {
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
		Activity activity = adMjLayout.activityRef.get();
		if (activity == null) {
			return;
		}
		AdConfig config = adMjLayout.config;
		// Color.rgb packs the three config components into one opaque ARGB int; for example, 255,
		// 0, 0 gives 0xFFFF0000.
		int bgColor = Color.rgb(config.bgRed,
				config.bgGreen, config.bgBlue);
		int textColor = Color.rgb(config.textRed,
				config.textGreen, config.textBlue);
		// 设置aid
		List setAidContent = methods
				.getGroups().get("appmedia.AdManager.setAid").getEntries();
		// The aid, colour and request groups are read without null checks, so the method config
		// must define them or a NullPointerException is thrown.
		for (int i = 0; i < setAidContent.size(); i++) {
			requester.invoke(classLoader, (MethodEntry) setAidContent.get(i),
					params, null);
		}
		// 创建广告视图
		MethodGroup mg = methods.getGroups().get(
				"appmedia.BannerAdView");
		if (shouldCreateView(mg, bannerView)) {
			bannerView = (ViewGroup) requester.invoke(classLoader,
					mg.getEntries().get(0), params, null);
		}
		// Written after view creation and just before the text colour entries, so those calls
		// receive it.
		params.put(8, textColor);

		List setAdTextContent = methods
				.getGroups().get("appmedia.BannerAdView.setAdTextColor").getEntries();
		for (int i = 0; i < setAdTextContent.size(); i++) {
			requester.invoke(classLoader, (MethodEntry) setAdTextContent.get(i),
					params, bannerView);
		}
		// 设置视图的背景
		List setBGContent = methods
				.getGroups().get("appmedia.BannerAdView.setBackgroundColor").getEntries();
		// Set before the background loop, so each background entry receives the colour.
		params.put(7, bgColor);
		for (int i = 0; i < setBGContent.size(); i++) {
			requester.invoke(classLoader, (MethodEntry) setBGContent.get(i),
					params, bannerView);
		}

		// 添加监听
		adViewListenerConfig = methods.getGroups()
				.get("appmedia.AdViewListener");
		if (adViewListenerConfig != null
				&& adViewListenerConfig.getEntries().get(0) != null) {
			params.put(AdRequester.HANDLER_SLOT, new AppMediaHandler(this));
			Object adViewListener = requester.invoke(classLoader,
					adViewListenerConfig.getEntries().get(0), params, "proxy");
			setAdListenerConfig = methods.getGroups().get(
					"appmedia.BannerAdView.setAdListener");
			if (setAdListenerConfig != null
					&& setAdListenerConfig.getEntries().get(0) != null) {
				AdRequester.invokeMethod(classLoader, setAdListenerConfig.getEntries()
						.get(0), bannerView, adViewListener, adViewListenerConfig.getEntries()
						.get(0).getClassName());
			}
		}

		// 请求广告
		MethodGroup requestAd = methods.getGroups()
				.get("appmedia.BannerAdView.requestAd");
		// The request entries run on the banner view only after the listener has been registered.
		List requestAdConfig = requestAd
				.getEntries();
		for (int i = 0; i < requestAdConfig.size(); i++) {
			requester.invoke(classLoader,
					(MethodEntry) requestAdConfig.get(i), params, bannerView);
		}
	}
}
