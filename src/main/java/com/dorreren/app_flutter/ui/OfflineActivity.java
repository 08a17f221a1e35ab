/*
 * Shows the offline cache screen, with two lists of classes read from PolyDownloadDBUtils: one for
 * downloads in progress or paused, and one for finished downloads. onCreate builds the views,
 * loads both lists, registers two broadcast receivers and starts CcDownloadService. The lists are
 * reloaded on resume, on the service's updateDownloadedView callback and on the "downloaded"
 * broadcast. The "refresh" broadcast only recomputes which boxes are visible. Edit mode switches
 * the selection icons on both adapters together, and the service listener is cleared in onPause
 * while the manager callback is cleared in onDestroy.
 */
package com.dorreren.app_flutter.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.bean.PolyDownloadClassBean;
import com.dorreren.app_flutter.player.PolyvStorageUtils;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.service.CcDownloadManager;
import com.dorreren.app_flutter.service.CcDownloadService;
import com.dorreren.app_flutter.service.DownloadStatus;
import com.dorreren.app_flutter.ui.adapter.ClassDownloadType;
import com.dorreren.app_flutter.ui.adapter.OfflineDownloadSuccessAdapter;
import com.dorreren.app_flutter.uitl.FormatterUtils;
import com.dorreren.app_flutter.uitl.status.StatusBarUtils;
import com.idlefish.flutterboost.FlutterBoost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线缓存界面
 */

public class OfflineActivity extends Activity implements View.OnClickListener ,  CcDownloadService.OnUpdateDownloadedView {
    private ImageView toolbar_left_back;
    private Button offline_noData_btn;
    private ImageView toolbar_delete_btn;
       private TextView toolbar_title_tv;
    private LinearLayout bottom_ll_select;
    private LinearLayout bottom_ll_size;
    private Button offline_bottom_left;
    private Button offline_bottom_right;
    private BroadcastReceiver closeActivityReceiver;
    private Intent closeIntent;
    private RecyclerView offline_rcl;
    /**
     * Classes with downloads in progress or paused. The field is reassigned on each reload and
     * then passed to the adapter with setNewData.
     */
    private List<PolyDownloadClassBean> downloadingInfos ;
    private ConstraintLayout offline_ctl;
    private RecyclerView offline_rcl_success;
    private LinearLayout csl_downloading_box;
    private LinearLayout csl_download_success_box;
    /**
     * Loaded by getClassByNotContaineDownloaded with the DOWNLOADED status, and shown by the
     * adapter built with DOWNLOADED_CLASS.
     */
    private List<PolyDownloadClassBean> downloadInfosSuccess;
    private TextView offline_bottom_total_tv;
    private TextView offline_bottom_avaliable_tv;
    private PolyDownloadDBUtils downloadDBUtils;
    private OfflineDownloadSuccessAdapter offlineDownloadSuccessAdapter;
    /**
     * Same adapter class as the finished list, built with DOWNLOADING_CLASS so it renders
     * in-progress rows.
     */
    private OfflineDownloadSuccessAdapter offlineDownloadingAdapter;
    private TextView offline_rightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        StatusBarUtils.setColor(this, 0x00000000);
        StatusBarUtils.setTextDark(this,true);
        initView();
        initData();
        registerCloseActivity();
        registerDownloadSuccessReiever();
        bindeServiceForDownload();




    }
    /**
     * Kept as a field so onDestroy can unregister the same instance.
     */
    private DownloadSuccessedReciver downloadSuccessedReciver;
    /**
     * Starts CcDownloadService with startService only; no connection to the service is kept.
     */
    private void bindeServiceForDownload() {
         startService(new Intent(this, CcDownloadService.class));
    }

    /**
     * Each receiver registered here must be unregistered in onDestroy, or the activity leaks after
     * it finishes.
     */
    private void registerCloseActivity() {
        closeActivityReceiver = new CloseActivityReciever();
        IntentFilter intentFilter = new IntentFilter("android.offlineActivity.refresh");
        registerReceiver(closeActivityReceiver,intentFilter);
    }
    /**
     * OfflineDownloadingActivity sends this action from onDownloadSuccess, and receiving it
     * triggers refreshData.
     */
    private void registerDownloadSuccessReiever() {
        downloadSuccessedReciver = new DownloadSuccessedReciver();
        IntentFilter intentFilter = new IntentFilter("android.offlineActivity.downloaded");
        registerReceiver(downloadSuccessedReciver, intentFilter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        //每次界面获取数据的时候字段，包括成功，下载页面和无任何数据
        if(offlineDownloadSuccessAdapter !=  null) {
            downloadInfosSuccess = downloadDBUtils.getClassByNotContaineDownloaded(DownloadStatus.DOWNLOADED.status);
            offlineDownloadSuccessAdapter.setNewData(downloadInfosSuccess);
        }
        if(offlineDownloadingAdapter != null){
            downloadingInfos = downloadDBUtils.getClassInfoDownloadingAndPaused();
            offlineDownloadingAdapter.setNewData(downloadingInfos);
        }
        // Called on the service class itself. OfflineDownloadingActivity sets the same listener in
        // its initData, so registering again here takes the callback back when this screen
        // returns.
        CcDownloadService.setOnUpdateDownloadedView(this);
        // Runs after both fields are reassigned, so the empty-state check sees the fresh query
        // results.
        showNoDataViewOrDismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume registers again and reloads both lists.
        CcDownloadService.setOnUpdateDownloadedView(null);
    }


    private void initView() {
         toolbar_left_back = (ImageView) findViewById(R.id.toolbar_left_back);
         offline_noData_btn = (Button) findViewById(R.id.offline_noData_btn);
         toolbar_delete_btn = (ImageView) findViewById(R.id.toolbar_delete_btn);
         toolbar_title_tv = (TextView) findViewById(R.id.toolbar_title_tv);
         bottom_ll_select = (LinearLayout) findViewById(R.id.bottom_ll_select);
         bottom_ll_size = (LinearLayout) findViewById(R.id.bottom_ll_size);
         offline_bottom_left = (Button) findViewById(R.id.offline_bottom_left);
         offline_bottom_right = (Button) findViewById(R.id.offline_bottom_right);
        offline_ctl = (ConstraintLayout) findViewById(R.id.offline_ctl);
        offline_rcl = (RecyclerView) findViewById(R.id.offline_rcl);

        offline_rcl_success = (RecyclerView) findViewById(R.id.offline_rcl_success);
        csl_downloading_box = (LinearLayout) findViewById(R.id.csl_downloading_box);
        csl_download_success_box = (LinearLayout) findViewById(R.id.csl_download_success_box);

        offline_bottom_total_tv = (TextView) findViewById(R.id.offline_bottom_total_tv);
        offline_bottom_avaliable_tv = (TextView) findViewById(R.id.offline_bottom_avaliable_tv);
        offline_rightText = (TextView) findViewById(R.id.offline_rightText);

        toolbar_title_tv.setText("离线缓存");
        toolbar_left_back.setOnClickListener(this);
        offline_noData_btn.setOnClickListener(this);
        toolbar_delete_btn.setOnClickListener(this);
        offline_bottom_right.setOnClickListener(this);
        offline_bottom_left.setOnClickListener(this);
        offline_rightText.setOnClickListener(this);

    }
    private void initData() {
            downloadDBUtils = PolyDownloadDBUtils.getInstance();
            downloadingInfos = downloadDBUtils.getClassInfoDownloadingAndPaused();
            downloadInfosSuccess = downloadDBUtils.getClassByNotContaineDownloaded(DownloadStatus.DOWNLOADED.status);
            showNoDataViewOrDismiss();
            // This list does not scroll vertically by itself. Each RecyclerView gets its own
            // LayoutManager instance, because a LayoutManager can be attached to only one
            // RecyclerView at a time.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            // The adapter receives the list loaded just above. onResume and refreshData later
            // replace the list through setNewData.
            offlineDownloadingAdapter = new OfflineDownloadSuccessAdapter(this, downloadingInfos , ClassDownloadType.DOWNLOADING_CLASS );
            offline_rcl.setLayoutManager(linearLayoutManager);
            offline_rcl.setAdapter(offlineDownloadingAdapter);
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            offline_rcl_success.setLayoutManager(linearLayoutManager1);
            offlineDownloadSuccessAdapter = new OfflineDownloadSuccessAdapter(this,downloadInfosSuccess, ClassDownloadType.DOWNLOADED_CLASS);

            offline_rcl_success.setAdapter(offlineDownloadSuccessAdapter);

        // The manager callback can arrive off the main thread, so it is posted with runOnUiThread.
        // It only redraws the downloading adapter with the data it already holds and does not
        // query again. OfflineDownloadingActivity also calls setOnUpdateDownload, first with its
        // own callback and later with null.
        CcDownloadManager.getInstance().setOnUpdateDownload(new CcDownloadManager.OnUpdateDownload() {
            @Override
            public void updateDownload() {
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if(offlineDownloadingAdapter != null){
                           offlineDownloadingAdapter.notifyDataSetChanged();
                       }
                   }
               });
                }
        });

            offline_rcl_success.setNestedScrollingEnabled(false);
            offline_rcl_success.setHasFixedSize(true);
            offline_rcl.setHasFixedSize(true);
            offline_rcl.setNestedScrollingEnabled(false);
            // Total size of the downloaded files, formatted for display. It is computed once here
            // and is not updated on resume or refresh.
            long downloadInfoFileSize = downloadDBUtils.getDownloadInfoFileSize(true, null);
            String formatterFileSize = FormatterUtils.getFormatterFileSize(this, downloadInfoFileSize);

            offline_bottom_total_tv.setText(formatterFileSize);
            // Free external storage, already formatted as text by PolyvStorageUtils.
            offline_bottom_avaliable_tv.setText(PolyvStorageUtils.getExternalStorageLastSize(this));

    }

    /**
     * The empty view appears only when both lists are null or empty. Otherwise both boxes are
     * shown, even if one list is empty. For example, with 0 downloading and 3 finished, both boxes
     * are visible.
     */
    private void showNoDataViewOrDismiss() {
        if ((downloadingInfos == null || downloadingInfos.size() == 0)
                &&
                (downloadInfosSuccess == null || downloadInfosSuccess.size() == 0)) {
            offline_ctl.setVisibility(View.VISIBLE);
            csl_downloading_box.setVisibility(View.GONE);
            csl_download_success_box.setVisibility(View.GONE);
        } else {
            offline_ctl.setVisibility(View.GONE);
            csl_downloading_box.setVisibility(View.VISIBLE);
            csl_download_success_box.setVisibility(View.VISIBLE);
        }
    }

  /**
   * Splits tasks by completion. progress is the integer percent percent*100/total. For example,
   * 512 of 1024 gives 50, and 1023 of 1024 truncates to 99, so that task counts as incomplete
   * unless its status is DOWNLOADED. When total is 0, progress stays 0 and only the status
   * decides. Null input returns null; any other input returns a new list.
   */
  private List<PolyvDownloadInfo> getTask(List<PolyvDownloadInfo> downloadInfos, boolean isComplete) {
        if (downloadInfos == null) {
            return null;
        }
        List<PolyvDownloadInfo> task = new ArrayList<>();
        for (PolyvDownloadInfo info : downloadInfos) {
            long percent = info.getPercent();
            long total = info.getTotal();
            int progress = 0;
            if (total != 0) {
                progress = (int) ((percent  *  100)/ total);
            }
            if (progress == 100 || info.getStatus() == DownloadStatus.DOWNLOADED.status) {
                if (isComplete) {
                    task.add(info);
                }
            } else {
                if (!isComplete) {
                    task.add(info);
                }
            }

        }
        return task;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_back:
                finish();
                break;
            // Sends the "switchToStudy" event to Flutter on channel "nativeToFlutterVideo", then
            // finishes after 300 ms. The Handler is created on the UI thread, so finish runs
            // there.
            case R.id.offline_noData_btn:
                Map<Object, Object> map = new HashMap<>();
                                            map.put("type", "switchToStudy");
                                            FlutterBoost.instance().sendEventToFlutter( "nativeToFlutterVideo",map);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finish();
                                                }
                                            }, 300);
                break;
            case R.id.offline_rightText:
                 // The downloading adapter's icon state decides the branch, and both adapters are
                 // always set to the same value so they stay in step. The bottom size bar and
                 // selection bar swap places.
                 if(offlineDownloadingAdapter.getSideIconVisible()) {
                    offlineDownloadingAdapter.setSideIconVisiable(false);
                    offlineDownloadSuccessAdapter.setSideIconVisiable(false);
                    bottom_ll_size.setVisibility(View.VISIBLE);
                    bottom_ll_select.setVisibility(View.GONE);
                    offline_rightText.setText("编辑");
                } else {
                    offlineDownloadingAdapter.setSideIconVisiable(true);
                    offlineDownloadSuccessAdapter.setSideIconVisiable(true);
                    bottom_ll_size.setVisibility(View.GONE);
                    bottom_ll_select.setVisibility(View.VISIBLE);
                    offline_rightText.setText("取消");
                }
                break;
            case R.id.offline_bottom_right:
                // Deletes the selected items in each list. The lists are not queried again here.
                offlineDownloadingAdapter.deleteVideo();
                offlineDownloadSuccessAdapter.deleteVideo();
                break;
            case R.id.offline_bottom_left:
               // Selects all items in both lists.
               offlineDownloadingAdapter.chooseAllVideo();
               offlineDownloadSuccessAdapter.chooseAllVideo();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The service listener is already cleared in onPause. Here the receivers and the manager
        // callback are released.
        super.onDestroy();
        unregisterReceiver(closeActivityReceiver);
        unregisterReceiver(downloadSuccessedReciver);
        CcDownloadManager.getInstance().setOnUpdateDownload(null);
    }

   /**
    * Recomputes only the visibility of the empty and list boxes from the current fields; no data
    * is reloaded.
    */
   class CloseActivityReciever extends BroadcastReceiver {
       @Override
       public void onReceive(Context context, Intent intent) {
           showNoDataViewOrDismiss();
       }
   }
    @Override
    public void updateDownloadedView(PolyvDownloadInfo tempDownloadInfo) {
         runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }
    /**
     * Reloads both lists and replaces the adapter data. It does not call showNoDataViewOrDismiss,
     * so the empty state changes only on resume or on the refresh broadcast.
     */
    private void refreshData() {
        if(offlineDownloadingAdapter != null){
            downloadingInfos  = downloadDBUtils.getClassInfoDownloadingAndPaused();
            offlineDownloadingAdapter.setNewData(downloadingInfos);
        }
        if(offlineDownloadSuccessAdapter != null){
            downloadInfosSuccess = downloadDBUtils.getClassByNotContaineDownloaded(DownloadStatus.DOWNLOADED.status);
            offlineDownloadSuccessAdapter.setNewData(downloadInfosSuccess);
        }
    }
    public class DownloadSuccessedReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    }

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };



}
