package com.cynemex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher: opens the browser, or the unlock screen when the passcode session has lapsed.
 */
public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Class<?> next = DataMgr.checklogin(this) ? MainActivity.class : PasswordActivity.class;
		startActivity(new Intent(this, next));
		finish();
	}
}
