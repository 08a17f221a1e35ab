/*
 * Reads the user JSON saved under the key flutter.USER_INFO in shared preferences and parses it
 * into a UserBean with Gson.
 */
package com.dorreren.app_flutter.uitl;

import com.dorreren.app_flutter.bean.UserBean;
import com.google.gson.Gson;

public class UserSpUtils {

    private static String USER_INFO = "flutter.USER_INFO";

    public static UserBean getUser() {
        String userStr = SharedPrefUtil.getInstance().spu().getString(USER_INFO, "");
        return new Gson().fromJson(userStr, UserBean.class);
    }

}
