/*
 * Reads and writes the app's settings through the default SharedPreferences, and each write is
 * committed before the method returns. The passcode lock spans three keys: password holds the
 * code, enablepassword switches the lock on, and sessiontime holds the last unlock time that
 * checklogin compares against SESSION_TIMEOUT.
 */
package com.cynemex;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the app's stored state (last URL, passcode, login session) in the default preferences.
 */
public class DataMgr {
	static final String HOME_PAGE = "http://www.google.com";
	/**
	 * 5 * 60 * 1000 = 300000 ms, or five minutes.
	 */
	static final long SESSION_TIMEOUT = 5 * 60 * 1000;

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getStartup(Context context) {
		// HOME_PAGE is returned until a URL has been stored under lasturl.
		return prefs(context).getString("lasturl", HOME_PAGE);
	}

	public static void updateLastUrl(Context context, String url) {
		prefs(context).edit().putString("lasturl", url).commit();
	}

	public static boolean isForcemobile(Context context) {
		return prefs(context).getBoolean("forcemobile", false);
	}

	public static String getPass(Context context) {
		// Null when no code has been stored, which checklogin treats as no lock.
		return prefs(context).getString("password", null);
	}

	public static void setPass(Context context, String pass) {
		prefs(context).edit().putString("password", pass).commit();
	}

	public static void clearPass(Context context) {
		prefs(context).edit().remove("password").commit();
	}

	public static void EnablePass(Context context, boolean enable) {
		prefs(context).edit().putBoolean("enablepassword", enable).commit();
	}

	public static void updateSessionTime(Context context) {
		prefs(context).edit().putLong("sessiontime", System.currentTimeMillis()).commit();
	}

	public static boolean checklogin(Context context) {
		SharedPreferences pref = prefs(context);
		if (!pref.getBoolean("enablepassword", false) || getPass(context) == null) {
			return true;
		}
		// With the lock on, a session stored at time t passes until t + 299999 ms and fails from t
		// + 300000; a missing sessiontime reads as 0, so the check fails.
		return System.currentTimeMillis() - pref.getLong("sessiontime", 0) < SESSION_TIMEOUT;
	}
}
