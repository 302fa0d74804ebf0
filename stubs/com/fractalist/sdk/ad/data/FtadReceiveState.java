/* Stand-in (not the real SDK): Fractalist receive state. */
package com.fractalist.sdk.ad.data;

public enum FtadReceiveState {
	FAILED
}
