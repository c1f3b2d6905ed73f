package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the StartApp ad SDK, which is not served here: it shows no ad.
 */
public class StartAppAd {
	public static void showAd(Context context) {
	}
}
