/* Stand-in (not the real SDK): Domob banner; requestRefreshAd asks the stand-in ad server (net "domob"). */
package cn.domob.android.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import sdk.standin.AdClient;

public class DomobAdView extends RelativeLayout {
	private final String key;
	private DomobAdListener listener;
	String postcode, gender, birthday, keyword;

	public DomobAdView(Activity activity, String key, String size) {
		super(activity);
		this.key = key;
	}

	public void setUserPostcode(String v) {
		postcode = v;
	}

	public void setUserGender(String v) {
		gender = v;
	}

	public void setUserBirthdayStr(String v) {
		birthday = v;
	}

	public void setKeyword(String v) {
		keyword = v;
	}

	public void setOnAdListener(DomobAdListener l) {
		listener = l;
	}

	public void requestRefreshAd() {
		AdClient.fetch(getContext(), "domob", key, new AdClient.Answer() {
			public void onAd(String text) {
				AdClient.show(DomobAdView.this, text);
				if (listener != null) {
					listener.onReceivedFreshAd(DomobAdView.this);
				}
			}

			public void onNoAd(String reason) {
				if (listener != null) {
					listener.onFailedToReceiveFreshAd(DomobAdView.this);
				}
			}
		});
	}
}
