// Stand-in for the 7moor customer-service SDK (not served here): a plain chat screen naming its
// session (app key and user).
package com.m7.imkfsdk.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {
    public static final String APP_KEY = "appKey";
    public static final String USER_NAME = "userName";
    public static final String USER_ID = "userId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("7moor chat\nuser: " + getIntent().getStringExtra(USER_NAME) + " (" + getIntent().getStringExtra(USER_ID)
                + ")\napp: " + getIntent().getStringExtra(APP_KEY));
        setContentView(text);
    }
}
