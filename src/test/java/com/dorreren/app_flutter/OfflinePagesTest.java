/*
 * Exercises the offline cache pages end to end under Robolectric. start sets up external storage,
 * storage permissions, a logged-in user and prefs; download then drives the video chooser, so
 * downloads through the app fill the records and files that the pages list. Tests walk the
 * overview, the downloading-class page and the downloaded-class page, checking shown text, files
 * on disk and database rows after pauses, edits and deletes. The last two tests instead write
 * download-table rows directly with info, to pin how classes are grouped, counted and given a
 * status. Views are found by resource id name through a recursive walk of the shown window.
 */
package com.dorreren.app_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorreren.app_flutter.player.PolyvStorageUtils;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.service.BjyCustomDownloadService;
import com.dorreren.app_flutter.service.DownloadStatus;
import com.dorreren.app_flutter.ui.BufferedAcivity;
import com.dorreren.app_flutter.ui.OfflineActivity;
import com.dorreren.app_flutter.ui.OfflineDownloadingActivity;
import com.dorreren.app_flutter.uitl.CCSqlHelper;
import com.dorreren.app_flutter.uitl.FormatterUtils;
import com.easefun.polyvsdk.PolyvDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import harness.Driver;
import standin.Backend;

/**
 * The offline cache pages, with downloads made through the chooser: class mc3001 (c501) of account u1001
 * holds v101, v102 (Polyv), v103 (CC), v104 (BaiJiaYun); class mc3002 (c502) holds v201, v202 (Polyv), v203 (CC).
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePagesTest {
    private static final String V101 = "4e2c9a81b07d3f56a1c8e09d2b7f4a63_4";
    private static final String V102 = "9b1d7e3c52a04f8b6c2e1a9d0f3b7c45_9";
    private static final String V103_CC = "2D7B9E04A1C36F58B2E0D71C94A3F6B8";
    private static final String V201 = "c3a8f1e027b94d6e5a0c8b3f1d2e7a96_c";
    private final Application app = RuntimeEnvironment.getApplication();

    private static Driver start() {
        Driver d = Driver.boot();
        // Storage must be mounted before any page runs, since both the Polyv files and the
        // HuodeDownload files live under the external directory.
        ShadowEnvironment.addExternalDir("emulated/0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        d.pref("USER_INFO", "{\"accountId\":\"u1001\",\"token\":\"tk1\"}");
        // Pref values are JSON, so plain strings carry their own quotes.
        d.pref("MAIN_URL", "\"${server}\"");
        d.pref("THEME_COLOR", "\"#FF2F80ED\"");
        d.network(true);
        // Grants both storage permissions up front, so the permission checks on the download paths
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        return d;
    }

    /** Videos of the class (the given rows, or all) downloaded through the chooser, which then opens the overview. */
    private static void download(Driver d, String myClassId, int... rows) {
        d.open("ChooseVideoActivity", "{\"accountId\":\"u1001\",\"classId\":\"" + myClassId + "\"}", true);
        d.waitMs(500);
        // The right-hand text enters select mode. With no rows given, the bottom-left button
        // selects all; otherwise each listed child row is toggled. The bottom-right button then
        // starts the downloads.
        d.click("offline_rightText", 0);
        if (rows.length == 0) {
            d.click("offline_bottom_left", 0);
        }
        for (int row : rows) {
            d.click("offline_child_item", row);
        }
        d.click("offline_bottom_right", 0);
    }

    /** mc3001 downloaded, then the overview opened afresh through the route. */
    private static void downloaded(Driver d) {
        download(d, "mc3001");
        // Six seconds lets every selected video of mc3001 finish before the overview is reloaded.
        d.waitMs(6000);
        reopen(d);
    }

    /** mc3002's Polyv videos (链表, 栈与队列) downloaded while the video server is unreachable: they fail, unfinished. */
    private static void failed(Driver d) {
        // Points the backend property at a closed local port, so the two downloads started next
        // fail part-way; Backend.start() then brings the server back for later steps.
        System.setProperty(Backend.PROPERTY, "http://127.0.0.1:1");
        download(d, "mc3002", 0, 1);
        d.waitMs(1500);
        Backend.start();
        reopen(d);
    }

    private static void reopen(Driver d) {
        // The two backs close the chooser and the overview it opened, so the fresh overview
        // reloads its lists from storage.
        d.back();
        d.back();
        d.open("OfflineActivity", "{}", true);
    }

    private List<View> views(Driver d, String idName) {
        List<View> found = new ArrayList<>();
        // Ids are resolved by name at run time, so one helper serves every page; only shown views
        // are kept.
        collect(d.current().getWindow().getDecorView(), app.getResources().getIdentifier(idName, "id", app.getPackageName()), found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        // A view is added before its children, giving depth-first layout order; row relies on that
        // order to turn a title into the click index.
        if (v.isShown() && v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    /** Index of the shown text view named idName that reads text (rows come in table order). */
    private int row(Driver d, String idName, String text) {
        List<View> texts = views(d, idName);
        for (int i = 0; i < texts.size(); i++) {
            if (((TextView) texts.get(i)).getText().toString().equals(text)) {
                return i;
            }
        }
        // Failing with the page dump shows which rows were actually there.
        throw new AssertionError("no row " + text + " in " + d.show());
    }

    private File huode(String name) {
        // CC and BaiJiaYun files are checked by file name under HuodeDownload, for example
        // "方法.mp4" and "85207432.mp4"; Polyv files are located with PolyvDownloader.getVideoFile
        // instead.
        return new File(Environment.getExternalStorageDirectory(), "HuodeDownload/" + name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // ---- the main paths

    @Test
    public void noDataGoesToStudy_thenBothListsWithSizes() {
        Driver d = start();
        d.open("OfflineActivity", "{}", true);
        assertTrue(d.show().contains("暂无缓存，去学习"));
        d.click("offline_noData_btn", 0);
        // The no-data button tells Flutter to switch to study and then finishes the page; the 400
        // ms wait covers the finish.
        assertTrue(d.logged("dart <- event nativeToFlutterVideo {\"type\":\"switchToStudy\"}"));
        d.waitMs(400);
        assertTrue(d.logged("finished com.dorreren.app_flutter.ui.OfflineActivity"));

        // Leaves one finished class with four cached videos and one downloading class whose two
        // videos have none cached.
        downloaded(d);
        failed(d);
        String s = d.show();
        assertTrue(s, s.contains("数据结构, 共2个视频,已缓存0个视频") && s.contains("Java 基础, 已缓存4个视频"));
        // The six byte counts add up to 1,472,512; the page must show that total, formatted the
        // same way FormatterUtils formats it.
        assertTrue(s, s.contains(FormatterUtils.getFormatterFileSize(app, 262144 + 153600 + 204800 + 327680 + 393216 + 131072)));
        assertTrue(s, s.contains(PolyvStorageUtils.getExternalStorageLastSize(app)));
    }

    @Test
    public void editSelectAllDelete_removesRowsFilesAndRecordsOfEachSource() {
        Driver d = start();
        downloaded(d);
        File polyv = PolyvDownloader.getVideoFile(V101, 1);
        assertTrue(polyv.isFile() && huode("方法.mp4").isFile() && huode("85207432.mp4").isFile());

        // Edit mode changes the right-hand text to 取消 and shows select-all. After select-all the
        // first row's check image reads as selected, and delete removes every row.
        d.click("offline_rightText", 0);
        assertTrue(d.show().contains("取消"));
        assertEquals(View.VISIBLE, views(d, "offline_bottom_left").get(0).getVisibility());
        d.click("offline_bottom_left", 0);
        assertTrue(views(d, "download_success_select_img").get(0).isSelected());
        d.click("offline_bottom_right", 0);
        d.waitMs(100);

        assertTrue(d.show().contains("暂无缓存，去学习"));
        // Deletion must clear the store of each source: the Polyv files, the HuodeDownload files,
        // the CC record (its videoId becomes null), the BaiJiaYun task and the c501 Polyv rows.
        assertFalse(polyv.exists() || PolyvDownloader.getVideoFile(V102, 1).exists());
        assertFalse(huode("方法.mp4").exists() || huode("85207432.mp4").exists());
        assertNull(CCSqlHelper.getInstance(app).getDownloadInfo(V103_CC).getVideoId());
        assertNull(BjyCustomDownloadService.getDownloadManager(app).getTaskByVideoId(85207432L));
        assertTrue(PolyDownloadDBUtils.getInstance().getDownloadInfoByClassId("c501").isEmpty());
    }

    @Test
    public void downloadingClass_tapOrAllPausesAndResumes_editDeletes_moreOpensChooser_finishRefreshes() {
        Driver d = start();
        failed(d);
        d.click("offline_class_downloading_item", 0);
        assertTrue(d.current() instanceof OfflineDownloadingActivity);
        File v201 = PolyvDownloader.getVideoFile(V201, 1);
        // The row is looked up by title, so the click index follows whatever order the list shows.
        int r = row(d, "offline_layout_title", "链表");

        long at = v201.length();
        // Each tap on the same row toggles it, first resuming it and then pausing it.
        d.click("offline_download_item", r); // resume this one
        assertGrows(d, v201, at);
        d.click("offline_download_item", r); // pause it
        assertStill(d, v201);
        // The bottom-right label reflects the current state, so pressing it once when it reads
        // 全部暂停 pauses everything; the next press then means start all.
        if (d.show().contains("全部暂停")) { // rows the chooser's repeated pass left at 200
            d.click("offline_bottom_right", 0);
        }
        at = v201.length();
        d.click("offline_bottom_right", 0); // 全部开始
        assertGrows(d, v201, at);
        d.click("offline_bottom_right", 0); // 全部暂停
        assertStill(d, v201);
        assertTrue(d.show().contains("全部开始"));

        d.click("offline_bottom_left", 0); // 下载更多
        // The more button reopens the chooser for this page's class id, mc3002.
        assertTrue(d.logged("activity com.dorreren.app_flutter.ui.ChooseVideoActivity action=null data=null extras={\"accountId\":\"u1001\",\"classId\":\"mc3002\"}"));
        d.back();
        // In delete mode the tapped row is selected, and delete removes both the row and its file.
        d.click("toolbar_delete_btn", 0);
        d.click("offline_download_item", r);
        d.click("offline_bottom_right", 0); // 删除
        assertFalse(d.show().contains("链表") || v201.exists());

        d.click("offline_rightText", 0);
        d.click("offline_bottom_right", 0); // 全部开始: 栈与队列 goes on and ends
        d.waitMs(1500);
        // Once the remaining video finishes it is listed as downloaded and the downloaded
        // broadcast goes out; back on the overview, the class counts one cached video.
        assertTrue(d.show().contains("栈与队列, 已下载"));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "android.offlineActivity.downloaded".equals(i.getAction())));
        d.back();
        assertTrue(d.show().contains("数据结构, 已缓存1个视频"));
    }

    /** The file has grown past the length it had before the click, within a second. */
    private static void assertGrows(Driver d, File f, long before) {
        // Polls up to 20 times at 50 ms, about one second, and stops as soon as the length
        // changes.
        for (int i = 0; i < 20 && f.length() == before; i++) {
            d.waitMs(50);
        }
        assertTrue(f.length() > before);
    }

    /** The file does not grow any more. */
    private static void assertStill(Driver d, File f) {
        // The first wait lets a pending pause settle; the length must then hold still over the
        // next 250 ms.
        d.waitMs(200);
        long paused = f.length();
        d.waitMs(250);
        assertEquals(paused, f.length());
    }

    @Test
    public void downloadedClassByCourse_deleteOneThenAll_closesAndIsGone() {
        Driver d = start();
        downloaded(d);
        d.click("download_success_item", 0);
        assertTrue(d.current() instanceof BufferedAcivity);
        String s = d.show();
        // Videos are grouped under their chapters, and either order within a chapter is accepted.
        assertTrue(s, s.matches(".*Java 基础, 编辑, 第一章 入门, (变量与类型|条件与循环), .*, 第二章 方法与数组, (方法|数组), .*"));

        d.click("offline_rightText", 0);
        // Deleting a single selected row removes that video's Polyv file as well.
        d.click("offline_child_item", row(d, "offline_child_fileNameTV", "条件与循环"));
        d.click("offline_bottom_right", 0);
        assertFalse(d.show().contains("条件与循环"));
        assertFalse(PolyvDownloader.getVideoFile(V102, 1).exists());

        // Select-all then delete empties the class, which finishes the page and returns to the now
        // empty overview.
        d.click("offline_bottom_left", 0);
        d.click("offline_bottom_right", 0);
        d.waitMs(100);
        assertTrue(d.logged("finished com.dorreren.app_flutter.ui.BufferedAcivity"));
        assertTrue(d.current() instanceof OfflineActivity);
        assertTrue(d.show().contains("暂无缓存，去学习"));
        assertFalse(PolyvDownloader.getVideoFile(V101, 1).exists() || huode("方法.mp4").exists() || huode("85207432.mp4").exists());
    }

    @Test
    public void downloadedVideosPlayOfflineForEachSource() {
        Driver d = start();
        downloaded(d);
        d.click("download_success_item", 0);
        // Each entry gives the title, the expected playerType and the expected videoSource. Only
        // type 2, the id-only video, passes videoDownloadInfo, and only type 0 sends
        // videoIsOffline.
        String[][] videos = {{"条件与循环", "0", V102}, {"方法", "1", V103_CC}, {"数组", "2", "85207432"}};
        for (String[] v : videos) {
            // The log size taken before the click marks where this video's lines start, so each
            // check sees only its own entries.
            int from = d.log().size();
            d.click("offline_child_item", row(d, "offline_child_fileNameTV", v[0]));
            d.waitMs(1500);
            List<String> log = d.log().subList(from, d.log().size());
            // Comes out empty when no VideoActivity was launched, which fails the assertion that
            // follows.
            String opened = log.stream().filter(l -> l.startsWith("activity com.dorreren.app_flutter.ui.VideoActivity")).findFirst().orElse("");
            assertTrue(opened, opened.contains("\"playerType\":\"" + v[1] + "\"") && opened.contains("\"offlineVideo\":true")
                    && opened.contains("\"videoSource\":\"" + v[2] + "\"") && opened.contains("\"videoTitle\":\"" + v[0] + "\""));
            assertEquals(v[1].equals("2"), opened.contains("\"videoDownloadInfo\""));
            assertEquals(v[1].equals("0"), log.contains("dart <- event nativeToFlutterVideo {\"type\":\"videoIsOffline\"}"));
            assertTrue(log.toString(), log.contains("dart <- event nativeToFlutterVideo {\"type\":\"videoIsPrepare\"}"));
            assertTrue(log.toString(), log.stream().anyMatch(l -> l.startsWith("dart <- event nativeToFlutterVideo {\"vid\":\"" + v[2] + "\"") && l.contains("playListern")));
            assertFalse(log.toString(), log.stream().anyMatch(l -> l.startsWith("exception")));
            d.back();
        }
    }

    // ---- the rules the lists rest on

    /** A row of the download table (a Polyv video of PERCENT of TOTAL bytes). */
    private static void info(String vid, String classId, String courseId, long percent, long total, int status) {
        // Rows that share a classId form one class on the overview, and the courseId groups them
        // on the class page; the fixed 10-byte total shows up as "10 B".
        MainApplication.getDbDaoSession().getPolyvDownloadInfoDao().insertOrReplace(new PolyvDownloadInfo(vid, "01:00", total, 1, "t" + vid,
                percent, total, 0, status, "v" + vid, "", "class " + classId, classId, "course " + courseId, courseId, "m" + classId, vid, "", ""));
    }

    @Test
    public void lists_groupByClass_countFinishedRows_statusPausedThenFailedThenDownloading() {
        Driver d = start();
        // A has 2 of 4 rows done plus paused and failed rows, so it shows progress 50 and 暂停中:
        // paused outranks failed. B, failed plus downloading, shows 下载失败. C shows 下载中. D, with all
        // rows done, appears only in the downloaded list.
        info("a1", "A", "k1", 10, 10, DownloadStatus.DOWNLOADED.status);
        info("a2", "A", "k2", 10, 10, DownloadStatus.DOWNLOADED.status);
        info("a3", "A", "k2", 3, 10, DownloadStatus.PAUSE.status);
        info("a4", "A", "k2", 3, 10, DownloadStatus.DOWNLOADFAIL.status);
        info("b1", "B", "k3", 3, 10, DownloadStatus.DOWNLOADFAIL.status);
        info("b2", "B", "k3", 3, 10, DownloadStatus.DOWNLOADING.status);
        info("c1", "C", "k4", 3, 10, DownloadStatus.DOWNLOADING.status);
        info("d1", "D", "k5", 10, 10, DownloadStatus.DOWNLOADED.status);
        d.open("OfflineActivity", "{}", true);

        List<String> downloading = new ArrayList<>();
        for (View row : views(d, "offline_class_downloading_item")) {
            downloading.add(text(row, R.id.offline_class_downloading_classNameTv) + "|" + text(row, R.id.offline_class_downloading_coutingTv) + "|"
                    + text(row, R.id.offline_class_downloading_statusTv) + "|" + ((ProgressBar) row.findViewById(R.id.offline_class_downloading_pro)).getProgress());
        }
        assertEquals(List.of("class A|共4个视频,已缓存2个视频|暂停中|50", "class B|共2个视频,已缓存0个视频|下载失败|0",
                "class C|共1个视频,已缓存0个视频|下载中|0"), downloading);
        List<String> done = new ArrayList<>();
        for (View row : views(d, "download_success_item")) {
            done.add(text(row, R.id.offline_success_titleTv) + "|" + text(row, R.id.offline_class_video_sumTv));
        }
        assertEquals(List.of("class A|已缓存2个视频", "class D|已缓存1个视频"), done);

        d.click("download_success_item", 0); // the downloaded class A: all its rows, by course
        // The class page lists every row of A under its course, finished or not.
        assertTrue(d.show().endsWith("[class A, 编辑, course k1, ta1, 10 B, course k2, ta2, 10 B, ta3, 10 B, ta4, 10 B]"));
    }

    @Test
    public void downloadingClass_pauseAll_keepsFinishedAndFailedRows() {
        Driver d = start();
        info("a1", "A", "k1", 10, 10, DownloadStatus.DOWNLOADED.status);
        info("a2", "A", "k1", 3, 10, DownloadStatus.DOWNLOADFAIL.status);
        info("a3", "A", "k1", 3, 10, DownloadStatus.DOWNLOADING.status);
        d.open("OfflineActivity", "{}", true);
        d.click("offline_class_downloading_item", 0);
        d.click("offline_bottom_right", 0); // 全部暂停
        d.waitMs(100);
        List<String> statuses = new ArrayList<>();
        // Reads the table directly, ordered by VID so the list compares in a fixed order;
        // try-with-resources closes the cursor.
        try (Cursor c = MainApplication.getDbDaoSession().getDatabase().rawQuery("select VID, STATUS from POLYV_DOWNLOAD_INFO order by VID", null)) {
            while (c.moveToNext()) {
                statuses.add(c.getString(0) + "|" + c.getInt(1));
            }
        }
        // Pause-all changes only the row that was downloading, a3, which moves to 300; the
        // finished a1 and failed a2 keep 400 and 500.
        assertEquals(List.of("a1|400", "a2|500", "a3|300"), statuses);
    }
}
