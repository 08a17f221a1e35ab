// Stand-in for the Udesk customer-service SDK (not served here): a plain chat screen naming its
// session (domain, app and customer).
package cn.udesk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class UdeskChatActivity extends Activity {
    public static final String DOMAIN = "domain";
    public static final String APP_ID = "appId";
    public static final String CUSTOMER_TOKEN = "customerToken";
    public static final String CUSTOMER_NAME = "customerName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("Udesk chat\ncustomer: " + getIntent().getStringExtra(CUSTOMER_NAME) + " ("
                + getIntent().getStringExtra(CUSTOMER_TOKEN) + ")\n" + getIntent().getStringExtra(DOMAIN)
                + " app " + getIntent().getStringExtra(APP_ID));
        setContentView(text);
    }
}
