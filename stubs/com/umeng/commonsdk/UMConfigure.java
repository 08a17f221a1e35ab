// Stand-in for the Umeng common SDK (not served here): keeps the app key, channel and secret that
// the app sets up push with; PushAgent registers only after init.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static String appKey;
    private static String channel;
    private static String pushSecret;
    private static boolean initialised;

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        Log.i("UMConfigure", "preInit appKey=" + appKey + " channel=" + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.pushSecret = pushSecret;
        initialised = appKey != null && !appKey.isEmpty();
        Log.i("UMConfigure", "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }

    /** The app key given to init, or null before init; push registration needs it. */
    public static String initialisedAppKey() {
        return initialised ? appKey : null;
    }
}
