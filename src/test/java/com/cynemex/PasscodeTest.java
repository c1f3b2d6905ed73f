/*
 * Exercises the passcode flow under Robolectric: the launcher's choice between the browser and the
 * unlock screen, setting a code by entering it twice, and unlocking. Stored state goes through
 * DataMgr or straight into the default preferences, using the same keys DataMgr reads.
 */
package com.cynemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Puts one character of code in each of the four boxes, so code must have at least four
	 * characters; the screens react as the text is set, with no separate submit step.
	 */
	private static void type(Activity activity, String code) {
		int[] boxes = { R.id.textPwd1, R.id.textPwd2, R.id.textPwd3, R.id.textPwd4 };
		for (int i = 0; i < 4; i++) {
			((EditText) activity.findViewById(boxes[i])).setText(code.substring(i, i + 1));
		}
	}

	/**
	 * SplashActivity must finish at once, and the intent it started shows which screen the
	 * launcher chose.
	 */
	private Intent launch() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void launcherOpensBrowserUnlessLockedSessionLapsed() {
		// With no passcode stored, the browser opens.
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

		DataMgr.setPass(context, "1234");
		DataMgr.EnablePass(context, true);
		// The lock is on but no session time is stored yet; that reads as 0, so the session counts
		// as lapsed.
		assertEquals(PasswordActivity.class.getName(), launch().getComponent().getClassName());

		// A fresh session time lets the browser open again.
		DataMgr.updateSessionTime(context);
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

		// One millisecond past the five-minute window, the check fails.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong("sessiontime", System.currentTimeMillis() - DataMgr.SESSION_TIMEOUT - 1).commit();
		assertFalse(DataMgr.checklogin(context));
	}

	@Test
	public void setPasscodeTwiceStoresItAndRestarts() {
		Activity first = Robolectric.buildActivity(Setpassword.class).setup().get();
		type(first, "1234");
		// The first entry restarts the screen with the code in the pass extra, and the second
		// entry is compared against it.
		Intent confirm = shadowOf(first).getNextStartedActivity();
		assertEquals("1234", confirm.getStringExtra("pass"));

		Activity second = Robolectric.buildActivity(Setpassword.class, confirm).setup().get();
		type(second, "1234");
		assertEquals("1234", DataMgr.getPass(context));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enablepassword", false));
		Intent restart = shadowOf(second).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
		// CLEAR_TASK makes the restart clear the existing task.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	@Test
	public void mismatchStartsOverAndBackDisables() {
		Intent confirm = new Intent(context, Setpassword.class).putExtra("pass", "1234");
		Setpassword activity = Robolectric.buildActivity(Setpassword.class, confirm).setup().get();
		type(activity, "5678");
		assertEquals("Password Not Match", ShadowToast.getTextOfLatestToast());
		// After a mismatch, the screen restarts without a pass extra so that entry starts over,
		// and nothing is stored.
		assertNull(shadowOf(activity).getNextStartedActivity().getStringExtra("pass"));
		assertNull(DataMgr.getPass(context));

		DataMgr.EnablePass(context, true);
		activity.onBackPressed();
		// Read with a default of true, so this passes only if the Back press wrote false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enablepassword", true));
	}

	@Test
	public void unlockOpensBrowserAndWrongCodeTurnsRed() {
		DataMgr.setPass(context, "1234");
		PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
		type(activity, "9999");
		assertEquals("Wrong Passcode", activity.textMessage.getText().toString());
		assertEquals("", activity.textPwd1.getText().toString());
		assertEquals("", activity.textPwd4.getText().toString());
		// A wrong code clears all four boxes and tints the row background, while the screen stays
		// open.
		assertEquals(Color.rgb(189, 80, 80), ((ColorDrawable) activity.textLayout.getBackground()).getColor());
		assertFalse(activity.isFinishing());

		type(activity, "1234");
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
