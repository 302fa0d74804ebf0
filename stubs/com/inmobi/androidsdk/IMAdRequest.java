/* Stand-in (not the real SDK): InMobi request options. */
package com.inmobi.androidsdk;

public class IMAdRequest {
	public enum GenderType { MALE, FEMALE }

	public enum ErrorCode { NO_FILL }

	boolean testMode;
	GenderType gender;

	public void setTestMode(boolean on) {
		testMode = on;
	}

	public void setGender(GenderType g) {
		gender = g;
	}
}
