/*
 * Drives the live lesson activity under Robolectric through the harness Driver. Each test opens
 * the activity the way Flutter would, with a JSON of video id, source, title and Flutter page
 * name, then sends it events on the flutterToNativeLive channel. The tests then check what the
 * page logs back to Dart, any toasts, and which views are shown, with waits that let asynchronous
 * playback catch up. The shared Driver field is set by open and read by every helper and by the
 * teardown, so open must run first in each test.
 */
package com.dorreren.app_flutter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorreren.app_flutter.ui.live.LiveActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import harness.Driver;
import standin.Backend;

/** The live lesson page as the Flutter side opens and drives it. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    private static final String POLYV = "4e2c9a81b07d3f56a1c8e09d2b7f4a63_4";
    private static final String EVENT = "flutterToNativeLive";

    /**
     * Stays null when a test fails before opening, which is why the teardown checks it first.
     */
    private Driver d;

    /** The page goes, so that its listener does not hear the next test's events. */
    @After
    public void close() {
        // Only a LiveActivity still in front is finished; the short wait lets the finish take
        // effect before the next test boots.
        if (d != null && d.current() instanceof LiveActivity) {
            d.current().finish();
            d.waitMs(1);
        }
    }

    private Driver open(String more) {
        d = Driver.boot();
        // The extra string is spliced inside the JSON object, so it must begin with a comma, as
        // ",\"playMode\":3" does; an empty string leaves only the base fields.
        d.open("LiveActivity", "{\"videoId\":\"v101\",\"videoSource\":\"" + POLYV + "\",\"videoTitle\":\"变量与类型\",\"flutterName\":\"live\""
                + more + "}", true);
        return d;
    }

    private void initLive(String status) {
        // The cover image URL points at Backend.url(). The status string becomes the text after
        // the name in the shown "[直播]Lesson, 回放".
        d.event(EVENT, "{\"type\":\"initLive\",\"isApply\":true,\"imgStr\":\"" + Backend.url() + "/img/c501.png\",\"statusStr\":\""
                + status + "\",\"name\":\"Lesson\"}");
    }

    private boolean shown(int id) {
        // isShown is true only if the view and every ancestor are visible, so a hidden parent also
        // counts as not shown.
        return d.current().findViewById(id).isShown();
    }

    private String text(int id) {
        return ((TextView) d.current().findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithTheLivePageAndShowsTheCover() {
        open("");
        assertTrue(d.show().contains("Flutter page live"));
        assertFalse(shown(R.id.img_paly_rl));
        initLive("回放");
        assertTrue(shown(R.id.img_paly_rl));
        assertTrue(d.show().contains("[直播]Lesson, 回放"));
    }

    @Test
    public void playsAVideoAndTellsOfAnUnknownOne() {
        open("");
        d.event(EVENT, "{\"type\":\"changeLiveAndPlay\",\"videoId\":\"" + POLYV + "\"}");
        // Gives the player 2.5 s to prepare; the progress line is matched only up to "position",
        // because the position value varies.
        d.waitMs(2500);
        assertTrue(d.logged("dart <- event flutterToNativeLive {\"type\":\"videoIsPrepare\"}"));
        assertTrue(d.logged("dart <- event flutterToNativeLive {\"vid\":\"" + POLYV + "\",\"totalTime\":300000,\"position\":"));
        // An id the backend does not know leads to the error toast instead of playback events.
        d.event(EVENT, "{\"type\":\"changeLiveAndPlay\",\"videoId\":\"no-such-video\"}");
        d.waitMs(300);
        assertTrue(d.logged("toast 播放错误"));
    }

    @Test
    public void asksForTheReplayOnAClickAndPauses() {
        open("");
        initLive("回放");
        d.click("img_paly_rl", 0);
        assertTrue(d.logged("dart <- event nativeToFlutterLive {\"type\":\"clickPlay\"}"));
        assertFalse(shown(R.id.img_paly_rl));
        d.event(EVENT, "{\"type\":\"changeLiveAndPlay\",\"videoId\":\"" + POLYV + "\"}");
        d.waitMs(500);
        d.event(EVENT, "{\"type\":\"stopPlay\"}");
        assertTrue(d.logged("log E/live.LiveActivity 播放暂停"));
    }

    @Test
    public void swipesChangeBrightnessAndVolumeAndLandscapeHidesThePage() {
        // With playMode 3 the page opens in landscape, where the Flutter fragment view is hidden.
        open(",\"playMode\":3");
        assertTrue(d.logged("orientation landscape"));
        assertFalse(shown(R.id.fragment_video));
        // Coordinates are fractions of the view: an upward drag on the left quarter changes
        // brightness, and a downward drag on the right three-quarters changes volume.
        d.drag("polyv_video_view", 0.25f, 0.8f, 0.25f, 0.2f);
        assertTrue(shown(R.id.polyv_player_light_view));
        assertTrue(text(R.id.polyv_player_light_view).startsWith("亮度"));
        d.drag("polyv_video_view", 0.75f, 0.2f, 0.75f, 0.8f);
        assertTrue(shown(R.id.polyv_player_volume_view));
        assertTrue(text(R.id.polyv_player_volume_view).startsWith("音量"));
        d.back();
        assertTrue(d.logged("dart page back live"));
    }
}
