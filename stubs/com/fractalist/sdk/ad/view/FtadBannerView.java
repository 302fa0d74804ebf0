/* Stand-in (not the real SDK): Fractalist banner: a frame child, plus the ad text once its manager has loaded one. */
package com.fractalist.sdk.ad.view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

public class FtadBannerView extends RelativeLayout {
	public FtadBannerView(Activity activity) {
		super(activity);
		addView(new View(activity));
	}
}
