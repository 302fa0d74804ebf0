/* Stand-in (not a real SDK): request options of the generic stand-in ad SDK, handed to AdView.loadAd. */
package sdk.standin;

public final class AdRequest {
	boolean testMode;
	Gender gender;

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}
}
