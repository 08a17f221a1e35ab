/*
 * Opens the private FlutterSharedPreferences file on the first getInstance call after init has
 * stored a Context. The preferences and a single editor are kept in static fields. getInstance
 * hands back a shared SharedPrefUtil object, and spu and editor return those same static fields.
 */
package com.dorreren.app_flutter.uitl.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorreren.app_flutter.uitl.SharedPrefUtil;

public class SharePrefUser {
    private static final String fileName = "FlutterSharedPreferences";
    static SharedPreferences prefs;
    static SharedPreferences.Editor saveEditor;
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * getInstance returns this object, a SharePrefUser that also names the preference keys.
     */
    private static SharedPrefUtil instance = new SharedPrefUtil();

    public static SharedPrefUtil getInstance() {
        // Calling getInstance before init throws IllegalArgumentException.
        if(mContext==null)
            throw new IllegalArgumentException("未初始化");
        if (prefs == null){
            prefs = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // One editor is created together with the preferences and is reused by every later
            // caller of editor().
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
