/*
 * Tests VideoActivity through Driver, acting as the Flutter side. open() boots a Driver and opens
 * the VideoActivity route, init picks the player type and the backup order, and play sends a play
 * event. Further flutterToNativeVideo events seek, stop, rotate or show panels. The checks read
 * the Driver's log from a mark: the events the page sends back to Dart (sent, progress), the
 * toasts (toast) and the current views (shown, show). Positions come in milliseconds, so the
 * learned 20 s of play show as 20000; the last test drives btnMove on a plain activity without
 * Driver.
 */
package com.dorreren.app_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorreren.app_flutter.ui.VideoActivity;
import com.dorreren.app_flutter.uitl.face.btnMove;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import harness.Driver;

/** The video lesson page as the Flutter side opens and drives it (catalogue video v101 on each player). */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Sources handed to the players; their values are only matched back, as vid, in the events the
     * page sends to Dart.
     */
    private static final String POLYV = "4e2c9a81b07d3f56a1c8e09d2b7f4a63_4";
    private static final String CC = "8F3A2C71D94B0E56A7C1F2D83B6E9A04";
    private static final String BJY = "85207431";
    /**
     * Key of every event sent to the page; TO_DART is the Driver's log prefix for the events the
     * page sends back.
     */
    private static final String EVENT = "flutterToNativeVideo";
    private static final String TO_DART = "dart <- event nativeToFlutterVideo ";

    /**
     * Set by open() so that close() can finish the page this test left open.
     */
    private Driver d;

    /** The page goes, so that its listener does not hear the next test's events. */
    @After
    public void close() {
        if (d != null && d.current() instanceof VideoActivity) {
            d.current().finish();
            // The 1 ms wait runs the Driver's settle, which destroys the finishing page before the
            // next test boots.
            d.waitMs(1);
        }
    }

    /**
     * Boots a fresh Driver and opens the route with video v101 and player type 0; flutterName
     * lesson is the page name that the show check and the page-back log later carry.
     */
    private Driver open() {
        d = Driver.boot();
        // from is static and survives the previous test; a stale mark could point past the new,
        // shorter log and make subList throw.
        from = 0;
        d.open("VideoActivity", "{\"videoId\":\"v101\",\"videoSource\":\"" + POLYV
                + "\",\"videoTitle\":\"变量与类型\",\"playerType\":\"0\",\"flutterName\":\"lesson\"}", true);
        return d;
    }

    /**
     * Player type and a comma-separated backup list, e.g. init(d, 0, "2,1") asks for type 0 with
     * backups 2 then 1; playWrongSwitch is 1 in every call here.
     */
    private static void init(Driver d, int playerType, String backUp) {
        d.event(EVENT, "{\"type\":\"initFirstVideo\",\"playerType\":" + playerType + ",\"backUpPlayerType\":\"" + backUp
                + "\",\"playWrongSwitch\":1}");
    }

    /** A "play" event learned up to 20 s; more: further JSON members, e.g. ",\"provedVideo\":true". */
    private static void play(Driver d, String polyv, String cc, String bjy, String more) {
        // bjyToken is "t" only when a BJY source is given and empty otherwise; vPos 20 is in
        // seconds, so the progress checks expect positions from 20000 ms.
        d.event(EVENT, "{\"type\":\"play\",\"videoTitle\":\"变量与类型\",\"videoSource\":\"" + polyv + "\",\"ccVideoSource\":\""
                + cc + "\",\"baiJiaYunVideoSource\":\"" + bjy + "\",\"bjyToken\":\"" + (bjy.isEmpty() ? "" : "t") + "\",\"vPos\":20" + more + "}");
        // The 300 ms lets the page react before the caller marks or checks the log.
        d.waitMs(300);
    }

    private static void event(Driver d, String json) {
        d.event(EVENT, json);
    }

    /**
     * Index into the log where sent, toast and progress start reading; static so that the static
     * helpers share it.
     */
    private static int from;

    /** Marks the log so that the checks below only see what comes after. */
    private static void mark(Driver d) {
        from = d.log().size();
    }

    private static boolean sent(Driver d, String part) {
        // Raw text match, so a fragment must keep the key order the app writes, e.g. vid before
        // type.
        return d.log().subList(from, d.log().size()).stream().anyMatch(l -> l.startsWith(TO_DART) && l.contains(part));
    }

    private static boolean toast(Driver d, String text) {
        // Exact match on the Driver's "toast " line, so the whole toast text must be given.
        return d.log().subList(from, d.log().size()).contains("toast " + text);
    }

    /** The last playListern since the mark: {totalTime, position}, or null. */
    private static int[] progress(Driver d, String vid) {
        int[] last = null;
        // Both numbers are milliseconds, e.g. totalTime 300000 for a 300 s video.
        Pattern p = Pattern.compile("\"totalTime\":(\\d+),\"position\":(\\d+)");
        for (String l : d.log().subList(from, d.log().size())) {
            Matcher m = p.matcher(l);
            // The scan goes on past a match, so the newest progress report wins.
            if (l.startsWith(TO_DART) && l.contains("playListern") && l.contains("\"vid\":\"" + vid + "\"") && m.find()) {
                last = new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
            }
        }
        return last;
    }

    private static boolean shown(Driver d, int id) {
        // isShown is false when the view or any ancestor is not visible; an id that is not in the
        // page gives a NullPointerException, not false.
        return d.current().findViewById(id).isShown();
    }

    // ---- the main paths

    @Test
    public void opensWithTheLessonPageAndShowsThePlayOverlay() {
        Driver d = open();
        assertTrue(d.current() instanceof VideoActivity);
        assertTrue(d.show().contains("Flutter page lesson"));
        // Before initFirstVideo the play overlay is expected hidden, and init reveals it.
        assertFalse(shown(d, R.id.img_paly_rl));
        init(d, 0, "1,2");
        assertTrue(shown(d, R.id.img_paly_rl));
    }

    @Test
    public void playsOnEachPlayerAndResumesAtTheLearnedPosition() {
        Driver d = open();
        // One row per player type 0, 1 and 2; each row fills only that player's source and leaves
        // the others empty.
        String[][] players = {{POLYV, "", ""}, {"", CC, ""}, {"", "", BJY}};
        String[] vids = {POLYV, CC, BJY};
        for (int type = 0; type < 3; type++) {
            init(d, type, "");
            mark(d);
            play(d, players[type][0], players[type][1], players[type][2], "");
            // Three more seconds after play's own 300 ms, for the prepare, the onClickPlay report
            // and the resume at 20 s to reach the log.
            d.waitMs(3000);
            assertTrue(vids[type], sent(d, "\"type\":\"videoIsPrepare\""));
            assertTrue(vids[type], sent(d, "\"vid\":\"" + vids[type] + "\",\"type\":\"onClickPlay\""));
            int[] p = progress(d, vids[type]);
            // Every player is expected to report a 300000 ms total and a position between 20 s and
            // 25 s, just after the resume.
            assertEquals(vids[type], 300000, p[0]);
            assertTrue(vids[type] + " at " + p[1], p[1] >= 20000 && p[1] < 25000);
        }
    }

    @Test
    public void fallsBackToCcAndOffersARetryWhenEverySourceFails() {
        Driver d = open();
        // Type 0 with type 1 as its only backup.
        init(d, 0, "1");
        mark(d);
        // An unknown source for type 0 makes the page turn to the backup, which must report
        // onClickPlay with the CC vid.
        play(d, "no-such-polyv", CC, "", "");
        d.waitMs(3500); // past the CC controls' auto-hide, which would hide the overlay too
        assertTrue(sent(d, "\"vid\":\"" + CC + "\",\"type\":\"onClickPlay\""));

        mark(d);
        // Now both sources are unknown, so no player is left; the test expects the toast, the
        // overlay shown again and its retry text.
        play(d, "no-such-polyv", "NO-SUCH-CC", "", "");
        d.waitMs(500);
        assertTrue(toast(d, "当前视频无法播放，请向管理员反馈"));
        assertTrue(shown(d, R.id.img_paly_rl));
        assertTrue(d.show().contains("重试"));
    }

    @Test
    public void seeksStopsContinuesAndHoldsBackASwipePastTheLearnedPart() {
        Driver d = open();
        init(d, 0, "");
        play(d, POLYV, "", "", "");
        d.waitMs(3000); // past the resume to vPos
        mark(d);
        // vPos is in seconds: a seek to 100 must put the reported position at 100000 ms or more
        // within a second.
        event(d, "{\"type\":\"seekTo\",\"vPos\":100}");
        d.waitMs(1000);
        assertTrue(progress(d, POLYV)[1] >= 100000);
        // Stop and continue are expected to answer within the event's own 50 ms settle, with no
        // extra wait.
        event(d, "{\"type\":\"stop\"}");
        assertTrue(sent(d, "\"type\":\"videoIsStop\""));
        mark(d);
        event(d, "{\"type\":\"continuePlay\"}");
        assertTrue(sent(d, "\"type\":\"onClickPlay\""));

        // With isSeekbarNoEnabel true, a swipe past the learned part is refused; the learned part
        // here is play's 20 s, not the 100 s reached by the earlier seek.
        event(d, "{\"type\":\"initVideo\",\"isSeekbarNoEnabel\":true}");
        mark(d);
        // A swipe across the middle of the video view, from 10% to 90% of its width.
        d.drag("polyv_video_view", 0.1f, 0.5f, 0.9f, 0.5f);
        d.waitMs(1000);
        assertTrue(toast(d, "未学习部分不能拖动"));
        int position = progress(d, POLYV)[1];
        // 20 s to 23 s means the position went back to the learned 20 s, not to 100 s and not to
        // where the swipe ended.
        assertTrue("at " + position, position >= 20000 && position < 23000);
    }

    @Test
    public void turnsToLandscapeAndBackAndCloses() {
        Driver d = open();
        init(d, 0, "");
        play(d, POLYV, "", "", "");
        // direction 1 asks for landscape; the Driver applies the requested orientation and logs
        // it, and fragment_video is expected hidden there.
        event(d, "{\"type\":\"changeMediaDirection\",\"direction\":1}");
        assertTrue(d.logged("orientation landscape"));
        assertFalse(shown(d, R.id.fragment_video));
        event(d, "{\"type\":\"changeMediaDirection\",\"direction\":0}");
        assertTrue(d.logged("orientation portrait"));
        assertTrue(shown(d, R.id.fragment_video));
        event(d, "{\"type\":\"finishVideoActivity\"}");
        // The finish is logged only when the Driver's settle has destroyed the page.
        assertTrue(d.logged("finished " + VideoActivity.class.getName()));

        // Reopened without a title, so that a back press can be checked: Dart hears a page back
        // for lesson and the page leaves the top.
        d.open("VideoActivity", "{\"videoId\":\"v101\",\"videoSource\":\"" + POLYV + "\",\"playerType\":\"0\",\"flutterName\":\"lesson\"}", true);
        assertTrue(d.current() instanceof VideoActivity);
        d.back();
        assertTrue(d.logged("dart page back lesson"));
        assertFalse(d.current() instanceof VideoActivity);
    }

    @Test
    public void showsTheCameraAndThePromptPanel() {
        Driver d = open();
        event(d, "{\"type\":\"isShowCarmera\",\"isShowCarmera\":true}");
        assertTrue(shown(d, R.id.camera));
        // flag 1 shows the prompt panel; flags 5 and 4 then set its texts, which the show check
        // expects joined as "text of 5, text of 4".
        event(d, "{\"type\":\"controlTips\",\"flag\":1,\"text\":\"\",\"isTakePic\":false}");
        assertTrue(shown(d, R.id.linear_prompt));
        event(d, "{\"type\":\"controlTips\",\"flag\":5,\"text\":\"请正对摄像头\",\"isTakePic\":false}");
        event(d, "{\"type\":\"controlTips\",\"flag\":4,\"text\":\"3s\",\"isTakePic\":true}");
        assertTrue(d.show().contains("请正对摄像头, 3s"));
        // With isTakePic true, img_prompt is expected hidden.
        assertFalse(shown(d, R.id.img_prompt));
        d.waitMs(1000);
        event(d, "{\"type\":\"isShowCarmera\",\"isShowCarmera\":false}");
        // Hiding the camera removes its view, so the lookup finds nothing instead of a hidden
        // view.
        assertEquals(null, d.current().findViewById(R.id.camera));
    }

    @Test
    public void keepsTheOverlayForReStudyAndTellsOfAnotherVideo() {
        Driver d = open();
        init(d, 0, "");
        // In re-study mode, a click on the overlay must ask Dart to play the current video while
        // the overlay stays.
        event(d, "{\"type\":\"initReStudy\",\"isReStudy\":true}");
        mark(d);
        d.click("img_paly_rl", 0);
        assertTrue(sent(d, "\"type\":\"playCurrerntVideo\""));
        assertTrue(shown(d, R.id.img_paly_rl));
        // These three events only have to pass without an exception; afterwards the download
        // button is expected hidden.
        event(d, "{\"type\":\"openQuestion\",\"isOpen\":false}");
        event(d, "{\"type\":\"getAccountId\",\"accountId\":\"u1001\",\"classId\":\"c501\"}");
        event(d, "{\"type\":\"setMyClassList\",\"data\":{}}");
        assertFalse(shown(d, R.id.img_download));

        d.open("VideoActivity", "{\"videoId\":\"v102\",\"playerType\":\"0\",\"flutterName\":\"lesson\"}", true);
        // Braces included, so the event sent for the second open must hold exactly these two
        // members, in this order.
        assertTrue(sent(d, "{\"type\":\"playChooseVideo\",\"myVideoId\":\"v102\"}"));
    }

    // ---- the rules

    @Test
    public void choosesThePlayerInItsOrderAndTriesTheBackupsInTheirs() {
        Driver d = open();
        // BaiJiaYun asked for, Polyv among the backups: Polyv comes first
        init(d, 2, "0");
        mark(d);
        play(d, POLYV, "", BJY, "");
        d.waitMs(500);
        assertTrue(sent(d, "\"vid\":\"" + POLYV + "\",\"type\":\"onClickPlay\""));
        // Polyv fails: the backups in the order given, BaiJiaYun before CC
        init(d, 0, "2,1");
        mark(d);
        play(d, "no-such-polyv", CC, BJY, "");
        d.waitMs(1000);
        assertTrue(sent(d, "\"vid\":\"" + BJY + "\",\"type\":\"onClickPlay\""));
        // No event with the CC vid at all since the mark: once type 2 plays, the CC backup is
        // never tried.
        assertFalse(sent(d, "\"vid\":\"" + CC + "\""));
    }

    @Test
    public void holdsBackSeeksPastTheLearnedPartOnCcAndBaiJiaYun() {
        Driver d = open();
        init(d, 1, "");
        play(d, "", CC, "", "");
        d.waitMs(1000);
        // The tap comes first because find only returns shown views, and this test relies on it
        // revealing sb_portrait_progress.
        d.click("view_layout", 0);
        mark(d);
        d.drag("sb_portrait_progress", 0.1f, 0.5f, 0.9f, 0.5f);
        d.waitMs(1200);
        assertTrue(toast(d, "未学习部分不能拖动"));
        // Under 25 s: the swipe toward 90% was held back near the learned 20 s.
        assertTrue(progress(d, CC)[1] < 25000);

        init(d, 2, "");
        play(d, "", "", BJY, "");
        d.waitMs(1000);
        mark(d);
        // For type 2 the hold is checked with a seekTo event instead of a swipe.
        event(d, "{\"type\":\"seekTo\",\"vPos\":100}");
        d.waitMs(1200);
        assertTrue(toast(d, "未学习部分不能拖动"));
        assertTrue(progress(d, BJY)[1] < 25000);
    }

    @Test
    public void limitsATrialToThreeMinutesOnEachPlayer() {
        Driver d = open();
        // isSeekbarNoEnabel false, so that only the trial limit, not the learned-part hold, can
        // stop the seeks.
        event(d, "{\"type\":\"initVideo\",\"isSeekbarNoEnabel\":false}");
        init(d, 0, "");
        // provedVideo true marks a trial; the limit is 3 minutes, 180000 ms.
        play(d, POLYV, "", "", ",\"provedVideo\":true");
        d.waitMs(3000);
        // Seek to 150 s, then swipe forward; the position must stay under 183000 ms, 180 s plus a
        // few seconds of play.
        event(d, "{\"type\":\"seekTo\",\"vPos\":150}");
        mark(d);
        d.drag("polyv_video_view", 0.1f, 0.5f, 0.9f, 0.5f);
        d.waitMs(1200);
        assertTrue(toast(d, "只能试看3分钟"));
        assertTrue(progress(d, POLYV)[1] < 183000);

        init(d, 1, "");
        play(d, "", CC, "", ",\"provedVideo\":true");
        d.waitMs(1500);
        event(d, "{\"type\":\"stop\"}");
        assertFalse(shown(d, R.id.img_paly_rl)); // 20 s in: no trial overlay yet
        event(d, "{\"type\":\"continuePlay\"}");
        d.click("view_layout", 0);
        mark(d);
        d.drag("sb_portrait_progress", 0.1f, 0.5f, 0.9f, 0.5f);
        d.waitMs(1500);
        assertTrue(toast(d, "只能试看3分钟"));
        event(d, "{\"type\":\"stop\"}");
        assertTrue(shown(d, R.id.img_paly_rl));
        // After the trial stop, the overlay shows the trial text instead of the retry text.
        assertTrue(d.show().contains("视频试看"));

        init(d, 2, "");
        play(d, "", "", BJY, ",\"provedVideo\":true");
        d.waitMs(1000);
        // 178 s is two seconds before the limit; within the 3 s wait the page must stop by itself,
        // tell Dart videoIsStop and show the overlay, at no more than 181 s.
        event(d, "{\"type\":\"seekTo\",\"vPos\":178}");
        mark(d);
        d.waitMs(3000);
        assertTrue(sent(d, "\"type\":\"videoIsStop\""));
        assertTrue(shown(d, R.id.img_paly_rl));
        assertTrue(progress(d, BJY)[1] <= 181000);
    }

    @Test
    public void resumesOnlyAtAPositionInsideTheVideo() {
        Driver d = open();
        init(d, 0, "");
        // 400 s lies beyond the 300 s video, so this resume point is expected to be ignored.
        event(d, "{\"type\":\"setvPos\",\"vPos\":400}");
        mark(d);
        // Sent without vPos and without a title, so only the earlier setvPos value could move the
        // start.
        d.event(EVENT, "{\"type\":\"play\",\"videoSource\":\"" + POLYV + "\",\"ccVideoSource\":\"\",\"baiJiaYunVideoSource\":\"\",\"bjyToken\":\"\"}");
        d.waitMs(4000);
        int position = progress(d, POLYV)[1];
        // After 4 s of waiting, a position of 2.5 s to 6 s means play began near 0, not at 400 s.
        assertTrue("at " + position, position >= 2500 && position < 6000);
    }

    /** The CC controls' auto-hide timer and the progress timer stop with the page. */
    @Test
    public void stopsTheCcTimersWhenClosed() throws InterruptedException {
        // Snapshot taken before opening, so only the timer threads the page starts are checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Driver d = open();
        init(d, 1, "");
        play(d, "", CC, "", "");
        List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).collect(Collectors.toList());
        assertFalse(timers.isEmpty());
        d.current().finish();
        d.waitMs(1);
        for (Thread t : timers) {
            // Each timer thread gets up to 2 s to end after the page is destroyed.
            t.join(2000);
            assertFalse(t.getName(), t.isAlive());
        }
    }

    /** The face box's drag listener: a drag past its edge is no click, a later tap is one. */
    @Test
    public void clicksTheFaceBoxOnATapAfterADrag() {
        // A bare Activity hosts the box, so only btnMove's handling of the touches is under test.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(page);
        LinearLayout box = new LinearLayout(page);
        parent.addView(box, 100, 100);
        page.setContentView(parent);
        int[] clicks = {0};
        box.setOnClickListener(v -> clicks[0]++);
        box.setOnTouchListener(new btnMove(page, box));
        // Pairs of action and y: a down at 10, a move to 160 (past the 100 px box) and an up
        // there, then a plain tap at 10.
        int[][] touches = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 160}, {MotionEvent.ACTION_UP, 160},
                {MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_UP, 10}};
        for (int[] t : touches) {
            // obtain(downTime, eventTime, action, x, y, metaState): x stays at 10 and only y
            // changes.
            box.dispatchTouchEvent(MotionEvent.obtain(0, 0, t[0], 10, t[1], 0));
            // Idling the main looper runs anything the touch handling posted, such as a click.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, clicks[0]);
    }
}
