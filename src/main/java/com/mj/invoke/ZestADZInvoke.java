/*
 * Runs the AdManager group, then, while the activity is alive, builds or reuses the static ad
 * view. It registers a listener proxy around a ZestADZEventHandler and calls every displayAd
 * entry. The view is not added to a layout here. Nothing runs when the layout reference is empty.
 */
package com.mj.invoke;

import android.app.Activity;
import android.view.ViewGroup;

import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;
import com.mj.obj.Ration;
import com.mj.reflect.MethodEntry;
import com.mj.reflect.MethodGroup;
import com.mj.util.AdRequester;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class ZestADZInvoke extends AdInvoke {
    /**
     * Shared by all instances and kept across loads. shouldCreateView decides whether it is
     * rebuilt.
     */
    static ViewGroup adView = null;
    MethodGroup adListenerSpec = null;
    MethodGroup setListenerSpec = null;

    public ZestADZInvoke(MjLayout mjl, Ration ration) {
        super(mjl, ration);
    }

    // Called from the listener handler; always clears the active flag.
    static void clearRunning(ZestADZInvoke invoke, boolean flag) {
        invoke.active = false;
    }

    @Override
    public final void loadAd() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        MjLayout mjl = layoutRef.get();
        if (mjl != null) {
            // AdManager
            MethodGroup setSpec = this.methods.getGroups().get("zestadz.AdManager");
            List<MethodEntry> methods = setSpec.getEntries();
            for (int i = 0; i < methods.size(); i++) {
                // Every AdManager entry runs with adView as target. On the first load adView is
                // still null, so those entries get a null target, and later loads pass the view
                // left from before.
                requester.invoke(classLoader, methods.get(i), params,
                        adView);
            }

            // The rest needs a live activity. The AdManager step above has already run either way.
            Activity context = mjl.activityRef.get();
            if (context != null) {

                // init adview

                MethodGroup adviewSpec = this.methods.getGroups().get("zestadz.ZestADZAdView");
                // The view is static and shared; shouldCreateView decides whether it is rebuilt.
                if (this.shouldCreateView(adviewSpec, adView)) {
                    // Only the group's first entry builds the view, with a null target, and the
                    // result is cast to ViewGroup.
                    adView = (ViewGroup) requester.invoke(classLoader,
                            adviewSpec.getEntries().get(0), params, null);
                }

                adListenerSpec = this.methods.getGroups().get("zestadz.ZestADZListener");
                if (adListenerSpec != null && adListenerSpec.getEntries().get(0) != null) {
                    // The handler goes into HANDLER_SLOT before the proxy entry runs. If either
                    // listener group or its first entry is missing, display goes ahead without a
                    // listener.
                    params.put(AdRequester.HANDLER_SLOT, new ZestADZEventHandler(this, (byte) 0));
                    Object proxy = requester.invoke(classLoader, adListenerSpec
                            .getEntries().get(0), params, "proxy");
                    setListenerSpec = this.methods.getGroups().get("zestadz.ZestADZListener.setListener");
                    if (setListenerSpec != null && setListenerSpec.getEntries().get(0) != null) {
                        AdRequester.invokeMethod(classLoader, setListenerSpec.getEntries().get(0),
                                adView, proxy, adListenerSpec.getEntries().get(0).getClassName());
                    }
                }
                // displayAd runs last, after the listener step, on the same adView. A missing
                // group throws NullPointerException here.
                setSpec = this.methods.getGroups().get("zestadz.ZestADZAdView.displayAd");
                methods = setSpec.getEntries();
                for (int i = 0; i < methods.size(); i++) {
                    requester.invoke(classLoader, methods.get(i), params,
                            adView);
                }

            }
        }
    }

}
