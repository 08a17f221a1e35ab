/*
 * Shows the download tasks of one class, whose id comes from an intent extra, in an
 * OfflineStudyAdapter. From here the user can pause or start all tasks, delete selected ones, or
 * open ChooseVideoActivity. The bottom button labels also hold the screen state: onClick branches
 * on their current text, and initAllPauseOrEdit sets them from edit mode and from whether any
 * class with this id is DOWNLOADING. Updates arrive from CcDownloadService, from the
 * CcDownloadManager progress callback and from the adapter's success listener. A finished download
 * also broadcasts "android.offlineActivity.downloaded" so OfflineActivity reloads.
 */
package com.dorreren.app_flutter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.bean.PolyDownloadClassBean;
import com.dorreren.app_flutter.bean.UserBean;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.service.CcDownloadManager;
import com.dorreren.app_flutter.service.CcDownloadService;
import com.dorreren.app_flutter.service.DownloadStatus;
import com.dorreren.app_flutter.ui.adapter.OfflineStudyAdapter;
import com.dorreren.app_flutter.ui.bean.OfflineChooseGroupBean;
import com.dorreren.app_flutter.uitl.UserUtils;
import com.dorreren.app_flutter.uitl.status.StatusBarUtils;
import com.easefun.polyvsdk.PolyvDownloaderManager;

import java.util.List;

/**
 * 离线缓存学习界面
 */

public class OfflineDownloadingActivity extends Activity implements View.OnClickListener , OfflineStudyAdapter.DownloadSuccessListener , CcDownloadService.OnUpdateDownloadedView {
    private List<OfflineChooseGroupBean> groupBeans;
    private RecyclerView downloading_rcl;
    private OfflineStudyAdapter offlineStudyAdapter;
    private PolyDownloadDBUtils downloadDBUtils;
    private List<PolyvDownloadInfo> downloadInfos;
    private boolean isEdit = false;
    private UserBean userInfo;
    public boolean isPauseAll = false;
    private List<PolyDownloadClassBean> downloadingInfos;
    /**
     * Intent extra key, written by getNewInstance and read in initData.
     */
    public static final String OFFLINE_DOWNLOADING_CLASSID = "OFFLINE_DOWNLOADING_CLASSID";
    private String classId;
    private TextView toolbar_title_tv;
    private ImageView toolbar_left_back;
    private ImageView toolbar_delete_btn;
    private Button offline_bottom_left;
      private Button offline_bottom_right;
    private TextView offline_rightText;


    /**
     * Builds the launch intent carrying the class id; the caller still has to start it.
     */
    public static Intent getNewInstance(Context context, String classId) {
        Intent intent = new Intent(context, OfflineDownloadingActivity.class);
        intent.putExtra(OFFLINE_DOWNLOADING_CLASSID, classId);
        return intent;
    }

    private void bindeServiceForDownload() {
        startService(new Intent(this, CcDownloadService.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(this, 0x00000000);
        StatusBarUtils.setTextDark(this, true);
        setContentView(R.layout.activity_offline_downloading);
        initView();
        initData();
        bindeServiceForDownload();
    }

    private void initView() {
         toolbar_title_tv = (TextView) findViewById(R.id.toolbar_title_tv);
         toolbar_left_back = (ImageView) findViewById(R.id.toolbar_left_back);
         toolbar_delete_btn = (ImageView) findViewById(R.id.toolbar_delete_btn);
         downloading_rcl = (RecyclerView) findViewById(R.id.downloading_rcl);
         offline_bottom_left = (Button) findViewById(R.id.offline_bottom_left);
         offline_bottom_right = (Button) findViewById(R.id.offline_bottom_right);
         offline_rightText = (TextView) findViewById(R.id.offline_rightText);


        toolbar_title_tv.setText("正在下载");
        toolbar_delete_btn.setVisibility(View.VISIBLE);
        downloading_rcl.setLayoutManager(new LinearLayoutManager(this));

        toolbar_left_back.setOnClickListener(this);
        toolbar_delete_btn.setOnClickListener(this);
        offline_bottom_left.setOnClickListener(this);
        offline_bottom_right.setOnClickListener(this);
        offline_rightText.setOnClickListener(this);

    }


    private void initData() {
        downloadDBUtils = PolyDownloadDBUtils.getInstance();
        // getStringExtra returns null when the extra is absent, and that null is passed unchanged
        // to the database queries.
        classId = getIntent().getStringExtra(OFFLINE_DOWNLOADING_CLASSID);
        userInfo = UserUtils.getUserInfo();
        downloadInfos = downloadDBUtils.getDownloadInfoByClassId(classId);
        groupBeans = downloadDBUtils.getDownloadInfoByClassIdGroupByCourseId(classId);
        offlineStudyAdapter = new OfflineStudyAdapter(this, downloadInfos, downloading_rcl);
        downloading_rcl.setAdapter(offlineStudyAdapter);
        // initSelect runs after the adapter is attached and before initAllPauseOrEdit reads its
        // edit state.
        offlineStudyAdapter.initSelect();
        // Set only here. OfflineActivity registers itself again in its onResume.
        CcDownloadService.setOnUpdateDownloadedView(this);
        // Posted to the UI thread because the manager can report progress from another thread. It
        // only redraws the rows with the current data and does not query again. onDestroy clears
        // it.
        CcDownloadManager.getInstance().setOnUpdateDownload(new CcDownloadManager.OnUpdateDownload() {
            @Override
            public void updateDownload() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (offlineStudyAdapter != null) {
                            offlineStudyAdapter.notifyDataSetChanged();
                            downloading_rcl.invalidate();
                        }
                    }
                });
            }
        });
        initAllPauseOrEdit();
        offlineStudyAdapter.setDownloadSuccessListener(this);
    }

    /**
     * In edit mode the labels read "全选"/"删除" and the cancel text replaces the delete icon.
     * Otherwise the left button reads "下载更多", and the right reads "全部暂停" when at least one class
     * with this id is DOWNLOADING, and "全部开始" otherwise. For example, 2 downloading gives "全部暂停"
     * and 0 gives "全部开始". The query result must not be null, because size() is called on it.
     */
    private void initAllPauseOrEdit() {
        downloadingInfos = downloadDBUtils.getClassInfoByStatusAndClassId(DownloadStatus.DOWNLOADING.status, classId);
        if (offlineStudyAdapter.getSideIconVisible()) {
            offline_bottom_left.setText("全选");
            offline_bottom_right.setText("删除");
            offline_rightText.setVisibility(View.VISIBLE);
            toolbar_delete_btn.setVisibility(View.GONE);
        } else {
            offline_bottom_left.setText("下载更多");
            if (downloadingInfos.size() != 0) {
                offline_bottom_right.setText("全部暂停");
            } else {
                offline_bottom_right.setText("全部开始");
            }
            offline_rightText.setVisibility(View.GONE);
            toolbar_delete_btn.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_back:
                finish();
                break;
            case R.id.toolbar_delete_btn:
                // Enters edit mode, then relabels the buttons to match.
                offlineStudyAdapter.setSideIconVisiable(true);
                initAllPauseOrEdit();
                break;
            case R.id.offline_bottom_left:
                // The action depends on the label text set by initAllPauseOrEdit, so label strings
                // and these comparisons must stay identical.
                String bottomString_left = offline_bottom_left.getText().toString();
                if ("全选".equals(bottomString_left)) {
                    offlineStudyAdapter.setSideIconVisiable(true);
                    offlineStudyAdapter.chooseAllVideo();
                } else if ("下载更多".equals(bottomString_left)) {
                    // This local classId hides the field and is taken from the first loaded task;
                    // it is "" when there are none.
                    String classId = downloadInfos != null && downloadInfos.size() > 0 ? downloadInfos.get(0).getMyClassID() : "";
                    Intent intent = new Intent(this, ChooseVideoActivity.class);
                    intent.putExtra("accountId", userInfo.getAccountId());
                    intent.putExtra("classId", classId);
                    startActivity(intent);
                }
                break;
            case R.id.offline_bottom_right:
                String bottomString_right = offline_bottom_right.getText().toString();
                if ("删除".equals(bottomString_right)) {
                    offlineStudyAdapter.deleteVideo();
                } else if ("全部暂停".equals(bottomString_right)) {
                    // Pauses the manager's tasks, stops every Polyv downloader, marks the rows
                    // PAUSE and flips the label. The label changes without querying the database
                    // again.
                    CcDownloadManager.getInstance().pauseAllDownload();
                    PolyvDownloaderManager.stopAll();
                    offlineStudyAdapter.updateDownloadStatus(DownloadStatus.PAUSE.status);
                    offline_bottom_right.setText("全部开始");
                } else if ("全部开始".equals(bottomString_right)) {
                    // Resumes the manager, starts every task through the adapter, marks the rows
                    // DOWNLOADING and flips the label back.
                    CcDownloadManager.getInstance().resumeAllDownload();
                    if (offlineStudyAdapter != null) {
                        offlineStudyAdapter.downloadAll();
                    }
                    offlineStudyAdapter.updateDownloadStatus(DownloadStatus.DOWNLOADING.status);
                    offline_bottom_right.setText("全部暂停");
                }
                break;
            case R.id.offline_rightText:
                // Leaves edit mode and restores the normal labels.
                offlineStudyAdapter.setSideIconVisiable(false);
                initAllPauseOrEdit();
                break;
        }
    }

    @Override
    public void onDownloadSuccess(PolyvDownloadInfo downloadInfo) {
        refreshData();
        sendBroadcast(new Intent("android.offlineActivity.downloaded"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the manager callback is cleared. The service listener stays until another screen
        // replaces it.
        CcDownloadManager.getInstance().setOnUpdateDownload(null);
    }

    @Override
    public void updateDownloadedView(PolyvDownloadInfo tempDownloadInfo) {
        refreshData();
    }

    /**
     * The database query runs on the calling thread. Only the adapter update and the redraw are
     * posted to the UI thread.
     */
    public void refreshData() {
        downloadInfos = downloadDBUtils.getDownloadInfoByClassId(classId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (offlineStudyAdapter != null) {
                    offlineStudyAdapter.setOfflineData(downloadInfos);
                    downloading_rcl.invalidate();
                }
            }
        });
    }
}
