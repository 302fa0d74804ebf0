/*
 * Runs a fixed order of reflected calls to build a banner. It gathers targeting attributes into
 * params, then builds or reuses the static adView, sets its id, attaches a listener proxy, calls
 * callForAd, and turns both scrollbars off. Every call after construction targets adView, so
 * construction must come first. Each call goes through requester with classLoader and the shared
 * params map, and slots written earlier stay in params for every later step. Nothing runs when the
 * layout reference has been cleared.
 */
package com.mj.invoke;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;
import com.mj.obj.Ration;
import com.mj.reflect.MethodEntry;
import com.mj.reflect.MethodGroup;
import com.mj.util.AdRequester;
import com.mj.util.AdUtils;
import com.zhuamob.android.ZhuamobTargeting;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.List;

/**
 * Loads a banner through reflection, using method groups looked up by name in methods. The ad
 * view is static, so every instance of this class shares it.
 */
public class MillennialInvoke extends AdInvoke {
    /**
     * Kept across loadAd calls and handed to shouldCreateView, which decides whether a new view is
     * built or this one is reused.
     */
    static ViewGroup adView = null;
    MethodGroup adListenerSpec = null;
    MethodGroup setListenerSpec = null;

    public MillennialInvoke(MjLayout mjl, Ration ration) {
        super(mjl, ration);
    }

    // Called from the listener handler; always clears the active flag.
    static void clearRunning(MillennialInvoke invoke, boolean flag) {
        invoke.active = false;
    }

    @Override
    public final void loadAd() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The whole load is skipped when the layout has been collected.
        MjLayout mjl = layoutRef.get();
        if (mjl != null) {

            // params
            // ads targeting
            Hashtable attrs = new Hashtable();
            // With targeting, each attribute is added only when known: gender only for MALE or
            // FEMALE, age unless it is -1, and zip and keywords unless empty. Keywords come from
            // the keyword set joined with commas when the set is non-null, otherwise from
            // getKeywords(). A set holding news and sports yields those two words joined by a
            // comma.
            if (AdUtils.hasTargeting()) {
                ZhuamobTargeting.Gender gender = ZhuamobTargeting.getGender();
                if (gender == ZhuamobTargeting.Gender.MALE) {
                    attrs.put("gender", "male");
                } else if (gender == ZhuamobTargeting.Gender.FEMALE) {
                    attrs.put("gender", "female");
                }
                int age = ZhuamobTargeting.getAge();
                if (age != -1) {
                    attrs.put("age", String.valueOf(age));
                }
                String zip = ZhuamobTargeting.getPostalCode();
                if (!TextUtils.isEmpty(zip)) {
                    attrs.put("zip", zip);
                }
                String key = (ZhuamobTargeting.getKeywordSet() != null) ? TextUtils.join(
                        ",", ZhuamobTargeting.getKeywordSet()) : ZhuamobTargeting.getKeywords();
                if (!TextUtils.isEmpty(key)) {
                    attrs.put("keywords", key);
                }
            } else {
                // Without targeting, gender is always sent as male.
                attrs.put("gender", "male");
                // Hashtable rejects null values, so age, zip and keywords stay unset
            }
            // Height and width are the strings 53 and 320 on every request, whatever the
            // targeting.
            attrs.put("height", "53");
            attrs.put("width", "320");
            // Slots 38, 39 and 41 are written before the view is built and stay in params for
            // every later call in this method.
            params.put(39, "MMBannerAdBottom");
            params.put(41, -1);
            params.put(38, attrs);

            // MMAdView
            MethodGroup adviewSpec = this.methods.getGroups().get("mmadview.MMAdView");
            // shouldCreateView decides whether the shared static view is reused. Only the first entry
            // of the group builds it.
            if (this.shouldCreateView(adviewSpec, adView)) {
                // Only the group's first entry is invoked, with a null target. Its result is cast
                // to ViewGroup, so any other result throws ClassCastException out of loadAd.
                adView = (ViewGroup) requester.invoke(classLoader,
                        adviewSpec.getEntries().get(0), params, null);
            }

            // MMAdView.setId()
            params.put(40, 1897808289);
            // Every entry of the setId group runs against adView after slot 40 is written. If the
            // group is absent, setSpec is null and getEntries() throws NullPointerException.
            MethodGroup setSpec = this.methods.getGroups().get("mmadview.MMAdView.setId");
            List<MethodEntry> methods = setSpec.getEntries();
            for (int i = 0; i < methods.size(); i++) {
                requester.invoke(classLoader, methods.get(i), params,
                        adView);
            }

            // listener
            adListenerSpec = this.methods.getGroups().get("mmadview.MMAdView.MMAdListener");
            // The listener is attached only when the group exists and its first entry is non-null.
            // On an empty entry list, get(0) throws instead of skipping.
            if (adListenerSpec != null && adListenerSpec.getEntries().get(0) != null) {
                // The handler is stored in HANDLER_SLOT first. The proxy entry then runs with
                // params and the marker string proxy in place of an object target.
                params.put(AdRequester.HANDLER_SLOT, new MillennialEventHandler(this, (byte) 0));
                Object proxy = requester.invoke(classLoader, adListenerSpec
                        .getEntries().get(0), params, "proxy");
                setListenerSpec = this.methods.getGroups().get("mmadview.MMAdView.setListener");
                if (setListenerSpec != null && setListenerSpec.getEntries().get(0) != null) {
                    // The setter runs on adView with the proxy, and the listener entry's class
                    // name is passed along with them.
                    AdRequester.invokeMethod(classLoader, setListenerSpec.getEntries().get(0),
                            adView, proxy, adListenerSpec.getEntries().get(0).getClassName());
                }
            }

            // MMAdView.callForAd()
            setSpec = this.methods.getGroups().get("mmadview.MMAdView.callForAd");
            // callForAd runs after the listener step, so the listener is attached before the
            // request is made.
            methods = setSpec.getEntries();
            for (int i = 0; i < methods.size(); i++) {
                requester.invoke(classLoader, methods.get(i), params,
                        adView);
            }

            // MMAdView.setHorizontalScrollBarEnabled()
            params.put(42, false);
            // Slot 42 carries false to every entry of both scrollbar groups.
            setSpec = this.methods
                    .getGroups()
                    .get("mmadview.MMAdView.setHorizontalScrollBarEnabled");
            methods = setSpec.getEntries();
            for (int i = 0; i < methods.size(); i++) {
                requester.invoke(classLoader, methods.get(i), params,
                        adView);
            }

            // MMAdView.setVerticalScrollBarEnabled()
            params.put(42, false);
            setSpec = this.methods
                    .getGroups()
                    .get("mmadview.MMAdView.setVerticalScrollBarEnabled");
            methods = setSpec.getEntries();
            for (int i = 0; i < methods.size(); i++) {
                requester.invoke(classLoader, methods.get(i), params,
                        adView);
            }
        }
    }


}
