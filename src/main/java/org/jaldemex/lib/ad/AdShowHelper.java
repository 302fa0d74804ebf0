package org.jaldemex.lib.ad;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Picks the ad provider named by AdConfig.s_adProvider and hands the calls on to it.
 */
public class AdShowHelper {
	private Activity mActivity;
	private AdImpl mAdImpl;

	public AdShowHelper(Activity activity) {
		mActivity = activity;
		if ("zhuamob".equals(AdConfig.s_adProvider)) {
			mAdImpl = new ZhuamobAD(mActivity, AdConfig.s_adProvider);
		} else {
			mAdImpl = new WapsAd(mActivity, AdConfig.s_adProvider);
		}
		mAdImpl.initAd();
	}

	public void showAdBar(ViewGroup container) {
		mAdImpl.showAdBar(container);
	}

	/** The floating-sprite SDK shows its video ads without set-up here. */
	public void initKuguoVideoAds() {
	}

	public void pushAd() {
		mAdImpl.pushAd();
	}

	/** No menu item leads here. */
	public void showFeedback() {
	}

	public void queryPoints(IQueryPointsCallback cb) {
		mAdImpl.queryPoints(cb);
	}

	public boolean spendPoints(int amount) {
		return mAdImpl.spendPoints(amount);
	}

	public void showOffers() {
		mAdImpl.showOffers();
	}

	public void deInitAD() {
		mAdImpl.deInitAd();
	}
}
