/* Stand-in (not the real SDK): Fractalist show state. */
package com.fractalist.sdk.ad.data;

public enum FtadShowState {
	FAILED
}
