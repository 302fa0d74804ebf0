/*
 * Runs the reflected AdManager init while the config loader reports it pending, choosing test or
 * normal mode from targeting. Then, while the activity is alive, it builds or reuses the static ad
 * view, attaches a listener proxy around a YoumiEventHandler, and adds the view to the layout
 * container. An init failure is recorded in ConfigStore and does not stop the view steps.
 * attachView lets the handler put a view on screen through showView.
 */
package com.mj.invoke;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;
import com.mj.config.ConfigStore;
import com.mj.obj.Ration;
import com.mj.reflect.MethodEntry;
import com.mj.reflect.MethodGroup;
import com.mj.util.AdRequester;
import com.mj.util.AdUtils;
import com.zhuamob.android.ZhuamobTargeting;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class YoumiInvoke extends AdInvoke {

    /**
     * Shared by all instances and kept across loads. shouldCreateView decides whether a new view
     * is built.
     */
    static ViewGroup adView = null;

    private MethodGroup adListenerSpec = null;

    private MethodGroup setListenerSpec = null;

    public YoumiInvoke(MjLayout mjl, Ration ration) {
        super(mjl, ration);
    }

    // Called from the listener handler to show the ad view in the layout.
    static void attachView(YoumiInvoke invoke, MjLayout mjl, ViewGroup view) {
        showView(mjl, view);
    }

    // Called from the listener handler; always clears the active flag.
    static void clearRunning(YoumiInvoke invoke, boolean flag) {
        invoke.active = false;
    }

    @Override
    public final void loadAd() throws ClassNotFoundException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        MjLayout mjl = layoutRef.get();
        if (mjl != null) {
            List<MethodEntry> methods;
            MethodGroup methodSpec;
            try {
                // Test mode needs both targeting present and a TEST run mode. Otherwise testmode
                // stays false.
                boolean testmode = false;
                if (AdUtils.hasTargeting()) {
                    ZhuamobTargeting.RunMode mode = ZhuamobTargeting.getRunMode();
                    if (mode == ZhuamobTargeting.RunMode.TEST) {
                        testmode = true;
                    }
                }
                // Both branches run the same init group and differ only in slot 5, which is true
                // in test mode and false otherwise. Init runs only while the loader reports it
                // pending.
                if (testmode) {
                    if (mjl.configLoader.isInitPending()) {
                        params.put(5, true);
                        methodSpec = this.methods.getGroups().get("youmi.AdManager.init");
                        methods = methodSpec.getEntries();
                        for (int i = 0; i < methods.size(); i++) {
                            requester.invoke(classLoader, methods.get(i), params,
                                    (Object) null);
                        }
                        // The pending flag is cleared only after every init entry succeeds. If one
                        // throws, control jumps to the catch with the flag still set, so the next
                        // load tries init again.
                        mjl.configLoader.setInitPending(false);
                    }

                } else {
                    if (mjl.configLoader.isInitPending()) {
                        params.put(5, false);
                        methodSpec = this.methods.getGroups().get("youmi.AdManager.init");
                        methods = methodSpec.getEntries();
                        for (int i = 0; i < methods.size(); i++) {
                            requester.invoke(classLoader, methods.get(i), params,
                                    (Object) null);
                        }
                        mjl.configLoader.setInitPending(false);
                    }

                }
            } catch (Exception e) {
                // Any exception during init, including a missing group, is recorded as an init
                // failure and swallowed, and loading continues to the view steps.
                ConfigStore.getInstance().setInitFailed(true);
            }

            // The view steps need a live activity. When it is gone, init may still have run but no
            // view is built or added.
            Activity context = mjl.activityRef.get();
            if (context != null) {

                // init the adview
                MethodGroup adviewSpec = this.methods.getGroups().get("youmi.AdView");
                // The view is static and shared; shouldCreateView decides whether it is rebuilt.
                if (this.shouldCreateView(adviewSpec, adView)) {
                    // Only the first entry of the view group builds the view, with a null target.
                    adView = (ViewGroup) requester.invoke(classLoader,
                            adviewSpec.getEntries().get(0), params, null);
                }

                // apply listener
                adListenerSpec = this.methods.getGroups().get(
                        "youmi.AdView.AdViewListener");
                if (adListenerSpec != null && adListenerSpec.getEntries().get(0) != null) {
                    // The handler must be in HANDLER_SLOT before the proxy entry runs. Missing
                    // listener groups or first entries leave the view without a listener.
                    params.put(AdRequester.HANDLER_SLOT, new YoumiEventHandler(this, (byte) 0));
                    Object proxy = requester.invoke(classLoader, adListenerSpec
                            .getEntries().get(0), params, "proxy");
                    setListenerSpec = this.methods.getGroups().get(
                            "youmi.AdView.setAdViewListener");
                    if (setListenerSpec != null
                            && setListenerSpec.getEntries().get(0) != null) {
                        AdRequester.invokeMethod(classLoader, setListenerSpec
                                .getEntries().get(0), adView, proxy,
                                adListenerSpec.getEntries().get(0).getClassName());
                    }
                }

                // add adview to mjlayout
                RelativeLayout ll = (RelativeLayout) mjl.layoutRef.get();

                // The container is cast to RelativeLayout, and the view is added at full width and
                // wrapped height after its listener is set. addView requires that adView has no
                // parent yet.
                ll.addView(adView, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

}
