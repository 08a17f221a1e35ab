/*
 * Opens ChooseVideoActivity through Driver against the backend named in MAIN_URL and chooses
 * videos in edit mode. Each download is then followed to its files, the PolyvDownloadInfo table,
 * the CC store and the BaiJiaYun task manager. Views are found by resource id name across the
 * whole view tree and read in tree order. The last group calls the pieces directly: the source
 * chooser, the CC queue and its service, the list model, and the request headers. Settings a test
 * changes in SharedPrefUtil are removed after each test.
 */
package com.dorreren.app_flutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.download.constant.TaskStatus;
import com.bokecc.sdk.mobile.download.DownloadConfig;
import com.bokecc.sdk.mobile.download.DownloadDataTool;
import com.bokecc.sdk.mobile.download.VodDownloadBean;
import com.dorreren.app_flutter.model.OfflineChooseModel;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.service.BjyCustomDownloadService;
import com.dorreren.app_flutter.service.CcDownloadManager;
import com.dorreren.app_flutter.service.CcDownloadOperator;
import com.dorreren.app_flutter.service.CcDownloadService;
import com.dorreren.app_flutter.service.DownloadStatus;
import com.dorreren.app_flutter.uitl.SharedPrefUtil;
import com.easefun.polyvsdk.PolyvDownloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import harness.Driver;
import standin.Backend;

/**
 * Choosing a class's videos and downloading them, with the catalogue's class mc3001 of account u1001:
 * v101 and v102 go to Polyv, v103 to CC, v104 to BaiJiaYun (player type 0).
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseVideoTest {
    /**
     * Polyv vids of v101 and v102, as PolyvDownloader.getVideoFile and the table take them.
     */
    private static final String V101_POLYV = "4e2c9a81b07d3f56a1c8e09d2b7f4a63_4";
    private static final String V102_POLYV = "9b1d7e3c52a04f8b6c2e1a9d0f3b7c45_9";
    /**
     * CC video id of v103, which is the key in the CC store and the table's vid.
     */
    private static final String V103_CC = "2D7B9E04A1C36F58B2E0D71C94A3F6B8";
    /**
     * Name colour of a video that the chooser treats as downloaded.
     */
    private static final int GREY = 0xFF9DA5AD;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app up, a user stored, the backend as MAIN_URL. */
    private static Driver start(String user) {
        // Preferences hold JSON, so string values carry their own quotes.
        Driver d = Driver.boot();
        d.pref("USER_INFO", "{\"accountId\":\"" + user + "\",\"token\":\"tk1\"}");
        d.pref("MAIN_URL", "\"${server}\"");
        d.pref("THEME_COLOR", "\"#FF2F80ED\"");
        return d;
    }

    private static void open(Driver d, String accountId, String classId) {
        // This is decided before opening: the screen asks for the storage permission only when it
        // is not yet granted, and permit then grants it. The 500 ms wait lets the list load.
        boolean asks = d.current().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        d.open("ChooseVideoActivity", "{\"accountId\":\"" + accountId + "\",\"classId\":\"" + classId + "\"}", true);
        if (asks) {
            d.permit(true);
        }
        d.waitMs(500);
    }

    /** Settings that only some tests change. */
    @After
    public void forget() {
        // trainUrl and PLAYER_TYPE go back to unset so that a later test does not read a value
        // another test stored.
        SharedPrefUtil.getInstance().editor().remove("trainUrl").remove(SharedPrefUtil.PLAYER_TYPE).commit();
    }

    /** Edit mode, every video chosen, download. */
    private static void downloadAll(Driver d) {
        // Order matters: edit mode comes first, then one press of the bottom left selects every
        // row from none, then the bottom right downloads.
        d.click("offline_rightText", 0);
        d.click("offline_bottom_left", 0);
        d.click("offline_bottom_right", 0);
    }

    private List<View> shown(Driver d, String idName) {
        List<View> found = new ArrayList<>();
        // getIdentifier turns the id name into the app's id. collect then walks the window's views
        // depth first, so list indexes follow tree order, with hidden views included.
        collect(d.current().getWindow().getDecorView(), app.getResources().getIdentifier(idName, "id", app.getPackageName()), found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    private boolean[] selected(Driver d) {
        List<View> pics = shown(d, "offline_choose_select_pic");
        boolean[] s = new boolean[pics.size()];
        for (int i = 0; i < s.length; i++) {
            s[i] = pics.get(i).isSelected();
        }
        return s;
    }

    // ---- the main paths

    @Test
    public void listsCoursesAndVideosWithSizes_unknownClassShowsNoData() {
        Driver d = start("u1001");
        open(d, "u1001", "mc3001");
        d.click("offline_rightText", 0); // edit mode opens every course
        String s = d.show();
        // Chapter names, video titles, and the formatted sizes of v101 (262144 bytes) and v104
        // (327680 bytes).
        for (String text : new String[]{"第一章 入门", "第二章 方法与数组", "变量与类型", "条件与循环", "方法", "数组",
                Formatter.formatFileSize(app, 262144), Formatter.formatFileSize(app, 327680)}) {
            assertTrue(text, s.contains(text));
        }

        open(d, "u1001", "mc9999");
        // A class with no videos shows the empty text and hides linearLayout.
        assertTrue(d.show().contains("暂无可下载的视频"));
        assertEquals(View.GONE, shown(d, "linearLayout").get(0).getVisibility());
    }

    @Test
    public void editModeTapsSelectAndBottomLeftSelectsAllOrInverts() {
        Driver d = start("u1001");
        open(d, "u1001", "mc3001");
        d.click("offline_rightText", 0);
        assertEquals("取消", ((TextView) shown(d, "offline_rightText").get(0)).getText().toString());
        d.click("offline_bottom_left", 0);
        // Each press of the bottom left flips every row: none becomes all, all becomes none, and
        // rows 0 and 2 become rows 1 and 3.
        assertArrayEquals(new boolean[]{true, true, true, true}, selected(d));
        d.click("offline_bottom_left", 0);
        assertArrayEquals(new boolean[]{false, false, false, false}, selected(d));
        d.click("offline_child_item", 0);
        d.click("offline_child_item", 2);
        assertArrayEquals(new boolean[]{true, false, true, false}, selected(d));
        d.click("offline_bottom_left", 0);
        assertArrayEquals(new boolean[]{false, true, false, true}, selected(d));
    }

    @Test
    public void downloadChecksSelectionAndNetworkFirst() {
        Driver d = start("u1001");
        d.network(true);
        open(d, "u1001", "mc3001");
        // With no row chosen there is only a toast.
        d.click("offline_bottom_right", 0);
        assertTrue(d.logged("toast 请先选择视频"));

        // With network(false) the download asks first. The positive button opens
        // MainFlutterActivity, and back returns to the list.
        d.network(false);
        d.click("offline_bottom_right", 0);
        assertTrue(d.logged("dialog 查看WIFI网络后再下载"));
        d.click("button_positive", 0);
        assertTrue(d.logged("activity com.dorreren.app_flutter.ui.MainFlutterActivity"));
        d.back();

        // When ALLOW_WIFI_DOWNLOAD is true the dialog becomes the data-use warning instead, and
        // the negative button cancels it.
        d.pref("ALLOW_WIFI_DOWNLOAD", "true");
        d.click("offline_bottom_right", 0);
        assertTrue(d.logged("dialog 当前非WIFI环境,注意流量消耗"));
        d.click("button_negative", 0);

        d.network(true);
        downloadAll(d);
        assertTrue(d.logged("activity com.dorreren.app_flutter.ui.OfflineActivity"));
        d.waitMs(100);
        // Downloading all four writes four rows under c501, the class id the rows carry, not
        // mc3001.
        assertEquals(4, PolyDownloadDBUtils.getInstance().getDownloadInfoByClassId("c501").size());
    }

    @Test
    public void filesLandWithTheirSizesAndTheTableMarksThemDone() {
        Driver d = start("u1001");
        d.network(true);
        open(d, "u1001", "mc3001");
        downloadAll(d);
        // Six seconds lets all four downloads finish.
        d.waitMs(6000);

        File folder = new File(Environment.getExternalStorageDirectory(), "HuodeDownload");
        // Polyv files are looked up by vid at bit rate 1, the CC file by title in HuodeDownload,
        // and the BaiJiaYun file by its video id. Each length must equal the size served.
        assertEquals(262144, PolyvDownloader.getVideoFile(V101_POLYV, 1).length());
        assertEquals(153600, PolyvDownloader.getVideoFile(V102_POLYV, 1).length());
        assertEquals(204800, new File(folder, "方法.mp4").length());
        assertEquals(327680, new File(folder, "85207432.mp4").length());
        List<PolyvDownloadInfo> rows = PolyDownloadDBUtils.getInstance().getDownloadInfoByClassId("c501");
        assertEquals(4, rows.size());
        for (PolyvDownloadInfo row : rows) {
            // A finished row has percent equal to total and status 400.
            assertEquals(row.getTitle(), row.getTotal(), row.getPercent());
            assertEquals(row.getTitle(), 400, row.getStatus());
        }
        // A broadcast with the action android.offlineActivity.downloaded must have gone out.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "android.offlineActivity.downloaded".equals(i.getAction())));

        // On reopening, the chooser greys every name.
        open(d, "u1001", "mc3001");
        d.click("offline_rightText", 0);
        for (View name : shown(d, "offline_child_fileNameTV")) {
            assertEquals(GREY, ((TextView) name).getCurrentTextColor());
        }
    }

    @Test
    public void ccGoesThroughItsStore_bjyNeedsTheBackendsToken() {
        Driver d = start("u1001");
        d.network(true);
        open(d, "u1001", "mc3001");
        downloadAll(d);
        // The CC video goes through CcDownloadService and ends in the CC store with status 400.
        // The BaiJiaYun video ends as a finished task.
        assertTrue(d.logged("service com.dorreren.app_flutter.service.CcDownloadService started"));
        d.waitMs(5000);
        VodDownloadBean cc = null;
        for (VodDownloadBean bean : new DownloadDataTool(app).getAllVodDownloadInfoList()) { // read back from the store
            if (V103_CC.equals(bean.getVideoId())) {
                cc = bean;
            }
        }
        assertNotNull(cc);
        assertEquals(400, cc.getStatus());
        assertEquals(TaskStatus.Finish, BjyCustomDownloadService.getDownloadManager(app).getTaskByVideoId(85207432L).getTaskStatus());

        // a token the backend refuses: the account in the token is not the one it was made for
        d.pref("USER_INFO", "{\"accountId\":\"u1002.x\",\"token\":\"tk2\"}");
        // PLAYER_TYPE is set to 2 for this class. The refused token leaves no task and no row
        // under c503.
        SharedPrefUtil.getInstance().editor().putInt(SharedPrefUtil.PLAYER_TYPE, 2).commit();
        open(d, "u1002", "mc3003");
        downloadAll(d);
        d.waitMs(1000);
        assertTrue(d.logged("toast bad token"));
        assertEquals(null, BjyCustomDownloadService.getDownloadManager(app).getTaskByVideoId(85207434L));
        assertEquals(List.of(), PolyDownloadDBUtils.getInstance().getDownloadInfoByClassId("c503")); // free to choose again
    }

    @Test
    public void noUserNoThemeColour_theListLoadsAndTheDialogShows() {
        // Without USER_INFO and THEME_COLOR the list still loads, and network(false) makes the
        // download ask first.
        Driver d = Driver.boot();
        d.pref("MAIN_URL", "\"${server}\"");
        d.network(false);
        open(d, "u1001", "mc3001");
        assertTrue(d.show().contains("第一章 入门"));
        d.click("offline_bottom_right", 0);
        assertTrue(d.logged("dialog 查看WIFI网络后再下载"));
    }

    @Test
    public void allFilesSettingsOpenOnce_notOnEveryReturn() {
        Driver d = start("u1001");
        // All-files access is set to errored, so the screen sends the user to its settings.
        // Opening OfflineActivity and coming back must not send them there a second time.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        open(d, "u1001", "mc3001");
        d.open("OfflineActivity", "{}", true);
        d.back();
        // Counts the log lines that name the settings action.
        assertEquals(1, d.log().stream().filter(l -> l.contains(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)).count());
    }

    @Test
    public void bjyTokenRequestFails_theVideoIsFreeToChooseAgain() {
        Driver d = start("u1001");
        d.network(true);
        open(d, "u1001", "mc3001");
        // This is set after the list has loaded, so only requests made from here on, the token
        // request included, use the new address.
        SharedPrefUtil.getInstance().editor().putString("trainUrl", "http://127.0.0.1:9").commit(); // the network goes down
        d.click("offline_rightText", 0);
        d.click("offline_child_item", 3); // 数组, BaiJiaYun's only
        d.click("offline_bottom_right", 0);
        d.waitMs(500);
        // The failed token request leaves no row, so the video can be chosen again.
        assertEquals(List.of(), PolyDownloadDBUtils.getInstance().getDownloadInfoByClassId("c501"));
    }

    @Test
    public void deletingABjyRowThatHasNoTask() {
        Driver d = start("u1001");
        // A downloaded row with a BaiJiaYun video id for which the task manager holds no task.
        MainApplication.getDbDaoSession().getPolyvDownloadInfoDao().insertOrReplace(new PolyvDownloadInfo("85207435", "04:20", 180224, 1, "查找",
                180224, 180224, 0, DownloadStatus.DOWNLOADED.status, "v302", "", "算法入门", "c503", "排序与查找", "k5031", "mc3003", "", "", "85207435"));
        d.open("OfflineActivity", "{}", true);
        // Opens the class's downloaded list, selects all and deletes: the screen finishes and the
        // row is gone.
        d.click("download_success_item", 0);
        d.click("offline_rightText", 0);
        d.click("offline_bottom_left", 0);
        d.click("offline_bottom_right", 0);
        d.waitMs(100);
        assertTrue(d.logged("finished com.dorreren.app_flutter.ui.BufferedAcivity"));
        assertEquals(List.of(), PolyDownloadDBUtils.getInstance().getDownloadInfoByClassId("c503"));
    }

    // ---- the rules

    @Test
    public void isPolyvOrCC_picksThePreferredSourceThatExists() {
        // Arguments are the player type, then the Polyv, CC and BaiJiaYun ids. The result is the
        // id used and its type, 0, 1 or 2. The preferred id wins when it is not empty.
        assertArrayEquals(new Object[]{"p", 0}, OfflineChooseModel.isPolyvOrCC(0, "p", "c", "b"));
        assertArrayEquals(new Object[]{"c", 1}, OfflineChooseModel.isPolyvOrCC(1, "p", "c", "b"));
        assertArrayEquals(new Object[]{"b", 2}, OfflineChooseModel.isPolyvOrCC(2, "p", "c", "b"));
        // Fallbacks: type 0 without Polyv takes CC, and type 1 without CC takes Polyv over
        // BaiJiaYun. With no id at all the result is "" with type 0.
        assertArrayEquals(new Object[]{"c", 1}, OfflineChooseModel.isPolyvOrCC(0, "", "c", null));
        assertArrayEquals(new Object[]{"p", 0}, OfflineChooseModel.isPolyvOrCC(1, "p", "", "b"));
        assertArrayEquals(new Object[]{"b", 2}, OfflineChooseModel.isPolyvOrCC(2, "p", "", "b"));
        assertArrayEquals(new Object[]{"", 0}, OfflineChooseModel.isPolyvOrCC(2, null, "", ""));
    }

    @Test
    public void downloaded_meansInTheTableForTheChooser_andPercentEqualsTotalForTheDoneList() {
        Driver d = start("u1001");
        // Rows seeded: v102 done at bit rate 1, v103 paused at 1000 of 204800 bytes, and v101 done
        // but at bit rate 2.
        PolyvDownloadInfo done = new PolyvDownloadInfo(V102_POLYV, "04:10", 153600, 1, "条件与循环", 153600, 153600, 0, DownloadStatus.DOWNLOADED.status,
                "v102", "/img/c501.png", "Java 基础", "c501", "第一章 入门", "k5011", "mc3001", V102_POLYV, "", "");
        PolyvDownloadInfo half = new PolyvDownloadInfo(V103_CC, "04:30", 204800, 1, "方法", 1000, 204800, 0, DownloadStatus.PAUSE.status,
                "v103", "/img/c501.png", "Java 基础", "c501", "第二章 方法与数组", "k5012", "mc3001", "", V103_CC, "");
        MainApplication.getDbDaoSession().getPolyvDownloadInfoDao().insertOrReplace(done);
        MainApplication.getDbDaoSession().getPolyvDownloadInfoDao().insertOrReplace(half);
        PolyvDownloadInfo otherRate = new PolyvDownloadInfo(V101_POLYV, "05:00", 262144, 2, "变量与类型", 262144, 262144, 0, DownloadStatus.DOWNLOADED.status,
                "v101", "", "Java 基础", "c501", "第一章 入门", "k5011", "mc3001", V101_POLYV, "", "");
        MainApplication.getDbDaoSession().getPolyvDownloadInfoDao().insertOrReplace(otherRate);

        open(d, "u1001", "mc3001");
        d.click("offline_rightText", 0);
        List<View> names = shown(d, "offline_child_fileNameTV");
        int[] colours = new int[4];
        for (int i = 0; i < 4; i++) {
            colours[i] = ((TextView) names.get(i)).getCurrentTextColor();
        }
        // v101 is in the table at another bit rate only, so it is not taken as downloaded
        assertArrayEquals(new int[]{0xFF333333, GREY, GREY, 0xFF333333}, colours);
        // The done list counts rows with status DOWNLOADED. That is v102 and the bit-rate-2 v101,
        // not the paused v103, even though the chooser greys v103.
        List<PolyvDownloadInfo> doneRows = PolyDownloadDBUtils.getInstance().getDownloadInfoByClassIdAndStatus(DownloadStatus.DOWNLOADED.status, "c501");
        assertEquals(2, doneRows.size());
        assertFalse(doneRows.stream().anyMatch(r -> r.getVid().equals(V103_CC)));
    }

    @Test
    public void ccQueue_runsAtMostTwoAtATime_andKeepsItsRecords() {
        Backend.start();
        CcDownloadManager manager = CcDownloadManager.getInstance();
        String[][] videos = {{"B6E1A3F92C07D84E5F1A0B93C2D7E461", "链表"}, {"E04C7A92B1F36D58A2C0E9B71D4F3A62", "二叉树"},
                {"5A9D3F07C2B18E64D0A7F3C91B5E2D08", "查找"}};
        for (String[] v : videos) {
            manager.insertDownload(new DownloadConfig(v[0], null, v[1], 0, 0, null, 0, null));
        }
        // Each update advances the queue. After three updates, two downloads run (status 200) and
        // the third waits (status 100), while the store keeps all three records.
        manager.update();
        manager.update();
        manager.update();
        assertEquals(2, manager.getDownloadingCount());
        List<Integer> statuses = new ArrayList<>();
        for (CcDownloadOperator operator : manager.getDownloadOperators()) {
            statuses.add(operator.getStatus());
        }
        assertEquals(List.of(200, 200, 100), statuses);
        assertEquals(3, new DownloadDataTool(app).getAllVodDownloadInfoList().size());
        // Pausing stops the running downloads before the next test.
        manager.pauseAllDownload();
    }

    @Test
    public void ccPause_reachesTheDownloadTable() throws Exception {
        String cc = "8F3A2C71D94B0E56A7C1F2D83B6E9A04";
        MainApplication.getDbDaoSession().getPolyvDownloadInfoDao().insertOrReplace(new PolyvDownloadInfo(cc, "05:00", 262144, 1, "变量与类型",
                0, 262144, 0, DownloadStatus.DOWNLOADING.status, "v101", "", "Java 基础", "c501", "第一章 入门", "k5011", "mc3001", "", cc, ""));
        CcDownloadManager manager = CcDownloadManager.getInstance();
        manager.insertDownload(new DownloadConfig(cc, null, "变量与类型", 0, 0, null, 0, null));
        // Pauses the operator just inserted. After a short sleep, the table row for that vid must
        // read STATUS 300.
        manager.pauseDownload(manager.getDownloadOperators().get(manager.getDownloadOperators().size() - 1));
        Thread.sleep(300);
        // Reading with raw SQL checks the stored value rather than an entity object held by the
        // session.
        try (Cursor c = MainApplication.getDbDaoSession().getDatabase().rawQuery("select STATUS from POLYV_DOWNLOAD_INFO where VID = ?", new String[]{cc})) {
            assertTrue(c.moveToFirst());
            assertEquals(300, c.getInt(0));
        }
    }

    @Test
    public void ccServiceDestroyed_itsTimerStops() throws Exception {
        // Threads are listed before the service is created, so the one it starts can be found by
        // the "Timer" name that java.util.Timer gives its threads.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<CcDownloadService> service = Robolectric.buildService(CcDownloadService.class).create();
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer")).findFirst().orElseThrow();
        service.destroy();
        // After destroy, the timer thread must end within 2 s.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void model_aSecondListLoadGivesEachCourseOnce_aRefusedTokenReachesFailure() throws Exception {
        start("u1001");
        OfflineChooseModel model = new OfflineChooseModel();
        BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        model.getClassList("u1001", "mc3001", into(got));
        // A second load of the same class still gives two courses, not four.
        assertEquals(2, ((List<?>) got.poll(5, TimeUnit.SECONDS)).size());
        model.getClassList("u1001", "mc3001", into(got));
        assertEquals(2, ((List<?>) got.poll(5, TimeUnit.SECONDS)).size());
        // An unknown BaiJiaYun video id reaches failure with an exception.
        model.getBjyToken("u1001", "99999999", into(got));
        assertTrue(got.poll(5, TimeUnit.SECONDS) instanceof Exception);
    }

    /** What a model call hands back: success's data or failure's exception. */
    private static <T> OfflineChooseModel.NetCallBack<T> into(BlockingQueue<Object> got) {
        // Each callback adds its result to the queue, which the test polls for up to 5 s.
        return new OfflineChooseModel.NetCallBack<T>() {
            @Override
            public void success(T data, int total) {
                got.add(data);
            }

            @Override
            public void failure(Exception e) {
                got.add(e);
            }
        };
    }

    @Test
    public void request_carriesTheUserHeaders_andTrainUrlRedirectsIt() throws Exception {
        Driver d = start("u1001");
        Map<String, String> seen = new ConcurrentHashMap<>();
        // A loopback server on a free port records the path, the query and three headers. It
        // answers respCode 404 so the list comes up empty.
        HttpServer recorder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        recorder.createContext("/", ex -> {
            seen.put("path", ex.getRequestURI().getPath());
            seen.put("query", ex.getRequestURI().getRawQuery());
            for (String h : new String[]{"trainToken", "trainAccountId", "apiToken"}) {
                seen.put(h, String.valueOf(ex.getRequestHeaders().getFirst(h)));
            }
            byte[] body = "{\"respCode\":404,\"respDesc\":\"none\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        recorder.start();
        try {
            // MAIN_URL points elsewhere and trainUrl points at the recorder, so a recorded request
            // shows that trainUrl takes over.
            d.pref("MAIN_URL", "\"http://127.0.0.1:9\"");
            SharedPrefUtil.getInstance().editor().putString("trainUrl", "http://127.0.0.1:" + recorder.getAddress().getPort()).commit();
            open(d, "u1001", "mc3001");
        } finally {
            // The server is stopped in finally; open has already waited 500 ms for the request.
            recorder.stop(0);
        }
        assertEquals("/class/my-class.gson", seen.get("path"));
        assertTrue(seen.get("query"), seen.get("query").contains("accountId=u1001") && seen.get("query").contains("myClassId=mc3001"));
        assertEquals("tk1", seen.get("trainToken"));
        assertEquals("u1001", seen.get("trainAccountId"));
        // apiToken must be base64 of AES/ECB/PKCS5Padding ciphertext that decrypts, with the key
        // given here, to a millisecond time within a minute of now.
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_API_AES_KEY".getBytes(StandardCharsets.UTF_8), "AES"));
        long sent = Long.parseLong(new String(aes.doFinal(Base64.decode(seen.get("apiToken"), Base64.NO_WRAP)), StandardCharsets.UTF_8));
        assertTrue(Math.abs(System.currentTimeMillis() - sent) < 60_000);
        // The 404 answer leaves the list empty.
        assertTrue(d.show().contains("暂无可下载的视频"));
    }
}
