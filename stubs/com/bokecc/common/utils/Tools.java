// Stand-in for the CC (bokecc) SDK (not served here): its log helper.
package com.bokecc.common.utils;

import android.util.Log;

public class Tools {
    public static void loge(String tag, String message) {
        Log.e(tag, message);
    }
}
