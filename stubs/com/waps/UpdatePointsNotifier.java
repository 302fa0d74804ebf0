// Stand-in for the points SDK's callback interface (the SDK is an outside service, not rebuilt here).
package com.waps;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
