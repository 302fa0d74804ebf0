/*
 * Tests MathUtil.clip and ToastUtil.show under Robolectric, where ShadowToast records the text and
 * duration of each toast shown.
 */
package org.jaldemex.lib.tools;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.Toast;

import org.jaldemex.adlibrary.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Test
	public void clipKeepsNumbersInRange() {
		assertEquals(5, MathUtil.clip(5, 0, 10));
		assertEquals(0, MathUtil.clip(-3, 0, 10));
		assertEquals(10, MathUtil.clip(11, 0, 10));
		// With min 10 above max 3, the expected result is 3, the upper bound.
		assertEquals(3, MathUtil.clip(5, 10, 3));
	}

	@Test
	public void toastShowsTextOrStringResource() {
		Context c = RuntimeEnvironment.getApplication();
		ToastUtil.show(c, R.string.app_name);
		assertEquals(c.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
		// Without a duration argument the toast is expected to be long.
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		ToastUtil.show(c, "saved", Toast.LENGTH_SHORT);
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		ToastUtil.show(c, "long");
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		// Three calls, three toasts.
		assertEquals(3, ShadowToast.shownToastCount());
	}
}
