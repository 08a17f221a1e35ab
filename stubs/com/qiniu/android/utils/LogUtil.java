// Stand-in for qiniu's log helper (not served here): writes to Android's log.
package com.qiniu.android.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void e(String msg) {
        Log.e("qiniu", String.valueOf(msg));
    }
}
