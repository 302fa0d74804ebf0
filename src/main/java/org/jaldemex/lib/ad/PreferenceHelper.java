/*
 * Static helpers that keep two values in separate private preferences files: the URI of the video
 * currently playing, and whether the app is registered. Every call reopens its file, and writes
 * use commit, so a value is visible to the next read.
 */
package org.jaldemex.lib.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.jaldemex.lib.debug.LogUtil;

public class PreferenceHelper {

	private static final String TAG = "PreferenceHelper";
	public static String CUR_VIDEO_FILE = "video_file";
	public static String KEY_CUR_PLAY = "cur_play_file";
	private static final String APP_REG_FILE = "registered";
	private static final String APP_REG_KEY = "is_registered";

	public static Uri getCurrentVideoUri(Context c) {
		SharedPreferences shPre = c.getSharedPreferences(CUR_VIDEO_FILE,Context.MODE_PRIVATE);
		String file = shPre.getString(KEY_CUR_PLAY, "");
		// An empty stored string maps to null, so storing "" effectively clears the current video.
		return !file.equals("") ? Uri.parse(file) : null;
	}

	public static void setCurrentVideoUri(Context c, String uri) {
		SharedPreferences shPre = c.getSharedPreferences(CUR_VIDEO_FILE,Context.MODE_PRIVATE);
		shPre.edit().putString(KEY_CUR_PLAY, uri).commit();
	}
	
	public static boolean isAppRegistered(Context c) {
		boolean ret = false;
		SharedPreferences shPre = c.getSharedPreferences(APP_REG_FILE, Context.MODE_PRIVATE);
		// Defaults to false when the flag was never written.
		ret = shPre.getBoolean(APP_REG_KEY, false);
		LogUtil.t(TAG, "isAppRegistered :" + ret);
		return ret;
	}

	public static void setAppRegistered(Context c, boolean is_registered) {
		SharedPreferences shPre = c.getSharedPreferences(APP_REG_FILE, Context.MODE_PRIVATE);
		shPre.edit().putBoolean(APP_REG_KEY, is_registered).commit();
		LogUtil.t(TAG, "setAppRegistered :" + is_registered);
	}

}
