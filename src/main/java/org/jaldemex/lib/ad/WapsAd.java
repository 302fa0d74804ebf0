/*
 * Ad provider built on the Waps SDK that offers a normal or mini banner, the offer wall and points
 * operations. queryPoints starts an SDK request with the shared updateCB and queues the caller's
 * callback. Any points reply, including those that follow spendPoints or awardPoints, goes to
 * every queued callback, newest first, and empties the queue. The lock guards the queue between
 * adding and draining.
 */
package org.jaldemex.lib.ad;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.waps.AdView;
import com.waps.AppConnect;
import com.waps.MiniAdView;
import com.waps.UpdatePointsNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jaldemex.lib.debug.LogUtil;

public class WapsAd extends AdImpl {
	protected static final String TAG = "WapsAd";
	private String mString = "notInit";
	/**
	 * Chooses MiniAdView over AdView in showAdBar; false by default.
	 */
	boolean miniAd;
	
	public boolean isMiniAd() {
		return miniAd;
	}

	public void setMiniAd(boolean miniAd) {
		this.miniAd = miniAd;
	}

	private List<IQueryPointsCallback> mCBList = Collections
			.synchronizedList(new ArrayList<IQueryPointsCallback>());

	public WapsAd(Context context, String adProvider) {
		super(context, adProvider);
	}

	@Override
	public void initAd() {
		super.initAd();
	}

	@Override
	public void deInitAd() {
		super.deInitAd();
	}

	@Override
	public void pushAd() {
	}

	@Override
	public void showAdBar(ViewGroup container) {
		if(miniAd){
			//mini Ad
		    MiniAdView miniView = new MiniAdView(mContext, (LinearLayout)container);
		    miniView.DisplayAd(10);
		}else{
			new AdView(mContext,(LinearLayout)container).DisplayAd();
		}
	}

	@Override
	public void showOffers() {
		AppConnect.getInstance(mContext).showOffers(mContext);
	}

	// Dispatches the points result to every pending callback, then clears them
	UpdatePointsNotifier updateCB = new UpdatePointsNotifier() {

		@Override
		public void getUpdatePointsFailed(String arg0) {
			synchronized (lock) {
				int len = mCBList.size();
				// Walking backwards lets remove(i) run without shifting entries that have not been
				// visited yet.
				for (int i = len - 1; i >= 0; i--) {
					IQueryPointsCallback cb = mCBList.get(i);
					if (cb != null)
						cb.getUpdatePointsFailed(arg0);
					mCBList.remove(i);
				}
			}
		}

		@Override
		public void getUpdatePoints(String arg0, int arg1) {
			LogUtil.t(TAG, "updateCB getUpdatePoints " + arg0 + " ,amount :"
					+ arg1);
			synchronized (lock) {
				int len = mCBList.size();
				for (int i = len - 1; i >= 0; i--) {
					IQueryPointsCallback cb = mCBList.get(i);
					if (cb != null)
						cb.getUpdatePoints(arg0, arg1);
					mCBList.remove(i);
				}
			}
		}
	};

	Object lock = new Object();
	@Override
	public void queryPoints(IQueryPointsCallback cb) {
		AppConnect.getInstance(mContext).getPoints(updateCB);
		synchronized (lock) {
			mCBList.add(cb);
		}
	}
	@Override
	public boolean spendPoints(int amount) {
		// Returns true without waiting; the SDK's outcome reaches only callbacks already queued by
		// queryPoints.
		AppConnect.getInstance(mContext).spendPoints(amount, updateCB);
		return true;
	}
	
	@Override
	public boolean awardPoints(int amount) {
		AppConnect.getInstance(mContext).awardPoints(amount, updateCB);
		return true;
	}

	@Override
	public String getCurrencyName() {
		// mString is never reassigned in this class, so this returns "notInit".
		return mString;
	}

}
