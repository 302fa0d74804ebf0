/*
 * Gives the OffersWebView type a name in this package without adding behaviour.
 */
package org.jaldemex.lib.ad;

import com.waps.OffersWebView;

public class MyAdView extends OffersWebView {
}
