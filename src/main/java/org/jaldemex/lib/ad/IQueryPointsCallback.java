package org.jaldemex.lib.ad;

/**
 * Answer to a points query. May be called off the UI thread.
 */
public interface IQueryPointsCallback {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
