/* Stand-in (not the real SDK): LmMob (immob) listener. */
package cn.immob.sdk;

public interface LMAdListener {
	void onAdReceived(ImmobView view);

	void onDismissScreen(ImmobView view);

	void onFailedToReceiveAd(ImmobView view, int errorCode);

	void onLeaveApplication(ImmobView view);

	void onPresentScreen(ImmobView view);
}
