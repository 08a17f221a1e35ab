// Stand-in for the Udesk customer-service SDK (not served here): keeps the domain and keys set up
// with initApiKey and opens its chat screen for a customer.
package cn.udesk;

import android.content.Context;
import android.content.Intent;

import cn.udesk.activity.UdeskChatActivity;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();
    private String domain;
    private String appKey;
    private String appId;

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void initApiKey(Context context, String domain, String appKey, String appId) {
        this.domain = domain;
        this.appKey = appKey;
        this.appId = appId;
    }

    public void entryChat(Context context, String customerToken, String customerName) {
        if (domain == null || appKey == null || appId == null) {
            throw new IllegalStateException("Udesk: initApiKey first");
        }
        Intent intent = new Intent(context, UdeskChatActivity.class)
                .putExtra(UdeskChatActivity.DOMAIN, domain)
                .putExtra(UdeskChatActivity.APP_ID, appId)
                .putExtra(UdeskChatActivity.CUSTOMER_TOKEN, customerToken)
                .putExtra(UdeskChatActivity.CUSTOMER_NAME, customerName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
