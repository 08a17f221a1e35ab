// Stand-in for the agoo push channel (not served here): picks the ACCS configuration push uses.
package com.taobao.agoo;

import android.content.Context;
import android.util.Log;

import com.taobao.accs.ACCSClient;

public class TaobaoRegister {
    private static String accsConfigTag;

    public static void setAccsConfigTag(Context context, String tag) {
        if (!ACCSClient.hasConfig(tag)) {
            throw new IllegalStateException("no ACCS config for tag " + tag);
        }
        accsConfigTag = tag;
        Log.i("TaobaoRegister", "accs config tag " + tag);
    }
}
