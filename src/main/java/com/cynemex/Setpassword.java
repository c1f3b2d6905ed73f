/*
 * Sets a new four-character passcode in two steps, each a separate instance of this activity. The
 * first instance, started without a "pass" extra, collects the code and starts a second instance
 * that carries it. The second asks for the code again and, on a match, saves and enables it
 * through DataMgr before restarting at SplashActivity in a new task. On a mismatch it starts a
 * fresh first-step instance. The four boxes move focus forward on input and back on deletion.
 */
package com.cynemex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Setpassword extends Activity {
	EditText textPwd1, textPwd2, textPwd3, textPwd4;
	TextView textMessage;
	/**
	 * True only in the second step; previouspass then holds the code entered in the first step.
	 */
	boolean confirmation = false;
	String previouspass;
	StringBuilder sb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_screen);
		sb = new StringBuilder();
		textPwd1 = findViewById(R.id.textPwd1);
		textPwd2 = findViewById(R.id.textPwd2);
		textPwd3 = findViewById(R.id.textPwd3);
		textPwd4 = findViewById(R.id.textPwd4);
		textMessage = findViewById(R.id.textMessage);

		Bundle extras = getIntent().getExtras();
		// Missing extras or a missing "pass" value means this is the first step.
		if (extras != null) {
			String strConfirm = extras.getString("pass");
			if (strConfirm != null) {
				confirmation = true;
				previouspass = strConfirm;
				textMessage.setText("Confirm Password");
			}
		}
		if (!confirmation) {
			textMessage.setText("Enter New Password");
		}
		textPwd1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 1) {
					textPwd2.requestFocus();
				}
			}
		});

		textPwd2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 1) {
					textPwd3.requestFocus();
				}
				if (s.length() == 0) {
					textPwd2.clearFocus();
					textPwd1.requestFocus();
				}
			}
		});

		textPwd3.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 1) {
					textPwd4.requestFocus();
				}
				if (s.length() == 0) {
					textPwd3.clearFocus();
					textPwd2.requestFocus();
				}
			}
		});

		textPwd4.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					textPwd4.clearFocus();
					textPwd3.requestFocus();
				}
				// Any text in the last box completes the entry; the boxes are read into strPwd
				// before they are cleared below, because clearing would empty the string.
				if (s.toString().length() >= 1) {
					String strPwd = textPwd1.getText().toString()
							+ textPwd2.getText().toString()
							+ textPwd3.getText().toString()
							+ textPwd4.getText().toString();
					// Clearing re-enters each watcher with empty text; for the fourth box only the
					// focus-back branch runs, so this check is not repeated.
					textPwd1.setText("");
					textPwd2.setText("");
					textPwd3.setText("");
					textPwd4.setText("");

					if (confirmation) {
						if (strPwd.equals(previouspass)) {
							// The code is saved only after both entries match, and the passcode is
							// then switched on.
							DataMgr.setPass(Setpassword.this, previouspass);
							DataMgr.EnablePass(Setpassword.this, true);
							Intent intent = new Intent(Setpassword.this, SplashActivity.class);
							// NEW_TASK together with CLEAR_TASK removes this activity and the rest
							// of its task, so Back cannot return to the setup screens.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| 
									Intent.FLAG_ACTIVITY_CLEAR_TASK);
							
						    startActivity(intent);
							finish();
							
						} else {
							Toast.makeText(getApplicationContext(),
									"Password Not Match", Toast.LENGTH_SHORT)
									.show();
							// Drops the first-step code from this screen's intent; the new
							// instance gets no extra and so begins as the first step.
							getIntent().removeExtra("pass");
							Intent intent = new Intent(Setpassword.this,
									Setpassword.class);
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent(Setpassword.this,
								Setpassword.class);
						// The entered code reaches the confirmation step only through this extra,
						// and this first-step instance then finishes.
						intent.putExtra("pass", strPwd);
						startActivity(intent);
						finish();
					}
				}
				// Runs after every change to the fourth box, so focus ends on the first box in
				// both branches.
				textPwd1.requestFocus();
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Leaving with Back switches the passcode off by writing false under "enablepassword" in
		// the default shared preferences; commit writes synchronously.
		super.onBackPressed();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Setpassword.this);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("enablepassword", false);
		editor.commit();
		
	}
}
