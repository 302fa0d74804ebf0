/* Stand-in (not the real SDK): Lsense listener. */
package com.l.adlib_android;

public interface AdListenerEx {
	void OnAcceptAd(int result);

	void OnConnectFailed(String msg);
}
