package com.mj.util;

import com.zhuamob.android.ZhuamobTargeting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Small helpers of the mediation layer: stack traces, targeting and dex checks, and the plain
 * HTTP calls to the ad server.
 */
public final class AdUtils {
	private static final int TIMEOUT_MS = 10000;

	private AdUtils() {
	}

	public static String getStackTrace(Throwable t) {
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	/** True when the app gave any targeting information (gender, birth date, postcode or keywords). */
	public static boolean hasTargeting() {
		return ZhuamobTargeting.getGender() != ZhuamobTargeting.Gender.UNKNOWN
				|| ZhuamobTargeting.getBirthDate() != null
				|| ZhuamobTargeting.getPostalCode() != null
				|| ZhuamobTargeting.getKeywords() != null;
	}

	/** Whether the platform offers a dex class loader for downloaded network code. */
	public static boolean isDexSupported() {
		try {
			Class.forName("dalvik.system.DexClassLoader");
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	/** GET; returns the body of a 2xx answer, or null for any other answer. */
	public static String httpGet(String url) throws IOException {
		return text(request("GET", url, null));
	}

	/** GET; returns the bytes of a 2xx answer as served, or null for any other answer. */
	public static byte[] httpGetBytes(String url) throws IOException {
		return request("GET", url, null);
	}

	/** POST of a JSON body; returns the body of a 2xx answer, or null for any other answer. */
	public static String httpPost(String url, String body) throws IOException {
		return text(request("POST", url, body));
	}

	private static String text(byte[] bytes) {
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	private static byte[] request(String method, String url, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(TIMEOUT_MS);
			c.setReadTimeout(TIMEOUT_MS);
			c.setRequestMethod(method);
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream os = c.getOutputStream();
				os.write(body.getBytes(StandardCharsets.UTF_8));
				os.close();
			}
			int code = c.getResponseCode();
			if (code < 200 || code > 299) {
				return null;
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toByteArray();
		} finally {
			c.disconnect();
		}
	}
}
