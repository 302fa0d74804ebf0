package com.mj.ad;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.mj.util.AdUtils;
import com.zaldanix.MjLayout;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

/**
 * The house exchange: asks &lt;ZHUAMOB_SERVER&gt;/exchange?key=&amp;key2=&amp;test= on a background
 * thread; an answer {"type","ctype","text"} is shown in the WebView and reported on the main
 * looper, anything else reports a failure.
 */
public class MjExchangeWebview extends RelativeLayout {

	private final WeakReference<MjLayout> layoutRef;
	private final String key;
	private final String key2;
	private final boolean testMode;
	private final WebView webView;

	public MjExchangeWebview(WeakReference<MjLayout> layoutRef, Activity activity, String key, String key2,
			boolean testMode) {
		super(activity);
		this.layoutRef = layoutRef;
		this.key = key;
		this.key2 = key2;
		this.testMode = testMode;
		webView = new WebView(activity);
		addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void requestAd(final AdExchangeListener listener) throws PackageManager.NameNotFoundException {
		final String base = MjLayout.serverBase;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject ad = null;
				try {
					String body = AdUtils.httpGet(base + "/exchange?key=" + enc(key) + "&key2=" + enc(key2)
							+ "&test=" + (testMode ? 1 : 0));
					ad = body == null ? null : new JSONObject(body);
				} catch (Exception e) {
					ad = null;
				}
				final JSONObject answer = ad;
				main.post(new Runnable() {
					@Override
					public void run() {
						show(answer, listener);
					}
				});
			}
		}, "mj-exchange").start();
	}

	private void show(JSONObject ad, AdExchangeListener listener) {
		if (ad == null || TextUtils.isEmpty(ad.optString("text")) || layoutRef.get() == null) {
			listener.onAdFailed(ad == null ? "" : ad.optString("type"), ad == null ? "" : ad.optString("ctype"));
			return;
		}
		webView.loadDataWithBaseURL(null, "<html><body>" + TextUtils.htmlEncode(ad.optString("text")) + "</body></html>",
				"text/html", "UTF-8", null);
		listener.onAdReceived(this, ad.optString("type"), ad.optString("ctype"));
	}

	private static String enc(String s) throws java.io.UnsupportedEncodingException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}
}
