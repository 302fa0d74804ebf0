package com.zaldanix;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.mj.config.AdManager;
import com.mj.obj.Ration;
import com.mj.reflect.MethodGroup;
import com.mj.reflect.MethodTable;
import com.mj.util.AdRequester;
import com.zhuamob.android.ZhuamobTargeting;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of every adapter (direct SDK calls) and invoke (reflective calls driven by the network's
 * method table). One instance serves one load of one ration.
 */
public abstract class AdInvoke {

	/** The layout of the most recently built instance. */
	public static WeakReference<MjLayout> layoutRef;
	/** The shared reflective caller. */
	public static AdRequester requester = new AdRequester();

	public Ration ration;
	/** Still waiting for this load's result; cleared once a callback has reported. */
	public boolean active = true;
	/** Loader of the SDK classes. */
	public ClassLoader classLoader;
	/**
	 * Argument slots of the table's entries, pre-filled: 1 Activity, 2 key, 3 key2, 5 test flag,
	 * 6 network name (ration.name), 53 add the view now, 54 post the view instead of adding it.
	 */
	public Map<Integer, Object> params = new HashMap<Integer, Object>();
	/** This network's method table; null when the config delivered none. */
	public MethodTable methods;

	public AdInvoke(MjLayout layout, Ration ration) {
		layoutRef = new WeakReference<MjLayout>(layout);
		this.ration = ration;
		AdManager manager = AdManager.getInstance();
		ClassLoader loader = manager.getClassLoader();
		classLoader = loader != null ? loader : AdInvoke.class.getClassLoader();
		methods = manager.getMethodTable(ration.type);
		params.put(1, layout == null ? null : layout.activityRef.get());
		params.put(2, ration.key);
		params.put(3, ration.key2);
		params.put(5, ZhuamobTargeting.getTestMode(ration.testFlag));
		params.put(6, ration.name);
		params.put(53, Boolean.TRUE);
		params.put(54, Boolean.FALSE);
	}

	public abstract void loadAd() throws Exception;

	public static void clearRunning(AdInvoke owner, boolean value) {
		owner.active = value;
	}

	/** False for a missing or empty group; true when there is no view yet or it was built for another Activity. */
	protected boolean shouldCreateView(MethodGroup group, ViewGroup current) {
		if (group == null || group.getEntries().isEmpty()) {
			return false;
		}
		return current == null || current.getContext() != params.get(1);
	}

	/** Moves the view out of any parent into the layout, full width. */
	protected static void showView(MjLayout layout, ViewGroup view) {
		if (layout == null || view == null) {
			return;
		}
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
		layout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	protected final void addAdView(ViewGroup view) {
		if (view != null) {
			showView(layoutRef.get(), view);
		}
	}

	public static void attachView(AdInvoke owner, MjLayout layout, ViewGroup view) {
		showView(layout, view);
	}

	/** Runs the named group's entries in order on target (a missing group runs nothing); returns the last result. */
	protected Object runGroup(String name, Object target) throws Exception {
		MethodGroup group = methods.getGroups().get(name);
		Object result = null;
		for (int i = 0; group != null && i < group.getEntries().size(); i++) {
			result = requester.invoke(classLoader, group.getEntries().get(i), params, target);
		}
		return result;
	}

	/**
	 * Builds the listener proxy of the interface group around handler (params slot 10) and, when
	 * the setter group exists, sets it on target. Returns the proxy, or null without the interface group.
	 */
	protected Object attachListener(MethodGroup iface, MethodGroup setter, InvocationHandler handler, Object target)
			throws Exception {
		if (iface == null) {
			return null;
		}
		params.put(AdRequester.HANDLER_SLOT, handler);
		Object proxy = requester.invoke(classLoader, iface.getEntries().get(0), params, AdRequester.PROXY);
		if (setter != null) {
			AdRequester.invokeMethod(classLoader, setter.getEntries().get(0), target, proxy,
					iface.getEntries().get(0).getClassName());
		}
		return proxy;
	}
}
