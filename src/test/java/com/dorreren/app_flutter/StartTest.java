/*
 * Boots the app through Driver and checks the launch: MainActivity is on top, it shows the home
 * Flutter page, and the POLYV_DOWNLOAD_INFO table exists. It then opens the appSetting route
 * twice. Opened opaque, the route lands in MainFlutterActivity with its URL and parsed params.
 * Opened non-opaque, it lands in TransparencyPageActivity and logs its arguments at error level.
 */
package com.dorreren.app_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dorreren.app_flutter.flutterboostutil.TransparencyPageActivity;
import com.dorreren.app_flutter.ui.MainFlutterActivity;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import harness.Driver;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsAndOpensFlutterRoutes() {
        Driver d = Driver.boot();
        assertTrue(d.current() instanceof MainActivity);
        assertTrue(d.show().contains("Flutter page home"));
        try (Cursor c = MainApplication.getDbDaoSession().getDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{"POLYV_DOWNLOAD_INFO"})) {
            assertEquals(1, c.getCount());
        }

        // Cleared first, so the later assertion shows that opening the opaque route sets the flag
        // again.
        MainApplication.isStartMainACtivity = false;
        d.open("appSetting", "{\"a\":1}", true);
        FlutterBoostActivity page = (FlutterBoostActivity) d.current();
        assertTrue(page instanceof MainFlutterActivity);
        assertEquals("appSetting", page.getUrl());
        // The JSON number arrives boxed, and this compares it with the boxed int 1, so it must
        // come back as an Integer.
        assertEquals(1, page.getUrlParams().get("a"));
        assertTrue(MainApplication.getIsStartMainACtivity());

        // Leaves the settings page before the same route is opened non-opaque.
        d.back();
        d.open("appSetting", "{\"a\":1}", false);
        assertTrue(d.current() instanceof TransparencyPageActivity);
        assertTrue(d.logged("log E/arguments {a=1}"));
    }
}
