/* Stand-in (not a real SDK): event-code listener of the generic stand-in ad SDK ("1" ad, "2" no ad). */
package sdk.standin;

import android.view.ViewGroup;

public interface AdEventListener {
	void onAdEvent(ViewGroup view, String code);
}
