// Stand-in for the Polyv SDK (not served here): the client settings the app sets up once (account
// configuration and the device it plays on).
package com.easefun.polyvsdk;

import android.content.Context;
import android.util.Log;

public class PolyvSDKClient {
    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();
    private String config;
    private String aeskey;
    private String iv;
    private boolean initialised;

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    public void setConfig(String config, String aeskey, String iv) {
        this.config = config;
        this.aeskey = aeskey;
        this.iv = iv;
    }

    public void initSetting(Context context) {
        if (config == null || config.isEmpty()) {
            throw new IllegalStateException("Polyv: setConfig first");
        }
        initialised = true;
        Log.i("PolyvSDKClient", "initSetting for " + context.getPackageName() + " config=" + config);
    }
}
