/*
 * Loads an InMobi banner with a fresh IMAdView and IMAdRequest on every call. When targeting is
 * on, the request carries test mode from ration.testFlag and a mapped gender. Both result
 * callbacks, while active, detach the listener from the view, call layout.requestAd("1","") and
 * report "1" or "0" with ration.type. Success posts the view through a WeakViewTask; failure
 * reports the error code text.
 */
package com.mj.adapters;

import android.app.Activity;
import android.util.Log;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.zaldanix.MjLayout;
import com.zaldanix.AdInvoke;
import com.mj.util.AdUtils;
import com.mj.obj.Ration;
import com.zaldanix.WeakViewTask;
import com.zhuamob.android.ZhuamobTargeting;

public class InmobiAdapter extends AdInvoke implements IMAdListener {

	private IMAdView adView = null;
	private IMAdRequest adRequest;
	
	public InmobiAdapter(MjLayout layout, Ration ration) {
		super(layout, ration);
	}

	@Override
	public final void loadAd() {
		MjLayout layout = layoutRef.get();
		if (null != layout) {
			Activity activity = layout.activityRef.get();
			if (activity == null) {
				return;
			}
			adView = new IMAdView(activity, 15, ration.key);
			adRequest = new IMAdRequest();
            if(AdUtils.hasTargeting()){
            	adRequest.setTestMode(ZhuamobTargeting.getTestMode(ration.testFlag));
            	// Stays null for genders other than MALE and FEMALE, and that null is passed to
            	// setGender as is.
            	IMAdRequest.GenderType genderType = null;
            	ZhuamobTargeting.Gender gender = ZhuamobTargeting.getGender();
                switch (gender) {
                case MALE:
                	genderType =  IMAdRequest.GenderType.MALE;
                    break;
                case FEMALE:
                	genderType =  IMAdRequest.GenderType.FEMALE;
                    break;
                }
                adRequest.setGender(genderType);
            }
            
            // Attached whether or not targeting filled it, so an untargeted load sends a default
            // request.
            adView.setIMAdRequest(adRequest);
			adView.setIMAdListener(this);
		    adView.loadNewAd();

		}
	}	

	@Override
	public void onAdRequestCompleted(IMAdView view) {
		if (active) {
			// Cleared so that further callbacks from this view no longer reach the adapter.
			view.setIMAdListener(null);
			MjLayout layout = layoutRef.get();
			if (null != layout) {
				layout.requestAd("1","");
				layout.onServerResponse("1", "", ration.type);
				layout.handler.post(new WeakViewTask(layout, view, 21));
			}
		}
	}

	@Override
	public void onAdRequestFailed(IMAdView view, IMAdRequest.ErrorCode errorCode) {
		if (active) {
			view.setIMAdListener(null);
			MjLayout layout = layoutRef.get();
			if (null != layout) {
				layout.requestAd("1","");
				layout.onServerResponse("0", "ImMobi IMAdRequest.ErrorCode:"+errorCode.toString(), ration.type);
			}
		}
	}

	@Override
	public void onDismissAdScreen(IMAdView view) {
        // Both screen callbacks only log; they do not touch the layout.
        Log.i("InMobiAndroidSDK_3.0.1", "InMobiAdActivity-> onDismissAdScreen, adView: "+view);
	}

	@Override
	public void onShowAdScreen(IMAdView view) {
        Log.i("InMobiAndroidSDK_3.0.1", "InMobiAdActivity-> onShowAdScreen, adView: "+view);

	}

}
