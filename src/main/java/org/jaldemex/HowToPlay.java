/*
 * Start screen that launches an NES emulator activity on a ROM file in the app's private files
 * directory, and offers a second button that checks a points balance before launching an alternate
 * ROM. onCreate wires both buttons to one listener, creates the MenuHelper that owns the ad bar
 * and options menu, and stores the app version and first-launch time to decide on the floating ad.
 * onResume copies the current ROM out of assets, refreshes the upgrade button from network state
 * and places the floating ad. Lifecycle and menu calls are forwarded to MenuHelper, and mPaused,
 * toggled by onPause and onResume, keeps a late points reply from touching the screen.
 */
package org.jaldemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.androidemu.nes.EmulatorActivity;
import com.jaldetra.island1.R;

import java.io.File;

import org.jaldemex.lib.ad.AdConfig;
import org.jaldemex.lib.ad.AdShowHelper;
import org.jaldemex.lib.ad.IQueryPointsCallback;
import org.jaldemex.lib.ad.MenuHelper;
import org.jaldemex.lib.debug.LogUtil;

public class HowToPlay extends Activity {
	/**
	 * For Debug
	 */
	private static final String TAG = "HowToPlay";

	private MenuHelper mMenuHelper;
	private String mGoldCoins;
	private String mCurrencyName;
	private boolean mPaused;
	// 浮层广告
	private boolean isShowkuzai = false;
	private SharedPreferences mSharedPreferences;
	Button mPlayButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the asset copies and synchronous preference commits done
		// on the main thread are not flagged by StrictMode.
		forceStrictMode();

		// 设置界面
		setContentView(R.layout.how_to_play);
		mSharedPreferences = getSharedPreferences("myadinfo",
				Context.MODE_PRIVATE);
		mPlayButton = (Button) findViewById(R.id.start_play);
		mPlayButton.setOnClickListener(mOnClickListener);
		Button upgradeButton = (Button) findViewById(R.id.upgrade_or_degrade);
		upgradeButton.setOnClickListener(mOnClickListener);

		// onResume rewrites this button's visibility and label whenever NES_IS_UPGRADE is set, so
		// the choice made here lasts only until the first resume.
		if (AdConfig.NES_IS_UPGRADE
				&& AdConfig.s_adProvider != "zhuamob") {
			upgradeButton.setVisibility(View.VISIBLE);
			if (CurNesFile.get(this, "game.nes").equals("game.nes")) {// 判断下当前的鬼岛文件是升级还是降级版本
				upgradeButton.setText(R.string.upgrade);
			} else {
				upgradeButton.setText(R.string.degrade);
			}
			findViewById(R.id.shot_more_info).setVisibility(View.VISIBLE);
		} else if (AdConfig.NES_IS_UPGRADE && isNetworkAvailable()) {
			upgradeButton.setVisibility(View.VISIBLE);
			upgradeButton.setText(R.string.upgrade);
		} else {
			findViewById(R.id.shot_more_info).setVisibility(View.GONE);
		}

		LinearLayout adContainer = (LinearLayout) findViewById(R.id.AdLinearLayout);

		// Must be created here, because onResume, onPause, onDestroy and both menu callbacks
		// dereference mMenuHelper without a null check.
		mMenuHelper = new MenuHelper(this, adContainer);
		mMenuHelper.initVideoAds();
		mMenuHelper.showAdBar();

		// 先获取当前版本号，
		SharedPreferences sharedPreferences = getSharedPreferences("nes",
				Context.MODE_PRIVATE);
		// A value of 0 means no first launch has been recorded yet, which sends control to the
		// else branch that records one.
		long lastFirstStart = sharedPreferences.getLong("firststart", 0);
		String lastversion = sharedPreferences.getString("version", "");
		String nowversion = getVersion();

		// 同一版本首次启动超过4小时后显示浮层广告，否则记录版本号和首次启动时间
		if (lastFirstStart != 0 && lastversion.equals(nowversion)) {
			// 4 * 60 * 60 * 1000 = 14,400,000 ms, which fits in an int. For example, a launch 5
			// hours after the recorded start gives 18,000,000, which is more than 14,400,000, so
			// the flag is set. It is only decided once per activity instance.
			if (System.currentTimeMillis() - lastFirstStart > 4 * 60 * 60 * 1000) {
				isShowkuzai = true;
			}
		} else {
			// A first run or a new version restarts the four-hour wait from now.
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString("version", nowversion);
			edit.putLong("firststart", System.currentTimeMillis());

			edit.commit();
		}
	}

	/**
	 * Falls back to "0.0.0" when the package lookup throws NameNotFoundException.
	 */
	public String getVersion() {

		String versionName = "0.0.0";
		PackageManager packageManager = getPackageManager();

		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * One listener serves both buttons and dispatches on the clicked view's id.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.start_play:
				startPlay();
				break;
			case R.id.upgrade_or_degrade:
				if ("true".equalsIgnoreCase("true")) {
					checkIfCanUpgrade(true);
				} else {
					startPlayUp();
				}
				break;
			}
		}
	};

	// 启动模拟器运行游戏
	private void startPlay() {
		// Relies on onResume having already copied the ROM into getFilesDir, which happens before
		// the user can tap.
		File nesFile = new File(getFilesDir() + "/game.nes");
		Uri uri = Uri.fromFile(nesFile);

		Intent intent = new Intent(this, EmulatorActivity.class);
		intent.setData(uri);

		mIsShowVideo = MenuHelper.isShowVideoAD() && isNetworkAvailable()
				&& !"gfan".equalsIgnoreCase("goapk");
		mIsShowVideo = false;
		intent.putExtra("isshowad", mIsShowVideo);
		intent.setAction(Intent.ACTION_VIEW);

		startActivity(intent);
	}

	private boolean mIsShowVideo;

	/**
	 * Copies the alternate ROM from assets only when it is not already on disk, then launches the
	 * emulator with the ad flag computed from video-ad availability and connectivity.
	 */
	private void startPlayUp() {
		File newNesFile = new File(getFilesDir() + "/game_never_die.nes");
		if (!newNesFile.exists()) {
			AssetTool.CopyAssets(HowToPlay.this, "game_never_die.nes");
		}
		Uri uri = Uri.fromFile(newNesFile);

		Intent intent = new Intent(this, EmulatorActivity.class);
		intent.setData(uri);
		intent.putExtra(
				"isshowad",
				MenuHelper.isShowVideoAD()
						&& isNetworkAvailable()
						&& !"gfan".equalsIgnoreCase("goapk"));
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}

	/**
	 * Returns true only when a connectivity service exists and it reports an active network that
	 * is connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager conManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conManager != null) {
			NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isConnected();
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 检查积分是否够兑换全能升级版，不够时显示积分墙
	 */
	private void checkIfCanUpgrade(final boolean showOfferList) {
		LogUtil.t(TAG, "checkIfRemoveAd");

		// On success the balance is cached, and the threshold check then runs on the UI thread.
		// For example, if AD_THRESHOLD were 300, a total of 300 would launch the alternate ROM and
		// 299 would open the points wall.
		IQueryPointsCallback callback = new IQueryPointsCallback() {
			@Override
			public void getUpdatePoints(final String currencyName,
					final int pointTotal) {
				mGoldCoins = currencyName + ": " + pointTotal;
				mCurrencyName = currencyName;
				// A reply that arrives while the activity is paused is dropped, not deferred.
				if (!mPaused) {
					// The callback may arrive off the main thread, and starting an activity or
					// showing the wall needs the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LogUtil.t(TAG, "getUpdatePoints : "
									+ mCurrencyName + " , " + pointTotal);
							if (pointTotal >= AdConfig.AD_THRESHOLD) {
								startPlayUp();
							} else {
								mMenuHelper.showMyGoldCoin();// 显示积分墙
							}
						}
					});
				}
			}

			@Override
			public void getUpdatePointsFailed(String error) {
				// On failure the cached strings are cleared and nothing is shown to the user.
				LogUtil.t(TAG, "getUpdatePointsFailed : " + error);
				mGoldCoins = "";
				mCurrencyName = "";
			}
		};

		AdShowHelper adShowHelper = new AdShowHelper(this);
		adShowHelper.queryPoints(callback);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMenuHelper.onResume();
		mPaused = false;
		// Runs on every resume, so the ROM file that startPlay opens exists before play can start.
		AssetTool.CopyAssets(HowToPlay.this,
				CurNesFile.get(HowToPlay.this, "game.nes"));

		// When online, this resets the label to upgrade even if onCreate chose degrade; when
		// offline, it hides the button.
		if (AdConfig.NES_IS_UPGRADE) {
			Button upgradeButton = (Button) findViewById(R.id.upgrade_or_degrade);
			if (isNetworkAvailable()) {
				upgradeButton.setVisibility(View.VISIBLE);
				upgradeButton.setText(R.string.upgrade);
			} else {
				upgradeButton.setVisibility(View.GONE);
			}
		}
		if (isShowkuzai) {
			// Places the floating ad 10 px to the right of the play button, once it is laid out.
			mPlayButton.post(new Runnable() {
				@Override
				public void run() {
					mMenuHelper.setKuozaiXY(mPlayButton.getRight() + 10,
							mPlayButton.getTop());
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMenuHelper.onPause();
		// Read by the points callback to decide whether to act on its result.
		mPaused = true;
	}

	@Override
	protected void onDestroy() {
		// The helper is torn down before the activity's own teardown.
		mMenuHelper.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return mMenuHelper.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return mMenuHelper.onOptionsItemSelected(item);
	}

	public static void forceStrictMode() {
		// Only applied on API 14 and above; older devices keep their existing thread policy.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}
}
