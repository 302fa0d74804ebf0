/*
 * Connects an activity's options menu, ad bar, lifecycle callbacks and Baidu statistics to an
 * AdShowHelper. It also records in the private "nes" preferences whether ads have been removed.
 * The constructor stores those preferences in a static field, so isShowVideoAD answers true until
 * a MenuHelper has been built. Picking the remove-ad item queries the points balance, and the
 * reply is handled on the UI thread. A balance above AdConfig.AD_THRESHOLD marks the app
 * registered, records the removal and spends the threshold; a lower one opens the balance dialog.
 * onDestroy drops the activity, so methods that use it must not run afterwards.
 */
package org.jaldemex.lib.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.ka.a.KAM;

import org.jaldemex.adlibrary.R;
import org.jaldemex.lib.debug.LogUtil;
import org.jaldemex.lib.tools.ToastUtil;

public class MenuHelper {

	protected static final String TAG = "MenuHelper";

	private static final int MENU_ABOUT = 1000;
	private static final int MENU_SEND = 1001;
	private static final int MENU_MY_GOLD = 1002;
	private static final int MENU_RECOMMEND_APP = 1003;
	private static final int MENU_REMOVE_AD = 1004;
	private static final int MSG_SHOWAD = 2000;
	private static final int SHOWAD_DELAY = 300000;
	/**
	 * Bound in milliseconds that isShowVideoAD compares against the time elapsed since the removal
	 * timestamp.
	 */
	private static final long MAX_TIME = -1702967296L;
	Activity mActivity;
	LinearLayout mAdContainer;
	AdShowHelper mAdShowHelper;
	/**
	 * Balance text in the form "currency: amount", written by both points callbacks and
	 * substituted into the gold-coin dialog; it is emptied when a query fails.
	 */
	protected String mGoldCoins = "";
	protected String mCurrencyName = "";
	
	/**
	 * Static and shared by every instance, so each new MenuHelper replaces it with its own
	 * activity's preferences.
	 */
	public static SharedPreferences mSharedPreferences;

	public MenuHelper(Activity activity, LinearLayout ad_container) {
		mActivity = activity;
		mAdContainer = ad_container;
		mAdShowHelper = new AdShowHelper(mActivity);
		mSharedPreferences = activity.getSharedPreferences("nes", Context.MODE_PRIVATE);
		initStatic();
	}

	public void showAdBar() {
		mAdShowHelper.showAdBar(mAdContainer);
	}

	public void initVideoAds() {
		mAdShowHelper.initKuguoVideoAds();
	}

	/**
	 * hPos is not used; only y reaches KAM, after the ad helper has pushed its ad.
	 */
	public void setKuozaiXY(int hPos, int y) {
		mAdShowHelper.pushAd();
		KAM mKAM = KAM.getInstance();
		mKAM.showKuguoSprite(mActivity, 0);
		mKAM.setKuzaiPosition(false, y);
	}

	/**
	 * The about item is always added, while the remove-ad item appears only while ads are still
	 * shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ABOUT, 0, R.string.menu_about).setIcon(
				R.drawable.menu_about);
		if ((AdConfig.s_adProvider != "zhuamob")) {
			if("true".equalsIgnoreCase("true") && isShowVideoAD())
				menu.add(0, MENU_REMOVE_AD, 0, R.string.menu_remove_ad).setIcon(android.R.drawable.ic_menu_delete);
		}
		return true;
	}

	/**
	 * Returns true for every id, unknown ones included, so the menu event is always consumed.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ABOUT:
			showAbout();
			break;

		case MENU_SEND:
			mAdShowHelper.showFeedback();
			break;
		case MENU_REMOVE_AD:
			checkIfRemoveAd(true);
			break;
		}
		return true;
	}

	/**
	 * showOfferList decides whether the outcome is shown to the user with a toast or the balance
	 * dialog, or only logged.
	 */
	private void checkIfRemoveAd(final boolean showOfferList) {

		LogUtil.t(TAG, "checkIfRemoveAd");
		IQueryPointsCallback cb = new IQueryPointsCallback() {

			@Override
			public void getUpdatePointsFailed(String arg0) {
				LogUtil.t(TAG, "getUpdatePointsFailed : " + arg0);
				mGoldCoins = "";
				mCurrencyName = "";

			}

			@Override
			public void getUpdatePoints(String arg0, final int arg1) {
				// The cached fields are written on the callback's thread before the UI work is
				// posted, so the dialog reads the fresh balance.
				mGoldCoins = arg0 + ": " + arg1;
				mCurrencyName = arg0;
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LogUtil.t(TAG, "getUpdatePoints : " + mCurrencyName
								+ " , " + arg1);
						// Ads already removed: nothing is spent, and the user only sees the toast.
						if (!isShowVideoAD()) {

							if (showOfferList)
								ToastUtil.show(mActivity, R.string.ad_was_removed);
							return;
						}

						// The comparison is strict, so if the threshold were 100, a balance of 100
						// would open the earn dialog and 101 would remove ads.
						if (arg1 > AdConfig.AD_THRESHOLD) {
							// Registration and the removal timestamp are saved before the points
							// are spent.
							PreferenceHelper.setAppRegistered(mActivity, true);
							removeVideoAD();
							mAdShowHelper.spendPoints(AdConfig.AD_THRESHOLD);
							if (showOfferList)
								ToastUtil.show(mActivity, R.string.ad_was_removed);
							LogUtil.t(TAG,
									"getUpdatePoints >= AD_THRESHOLD ,never show ad");
						} else {
							LogUtil.t(TAG,
									"getUpdatePoints < AD_THRESHOLD ,earn some money");
							if (showOfferList) {
								showMyGoldCoin();
							} else {
								LogUtil.t(TAG, "pushAd");
							}

						}
					}
				});
			}
		};
		mAdShowHelper.queryPoints(cb);
	}

	// 检查是否应该显示广告
	public static boolean isShowVideoAD() {
		boolean isremovd = false;
		// Preferences exist only after a MenuHelper has been constructed; before that, ads count
		// as shown.
		if(mSharedPreferences == null)
			return true;
		
		isremovd = mSharedPreferences.getBoolean("isremovd", false);
		// Defaults to 0 when no removal was ever recorded.
		long date = mSharedPreferences.getLong("remove_time", 0);
		long now = System.currentTimeMillis();
		boolean pastMaxTime = now - date > MAX_TIME ? true : false;
		// Ads are hidden only when the removed flag is set and the elapsed time exceeds MAX_TIME;
		// either condition failing keeps them shown.
		return !(pastMaxTime && isremovd);
	}

	// 广告是否已移除
	private void removeVideoAD() {
		// commit writes synchronously, so a following isShowVideoAD call on the same thread
		// already sees the removal.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("isremovd", true);
		editor.putLong("remove_time", System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * Configures Baidu statistics with the key and channel and sends the collected logs at app
	 * start.
	 */
	private void initStatic() {
		// add baidu code
		{
			StatService.setAppKey("YOUR_BAIDU_APP_KEY");
			StatService.setAppChannel("gfan");
			StatService.setOn(mActivity, 1);
			StatService.setLogSenderDelayed(0);
			StatService.setSendLogStrategy(mActivity,
					SendStrategyEnum.APP_START, 1, false);
		}

	}

	public void onResume() {
		// Refreshes only the cached balance text, with no toast or dialog.
		mAdShowHelper.queryPoints(new MyIQueryPointsCallback());
		StatService.onResume(mActivity);
	}

	public void onPause() {
		// add baidu code
		StatService.onPause(mActivity);
	}

	public void onDestroy() {
		KAM.getInstance().recycle(mActivity);
		mAdShowHelper.deInitAD();
		mActivity = null;
	}

	public void onEvent(String event_id, String event_label) {
		StatService.onEvent(mActivity, event_id, event_label);
	}

	/**
	 * Returns an empty string if the package lookup throws, so the about text then ends in a bare
	 * "v".
	 */
	private String getVersionName() {
		String version = "";
		try {

			PackageInfo pi = mActivity.getPackageManager().getPackageInfo(
					mActivity.getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
		}

		return version;
	}

	public void showAbout() {
		LayoutInflater inflat = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflat.inflate(R.layout.about, null);
		TextView tvVersion = (TextView) view.findViewById(R.id.version);
		String text = mActivity.getResources().getString(R.string.app_name);
		tvVersion.setText(text + ": " + "v" + getVersionName());
		TextView tvAuthor = (TextView) view.findViewById(R.id.author);
		text = mActivity.getResources().getString(R.string.author);
		tvAuthor.setText(text + "qq:10001");
		TextView tvEmail = (TextView) view.findViewById(R.id.email);
		tvEmail.setText("email:" + "contact@mail.example");

		TextView tv = (TextView) view.findViewById(R.id.copy_right);
		tv.setText(R.string.mzsm);
		
		new AlertDialog.Builder(mActivity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.menu_about).setView(view)
				.setPositiveButton(android.R.string.ok, 
				new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * Only updates the cached text; on failure mGoldCoins is cleared but mCurrencyName keeps its
	 * last value.
	 */
	class MyIQueryPointsCallback implements IQueryPointsCallback {

		@Override
		public void getUpdatePointsFailed(String arg0) {
			mGoldCoins = "";
		}

		@Override
		public void getUpdatePoints(String arg0, int arg1) {
			mGoldCoins = arg0 + ": " + arg1;
			mCurrencyName = arg0;
		}

	}

	public void showMyGoldCoin() {

		LayoutInflater inflat = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflat.inflate(R.layout.my_gold_coin, null);
		TextView tv = (TextView) view.findViewById(R.id.my_coins);
		String text = mActivity.getResources().getString(R.string.your_golds);
		// String.replace substitutes every occurrence of the "_ad_threshold_" marker and the "__"
		// marker in the resource text.
		text = text.replace("_ad_threshold_", "" + AdConfig.AD_THRESHOLD);
		text = text.replace("__", mGoldCoins);
		tv.setText(text);

		// The title is the currency name, which stays empty until a query has succeeded.
		new AlertDialog.Builder(mActivity)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(mCurrencyName)
				.setView(view)
				.setPositiveButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).setNegativeButton(R.string.earn_gold, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// The negative button leads to the offer wall where points can be earned.
						mAdShowHelper.showOffers();
					}
					})
				.show();
	}
}
