/*
 * Loads an AdMob banner by reflection. It reuses or creates a view shared across instances, builds
 * an ad request and runs the request setters, with optional keyword targeting. Gender is then set
 * through an enum loaded by name, the request is passed to each configured view method, and a
 * listener proxy backed by AdMobHandler is attached. The gender and view-method steps resolve
 * methods with getMethod and types loaded from the class loader, not through the requester.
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
import java.lang.reflect.Method;
import java.util.List;

public class AdMobInvoke extends AdInvoke {

	private MethodGroup adListenerConfig = null;

	/**
	 * Static, shared by all instances and kept between loads unless shouldCreateView asks for a
	 * new one.
	 */
	private static ViewGroup adView = null;

	private MethodGroup setAdListenerConfig = null;

	public AdMobInvoke(MjLayout adMjLayoutReference, Ration ration) {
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

			MethodGroup sizeConfig = methods.getGroups().get(
					"admob.ads.AdSize");
			MethodGroup adViewConfig = methods.getGroups().get(
					"admob.AdView");

			if (shouldCreateView(adViewConfig, adView)) {
				// The AdSize entry's class name is passed as the type for the constructor call.
				adView = (ViewGroup) requester.invokeWithType(classLoader,
						adViewConfig.getEntries().get(0), params, sizeConfig
								.getEntries().get(0).getClassName());
			}

			MethodGroup adRequestConfig = methods.getGroups().get(
					"admob.AdRequest");
			Object adRequest = null;
			// When the request group or its first entry is missing, adRequest stays null and the
			// later setters receive a null target.
			if (adRequestConfig == null
					|| adRequestConfig.getEntries().get(0) == null) {
			} else {
				adRequest = requester.invoke(classLoader,
						adRequestConfig.getEntries().get(0), params, null);
			}
			// 配置参数
			MethodGroup setAdRequestGroup = methods.getGroups()
					.get("admob.AdRequest.set");
			List<MethodEntry> setAdRequestConfigList = setAdRequestGroup
					.getEntries();
			for (int i = 0; i < setAdRequestConfigList.size(); i++) {
				// Before a setKeywords entry runs, slot 52 gets the targeting keyword set, so that
				// call sees it; other entries run with params unchanged.
				if (AdUtils.hasTargeting()
						&& "setKeywords"
								.equalsIgnoreCase((setAdRequestConfigList
										.get(i)).getMethodName())) {

					params.put(52, ZhuamobTargeting.getKeywordSet());
				}
				requester.invoke(classLoader,
						setAdRequestConfigList.get(i), params, adRequest);
			}

			// 特殊处理：通过反射以性别枚举调用 setGender
			MethodGroup requestConfig = methods.getGroups().get(
					"admob.AdRequest.Gender");
			MethodGroup setGenderGroup = methods.getGroups().get(
					"admob.AdRequest.setGender");
			if (setGenderGroup != null && setGenderGroup.getEntries().get(0) != null) {
				// Without targeting, gender stays 0 and FEMALE is passed.
				int gender = 0;
				if (AdUtils.hasTargeting()) {
					gender = ZhuamobTargeting.getGender().ordinal();
				}
				MethodEntry setGenderEntry = setGenderGroup.getEntries().get(0);
				String genderClassName = requestConfig
						.getEntries().get(0).getClassName();
				Class<?> requestClass = classLoader.loadClass(setGenderEntry.getClassName());
				Class genderType = classLoader.loadClass(genderClassName);
				// The setter is looked up by name with the enum class as its only parameter type;
				// if no such method exists, NoSuchMethodException is thrown.
				Method setGenderMethod = requestClass.getMethod(setGenderEntry.getMethodName(), genderType);
				Class genderEnum = classLoader.loadClass(genderClassName);
				// Only ordinal 2 maps to MALE; for example, ordinals 0 and 1 both give FEMALE.
				setGenderMethod.invoke(adRequest, gender == 2
						? Enum.valueOf(genderEnum, "MALE")
						: Enum.valueOf(genderEnum, "FEMALE"));
			}

			MethodGroup adViewSetGroup = methods.getGroups().get(
					"admob.AdView.set");
			List<MethodEntry> adViewSetConfigList = adViewSetGroup
					.getEntries();
			for (int i = 0; i < adViewSetConfigList.size(); i++) {
				// 以 AdRequest 为参数调用 adView 的方法
				MethodEntry adViewSetEntry = adViewSetConfigList.get(i);
				// Uses the AdRequest entry's class name as the parameter type, so this loop
				// requires the AdRequest group to exist even when no request was built.
				String requestClassName = adRequestConfig
						.getEntries().get(0).getClassName();
				Class<?> adViewClass = classLoader.loadClass(adViewSetEntry.getClassName());
				adViewSetEntry.getArguments();
				Class requestClass = classLoader.loadClass(requestClassName);
				// Each view method is invoked on the shared view with the request as its single
				// argument.
				adViewClass.getMethod(adViewSetEntry.getMethodName(), requestClass)
						.invoke(adView, adRequest);
			}

			// 添加监听
			adListenerConfig = methods.getGroups().get(
					"admob.AdListener");
			if (adListenerConfig != null
					&& adListenerConfig.getEntries().get(0) != null) {
				// The handler must be stored before the listener call, which receives params.
				params.put(AdRequester.HANDLER_SLOT, new AdMobHandler(this));
				Object adListener = requester.invoke(classLoader,
						adListenerConfig.getEntries().get(0), params, "proxy");

				setAdListenerConfig = methods.getGroups().get(
						"admob.AdListener.setAdListener");
				if (setAdListenerConfig != null
						&& setAdListenerConfig.getEntries().get(0) != null) {
					// Registers the proxy on the shared view, passing the listener entry's class
					// name with it.
					AdRequester.invokeMethod(classLoader,
							setAdListenerConfig.getEntries().get(0), adView, adListener,
							adListenerConfig.getEntries().get(0).getClassName());
				}
			}
	}
}
