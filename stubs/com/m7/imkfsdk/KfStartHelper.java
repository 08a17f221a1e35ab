// Stand-in for the 7moor customer-service SDK (not served here): opens its chat screen for a user
// of an app key.
package com.m7.imkfsdk;

import android.content.Context;
import android.content.Intent;

import com.m7.imkfsdk.chat.ChatActivity;

public class KfStartHelper {
    private final Context context;

    public KfStartHelper(Context context) {
        this.context = context;
    }

    public void initSdkChat(String appKey, String userName, String userId) {
        if (appKey == null || appKey.isEmpty() || userId == null || userId.isEmpty()) {
            throw new IllegalArgumentException("7moor chat needs an app key and a user id");
        }
        Intent intent = new Intent(context, ChatActivity.class)
                .putExtra(ChatActivity.APP_KEY, appKey)
                .putExtra(ChatActivity.USER_NAME, userName)
                .putExtra(ChatActivity.USER_ID, userId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
