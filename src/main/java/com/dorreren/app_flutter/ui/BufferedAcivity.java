/*
 * Lists the cached videos of one class, grouped by course, in an expandable list built from the
 * local download database. Tapping a video plays it offline in VideoActivity, unless edit mode is
 * on, in which case the tap flips its selection. The toolbar's right text switches edit mode on
 * and off together with the bottom bar, whose two buttons hand selection and deletion to the
 * adapter. The adapter holds all selection state; this screen only reacts to clicks and to the
 * close broadcast.
 */
package com.dorreren.app_flutter.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.download.DownloadTask;
import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.bean.PolyDownloadClassBean;
import com.dorreren.app_flutter.bean.SerializableMap;
import com.dorreren.app_flutter.model.OfflineChooseModel;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.service.BjyCustomDownloadService;
import com.dorreren.app_flutter.ui.adapter.OfflineChooseAdapter;
import com.dorreren.app_flutter.ui.bean.OfflineChooseChildBean;
import com.dorreren.app_flutter.ui.bean.OfflineChooseGroupBean;
import com.dorreren.app_flutter.uitl.SharedPrefUtil;
import com.dorreren.app_flutter.uitl.status.StatusBarUtils;
import com.hgdendi.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已缓存课程的视频列表，按课程分组，可离线播放、选择和删除
 */
public class BufferedAcivity extends Activity implements View.OnClickListener {
    /**
     * Extra keys written by getNewInstance: initView reads the name for the title and initData
     * reads the id for the database query.
     */
    private static final String BUFFERED_CLASS_ID = "BUFFERED_CLASS_ID";
    private static final String BUFFERED_CLASS_NAME = "BUFFERED_CLASS_NAME";

    private ImageView toolbar_left_back;
    private TextView toolbar_title_tv;
    private TextView offline_rightText;
    private RecyclerView buffered_rcl;
    private LinearLayout buffered_bottom_ll;
    private Button offline_bottom_left;
    private Button offline_bottom_right;
    /**
     * Groups returned for this class; the same list goes to the adapter and to initSelect, so both
     * work on the same beans.
     */
    private List<OfflineChooseGroupBean> groupBeans;
    private OfflineChooseAdapter offlineChooseAdapter;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy; the two calls must stay
     * paired, or the activity leaks or unregisterReceiver throws.
     */
    private BroadcastReceiver closeReceiver;

    /**
     * Builds the intent for one class; classBean is read at once, so a null bean throws here.
     */
    public static Intent getNewInstance(Context context, PolyDownloadClassBean classBean) {
        Intent intent = new Intent(context, BufferedAcivity.class);
        intent.putExtra(BUFFERED_CLASS_ID, classBean.getClassId());
        intent.putExtra(BUFFERED_CLASS_NAME, classBean.getClassName());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the views, and initView must run before
        // initData, which attaches the adapter to buffered_rcl.
        setContentView(R.layout.activity_buffered);
        StatusBarUtils.setColor(this, 0x00000000);
        StatusBarUtils.setTextDark(this, true);
        initView();
        initData();
        // 全部删除后 OfflineChooseAdapter.deleteAllVideo 发送此广播，关闭本界面
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // The action string must match the one the adapter broadcasts, or the screen stays open
        // after its videos are gone.
        registerReceiver(closeReceiver, new IntentFilter("con.buffered.close"));
    }

    private void initView() {
        toolbar_left_back = findViewById(R.id.toolbar_left_back);
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        offline_rightText = findViewById(R.id.offline_rightText);
        buffered_rcl = findViewById(R.id.buffered_rcl);
        buffered_bottom_ll = findViewById(R.id.buffered_bottom_ll);
        offline_bottom_left = findViewById(R.id.offline_bottom_left);
        offline_bottom_right = findViewById(R.id.offline_bottom_right);

        toolbar_title_tv.setText(getIntent().getStringExtra(BUFFERED_CLASS_NAME));
        buffered_rcl.setLayoutManager(new LinearLayoutManager(this));
        toolbar_left_back.setOnClickListener(this);
        offline_rightText.setOnClickListener(this);
        offline_bottom_left.setOnClickListener(this);
        offline_bottom_right.setOnClickListener(this);
    }

    private void initData() {
        groupBeans = PolyDownloadDBUtils.getInstance().getDownloadInfoByClassIdGroupByCourseId(getIntent().getStringExtra(BUFFERED_CLASS_ID));
        offlineChooseAdapter = new OfflineChooseAdapter(this, groupBeans, OfflineChooseAdapter.OFFLINE_BUFFERED);
        buffered_rcl.setAdapter(offlineChooseAdapter);
        // deleteAllVideo 读取每个视频的选中状态，所以先全部置为未选中
        offlineChooseAdapter.initSelect(groupBeans, false);
        // Every group starts expanded, so all cached videos are visible without tapping a course.
        offlineChooseAdapter.expandAllGroup();
        offlineChooseAdapter.setListener(new BaseExpandableRecyclerViewAdapter.ExpandableRecyclerViewOnClickListener<OfflineChooseGroupBean, OfflineChooseChildBean>() {
            @Override
            public void onGroupClicked(OfflineChooseGroupBean groupBean) {

            }

            @Override
            public void onChildClicked(OfflineChooseGroupBean groupBean, OfflineChooseChildBean childBean) {
                // While the side icons show, a tap reads the video's current state, keyed by its
                // offline video source, and stores the opposite; otherwise the tap starts
                // playback.
                if (offlineChooseAdapter.getSideIconVisible()) {
                    offlineChooseAdapter.putSideIconStatus(childBean.getOfflineVideoSouce(),
                            !offlineChooseAdapter.getSideIconStatus(childBean.getOfflineVideoSouce(), false));
                } else {
                    playOffline(childBean);
                }
            }

            @Override
            public boolean onInterceptGroupExpandEvent(OfflineChooseGroupBean groupBean, boolean isExpand) {
                return false;
            }

            @Override
            public boolean onGroupLongClicked(OfflineChooseGroupBean groupBean) {
                return false;
            }
        });
    }

    /**
     * 离线播放：VideoActivity.getData 读取 "map"，百家云另需下载任务的 DownloadModel
     */
    private void playOffline(OfflineChooseChildBean childBean) {
        // The player type preference defaults to 0 when unset. isPolyvOrCC picks one of the three
        // source ids: index 0 of the result is stored as videoSource and index 1 as playerType.
        int playerType = SharedPrefUtil.getInstance().spu().getInt(SharedPrefUtil.PLAYER_TYPE, 0);
        Object[] polyvOrCC = OfflineChooseModel.isPolyvOrCC(playerType, childBean.getVideoSource(), childBean.getCcVideoSource(), childBean.getBjyVideoSource());
        Map<String, Object> map = new HashMap<>();
        map.put("videoId", childBean.getVideoId());
        map.put("videoSource", polyvOrCC[0]);
        map.put("videoTitle", childBean.getOffline_videoName());
        // playerType is passed on as text, but the check below casts the same element to int, so
        // index 1 must hold an Integer.
        map.put("playerType", String.valueOf(polyvOrCC[1]));
        map.put("offlineVideo", true);
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(map);
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("map", serializableMap);
        // Type 2 is the BaiJiaYun path. Its task is found by the numeric video id, so
        // getBjyVideoSource must parse as a long, or Long.parseLong throws NumberFormatException.
        if ((int) polyvOrCC[1] == 2) {
            DownloadTask task = BjyCustomDownloadService.getDownloadManager(this).getTaskByVideoId(Long.parseLong(childBean.getBjyVideoSource()));
            // With no task, the activity still starts, only without the videoDownloadInfo extra.
            if (task != null) {
                intent.putExtra("videoDownloadInfo", task.getVideoDownloadInfo());
            }
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_back:
                finish();
                break;
            case R.id.offline_rightText:
                // Edit mode lives in the adapter's side icon flag. The bottom bar and the right
                // text's label (编辑 when off, 取消 when on) follow it.
                if (offlineChooseAdapter.getSideIconVisible()) {
                    offlineChooseAdapter.setSideIconVisible(false);
                    buffered_bottom_ll.setVisibility(View.GONE);
                    offline_rightText.setText("编辑");
                } else {
                    offlineChooseAdapter.setSideIconVisible(true);
                    buffered_bottom_ll.setVisibility(View.VISIBLE);
                    offline_rightText.setText("取消");
                }
                break;
            case R.id.offline_bottom_left:
                offlineChooseAdapter.bufferedChooseAllOrInver();
                break;
            case R.id.offline_bottom_right:
                offlineChooseAdapter.deleteAllVideo();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the adapter is disposed with the screen.
        unregisterReceiver(closeReceiver);
        offlineChooseAdapter.dispose();
    }
}
