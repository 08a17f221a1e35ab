package com.dorreren.app_flutter.uitl;

import com.dorreren.app_flutter.uitl.user.SharePrefUser;

/**
 * The keys of the preferences the Flutter side writes, with Dart's "flutter." prefix; the file is
 * opened by SharePrefUser (init, getInstance, spu, editor).
 */
public class SharedPrefUtil extends SharePrefUser {
    /**
     * Each key must equal "flutter." plus the Dart-side name exactly; renaming on either side
     * breaks the link.
     */
    public static final String USER_INFO = "flutter.USER_INFO";
    public static final String PLAYER_TYPE = "flutter.PLAYER_TYPE";
    public static final String MAIN_URL = "flutter.MAIN_URL";
    public static final String CURRENT_CLASS_SUM = "flutter.CURRENT_CLASS_SUM";
    public static final String BASE_CONFIG = "flutter.BASE_CONFIG";
    public static final String BASE_IMAGE_URL = "flutter.BASE_IMAGE_URL";
    public static final String ALLOW_WIFI_DOWNLOAD = "flutter.ALLOW_WIFI_DOWNLOAD";
    public static final String IS_TIPS_MOBILENET_DOWNLOAD = "flutter.IS_TIPS_MOBILENET_DOWNLOAD";
    public static final String THEME_COLOR = "flutter.THEME_COLOR";
}
