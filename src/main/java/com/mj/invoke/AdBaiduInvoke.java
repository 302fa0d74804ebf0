/*
 * Builds a Baidu banner by reflection. It runs the configured setter entries, creates a centered
 * RelativeLayout frame and wires a listener proxy backed by BaiduInvocationHandler. The frame, its
 * layout params and the listener then reach the AdService entry through the shared params map. The
 * frame is added to the layout whether or not the listener and service entries exist.
 */
package com.mj.invoke;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;
import com.mj.reflect.MethodEntry;
import com.mj.reflect.MethodGroup;
import com.mj.obj.Ration;
import com.mj.util.AdRequester;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class AdBaiduInvoke extends AdInvoke {

	ViewGroup adContainer;

	public AdBaiduInvoke(MjLayout adMjLayoutReference, Ration ration) {
		super(adMjLayoutReference, ration);
	}

	@Override
	public final void loadAd() throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		// The layout is held by reference; when it yields null, nothing is built and no params
		// slot is written.
		MjLayout adMjLayout = layoutRef.get();
		if (adMjLayout == null) {
			return;
		}

		// 配置参数类
		MethodGroup paramsConfigGroup = methods.getGroups().get(
				"baidu.AdView.set");
		if (paramsConfigGroup != null) {
			List<MethodEntry> paramsConfigList = paramsConfigGroup.getEntries();
			for (int i = 0; i < paramsConfigList.size(); i++) {
				requester.invoke(classLoader, paramsConfigList.get(i), params,
						null);
			}
		}
		// Slot 1 must hold the Activity, or the cast throws ClassCastException.
		RelativeLayout adFrame = new RelativeLayout(
				(Activity) params.get(1));
		// 广告的视图，以及视图的大小
		RelativeLayout.LayoutParams adViewLP = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, so the ad view is centered in the frame.
		adViewLP.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		// 监听
		MethodGroup adListenerGroup = methods.getGroups().get(
				"baidu.AdViewListener");
		if (adListenerGroup != null
				&& adListenerGroup.getEntries().get(0) != null) {
			// The handler must be in HANDLER_SLOT before the listener call, because that call
			// receives params.
			params.put(AdRequester.HANDLER_SLOT, new BaiduInvocationHandler(this, (byte) 0));
			Object adListener = requester.invoke(classLoader,
					adListenerGroup.getEntries().get(0), params, "proxy");
			params.put(57, adFrame);
			params.put(58, adViewLP);
			// Replaces the handler with the finished listener, so the AdService call below sees
			// the listener together with the frame in slot 57 and the layout params in slot 58.
			params.put(AdRequester.HANDLER_SLOT, adListener);
			// 添加广告
			MethodGroup addAdViewGroup = methods.getGroups().get(
					"baidu.AdService");

			if (addAdViewGroup != null && addAdViewGroup.getEntries().get(0) != null) {

				requester.invokeWithType(classLoader, addAdViewGroup.getEntries().get(0),
						params, adListenerGroup.getEntries().get(0).getClassName());
			}
		}

		// Runs on every load that gets this far, even when no listener or service group is
		// configured.
		addAdView(adFrame);
	}
}
