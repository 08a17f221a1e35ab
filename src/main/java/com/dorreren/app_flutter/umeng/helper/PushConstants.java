/*
 * Reads the push accounts' IDs, keys and secrets and the channel name from string resources, with
 * one accessor per value. Each call resolves the string again through the Context it is given, so
 * nothing is cached and the values follow the resources the app is built with.
 */
package com.dorreren.app_flutter.umeng.helper;

import android.content.Context;

import com.dorreren.app_flutter.R;

/**
 * Push account keys (Umeng and the vendor channels), kept in resources.
 */
public class PushConstants {

    /**
     * Any Context of the app will do, because only its resources are read.
     */
    public static String APP_KEY(Context context) {
        return context.getString(R.string.umeng_app_key);
    }

    public static String MESSAGE_SECRET(Context context) {
        return context.getString(R.string.umeng_message_secret);
    }

    public static String CHANNEL(Context context) {
        return context.getString(R.string.umeng_channel);
    }

    public static String MI_ID(Context context) {
        return context.getString(R.string.push_mi_id);
    }

    public static String MI_KEY(Context context) {
        return context.getString(R.string.push_mi_key);
    }

    public static String MEI_ZU_ID(Context context) {
        return context.getString(R.string.push_meizu_id);
    }

    public static String MEI_ZU_KEY(Context context) {
        return context.getString(R.string.push_meizu_key);
    }

    public static String OPPO_KEY(Context context) {
        return context.getString(R.string.push_oppo_key);
    }

    public static String OPPO_SECRET(Context context) {
        return context.getString(R.string.push_oppo_secret);
    }
}
