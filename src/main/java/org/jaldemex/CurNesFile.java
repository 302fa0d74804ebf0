package org.jaldemex;

import android.content.Context;

/**
 * The ROM file the start screen currently plays: game.nes or game_never_die.nes.
 */
public class CurNesFile {
	private static final String PREFS = "nes";
	private static final String KEY_CUR_FILE = "cur_nes_file";

	/**
	 * Returns the stored file name, or defaultName when none is stored.
	 */
	public static String get(Context context, String defaultName) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getString(KEY_CUR_FILE, defaultName);
	}
}
