/* Stand-in (not the real SDK): Fractalist status listener (never registered by the app). */
package com.fractalist.sdk.ad;

import com.fractalist.sdk.ad.data.FtadReceiveState;
import com.fractalist.sdk.ad.data.FtadShowState;

public interface FtadStatusListener {
	void onAdClosed(String adId);

	void onAdFullScreenClose(String adId);

	void onAdFullScreenShow(String adId);

	void onClick(String adId);

	void onReceiveAdFailad(String adId, FtadReceiveState state);

	void onReceiveAdSuccess(String adId);

	void onShowAdFailed(String adId, FtadShowState state);

	void onShowAdSuccess(String adId);
}
