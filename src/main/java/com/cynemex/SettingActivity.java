/*
 * Shows the settings screen built from the pref XML under a bottom navigation bar and reacts to
 * changes of four preferences. Turning on the password opens the set-password screen, and every
 * change of that switch resets stored password state through DataMgr. The audio switch adds or
 * removes a .nomedia file in the music folder and asks the media scanner to rescan it. The storage
 * choice updates its own summary, and the mobile-only option offers to restart the app. Each
 * resume checks the login and opens the password screen when the check fails, and each pause
 * records the session time.
 */
package com.cynemex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ImageView;

import com.cynemex.providers.downloads.ui.DownloadList;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.IOException;

public class SettingActivity extends PreferenceActivity {
	ImageView img_progress, img_home, img_show_file, img_setting;
	private InterstitialAd interstitial;
	InterstitialAd mInterstitialAd;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the preference views are inflated with it.
		setTheme(R.style.PrefTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		StartAppAd.showAd(this); // show a StartApp ad

		img_progress = findViewById(R.id.btn_progress);
		img_home = findViewById(R.id.btn_home);
		img_show_file = findViewById(R.id.btn_listfile);
		img_setting = findViewById(R.id.btn_setting);

		// Lights only the settings icon to mark the current screen in the shared bottom bar.
		img_home.setImageResource(R.drawable.browser_off);
		img_show_file.setImageResource(R.drawable.file_off);
		img_setting.setImageResource(R.drawable.setting_on);
		img_progress.setImageResource(R.drawable.download_off);

		View.OnClickListener bottomBarListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Home just closes this screen and returns to the one below it; the settings
				// button has no branch, so tapping it does nothing.
				if (v.getId() == R.id.btn_home) {
					finish();

				}
				if (v.getId() == R.id.btn_listfile) {
					Intent i = new Intent(SettingActivity.this,
							FileListActivity.class);
					// NO_HISTORY keeps the file list out of the back stack once the user leaves
					// it, and finishing here drops the settings screen too.
					i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					SettingActivity.this.startActivity(i);
					finish();
				}
				if (v.getId() == R.id.btn_progress) {
					showDownloadList();
				}
			}
		};
		img_progress.setOnClickListener(bottomBarListener);
		img_home.setOnClickListener(bottomBarListener);
		img_show_file.setOnClickListener(bottomBarListener);
		img_setting.setOnClickListener(bottomBarListener);
		addPreferencesFromResource(R.xml.pref);
		findPreference("enablepassword").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {

					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// startSet only queues the new screen, so EnablePass and clearPass below
						// still run first for either value; returning true lets the preference
						// store it.
						boolean enable = ((Boolean) newValue).booleanValue();
						if (enable) {
							System.out.println("startSet Call");
							startSet();
						}
						DataMgr.EnablePass(SettingActivity.this, enable);
						DataMgr.clearPass(SettingActivity.this);
						return true;
					}
				});
		findPreference("disableaudio").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {

					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						File musicDir;
						String destinationPath = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath() + "/My_Music/";
						// For example, with storage at /sdcard the folder is /sdcard/My_Music/ and
						// the marker file is /sdcard/My_Music/.nomedia.
						musicDir = new File(destinationPath);
						if (!musicDir.exists())
							musicDir.mkdirs();
						String filename = ".nomedia";
						File nomediafile = new File(destinationPath, filename);
						boolean hide = ((Boolean) newValue);
						if (hide) {
							System.out.println("hide");

							if (!nomediafile.exists()) {
								try {
									nomediafile.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
									// Returning false rejects the change, so the switch stays as
									// it was when the marker cannot be created.
									return false;
								}
							}
							// Both branches ask the scanner to re-read the folder so the presence
							// or absence of .nomedia takes effect.
							sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
											.parse("file://"
													+ Environment
															.getExternalStorageDirectory()
													+ "/My_Music")));
						} else {
							System.out.println("not hide");
							if (nomediafile.exists()) {
								nomediafile.delete();

							}
							sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
											.parse("file://"
													+ Environment
															.getExternalStorageDirectory()
													+ "/My_Music")));
						}
						return true;
					}
				});
		findPreference("CURRENTSTORAGETYPE").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {

					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						String storageType = (String) newValue;

						// The listener is attached only to this key, so the check always passes
						// here.
						if (preference.getKey().equals("CURRENTSTORAGETYPE")) {
							ListPreference storageList = (ListPreference) preference;

							// storageType must be one of the list's entry values. findIndexOfValue returns
							// -1 otherwise, and indexing with it throws.
							storageList.setSummary(storageList.getEntries()[storageList
									.findIndexOfValue(storageType)]);

							System.out.println(storageType);
						}
						return true;
					}
				});

		findPreference("forcemobile")
				.setOnPreferenceClickListener(
						new Preference.OnPreferenceClickListener() {

							public boolean onPreferenceClick(Preference pref) {
								// restart runs only when Ok is pressed.
								new AlertDialog.Builder(SettingActivity.this)
										.setTitle("Mobile version only")
										.setIcon(R.drawable.ic_launcher)
										.setMessage(
												"The application will restart now in order to set your new settings.")
										.setPositiveButton("Ok",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														restart();
													}
												}).show();
								return true;
							}
						});

		AdRequest adRequest = new AdRequest.Builder().build();

		// Prepare the Interstitial Ad
		interstitial = new InterstitialAd(this);
		// Insert the Ad Unit ID
		interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));

		interstitial.loadAd(adRequest);
		// Prepare an Interstitial Ad Listener
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				// Call displayInterstitial() function
				displayInterstitial();
			}
		});
	}

	/**
	 * Opens the download list and closes settings, so going back from the list does not return
	 * here.
	 */
	private void showDownloadList() {
		Intent intent = new Intent();
		intent.setClass(this, DownloadList.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataMgr.updateSessionTime(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including after the password screen closes, so a
		// still-failing check opens it again.
		if (DataMgr.checklogin(this)) {

			DataMgr.updateSessionTime(this);
		} else {
			System.out.println("startPass");
			startPassword();
		}
	}

	@SuppressLint("InlinedApi")
	public void restart() {
		// NEW_TASK with CLEAR_TASK removes every activity in the current task and starts the
		// launch activity fresh, which applies the new setting.
		Intent launchIntent = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(launchIntent);
	}

	public void startPassword() {
		startActivity(new Intent(this, PasswordActivity.class));
	}

	public void startSet() {
		startActivity(new Intent(this, Setpassword.class));
	}

	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
