// Stand-in for the Box library's sign-in screen: a plain form built in code. Empty fields or the
// password "wrong" end with result 2; otherwise the account is signed in to the local Box tree
// (see Box.signIn) and the screen ends with result 1 and the token in the AUTH_TOKEN extra. Back
// ends with RESULT_CANCELED.
package com.box.androidlib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.box.androidlib.Box;

import java.io.IOException;

public class BoxAuthentication extends Activity implements View.OnClickListener {

    private EditText login;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(this);
        title.setText("Sign in to Box");
        login = new EditText(this);
        login.setHint("E-mail");
        login.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        password = new EditText(this);
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(this);
        layout.addView(title);
        layout.addView(login);
        layout.addView(password);
        layout.addView(signIn);
        setContentView(layout);
    }

    @Override
    public void onClick(View view) {
        final String email = login.getText().toString().trim();
        final String secret = password.getText().toString();
        if (email.length() == 0 || secret.length() == 0 || secret.equals("wrong")) {
            setResult(2);
        } else {
            try {
                setResult(1, new Intent().putExtra("AUTH_TOKEN", Box.signIn(this, email)));
            } catch (final IOException e) {
                e.printStackTrace();
                setResult(2);
            }
        }
        finish();
    }
}
