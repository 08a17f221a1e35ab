/*
 * Activity that hosts a page on a transparent background. getBackgroundMode returns
 * FlutterActivityLaunchConfigs' transparent mode, and onCreate logs the url_param map from the
 * launching intent, then hides the status bar.
 */
package com.dorreren.app_flutter.flutterboostutil;

import android.os.Bundle;
import android.util.Log;

import com.dorreren.app_flutter.ui.base.BaseActivity;
import com.dorreren.app_flutter.uitl.PolyvScreenUtils;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.Map;

/**
 * 透明背景页面
 */
public class TransparencyPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the starting intent to carry extras with a url_param entry holding a Map; the
        // cast is unchecked.
        Map<String, Object> arguments = (Map<String, Object>) getIntent().getExtras().get("url_param");
        Log.e("arguments", arguments.toString());
        PolyvScreenUtils.hideStatusBar(this);
    }

    @Override
    protected FlutterActivityLaunchConfigs.BackgroundMode getBackgroundMode() {
        return FlutterActivityLaunchConfigs.BackgroundMode.transparent;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
