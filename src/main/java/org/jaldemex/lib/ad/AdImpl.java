package org.jaldemex.lib.ad;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Base of one ad provider. Every call but showAdBar does nothing unless the provider overrides
 * it.
 */
public abstract class AdImpl {
	protected Context mContext;
	protected String mAdProvider;

	public AdImpl(Context context, String adProvider) {
		mContext = context;
		mAdProvider = adProvider;
	}

	public void initAd() {
	}

	public void deInitAd() {
	}

	public void pushAd() {
	}

	public abstract void showAdBar(ViewGroup container);

	public void showOffers() {
	}

	/**
	 * Providers without points answer with a failure.
	 */
	public void queryPoints(IQueryPointsCallback cb) {
		cb.getUpdatePointsFailed(mAdProvider + " has no points");
	}

	public boolean spendPoints(int amount) {
		return false;
	}

	public boolean awardPoints(int amount) {
		return false;
	}

	public String getCurrencyName() {
		return "";
	}
}
