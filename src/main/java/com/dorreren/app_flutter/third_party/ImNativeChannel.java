package com.dorreren.app_flutter.third_party;

import android.content.Context;

import com.dorreren.app_flutter.MainApplication;
import com.m7.imkfsdk.KfStartHelper;

import cn.udesk.UdeskSDKManager;

/**
 * Opens the customer-service chat: 7moor or Udesk.
 */
public class ImNativeChannel {
    /**
     * Created eagerly; the class holds no state, so one instance serves every caller.
     */
    private static final ImNativeChannel instance = new ImNativeChannel();

    private ImNativeChannel() {
    }

    public static ImNativeChannel getInstance() {
        return instance;
    }

    /** 7moor chat for the user under the given app key. */
    public void SevenMoorIm(String appId, String realName, String userId) {
        // Built on the application context, not a caller's activity.
        new KfStartHelper(MainApplication.getContext()).initSdkChat(appId, realName, userId);
    }

    /** Udesk chat on the domain, for the customer identified by the card number. */
    public void IM(Context context, String doMain, String appId, String secretKey, String realName, String cardNum) {
        // Keep this before entryChat: the chat is opened with the domain and keys registered here.
        UdeskSDKManager.getInstance().initApiKey(context, doMain, secretKey, appId);
        UdeskSDKManager.getInstance().entryChat(context, cardNum, realName);
    }
}
