/*
 * Builds or reuses the static reflected ad view, sets its platform from an enum class loaded at
 * runtime, and registers a listener proxy around a VponEventHandler. The steps run in that order
 * on adView, so the view must exist before the enum setter and the listener calls. Nothing runs
 * once the layout reference is gone.
 */
package com.mj.invoke;

import android.view.ViewGroup;

import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;
import com.mj.obj.Ration;
import com.mj.reflect.MethodGroup;
import com.mj.util.AdRequester;

import java.lang.reflect.InvocationTargetException;

public class VponInvoke extends AdInvoke {
    /**
     * Shared by all instances and kept between loads, so the enum setter and the listener are
     * applied to a reused view as well as to a new one.
     */
    static ViewGroup adView = null;
    MethodGroup adListenerSpec = null;
    MethodGroup setListenerSpec = null;

    public VponInvoke(MjLayout mjl, Ration ration) {
        super(mjl, ration);
    }

    // Called from the listener handler; always clears the active flag.
    static void clearRunning(VponInvoke invoke, boolean flag) {
        invoke.active = false;
    }

    @Override
    public final void loadAd() throws ClassNotFoundException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        MjLayout mjl = layoutRef.get();
        if (mjl != null) {
            // init the adview
            MethodGroup adviewSpec = this.methods.getGroups().get("vpon.AdView");
            // The view is static and shared by all instances. Only the first entry of the group
            // builds it, and only when shouldCreateView says so.
            if (this.shouldCreateView(adviewSpec, adView)) {
                adView = (ViewGroup) requester.invoke(classLoader,
                        adviewSpec.getEntries().get(0), params, null);
            }

            MethodGroup adExtraSpec = this.methods.getGroups().get("vpon.AdOnPlatform");
            MethodGroup setSpec = this.methods.getGroups().get("vpon.AdView.set");
            // The platform step is skipped when either group is missing or the setter group's
            // first entry is null. A null first entry in AdOnPlatform would throw at
            // getClassName().
            if (adExtraSpec != null && setSpec != null
                    && setSpec.getEntries().get(0) != null) {
                // The enum class is loaded by name through classLoader, so the class comes from
                // the same loader as the view.
                Class enumClass = classLoader.loadClass(adExtraSpec.getEntries().get(0)
                        .getClassName());
                // Enum.valueOf picks the constant named CN and throws IllegalArgumentException out
                // of loadAd if no such constant exists. The constant and the enum's class name go
                // to the first set entry, with adView as the target.
                requester.invokeWithEnum(classLoader, setSpec.getEntries().get(0),
                        params, adView, Enum.valueOf(enumClass, "CN"),
                        adExtraSpec.getEntries().get(0).getClassName());
            }
            // apply listener
            adListenerSpec = this.methods.getGroups().get("vpon.AdListener");
            if (adListenerSpec != null && adListenerSpec.getEntries().get(0) != null) {
                // The handler is placed in HANDLER_SLOT before the proxy is built. Without both
                // listener groups and their first entries, no listener is set.
                params.put(AdRequester.HANDLER_SLOT, new VponEventHandler(this, (byte) 0));
                Object proxy = requester.invoke(classLoader, adListenerSpec
                        .getEntries().get(0), params, "proxy");
                setListenerSpec = this.methods.getGroups().get("vpon.AdView.setAdListener");
                if (setListenerSpec != null && setListenerSpec.getEntries().get(0) != null) {
                    AdRequester.invokeMethod(classLoader, setListenerSpec.getEntries().get(0),
                            adView, proxy, adListenerSpec.getEntries().get(0).getClassName());
                }
            }

        }

    }
}
