// Stand-in for the agoo/ACCS push channel (not served here): keeps the configurations by tag.
package com.taobao.accs;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ACCSClient {
    private static final Map<String, AccsClientConfig> CONFIGS = new ConcurrentHashMap<>();

    public static void init(Context context, AccsClientConfig config) {
        CONFIGS.put(config.tag, config);
        Log.i("ACCSClient", "init tag=" + config.tag + " appKey=" + config.appKey);
    }

    public static boolean hasConfig(String tag) {
        return CONFIGS.containsKey(tag);
    }
}
