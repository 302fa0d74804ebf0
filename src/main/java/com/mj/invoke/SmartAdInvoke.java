/*
 * Sets up a reflected ad view. It first runs every AdManager entry with no target and fills params
 * slots 11 to 13. Then it builds or reuses the static adView and registers a listener proxy around
 * a SmartAdEventHandler on it. The view is not added to a layout in this method. Nothing runs when
 * the layout reference is empty.
 */
package com.mj.invoke;

import android.view.ViewGroup;

import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;
import com.mj.obj.Ration;
import com.mj.reflect.MethodEntry;
import com.mj.reflect.MethodGroup;
import com.mj.util.AdRequester;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class SmartAdInvoke extends AdInvoke {
    private MethodGroup adListenerSpec = null;
    private MethodGroup setListenerSpec = null;
    /**
     * Shared by all instances and kept between loads. shouldCreateView decides whether it is
     * rebuilt.
     */
    private static ViewGroup adView = null;

    public SmartAdInvoke(MjLayout mjl, Ration ration) {
        super(mjl, ration);
    }

    // Called from the listener handler; always clears the active flag.
    static void clearRunning(SmartAdInvoke invoke, boolean flag) {
        invoke.active = false;
    }

    @Override
    public final void loadAd() throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        MjLayout mjl = layoutRef.get();
        if (mjl != null) {
            // AdManager
            List<MethodEntry> methods;
            // Every AdManager entry runs with a null target before any view exists. A missing
            // group makes methodSpec null, and getEntries() then throws NullPointerException.
            MethodGroup methodSpec = this.methods.getGroups().get("smartad.AdManager");
            methods = methodSpec.getEntries();
            for (int i = 0; i < methods.size(); i++) {
                requester.invoke(classLoader, methods.get(i), params,
                        (Object) null);
            }

            // params
            params.put(11, null);
            // Slots 11 to 13 are written before the view is built, so they are already in params
            // when the constructor entry runs.
            params.put(12, 0);
            params.put(13, 0);

            // init adview
            MethodGroup adviewSpec = this.methods.getGroups().get("smartad.AdView");
            // The view is static and shared by all instances; shouldCreateView decides whether it is
            // rebuilt.
            if (this.shouldCreateView(adviewSpec, adView)) {
                // Only the first entry of the view group builds the view, and its result is cast
                // to ViewGroup.
                adView = (ViewGroup) requester.invoke(classLoader,
                        adviewSpec.getEntries().get(0), params, null);
            }

            adListenerSpec = this.methods.getGroups().get("smartad.AdListener");
            if (adListenerSpec != null && adListenerSpec.getEntries().get(0) != null) {
                // The handler goes into HANDLER_SLOT before the proxy is created. If either
                // listener group or its first entry is missing, the view is left without
                // callbacks.
                params.put(AdRequester.HANDLER_SLOT, new SmartAdEventHandler(this, (byte) 0));
                Object proxy = requester.invoke(classLoader, adListenerSpec
                        .getEntries().get(0), params, "proxy");
                setListenerSpec = this.methods.getGroups().get("smartad.AdListener.setListener");
                if (this.setListenerSpec != null && this.setListenerSpec.getEntries().get(0) != null) {
                    // The setter targets the static adView, so the proxy ends up on whichever view
                    // is current, whether new or reused.
                    AdRequester.invokeMethod(classLoader, this.setListenerSpec.getEntries().get(0),
                            adView, proxy, adListenerSpec.getEntries().get(0).getClassName());
                }
            }

        }
    }
}
