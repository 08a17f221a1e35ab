package com.dorreren.app_flutter.uitl;

import android.content.Context;

import com.dorreren.app_flutter.R;
import com.easefun.polyvsdk.PolyvSDKClient;

/**
 * Sets the Polyv client up with the account configuration kept in resources.
 */
public class InitHelper {

    public static void initPolyvCilent(Context context) {
        PolyvSDKClient client = PolyvSDKClient.getInstance();
        client.setConfig(context.getString(R.string.polyv_config), context.getString(R.string.polyv_aes_key),
                context.getString(R.string.polyv_iv));
        // Keep setConfig before initSetting so the client starts with the account set.
        client.initSetting(context);
    }
}
