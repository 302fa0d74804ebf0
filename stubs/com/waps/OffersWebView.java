// Stand-in for the points SDK's offer web view (outside SDK, not rebuilt here).
package com.waps;

public class OffersWebView {
}
