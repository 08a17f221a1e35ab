/*
 * Loads the user saved under SharedPrefUtil.USER_INFO. It returns null when nothing is stored or
 * the stored string is empty, and otherwise returns the UserBean parsed by Gson.
 */
package com.dorreren.app_flutter.uitl;

import android.text.TextUtils;

import com.dorreren.app_flutter.bean.UserBean;
import com.google.gson.Gson;

public class UserUtils {
    public static UserBean getUserInfo() {
        //从SharedPreferences获取User对象
        String userStr = SharedPrefUtil.getInstance().spu().getString(SharedPrefUtil.USER_INFO, "");
        UserBean user = null;
        if (!TextUtils.isEmpty(userStr)) {
            user = new Gson().fromJson(userStr, UserBean.class);
        }
        return user;
    }
}
