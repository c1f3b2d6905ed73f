package com.cynemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.cynemex.providers.downloads.ui.DownloadList;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static void change(SettingActivity activity, String key, Object value) {
		Preference pref = activity.findPreference(key);
		assertTrue(pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value));
	}

	@Test
	public void preferencesActOnStorageAndPasscode() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		File nomedia = new File(Environment.getExternalStorageDirectory(), "My_Music/.nomedia");
		change(activity, "disableaudio", true);
		assertTrue(nomedia.exists());
		change(activity, "disableaudio", false);
		assertFalse(nomedia.exists());

		change(activity, "CURRENTSTORAGETYPE", "external");
		assertEquals("SD card", activity.findPreference("CURRENTSTORAGETYPE").getSummary().toString());

		change(activity, "enablepassword", true);
		assertEquals(Setpassword.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.btn_progress).performClick();
		assertEquals(DownloadList.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forceMobileRestartsWithoutAgentSuffix() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Preference pref = activity.findPreference("forcemobile");
		pref.getOnPreferenceClickListener().onPreferenceClick(pref);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

		MainActivity browser = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(browser.webview.getSettings().getUserAgentString().endsWith("/tansoDL"));
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("forcemobile", true).commit();
		browser = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(browser.webview.getSettings().getUserAgentString().endsWith("/tansoDL"));
	}

	@Test
	public void lapsedSessionAsksForPasscode() {
		DataMgr.setPass(context, "1234");
		DataMgr.EnablePass(context, true);
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(PasswordActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
