/* Stand-in (not a real SDK): listener of the generic stand-in ad SDK. */
package sdk.standin;

import android.view.ViewGroup;

public interface AdListener {
	void onAdReceived(ViewGroup view);

	void onAdFailed(ViewGroup view, String reason);
}
