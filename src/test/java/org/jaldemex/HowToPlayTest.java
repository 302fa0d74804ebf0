package org.jaldemex;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.LinearLayout;

import com.jaldetra.island1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HowToPlayTest {
	@Test
	public void startScreenShowsButtonsAndAdBar() {
		HowToPlay activity = Robolectric.buildActivity(HowToPlay.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.start_play).getVisibility());
		LinearLayout ad = activity.findViewById(R.id.AdLinearLayout);
		assertEquals(1, ad.getChildCount());
	}
}
