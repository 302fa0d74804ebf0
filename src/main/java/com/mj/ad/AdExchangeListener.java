package com.mj.ad;

import android.view.ViewGroup;

/** Result of one house-exchange request; type and ctype are the exchange's own ad type strings. */
public interface AdExchangeListener {
	void onAdReceived(ViewGroup view, String type, String ctype);

	void onAdFailed(String type, String ctype);
}
