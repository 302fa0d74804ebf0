/*
 * Tests the start screen HowToPlay under Robolectric: what it shows and stores on first start, how
 * it starts games in the emulator, and which dialogs and menu items depend on the points balance
 * measured against AdConfig.AD_THRESHOLD. The points SDK answers on its own worker thread and
 * posts results to the UI thread, so waitFor polls for about 2 s while idling the main looper.
 * setBalance reaches an exact total by spending or awarding the difference through the SDK itself.
 * setUp drops MenuHelper's cached preferences and clears the recorded statistics calls, so tests
 * do not see each other's state.
 */
package org.jaldemex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidemu.nes.EmulatorActivity;
import com.baidu.mobstat.StatService;
import com.jaldetra.island1.R;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.jaldemex.lib.ad.AdConfig;
import org.jaldemex.lib.ad.MenuHelper;
import org.jaldemex.lib.ad.PreferenceHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HowToPlayTest {
	/**
	 * Options menu item ids the activity uses for about and remove-ad.
	 */
	private static final int MENU_ABOUT = 1000;
	private static final int MENU_REMOVE_AD = 1004;
	/**
	 * One hour in milliseconds, for backdating the first-start time.
	 */
	private static final long HOUR = 60 * 60 * 1000L;

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// With the cached preferences gone, MenuHelper looks them up again for this test's
		// application.
		MenuHelper.mSharedPreferences = null;
		StatService.CALLS.clear();
	}

	private HowToPlay launch() {
		return Robolectric.buildActivity(HowToPlay.class).setup().get();
	}

	/** Waits for the points SDK's worker thread, running what it posts to the UI thread. */
	private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of a 10 ms sleep plus a main-looper idle, about 2 s in all; the final
		// assert makes a timeout fail the test.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Brings the stand-in points balance to exactly n through the SDK's own calls. */
	private void setBalance(int n) throws InterruptedException {
		// -1 means no callback has arrived yet.
		final AtomicInteger seen = new AtomicInteger(-1);
		UpdatePointsNotifier notifier = new UpdatePointsNotifier() {
			public void getUpdatePoints(String name, int total) {
				seen.set(total);
			}

			public void getUpdatePointsFailed(String error) {
			}
		};
		AppConnect connect = AppConnect.getInstance(context);
		connect.getPoints(notifier);
		waitFor(() -> seen.get() >= 0);
		// getAndSet puts -1 back, so the next wait passes only on the answer to the spend or
		// award. For example, held 30 and n 25 spends 5, while held 10 and n 25 awards 15.
		int held = seen.getAndSet(-1);
		if (held > n) {
			connect.spendPoints(held - n, notifier);
		} else {
			connect.awardPoints(n - held, notifier);
		}
		waitFor(() -> seen.get() == n);
	}

	private AlertDialog newDialog(AlertDialog before) throws InterruptedException {
		// Compared by identity with the dialog seen before the click, so an earlier dialog is not
		// taken for the new one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startScreenShowsButtonsAdBarAndRecordsFirstStart() {
		HowToPlay activity = launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.start_play).getVisibility());
		Button upgrade = activity.findViewById(R.id.upgrade_or_degrade);
		assertEquals(View.VISIBLE, upgrade.getVisibility());
		assertEquals(activity.getString(R.string.upgrade), upgrade.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.shot_more_info).getVisibility());
		LinearLayout ad = activity.findViewById(R.id.AdLinearLayout);
		// The ad bar holds exactly one view.
		assertEquals(1, ad.getChildCount());
		SharedPreferences nes = context.getSharedPreferences("nes", Context.MODE_PRIVATE);
		// First start stores version "1.0" and a nonzero first-start time in the "nes"
		// preferences.
		assertEquals("1.0", nes.getString("version", ""));
		assertTrue(nes.getLong("firststart", 0) > 0);
	}

	@Test
	public void startCopiesGameAndOpensEmulatorWithoutVideoAd() {
		HowToPlay activity = launch();
		activity.findViewById(R.id.start_play).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		File game = new File(activity.getFilesDir(), "game.nes");
		// Clicking start copies the game asset into the files folder; more than 16 bytes means
		// more than a bare iNES header.
		assertTrue(game.length() > 16);
		assertEquals(EmulatorActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(game.getAbsolutePath(), intent.getData().getPath());
		// The default of true makes this fail if the extra is missing, so the start button really
		// asks for no video ad.
		assertFalse(intent.getBooleanExtra("isshowad", true));
		EmulatorActivity emulator = Robolectric.buildActivity(EmulatorActivity.class, intent).setup().get();
		// The emulator shows the file path and its header check in the first child of its content
		// view.
		String shown = textOf(emulator);
		assertTrue(shown, shown.contains("game.nes") && shown.contains("iNES header: true"));
	}

	private static String textOf(android.app.Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	@Test
	public void upgradeBelowThresholdShowsGoldDialogAndOfferWall() throws Exception {
		// One point below the threshold: the gold dialog shows the threshold and the balance, and
		// no activity starts.
		setBalance(AdConfig.AD_THRESHOLD - 1);
		HowToPlay activity = launch();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		activity.findViewById(R.id.upgrade_or_degrade).performClick();
		AlertDialog gold = newDialog(before);
		String text = ((TextView) gold.findViewById(R.id.my_coins)).getText().toString();
		assertTrue(text, text.contains("" + AdConfig.AD_THRESHOLD));
		assertTrue(text, text.contains(AppConnect.CURRENCY_NAME + ": " + (AdConfig.AD_THRESHOLD - 1)));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The negative button opens the offer wall as a new, showing dialog once the main looper
		// runs.
		gold.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog wall = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(gold, wall);
		assertTrue(wall.isShowing());
		assertEquals("Offer wall", shadowOf(wall).getTitle().toString());
	}

	@Test
	public void upgradeAtThresholdOpensTheNeverDieGame() throws Exception {
		// At exactly the threshold, upgrade is allowed: the never-die game is copied out and the
		// emulator starts with isshowad true.
		setBalance(AdConfig.AD_THRESHOLD);
		HowToPlay activity = launch();
		activity.findViewById(R.id.upgrade_or_degrade).performClick();
		// The balance check goes through the SDK's worker, so the start appears only after a wait.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		File game = new File(activity.getFilesDir(), "game_never_die.nes");
		assertTrue(game.exists());
		assertEquals(game.getAbsolutePath(), intent.getData().getPath());
		assertEquals(EmulatorActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isshowad", false));
	}

	@Test
	public void aboutShowsVersionAuthorEmailAndCopyright() {
		HowToPlay activity = launch();
		shadowOf(activity).clickMenuItem(MENU_ABOUT);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.menu_about), shadowOf(about).getTitle().toString());
		// The version line is the app name followed by ": v1.0".
		assertEquals(activity.getString(R.string.app_name) + ": v1.0", text(about, R.id.version));
		assertEquals("Author: qq:10001", text(about, R.id.author));
		assertEquals("email:contact@mail.example", text(about, R.id.email));
		assertEquals(activity.getString(R.string.mzsm), text(about, R.id.copy_right));
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void removeAdAboveThresholdRegistersSpendsAndHidesTheItem() throws Exception {
		// Threshold + 5: removal spends the threshold and leaves 5, registers the app, shows the
		// removal toast and turns video ads off.
		setBalance(AdConfig.AD_THRESHOLD + 5);
		HowToPlay activity = launch();
		RoboMenu menu = new RoboMenu(activity);
		// Builds the menu into a RoboMenu to see which items it holds before and after removal.
		activity.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(MENU_REMOVE_AD));
		shadowOf(activity).clickMenuItem(MENU_REMOVE_AD);
		waitFor(() -> !MenuHelper.isShowVideoAD());
		assertTrue(PreferenceHelper.isAppRegistered(activity));
		assertEquals(activity.getString(R.string.ad_was_removed), ShadowToast.getTextOfLatestToast());
		final AtomicInteger left = new AtomicInteger(-1);
		AppConnect.getInstance(context).getPoints(new UpdatePointsNotifier() {
			public void getUpdatePoints(String name, int total) {
				left.set(total);
			}

			public void getUpdatePointsFailed(String error) {
			}
		});
		waitFor(() -> left.get() == 5);
		RoboMenu after = new RoboMenu(activity);
		activity.onCreateOptionsMenu(after);
		assertNull(after.findItem(MENU_REMOVE_AD));
		assertNotNull(after.findItem(MENU_ABOUT));
	}

	@Test
	public void removeAdAtThresholdShowsGoldDialog() throws Exception {
		// At exactly the threshold, remove-ad is refused, while upgrade above accepts an equal
		// balance: the gold dialog shows, nothing is registered and video ads stay on.
		setBalance(AdConfig.AD_THRESHOLD);
		HowToPlay activity = launch();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(activity).clickMenuItem(MENU_REMOVE_AD);
		AlertDialog gold = newDialog(before);
		assertNotNull(gold.findViewById(R.id.my_coins));
		assertTrue(MenuHelper.isShowVideoAD());
		assertFalse(PreferenceHelper.isAppRegistered(activity));
	}

	private View sprite(HowToPlay activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// A floating sprite is added as a second child of the content view; with one child there
		// is none.
		return content.getChildCount() > 1 ? content.getChildAt(1) : null;
	}

	private void firstStartedAgo(long ms) {
		// commit writes synchronously, so the backdated values are in place before the next launch
		// reads them.
		context.getSharedPreferences("nes", Context.MODE_PRIVATE).edit().putString("version", "1.0")
				.putLong("firststart", System.currentTimeMillis() - ms).commit();
	}

	@Test
	public void floatingAdOnlyAfterFourHoursOnOneVersion() {
		// 3 h gives no sprite and 5 h gives one, but 5 h with stored version "0.9" gives none, so
		// the hours count only on the current version.
		firstStartedAgo(3 * HOUR);
		assertNull(sprite(launch()));
		firstStartedAgo(5 * HOUR);
		HowToPlay activity = launch();
		assertNotNull(sprite(activity));
		context.getSharedPreferences("nes", Context.MODE_PRIVATE).edit().putString("version", "0.9").commit();
		assertNull(sprite(launch()));
	}

	@Test
	public void pauseAndDestroyReachStatisticsAndSprite() {
		firstStartedAgo(5 * HOUR);
		// The controller is kept so pause, stop and destroy can be driven one by one.
		ActivityController<HowToPlay> controller = Robolectric.buildActivity(HowToPlay.class).setup();
		View sprite = sprite(controller.get());
		assertNotNull(sprite);
		assertTrue(StatService.CALLS.contains("onResume(HowToPlay)"));
		controller.pause();
		// The latest statistics call after pause is onPause for this activity.
		assertEquals("onPause(HowToPlay)", StatService.CALLS.get(StatService.CALLS.size() - 1));
		controller.stop().destroy();
		// Destroy removes the sprite from its parent.
		assertNull(sprite.getParent());
	}

	@Test
	public void rulesShowVideoAdCurrentFileAndMissingAsset() {
		// Video ads are on until "isremovd" is set; after that they stay off whether remove_time
		// is now or 0.
		assertTrue(MenuHelper.isShowVideoAD());
		HowToPlay activity = launch();
		assertTrue(MenuHelper.isShowVideoAD());
		SharedPreferences nes = context.getSharedPreferences("nes", Context.MODE_PRIVATE);
		nes.edit().putBoolean("isremovd", true).putLong("remove_time", System.currentTimeMillis()).commit();
		assertFalse(MenuHelper.isShowVideoAD());
		nes.edit().putLong("remove_time", 0).commit();
		assertFalse(MenuHelper.isShowVideoAD());

		// CurNesFile gives back "game.nes" for this name; CopyAssets returns false for a missing
		// asset and leaves no file behind.
		assertEquals("game.nes", CurNesFile.get(activity, "game.nes"));
		assertFalse(AssetTool.CopyAssets(activity, "missing.nes"));
		assertFalse(new File(activity.getFilesDir(), "missing.nes").exists());
	}
}
