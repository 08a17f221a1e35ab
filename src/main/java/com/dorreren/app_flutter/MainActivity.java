package com.dorreren.app_flutter;

import com.dorreren.app_flutter.ui.MainFlutterActivity;

/**
 * The launcher: the Flutter app's home page, in the main Flutter container.
 */
public class MainActivity extends MainFlutterActivity {
    /**
     * The container opens the route this returns.
     */
    @Override
    public String getUrl() {
        // The Flutter page name shown on launch; the Flutter side must have a page under this
        // name.
        return "home";
    }
}
