// Stand-in for the Salesforce mobile SDK: the sign-in screen, built in code (user name, password,
// "Log in"). An empty user name or password, or the password "wrong", is a failed sign-in; a good
// one creates the Android account of the requested type.
package com.salesforce.androidsdk.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.salesforce.androidsdk.rest.ClientManager;

public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText userName;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("Sign in");
		userName = new EditText(this);
		userName.setHint("User name");
		password = new EditText(this);
		password.setHint("Password");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button logIn = new Button(this);
		logIn.setText("Log in");
		logIn.setOnClickListener(this);
		layout.addView(title);
		layout.addView(userName);
		layout.addView(password);
		layout.addView(logIn);
		setContentView(layout);
	}

	@Override
	public void onClick(View view) {
		String name = userName.getText().toString().trim();
		String secret = password.getText().toString();
		boolean success = name.length() > 0 && secret.length() > 0 && !secret.equals("wrong");
		if (success)
			AccountManager.get(this).addAccountExplicitly(
					new Account(name, getIntent().getStringExtra(AccountManager.KEY_ACCOUNT_TYPE)), null, null);
		ClientManager.signInDone(success);
		finish();
	}

	@Override
	public void onBackPressed() {
		ClientManager.signInDone(false);
		finish();
	}
}
