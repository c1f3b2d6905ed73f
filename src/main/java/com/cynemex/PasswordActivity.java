/*
 * Unlock screen that reads a four-character passcode from four single-character boxes and opens
 * MainActivity when the code equals the passcode DataMgr returns. Text watchers move focus forward
 * when a box gets a character and back when it is emptied. Any text in the fourth box triggers the
 * check. A wrong code clears every box, turns the layout background red and shows an error
 * message.
 */
package com.cynemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PasswordActivity extends Activity 
{
	/**
	 * The four boxes in entry order; their text is concatenated in this order for the comparison.
	 */
	EditText textPwd1, textPwd2, textPwd3, textPwd4;
	TextView textMessage;
	RelativeLayout textLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_screen);
		
		textLayout=findViewById(R.id.textLayout);
		
		textPwd1 = findViewById(R.id.textPwd1);
		textPwd2 = findViewById(R.id.textPwd2);
		textPwd3 = findViewById(R.id.textPwd3);
		textPwd4 = findViewById(R.id.textPwd4);
		textMessage=findViewById(R.id.textMessage);
		
		textPwd1.addTextChangedListener(new TextWatcher() 
		{
            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {}
            @Override
            public void afterTextChanged(Editable s) 
            {  
            	// Typing in the first box also restores the prompt, replacing a "Wrong Passcode"
            	// message left by a failed attempt.
            	if(s.length() == 1)
            	{
            		textPwd2.requestFocus();
            		textMessage.setText("Enter Password");
            	}
            }
        });
		
		textPwd2.addTextChangedListener(new TextWatcher() 
		{
            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {}
            @Override
            public void afterTextChanged(Editable s) 
            {  
            	if(s.length() == 1)
            	{
            		textPwd3.requestFocus();
            	}
            	// An emptied box, such as after the reset that follows a wrong code, sends focus
            	// back one box.
            	if(s.length()==0)
            	{
            		textPwd2.clearFocus();
            		textPwd1.requestFocus();
            		textMessage.setText("Enter Password");
            	}
            }
        });
		
		textPwd3.addTextChangedListener(new TextWatcher() 
		{
            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {}
            @Override
            public void afterTextChanged(Editable s) 
            {  
            	if(s.length() == 1)
            	{
            		textPwd4.requestFocus();
            		textMessage.setText("Enter Password");
            	}
            	if(s.length()==0)
            	{
            		textMessage.setText("Enter Password");
            		textPwd3.clearFocus();
            		textPwd2.requestFocus();
            	}
            }
        });
		
		textPwd4.addTextChangedListener(new TextWatcher() 
		{
            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {}
                   
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {}
           
            @Override
            public void afterTextChanged(Editable s) 
            {  
            	// This branch also runs when the reset below clears this box, because setText
            	// re-enters this watcher with empty text.
            	if(s.length()==0)
            	{
            		textPwd4.clearFocus();
            		textPwd3.requestFocus();
            		textMessage.setText("Enter Password");
            	}
            	// Entering any text in the fourth box completes the code; the other boxes are read
            	// as they stand, even if some are empty.
            	if(s.toString().length()>=1)
            	{
            		String strPwd = textPwd1.getText().toString()+textPwd2.getText().toString()+textPwd3.getText().toString()+ textPwd4.getText().toString();
            		String prefPassword = DataMgr.getPass(PasswordActivity.this);
            		
            		// Example: boxes holding 1, 2, 3 and 4 give "1234", which must equal the
            		// stored string exactly.
            		if(strPwd.equals(prefPassword))
            		{
            			Intent intent=new Intent(PasswordActivity.this,MainActivity.class);
            			startActivity(intent);
            			finish();
            		}
            		else
            		{
            			// Clearing the boxes re-enters their watchers with empty text, which move
            			// focus and reset the message; the error text is set last, so it is the
            			// one that remains.
            			textPwd1.setText("");
                		textPwd2.setText("");
                		textPwd3.setText("");
                		textPwd4.setText("");
                		textLayout.setBackgroundColor(Color.rgb(189, 80, 80));
            			textMessage.setText("Wrong Passcode");
            		}
            	}
            	// Runs after every change to the fourth box, whichever branch ran, so focus
            	// finally lands on the first box.
            	textPwd1.requestFocus();
            }
        });
	}
}
