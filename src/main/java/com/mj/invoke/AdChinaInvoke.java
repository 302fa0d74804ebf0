/*
 * Loads an AdChina banner through reflective calls driven by configured method groups and the
 * shared params map. It writes optional birth-date targeting, runs the AdManager setters, then
 * reuses or creates a view shared by all instances and configures it. It then creates an engine,
 * attaches a listener proxy backed by ChinaInvocationHandler, registers the view with the engine
 * and runs the engine setters. Each step passes params or results from earlier steps, so the order
 * matters.
 */
package com.mj.invoke;

import android.view.ViewGroup;

import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;
import com.mj.reflect.MethodEntry;
import com.mj.reflect.MethodGroup;
import com.mj.util.AdRequester;
import com.mj.util.AdUtils;
import com.mj.obj.Ration;
import com.zhuamob.android.ZhuamobTargeting;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AdChinaInvoke extends AdInvoke {

	private MethodGroup adListenerConfig = null;

	/**
	 * Static, so one view is shared by every instance and survives across loads; shouldCreateView
	 * decides from it whether a new one is built.
	 */
	static ViewGroup adView = null;

	boolean ready = true;

	/**
	 * Target of the engine setters and the listener and banner registration; if the init group is
	 * absent, it keeps its earlier value, which is null on the first load.
	 */
	private Object adEngine = null;

	private MethodGroup setAdListenerConfig = null;

	public AdChinaInvoke(MjLayout adMjLayoutReference, Ration ration) {
		super(adMjLayoutReference, ration);
	}

	/** Called by ChinaInvocationHandler when a callback arrives. */
	static void clearReady(AdChinaInvoke invoke, boolean value) {
		// Stores whatever value is passed, so a caller can set the flag to true as well as false.
		invoke.ready = value;
	}

	@Override
	public final void loadAd() throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		MjLayout adMjLayout = layoutRef.get();
		if (adMjLayout == null) {
			return;
		}
		if (AdUtils.hasTargeting()) {
			Calendar calendar = ZhuamobTargeting.getBirthDate();
			if (null == calendar) {
				// Writing null when no birth date is set means no earlier value stays in slot 18.
				params.put(18, null);
			} else {
				// Formats as a four-digit year followed by two-digit month and day, with no
				// separators.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
				params.put(18,
						formatter.format(ZhuamobTargeting.getBirthDate()
								.getTime()));
			}
		}

		MethodGroup setAdManagerConfig = methods.getGroups().get(
				"adchina.AdManager.set");
		// This group is read without a null check, so the method config must define it or a
		// NullPointerException is thrown.
		List<MethodEntry> setAdManagerConfigList = setAdManagerConfig
				.getEntries();
		for (int i = 0; i < setAdManagerConfigList.size(); i++) {
			requester.invoke(classLoader,
					setAdManagerConfigList.get(i), params, null);
		}

		// 添加adView并且设置属性的添加
		MethodGroup adViewConfig = methods.getGroups().get(
				"adchina.AdView");
		// These slots are written before the view is created and configured, so those calls
		// receive the new values in params.
		params.put(14, true);
		params.put(24, true);
		params.put(4, -1);
		// 添加adView
		if (shouldCreateView(adViewConfig, adView)) {
			adView = (ViewGroup) requester.invoke(classLoader,
					adViewConfig.getEntries().get(0), params, null);
		}

		MethodGroup setAdViewgroup = methods.getGroups().get(
				"adchina.AdView.set");
		List<MethodEntry> setAdViewgroupList = setAdViewgroup
				.getEntries();
		for (int i = 0; i < setAdViewgroupList.size(); i++) {
			requester.invoke(classLoader,
					setAdViewgroupList.get(i), params, adView);
		}
		// 添加adEngine
		MethodGroup initAdEngineGroup = methods.getGroups().get(
				"adchina.AdEngine.init");
		if (initAdEngineGroup != null) {
			// The returned engine is kept in the field for the listener, banner and setter calls
			// that follow.
			adEngine = requester.invokeWithType(classLoader,
					initAdEngineGroup.getEntries().get(0), params, null);
		}

		// 添加监听
		adListenerConfig = methods.getGroups().get(
				"adchina.AdListener");
		if (adListenerConfig != null
				&& adListenerConfig.getEntries().get(0) != null) {
			params.put(AdRequester.HANDLER_SLOT, new ChinaInvocationHandler(this, (byte) 0));
			Object adListener = requester.invoke(classLoader,
					adListenerConfig.getEntries().get(0), params, "proxy");
			setAdListenerConfig = methods.getGroups().get(
					"adchina.AdEngine.setAdListener");
			if (setAdListenerConfig != null
					&& setAdListenerConfig.getEntries().get(0) != null) {
				// Registers the proxy on the engine, passing the listener entry's class name with
				// it.
				AdRequester.invokeMethod(classLoader, setAdListenerConfig.getEntries().get(0),
						adEngine, adListener, adListenerConfig.getEntries().get(0)
								.getClassName());
			}
		}
		// 添加广告
		params.put(23, adView);

		// Slot 23 now holds the view; the banner call passes the view directly, with the AdView
		// entry's class name as its type.
		MethodGroup addBannerAdViewGroup = methods.getGroups().get(
				"adchina.AdEngine.addBannerAdView");
		if (addBannerAdViewGroup != null) {
			List<MethodEntry> addBannerAdViewList = addBannerAdViewGroup
					.getEntries();
			if (addBannerAdViewGroup != null && addBannerAdViewList.size() > 0) {
				AdRequester.invokeMethod(classLoader,
						addBannerAdViewList.get(0), adEngine, adView, adViewConfig
								.getEntries().get(0).getClassName());
			}
		}

		MethodGroup setAdEngineGroup = methods.getGroups().get(
				"adchina.AdEngine.set");
		if (setAdEngineGroup != null) {
			List<MethodEntry> setAdEngineList = setAdEngineGroup
					.getEntries();
			for (int i = 0; i < setAdEngineList.size(); i++) {
				requester.invoke(classLoader,
						setAdEngineList.get(i), params, adEngine);
			}
		}
		// Reached only when every earlier step succeeded; an exception thrown before this line
		// leaves the flag unchanged.
		ready = true;
	}
}
