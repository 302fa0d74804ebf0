/* Stand-in (not a real SDK): the shared client the stand-in ad SDKs use to ask the stand-in ad server. */
package sdk.standin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * GET &lt;ZHUAMOB_SERVER&gt;/ad?net=&amp;key= on a background thread; the answer arrives on the main
 * looper. An empty key, a missing server setting or any answer but 200 is a failure.
 */
public final class AdClient {

	public interface Answer {
		void onAd(String text);

		void onNoAd(String reason);
	}

	private AdClient() {
	}

	public static void fetch(Context context, final String net, final String key, final Answer answer) {
		final String base = base(context);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text = null;
				String reason = null;
				try {
					if (base == null || key == null || key.isEmpty()) {
						throw new IllegalArgumentException("no server or key");
					}
					HttpURLConnection c = (HttpURLConnection) new URL(base + "/ad?net="
							+ URLEncoder.encode(String.valueOf(net), "UTF-8") + "&key=" + URLEncoder.encode(key, "UTF-8"))
							.openConnection();
					c.setConnectTimeout(5000);
					c.setReadTimeout(5000);
					if (c.getResponseCode() == 200) {
						text = new JSONObject(read(c.getInputStream())).getString("text");
					} else {
						reason = "HTTP " + c.getResponseCode();
					}
					c.disconnect();
				} catch (Exception e) {
					reason = e.toString();
				}
				final String ad = text;
				final String why = reason;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (ad != null) {
							answer.onAd(ad);
						} else {
							answer.onNoAd(why);
						}
					}
				});
			}
		}, "standin-ad").start();
	}

	/** Shows the ad text in the view, replacing an earlier ad text. */
	public static TextView show(ViewGroup view, String text) {
		View old = view.findViewWithTag(AdClient.class);
		if (old != null) {
			view.removeView(old);
		}
		TextView tv = new TextView(view.getContext());
		tv.setTag(AdClient.class);
		tv.setText(text);
		view.addView(tv);
		return tv;
	}

	private static String base(Context context) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return meta == null ? null : meta.getString("ZHUAMOB_SERVER");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
