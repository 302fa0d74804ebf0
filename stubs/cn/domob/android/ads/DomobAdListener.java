/* Stand-in (not the real SDK): Domob banner listener. */
package cn.domob.android.ads;

public interface DomobAdListener {
	void onReceivedFreshAd(DomobAdView view);

	void onFailedToReceiveFreshAd(DomobAdView view);

	void onLandingPageOpening();

	void onLandingPageClose();
}
