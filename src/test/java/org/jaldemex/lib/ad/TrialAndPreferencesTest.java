/*
 * Tests the trial counter and the preference helpers on an activity that is built but not set up.
 * The tests show that each checkIfExpired call uses up one trial use and reports expiry once 20
 * are spent, and that a registered app is neither counted nor expired. Registration and the
 * current video URI read back the same through the application context.
 */
package org.jaldemex.lib.ad;

import static org.junit.Assert.*;

import android.app.Activity;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrialAndPreferencesTest {
	private final Activity a = Robolectric.buildActivity(Activity.class).get();

	private void assertUsesLeft(int n) {
		// n calls must each report not expired and the next must report expired; with n = 20, call
		// 21 is the first expired.
		for (int i = 0; i < n; i++) assertFalse("use " + (i + 1), TrialTimesTool.checkIfExpired(a));
		assertTrue(TrialTimesTool.checkIfExpired(a));
	}

	@Test
	public void trialExpiresAfterTwentyUses() {
		assertUsesLeft(20);
		assertTrue(TrialTimesTool.checkIfExpired(a));
		// A different activity also sees the trial as expired.
		assertTrue(TrialTimesTool.checkIfExpired(Robolectric.buildActivity(Activity.class).get()));
	}

	@Test
	public void registeredAppIsNeitherCountedNorExpired() {
		for (int i = 0; i < 5; i++) TrialTimesTool.checkIfExpired(a);
		PreferenceHelper.setAppRegistered(a, true);
		// While registered, 30 calls neither expire nor count: after unregistering, 15 uses
		// remain, the 20 less the 5 made before.
		for (int i = 0; i < 30; i++) assertFalse(TrialTimesTool.checkIfExpired(a));
		PreferenceHelper.setAppRegistered(a, false);
		assertUsesLeft(15);
		PreferenceHelper.setAppRegistered(a, true);
		assertFalse(TrialTimesTool.checkIfExpired(a));
	}

	@Test
	public void registrationIsStoredAndCleared() {
		assertFalse(PreferenceHelper.isAppRegistered(a));
		PreferenceHelper.setAppRegistered(a, true);
		assertTrue(PreferenceHelper.isAppRegistered(a.getApplicationContext()));
		PreferenceHelper.setAppRegistered(a, false);
		assertFalse(PreferenceHelper.isAppRegistered(a));
	}

	@Test
	public void currentVideoUriSetReadAndCleared() {
		assertNull(PreferenceHelper.getCurrentVideoUri(a));
		PreferenceHelper.setCurrentVideoUri(a, "content://videos/12.mp4");
		assertEquals(Uri.parse("content://videos/12.mp4"), PreferenceHelper.getCurrentVideoUri(a.getApplicationContext()));
		// An empty string clears the stored URI, and so does null below.
		PreferenceHelper.setCurrentVideoUri(a, "");
		assertNull(PreferenceHelper.getCurrentVideoUri(a));
		PreferenceHelper.setCurrentVideoUri(a, "file:///sdcard/v.3gp");
		PreferenceHelper.setCurrentVideoUri(a, null);
		assertNull(PreferenceHelper.getCurrentVideoUri(a));
	}
}
