/*
 * Shows a Domob banner in the layout and reports each result back to it. loadAd creates or reuses
 * a single static DomobAdView, applies optional user targeting and the configured background
 * colour, registers this adapter as listener and asks for a refresh. While the adapter is active,
 * both result callbacks call layout.requestAd("1","") and then report "1" or "0" with ration.type.
 * Only the first fresh ad counted by this instance is posted into the layout through a
 * WeakViewTask.
 */
package com.mj.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import cn.domob.android.ads.DomobAdListener;
import cn.domob.android.ads.DomobAdView;

import com.zaldanix.MjLayout;
import com.zaldanix.AdInvoke;
import com.mj.util.AdUtils;
import com.mj.obj.Ration;
import com.mj.obj.AdConfig;
import com.zaldanix.WeakViewTask;
import com.zhuamob.android.ZhuamobTargeting;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class DomobAdapter extends AdInvoke implements DomobAdListener {

	/**
	 * Static, so every adapter instance shares one view, built with the activity and key of the
	 * first load in that activity.
	 */
	private static DomobAdView adView = null;
	/**
	 * Kept per instance and starting at zero, so a new adapter that reuses the shared view still
	 * posts it on its own first fresh ad.
	 */
	private int receivedCount;

	public DomobAdapter(MjLayout layout, Ration ration) {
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
			
			AdConfig config = layout.config;
			// Packs the configured components into one opaque colour; for example 255, 255, 255
			// gives white.
			int bgColor = Color.rgb(config.bgRed, config.bgGreen, config.bgBlue);
			
			// Built once per activity. Later loads reuse the view and re-apply targeting, colour and
			// listener before refreshing.
			if (adView == null || adView.getContext() != activity) {
				adView = new DomobAdView(activity, ration.key, "320x50");
			}
			
            if(AdUtils.hasTargeting()){
				String postalCode = ZhuamobTargeting.getPostalCode();
				if(!TextUtils.isEmpty(postalCode)){
					adView.setUserPostcode(postalCode);
				}
				
				ZhuamobTargeting.Gender gender = ZhuamobTargeting.getGender();
				// Any other gender skips the setter, so a value set on the reused view by an
				// earlier load stays in place.
				if(gender == ZhuamobTargeting.Gender.FEMALE){
					adView.setUserGender("female");
				}else if(gender == ZhuamobTargeting.Gender.MALE){
					adView.setUserGender("male");
				}
				
				GregorianCalendar birthDate = ZhuamobTargeting.getBirthDate();
				if(birthDate != null){
					// For example, a calendar for 5 March 1990 becomes "1990-03-05".
					adView.setUserBirthdayStr(new SimpleDateFormat("yyyy-MM-dd").format(birthDate.getTime()));
				}
				
				adView.setKeyword(ZhuamobTargeting.getKeywords());
			}
            
			adView.setBackgroundColor(bgColor); // 设置背景色
		
			// Re-registered on every load so callbacks from the shared view reach the newest
			// adapter.
			adView.setOnAdListener(this);
			
			adView.requestRefreshAd();
		}
	}

	@Override
	public void onFailedToReceiveFreshAd(DomobAdView view) {
		if (active) {
			MjLayout layout = layoutRef.get();
			if (null != layout) {
				layout.requestAd("1","");
				layout.onServerResponse("0", "Domob onFailedToReceiveFreshAd", ration.type);
			}
		}
	}

	@Override
	public void onLandingPageClose() {
	}

	@Override
	public void onLandingPageOpening() {
	}

	@Override
	public void onReceivedFreshAd(DomobAdView view) {
		receivedCount++;
		if (active) {
			MjLayout layout = layoutRef.get();
			if (null != layout) {
				layout.requestAd("1","");
				layout.onServerResponse("1", "", ration.type);
				//由于onReceivedFreshAd会不止一次调用。所以要在这防止多次调用并显示
				if (receivedCount == 1) {
					layout.handler.post(new WeakViewTask(layout, view, 7));
				}
			}
		}
	}

}
