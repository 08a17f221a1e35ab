package com.dorreren.app_flutter.wxapi;

import com.dorreren.app_flutter.MainApplication;
import com.dorreren.app_flutter.R;

/**
 * WeChat account settings, kept in resources.
 */
public class Constants {

    /** The WeChat AppID. */
    public static String getWeixinId() {
        // The AppID is read on every call through the application context, not cached.
        return MainApplication.getContext().getString(R.string.wechat_app_id);
    }
}
