package com.dorreren.app_flutter;

import android.os.Bundle;

import com.dorreren.app_flutter.ui.base.BaseActivity;
import com.dorreren.app_flutter.uitl.status.StatusBarUtils;

/**
 * The launcher: the Flutter app's home page.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.isStartMainACtivity = true;
    }

    @Override
    public String getUrl() {
        return "home";
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtils.setColor(this, 0);
        StatusBarUtils.setTextDark(this, true);
    }
}
