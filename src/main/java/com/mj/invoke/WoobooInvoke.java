/*
 * Builds or reuses the static reflected view, runs each set entry on it, and registers a listener
 * proxy around a WoobooEventHandler. Slot 4 is raised to at least 40 before construction. The view
 * is not added to a layout here, and nothing runs while the layout reference is empty.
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

public class WoobooInvoke extends AdInvoke {
    /**
     * Shared by all instances and kept across loads. shouldCreateView decides whether it is
     * rebuilt.
     */
    static ViewGroup adView = null;
    MethodGroup adListenerSpec = null;
    MethodGroup setListenerSpec = null;

    public WoobooInvoke(MjLayout mjl, Ration ration) {
        super(mjl, ration);
    }

    // Called from the listener handler; always clears the active flag.
    static void clearRunning(WoobooInvoke invoke, boolean flag) {
        invoke.active = false;
    }

    @Override
    public final void loadAd() throws ClassNotFoundException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        MjLayout mjl = layoutRef.get();
        if (mjl != null) {
            MethodGroup adviewSpec = this.methods.getGroups().get("wooboo.WoobooAdView");
            // When the config level is below 40, slot 4 is set to 40 before the view is built. At
            // 40 or above, slot 4 keeps whatever it already held. A level of 25 sends 40, and a
            // level of 60 leaves slot 4 unchanged.
            if (mjl.config.level < 40) {
                params.put(4, 40);
            }
            if (this.shouldCreateView(adviewSpec, adView)) {
                adView = (ViewGroup) requester.invoke(classLoader,
                        adviewSpec.getEntries().get(0), params, null);
            }

            List<MethodEntry> methods;
            // adview.set()
            MethodGroup setSpec = this.methods.getGroups().get("wooboo.WoobooAdView.set");
            // Every set entry runs on adView. A missing group throws NullPointerException before
            // the listener step.
            methods = setSpec.getEntries();
            for (int i = 0; i < methods.size(); i++) {
                requester.invoke(classLoader, methods.get(i), params,
                        adView);
            }

            // listener
            adListenerSpec = this.methods.getGroups().get("wooboo.AdListener");
            if (adListenerSpec != null && adListenerSpec.getEntries().get(0) != null) {
                // The handler goes into HANDLER_SLOT before the proxy is created. The
                // setAdListener entry then gets adView, the proxy and the listener's class name.
                params.put(AdRequester.HANDLER_SLOT, new WoobooEventHandler(this, (byte) 0));
                Object proxy = requester.invoke(classLoader, adListenerSpec
                        .getEntries().get(0), params, "proxy");
                setListenerSpec = this.methods.getGroups().get("wooboo.AdListener.setAdListener");
                if (setListenerSpec != null && setListenerSpec.getEntries().get(0) != null) {
                    AdRequester.invokeMethod(classLoader, setListenerSpec.getEntries().get(0),
                            adView, proxy, adListenerSpec.getEntries().get(0).getClassName());
                }
            }

        }
    }
}
