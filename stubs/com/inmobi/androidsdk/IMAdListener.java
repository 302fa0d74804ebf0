/* Stand-in (not the real SDK): InMobi banner listener. */
package com.inmobi.androidsdk;

public interface IMAdListener {
	void onAdRequestCompleted(IMAdView view);

	void onAdRequestFailed(IMAdView view, IMAdRequest.ErrorCode errorCode);

	void onShowAdScreen(IMAdView view);

	void onDismissAdScreen(IMAdView view);
}
