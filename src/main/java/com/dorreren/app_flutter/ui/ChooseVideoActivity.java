/*
 * Shows a class's videos in an expandable list, lets the user pick some, and starts their
 * download. onCreate builds the views, reads accountId and classId from the launching intent,
 * starts CcDownloadService and fetches the groups through OfflineChooseModel. The fetch callbacks
 * post to the UI thread and fill groupViewBeans, a list the adapter shares. The download button
 * checks Wi-Fi and two saved preferences, and may show a MyDesignDialog whose tag decides what its
 * buttons do. Progress from the service comes back through updateDownloadedView, which marks
 * matching children and refreshes the list. The service is stopped in onDestroy.
 */
package com.dorreren.app_flutter.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bokecc.common.utils.NetUtils;
import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.model.OfflineChooseModel;
import com.dorreren.app_flutter.player.PolyvStorageUtils;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.service.CcDownloadService;
import com.dorreren.app_flutter.service.DownloadStatus;
import com.dorreren.app_flutter.ui.adapter.OfflineChooseAdapter;
import com.dorreren.app_flutter.ui.bean.OfflineChooseChildBean;
import com.dorreren.app_flutter.ui.bean.OfflineChooseGroupBean;
import com.dorreren.app_flutter.uitl.MultiUtils;
import com.dorreren.app_flutter.uitl.SharedPrefUtil;
import com.dorreren.app_flutter.uitl.ToastUtils;
import com.dorreren.app_flutter.uitl.status.StatusBarUtils;
import com.dorreren.app_flutter.view.MyDesignDialog;
import com.easefun.polyvsdk.sub.auxilliary.LogUtil;
import com.hgdendi.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for the toolbar and bottom buttons, the listener for both
 * buttons of every dialog it shows, and the download callback registered with CcDownloadService on
 * each resume.
 */
public class ChooseVideoActivity extends AppCompatActivity implements View.OnClickListener, MyDesignDialog.NoticeDialogListener, CcDownloadService.OnUpdateDownloadedView {

    private RecyclerView choose_video_rcl;

    private ImageView toolbar_left_back;
    private TextView toolbar_title_tv;
    private ImageView toolbar_delete_btn;
    private Button offline_bottom_left;
    private Button offline_bottom_right;

    private ConstraintLayout offline_ctl;
    private LinearLayout linearLayout;

    private OfflineChooseAdapter offlineChooseAdapter;
    private OfflineChooseModel offlineChooseModel;
    /**
     * The adapter receives this same list instance in initView. The network callback fills it
     * later, and updateDownloadedView walks it, so it must exist before the adapter is built.
     */
    private ArrayList<OfflineChooseGroupBean> groupViewBeans;
    /**
     * Both flags are read again from preferences on every download press, so a change made on the
     * settings page applies at the next press.
     */
    private boolean isAllowWifiDownload;
    private boolean isTipsMobileDownload;
    private SharedPreferences spu;
    private TextView offline_rightText;
    private Intent downloadServiceIntent;
    private String classId;
    private String accountId;
    /**
     * Kept per activity instance, so a recreated activity may open the all-files settings screen
     * again.
     */
    private boolean allFilesAsked;

    /**
     * These become the dialog fragment tags, and both dialog callbacks switch on them, so the two
     * values must stay distinct.
     */
    private static final String ALLOW_UNWIFI = "ALLOW_UNWIFI";
    private static final String NOT_ALLOW_UNWIFI = "notAllUnWifi";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_video);

        StatusBarUtils.setColor(this,0);
        StatusBarUtils.setTextDark(this,true);
        // initView must come first: initToolBar sets text on a view it finds, and initData's load
        // callback writes into the list and adapter it creates.
        initView();
        initToolBar();
        initData();
        toolbar_left_back.setOnClickListener(this);
        // Runs last, because a denial ends in finish() and the views must already be set up.
        verifyStoragePermissions();


    }

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * verifyStoragePermissions checks only the first two entries; all-files access goes through
     * the settings screen in requestAllFileManagerPermissions.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.MANAGE_EXTERNAL_STORAGE"};

    /**
     * Only permissions not yet granted are requested. For example, if read is granted and write is
     * not, a one-element array is requested. If none are missing, the download folder is created
     * at once; otherwise the flow continues in onRequestPermissionsResult.
     */
    public void verifyStoragePermissions() {
        List<String> permissionsList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, PERMISSIONS_STORAGE[0]) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(PERMISSIONS_STORAGE[0]);
        }
        if (ContextCompat.checkSelfPermission(this, PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(PERMISSIONS_STORAGE[1]);
        }
        if (permissionsList.size() != 0) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_EXTERNAL_STORAGE);
        } else {

            MultiUtils.createDownloadPath();
        }
    }


    /**
     * Runs from onResume as well as after the permission result; on Android 11 and above the
     * settings screen opens once for this screen while all-files access is not granted.
     */
    public void requestAllFileManagerPermissions() {
        //适配android11
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Without the flag, every onResume would reopen settings. Coming back from the
            // settings screen without granting triggers onResume, which would launch it again.
            if (!Environment.isExternalStorageManager() && !allFilesAsked) {
                allFilesAsked = true;
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivity(intent);
            }
        }
        // Runs whether or not all-files access was granted, and on every resume.
        MultiUtils.createDownloadPath();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts as true, so a result with another request code, or an empty grantResults when the
        // dialog is cancelled, counts as agreement and continues.
        boolean isAgree = true;
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    // Each denied permission gets its own toast before the screen closes.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        ToastUtils.showSimpleToast(this, permissions[i] + "权限被拒绝了");
                        isAgree = false;
                    }
                }
            }
        }
        if (isAgree)
            requestAllFileManagerPermissions();
        else {
            // Any single denial closes the screen, after the per-permission toasts.
            ToastUtils.showSimpleToast(this, "请先授予文件读写权限");
            finish();
        }
    }

    private void initToolBar() {
        toolbar_title_tv.setText("选择视频");
    }


    private void initView() {
        choose_video_rcl = findViewById(R.id.choose_video_rcl);
        toolbar_left_back = findViewById(R.id.toolbar_left_back);
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        toolbar_delete_btn = findViewById(R.id.toolbar_delete_btn);
        offline_bottom_left = findViewById(R.id.offline_bottom_left);
        offline_bottom_right = findViewById(R.id.offline_bottom_right);
        offline_ctl = findViewById(R.id.offline_ctl);
        linearLayout = findViewById(R.id.linearLayout);
        offline_rightText = findViewById(R.id.offline_rightText);

        choose_video_rcl.setLayoutManager(new LinearLayoutManager(this));


        groupViewBeans = new ArrayList<>();
        // The free-space text is computed once here and is not refreshed after downloads.
        String externalStorageLastSize = PolyvStorageUtils.getExternalStorageLastSize(this);
        offline_bottom_left.setText("全选(" + "可用空间" + externalStorageLastSize + ")");
        // The adapter keeps a reference to groupViewBeans, so later addAll calls on that list
        // reach it.
        offlineChooseAdapter = new OfflineChooseAdapter(this, groupViewBeans, OfflineChooseAdapter.OFFLINE_CHOOSE);

        choose_video_rcl.setAdapter(offlineChooseAdapter);
        offline_rightText.setOnClickListener(this);
        offline_bottom_right.setOnClickListener(this);
        offline_bottom_left.setOnClickListener(this);

        offlineChooseAdapter.setListener(new BaseExpandableRecyclerViewAdapter.ExpandableRecyclerViewOnClickListener<OfflineChooseGroupBean, OfflineChooseChildBean>() {
            @Override
            public void onGroupClicked(OfflineChooseGroupBean offlineChooseGroupBean) {

            }

            @Override
            public void onChildClicked(OfflineChooseGroupBean offlineChooseGroupBean, OfflineChooseChildBean offlineChooseChildBean) {
                // Taps change selection only in edit mode. The stored status for the child's
                // getOfflineVideoSouce key is read, inverted and written back.
                if (offlineChooseAdapter.getSideIconVisible()) {
                    offlineChooseAdapter.putSideIconStatus(offlineChooseChildBean.getOfflineVideoSouce(),
                            !offlineChooseAdapter.getSideIconStatus(offlineChooseChildBean.getOfflineVideoSouce(), true));
                }
            }

            @Override
            public boolean onInterceptGroupExpandEvent(OfflineChooseGroupBean offlineChooseGroupBean, boolean isExpand) {
                // Returning false leaves group expansion to the adapter.
                return false;
            }

            @Override
            public boolean onGroupLongClicked(OfflineChooseGroupBean offlineChooseGroupBean) {
                return false;
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Always non-null after initView. Selection state is re-initialised on each resume, for
        // example after coming back from OfflineActivity.
        if (groupViewBeans != null) {
            offlineChooseAdapter.initSelect(groupViewBeans);
        }
        // Runs on every resume, so returning from the settings screen retries creating the
        // download folder.
        requestAllFileManagerPermissions();
        //注册下载进度回调
        CcDownloadService.setOnUpdateDownloadedView(this);
    }


    private void initData() {
        Intent intent = getIntent();
        accountId = intent.getStringExtra("accountId");
        // Either extra may be null and is passed on to getClassList unchanged.
        classId = intent.getStringExtra("classId");
        spu = SharedPrefUtil.getInstance().spu();
        //启动下载服务
        downloadServiceIntent = new Intent(ChooseVideoActivity.this, CcDownloadService.class);
        // Started here and stopped in onDestroy, so the service runs only while this screen
        // exists.
        startService(downloadServiceIntent);
        getDownLoadList();
    }


    /**
     * Empty state: shows the placeholder layout and hides both the list and the bottom bar.
     */
    public void showNoData() {
        offline_ctl.setVisibility(View.VISIBLE);
        choose_video_rcl.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
    }

    private void getDownLoadList() {
        offlineChooseModel = new OfflineChooseModel();
        offlineChooseModel.getClassList(accountId, classId, new OfflineChooseModel.NetCallBack<ArrayList<OfflineChooseGroupBean>>() {
            @Override
            public void success(ArrayList<OfflineChooseGroupBean> bean, int code) {
                // Appends rather than replaces, so a second successful load would duplicate
                // groups; the add and the adapter refresh are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        groupViewBeans.addAll(bean);
                        offlineChooseAdapter.initSelect(groupViewBeans);
                    }
                });

                // Runs on the callback's thread, so it may log before the posted addAll has run.
                LogUtil.e("数据装填完成", bean.toString());
            }

            @Override
            public void failure(Exception e) {
                // A failed load only switches to the empty state; nothing retries it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNoData();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Any view id not listed here throws IllegalStateException.
        switch (view.getId()) {
            case R.id.toolbar_left_back:
                finish();
                break;
            case R.id.offline_rightText:
                // The label names the action the next tap will take: "编辑" enters edit mode and
                // "取消" leaves it.
                if (offlineChooseAdapter.getSideIconVisible()) {
                    offline_rightText.setText("编辑");
                    offlineChooseAdapter.setSideIconVisible(false);
                } else {
                    offline_rightText.setText("取消");
                    //设置全部展开
                    offlineChooseAdapter.expandAllGroup();
                    //显示选择图标
                    offlineChooseAdapter.setSideIconVisible(true);
                }
                break;
            // Select-all first forces edit mode and expands every group, so the selection it makes
            // is visible.
            case R.id.offline_bottom_left:
                //设置全部展开
                offlineChooseAdapter.expandAllGroup();
                //显示选择图标
                offlineChooseAdapter.setSideIconVisible(true);
                //全选或反选
                offlineChooseAdapter.chooseAllOrInvert();
                break;
            case R.id.offline_bottom_right:
                // Checks run in order. With no Wi-Fi and mobile download not allowed, a dialog
                // leads to the settings page. With no Wi-Fi, download allowed and the tip not
                // silenced, a warning dialog appears. Otherwise the download starts if something
                // is selected. Example: mobile data with both flags true skips both dialogs and
                // reaches the selection check.
                isAllowWifiDownload = spu.getBoolean(SharedPrefUtil.ALLOW_WIFI_DOWNLOAD, false);
                isTipsMobileDownload = spu.getBoolean(SharedPrefUtil.IS_TIPS_MOBILENET_DOWNLOAD, false);
                if (!NetUtils.isWifiConnected(this) && !isAllowWifiDownload) {
                    showDesignDialog("查看WIFI网络后再下载", "下载设置", "取消", NOT_ALLOW_UNWIFI);
                } else if (!NetUtils.isWifiConnected(this) && isAllowWifiDownload && !isTipsMobileDownload) {//允许非wifi下，tips是否开启
                    showDesignDialog("当前非WIFI环境,注意流量消耗", "开始下载", "不再提示", ALLOW_UNWIFI);
                } else if (offlineChooseAdapter.isHasSelected(true)) {
                    downloadVideo();
                } else {
                    ToastUtils.showSimpleToast(this, "请先选择视频");
                }
                break;
            case R.id.toolbar_delete_btn:
                offlineChooseAdapter.setSideIconVisible(true);
                toolbar_delete_btn.setVisibility(View.GONE);
                offline_rightText.setVisibility(View.VISIBLE);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + view.getId());
        }

    }

    /**
     * The tag passed to show() is what getTag() returns in the two dialog callbacks.
     */
    private void showDesignDialog(String message, String positiveMessage, String negativeMessage, String tag) {
        MyDesignDialog dialog = new MyDesignDialog();
        dialog.setDialogMessage(message).setDialogPositiveMessage(positiveMessage).setDialogNegativeMessage(negativeMessage).show(getSupportFragmentManager(), tag);
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // A dialog shown without a tag is ignored by both callbacks.
        if (dialog.getTag() == null) return;
        switch (dialog.getTag()) {
            case ALLOW_UNWIFI:
                downloadVideo();
                dialog.dismiss();
                break;
            case NOT_ALLOW_UNWIFI:
                // Opens the Flutter "appSetting" page on a cached FlutterBoost engine. The engine
                // is kept when that activity closes, and the launch goes through FlutterBoost's
                // current activity.
                FlutterBoostActivity.CachedEngineIntentBuilder intentBuilder = new FlutterBoostActivity.CachedEngineIntentBuilder(MainFlutterActivity.class);
                Intent intent = intentBuilder.backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
                        .destroyEngineWithActivity(false)//是否销毁引擎
                        .url("appSetting")
                        .build(ChooseVideoActivity.this);

                FlutterBoost.instance().currentActivity().startActivity(intent);
                dialog.dismiss();
                break;

        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        if (dialog.getTag() == null) return;
        switch (dialog.getTag()) {
            case ALLOW_UNWIFI:
                // "不再提示" saves the tip as seen, so later presses on mobile data skip this dialog.
                // It does not start a download.
                SharedPrefUtil.getInstance().editor().putBoolean(SharedPrefUtil.IS_TIPS_MOBILENET_DOWNLOAD, true).apply();
                dialog.dismiss();
                break;
            case NOT_ALLOW_UNWIFI:
                dialog.dismiss();
                break;

        }
    }

    private void downloadVideo() {
        // Downloads only in edit mode with at least one video chosen, then opens OfflineActivity.
        // Otherwise nothing happens and no message is shown.
        if (offlineChooseAdapter.getSideIconVisible()) {
            if (offlineChooseAdapter.getChooseVideo().size() > 0) {
                offlineChooseAdapter.downloadSelected();
                startActivity(new Intent(ChooseVideoActivity.this, OfflineActivity.class));
            }
        }
    }


    @Override
    public void updateDownloadedView(PolyvDownloadInfo polyvDownloadInfo) {
        // Every child in every group whose CcVideoSource equals the reported one gets the new
        // percent and the DOWNLOADED status. Children with a null source are skipped.
        for (OfflineChooseGroupBean parentList : groupViewBeans) {
            for (OfflineChooseChildBean child : parentList.getSub_list()) {
                if (child.getCcVideoSource() != null && child.getCcVideoSource().equals(polyvDownloadInfo.getCcVideoSource())) {
                    child.setPercent(polyvDownloadInfo.getPercent());
                    child.setStatus(DownloadStatus.DOWNLOADED.status);

                }
            }
        }
        // The beans change on the calling thread, and only the adapter refresh is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (offlineChooseAdapter != null) {
                    offlineChooseAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service started in initData before disposing the adapter, if one was created.
        stopService(downloadServiceIntent);
        if (offlineChooseAdapter != null) {
            offlineChooseAdapter.dispose();
        }
    }
}
