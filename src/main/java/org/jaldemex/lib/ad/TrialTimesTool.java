/*
 * Counts uses of an unregistered app and reports expiry once MAX_TRIAL_TIMES uses are recorded.
 */
package org.jaldemex.lib.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class TrialTimesTool {
	private static final int MAX_TRIAL_TIMES = 20;
	public static boolean checkIfExpired(Activity c){
		boolean result = false;
		// Registered apps never expire, and their count is not incremented.
		if(PreferenceHelper.isAppRegistered(c))
			return false;
		SharedPreferences sh = c.getSharedPreferences("trial",Context.MODE_PRIVATE);
		int times = sh.getInt("times", 0);
		// Starting from 0, calls 1 to 20 return false and store 1 to 20; the 21st reads 20,
		// returns true and stops counting.
		if(times < MAX_TRIAL_TIMES){
			sh.edit().putInt("times", times + 1).commit();
		}else{
			result = true;
		}
		return result;
		
	}
}
