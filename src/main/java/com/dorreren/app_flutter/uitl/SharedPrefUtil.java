package com.dorreren.app_flutter.uitl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Native access to the preferences the Flutter side writes: the same file, and its keys carry
 * Dart's "flutter." prefix.
 */
public class SharedPrefUtil {
    private static final String fileName = "FlutterSharedPreferences";

    public static final String USER_INFO = "flutter.USER_INFO";
    public static final String PLAYER_TYPE = "flutter.PLAYER_TYPE";
    public static final String MAIN_URL = "flutter.MAIN_URL";
    public static final String CURRENT_CLASS_SUM = "flutter.CURRENT_CLASS_SUM";
    public static final String BASE_CONFIG = "flutter.BASE_CONFIG";
    public static final String BASE_IMAGE_URL = "flutter.BASE_IMAGE_URL";
    public static final String ALLOW_WIFI_DOWNLOAD = "flutter.ALLOW_WIFI_DOWNLOAD";
    public static final String IS_TIPS_MOBILENET_DOWNLOAD = "flutter.IS_TIPS_MOBILENET_DOWNLOAD";
    public static final String THEME_COLOR = "flutter.THEME_COLOR";

    private static Context mContext;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor saveEditor;
    private static final SharedPrefUtil instance = new SharedPrefUtil();

    public static void init(Context context) {
        mContext = context.getApplicationContext();
        prefs = null;
    }

    public static SharedPrefUtil getInstance() {
        if (mContext == null)
            throw new IllegalArgumentException("未初始化");
        if (prefs == null) {
            prefs = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            saveEditor = prefs.edit();
        }
        return instance;
    }

    public SharedPreferences spu() {
        return prefs;
    }

    public SharedPreferences.Editor editor() {
        return saveEditor;
    }
}
