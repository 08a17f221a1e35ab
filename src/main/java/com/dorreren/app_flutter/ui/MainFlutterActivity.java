/*
 * Hosts Flutter pages on top of BaseActivity and is launched for the "appSetting" page. On
 * creation it sets the application-wide MainApplication.isStartMainACtivity flag to true. On every
 * resume it reapplies the status-bar colour and dark text.
 */
package com.dorreren.app_flutter.ui;

import android.os.Bundle;
import android.util.Log;

import com.dorreren.app_flutter.MainApplication;
import com.dorreren.app_flutter.ui.base.BaseActivity;
import com.dorreren.app_flutter.uitl.status.StatusBarUtils;

public class MainFlutterActivity extends BaseActivity {
    private static final String channel = "toJava";
    private String TAG = "MainFlutterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.isStartMainACtivity = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("ffffff","onResumeonResume");
        StatusBarUtils.setColor(this,0);
        StatusBarUtils.setTextDark(this,true);

    }


}
