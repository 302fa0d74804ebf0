/*
 * Builds or reuses the static reflected ad view and runs every set entry on it with slot 12 at 5.
 * It then registers a listener proxy around a WiyunEventHandler and adds the view to the layout's
 * container. Adding comes last, after configuration and listener setup, and nothing runs while the
 * layout reference is empty.
 */
package com.mj.invoke;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;
import com.mj.obj.Ration;
import com.mj.reflect.MethodEntry;
import com.mj.reflect.MethodGroup;
import com.mj.util.AdRequester;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class WiyunInvoke extends AdInvoke {
    /**
     * Shared by all instances and kept across loads. shouldCreateView decides whether a new view
     * replaces it.
     */
    static ViewGroup adView = null;
    MethodGroup adListenerSpec = null;
    MethodGroup setListenerSpec = null;

    public WiyunInvoke(MjLayout mjl, Ration ration) {
        super(mjl, ration);
    }

    // Called from the listener handler; always clears the active flag.
    static void clearRunning(WiyunInvoke invoke, boolean flag) {
        invoke.active = false;
    }

    @Override
    public final void loadAd() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        MjLayout mjl = layoutRef.get();
        if (mjl != null) {
            MethodGroup adviewSpec = this.methods.getGroups().get("wiyun.AdView");
            // The view is static and shared; shouldCreateView decides whether it is rebuilt.
            if (this.shouldCreateView(adviewSpec, adView)) {
                adView = (ViewGroup) requester.invoke(classLoader,
                        adviewSpec.getEntries().get(0), params, null);
            }

            // Slot 12 is written after the view is built, so it reaches the set entries and later
            // calls but not the constructor.
            params.put(12, 5);

            List<MethodEntry> methods;
            // adview.set()
            MethodGroup setSpec = this.methods.getGroups().get("wiyun.AdView.set");
            // A missing set group throws NullPointerException here, before the listener step.
            methods = setSpec.getEntries();
            for (int i = 0; i < methods.size(); i++) {
                requester.invoke(classLoader, methods.get(i), params,
                        adView);
            }

            // listener
            adListenerSpec = this.methods.getGroups().get("wiyun.AdListener");
            if (adListenerSpec != null && adListenerSpec.getEntries().get(0) != null) {
                // The handler must be in HANDLER_SLOT before the proxy entry runs. If either
                // listener group or its first entry is missing, setup goes on without a listener.
                params.put(AdRequester.HANDLER_SLOT, new WiyunEventHandler(this, (byte) 0));
                Object proxy = requester.invoke(classLoader, adListenerSpec
                        .getEntries().get(0), params, "proxy");
                setListenerSpec = this.methods.getGroups().get("wiyun.AdListener.setListener");
                if (setListenerSpec != null && setListenerSpec.getEntries().get(0) != null) {
                    AdRequester.invokeMethod(classLoader, setListenerSpec.getEntries().get(0),
                            adView, proxy, adListenerSpec.getEntries().get(0).getClassName());
                }
            }

            // add to mjlayout
            RelativeLayout ll = (RelativeLayout) mjl.layoutRef.get();
            // The container from mjl.layoutRef is cast to RelativeLayout, and the view is added at
            // full width and wrapped height. A cleared container reference makes addView throw,
            // and addView requires that adView has no parent yet.
            ll.addView(adView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
