package com.mj.invoke;

import android.view.ViewGroup;

import com.mj.obj.Ration;
import com.mj.reflect.MethodGroup;
import com.mj.util.AdRequester;
import com.zaldanix.AdInvoke;
import com.zaldanix.MjLayout;

/**
 * InMobi through "inmobi.*" groups: view (slot 4 = ad size 15), request with its setters, listener,
 * load. InmobiHandler detaches the listener and posts the view on success.
 */
public class InmobiInvoke extends AdInvoke {
	static ViewGroup adView;
	/** The listener-interface group. */
	MethodGroup requestGroup;
	/** The set-listener group, called on adView. */
	MethodGroup listenerGroup;

	public InmobiInvoke(MjLayout layout, Ration ration) {
		super(layout, ration);
	}

	@Override
	public final void loadAd() throws Exception {
		if (layoutRef.get() == null) {
			return;
		}
		params.put(4, 15);
		MethodGroup view = methods.getGroups().get("inmobi.IMAdView");
		if (shouldCreateView(view, adView)) {
			adView = (ViewGroup) requester.invoke(classLoader, view.getEntries().get(0), params, null);
		}
		MethodGroup request = methods.getGroups().get("inmobi.IMAdRequest");
		MethodGroup setRequest = methods.getGroups().get("inmobi.IMAdView.setIMAdRequest");
		if (request != null) {
			Object adRequest = requester.invoke(classLoader, request.getEntries().get(0), params, null);
			runGroup("inmobi.IMAdRequest.set", adRequest);
			if (setRequest != null) {
				AdRequester.invokeMethod(classLoader, setRequest.getEntries().get(0), adView, adRequest,
						request.getEntries().get(0).getClassName());
			}
		}
		requestGroup = methods.getGroups().get("inmobi.IMAdListener");
		listenerGroup = methods.getGroups().get("inmobi.IMAdView.setIMAdListener");
		attachListener(requestGroup, listenerGroup, new InmobiHandler(this), adView);
		runGroup("inmobi.IMAdView.loadNewAd", adView);
	}
}
