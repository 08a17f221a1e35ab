/*
 * Background service that drives CC download progress and records finished CC downloads. In
 * onCreate it starts a timer that calls CcDownloadManager.update once a second. It also registers
 * a finish listener that copies each finished bean into a PolyvDownloadInfo row, updating the
 * stored row or inserting a new one, and then tells the registered view. onDestroy stops the timer
 * and removes that listener.
 */
package com.dorreren.app_flutter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bokecc.sdk.mobile.download.VodDownloadBean;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.easefun.polyvsdk.sub.auxilliary.LogUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * desc: 下载服务，用于执行下载和更新数据库进度等工作
 * 后台开启一个timer，1s刷新一次下载进度
 */
public class CcDownloadService extends Service {

    public interface OnUpdateDownloadedView {
        /**
         * 下载队列中的某一项下载结束时的回调
         *
         * @param info
         */
        void updateDownloadedView(PolyvDownloadInfo info);
    }

    /**
     * A cancelled Timer cannot be scheduled again; each service instance gets its own.
     */
    Timer timer = new Timer();
    private final boolean isUseMobileNetwork = true;// 是否允许使用手机网络
    private boolean isPaused = false;// 是否处于暂停下载的状态
    /**
     * Static so a view can register before the service exists; it stays held until it is replaced or cleared.
     */
    private static OnUpdateDownloadedView onUpdateDownloadedView;// 缓存某一项下载结束回调
    private PolyDownloadDBUtils polyDownloadDBUtils;

    public CcDownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service is only started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        polyDownloadDBUtils = PolyDownloadDBUtils.getInstance();

        // 每秒刷新一次下载进度
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                CcDownloadManager.getInstance().update();
            }
        };
        // First run after one second, then every second, on the Timer's own background thread
        // rather than the main thread.
        timer.schedule(timerTask, 1000, 1000);

        // 设置下载结束监听器
        CcDownloadManager.getInstance().setOnDownloadFinishListener(new CcDownloadManager.OnDownloadFinishListener() {
            @Override
            public void onDownloadFinish(VodDownloadBean bean) {
                LogUtil.e("cc视频下载" + bean.toString());
                String vid = bean.getVideoId();
                List<PolyvDownloadInfo> list = polyDownloadDBUtils.getDownloadInfoByVideoId(vid);
                // Updates the first stored row for this video id, or inserts a new record when none
                // is found.
                if (list != null && list.size() > 0) {
                    // The first matching row is changed in place, and that same object is saved
                    // and passed to the view.
                    saveDownloadInfo(bean, list.get(0));
                    polyDownloadDBUtils.updatePolyvDownloadInfo(list.get(0));
                    if (onUpdateDownloadedView != null) {
                        onUpdateDownloadedView.updateDownloadedView(list.get(0));
                    }
                } else {
                    PolyvDownloadInfo videoInfo = new PolyvDownloadInfo();
                    saveDownloadInfo(bean, videoInfo);
                    polyDownloadDBUtils.insertPolyDownloadInfo(videoInfo);
                    if (onUpdateDownloadedView != null) {
                        onUpdateDownloadedView.updateDownloadedView(videoInfo);
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        timer.cancel();
        // Clearing the listener stops finished downloads from reaching this destroyed instance.
        CcDownloadManager.getInstance().setOnDownloadFinishListener(null);
        super.onDestroy();
    }


    /**
     * @param onUpdateDownloadedView 下载结束时的回调，用于更新下载中的视频列表
     */
    public static void setOnUpdateDownloadedView(OnUpdateDownloadedView onUpdateDownloadedView) {
        // Passing null clears the callback.
        CcDownloadService.onUpdateDownloadedView = onUpdateDownloadedView;
    }

    /**
     * 保存cc信息到保利威信息
     *
     * @param bean
     * @param queueVideo
     */
    private void saveDownloadInfo(VodDownloadBean bean, PolyvDownloadInfo queueVideo) {
        // The CC video id fills both the CC source field and vid.
        queueVideo.setCcVideoSource(bean.getVideoId());     // cc视频标志
        queueVideo.setVid(bean.getVideoId());
        queueVideo.setTitle(bean.getFileName());
        // Percent is set equal to total, so the row reads as fully downloaded; total itself keeps
        // its stored value, which is 0 on a new record unless PolyvDownloadInfo sets another
        // default.
        queueVideo.setPercent(queueVideo.getTotal());
        queueVideo.setTotal(queueVideo.getTotal());
        queueVideo.setStatus(bean.getStatus());
    }


}
