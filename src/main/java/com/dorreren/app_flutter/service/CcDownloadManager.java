/*
 * Keeps the list of video download tasks, one CcDownloadOperator per VodDownloadBean, and limits
 * how many of them run at once. init must run first: it builds the shared ControlSet from the
 * given path and reconnect limit, loads the saved beans from DownloadDataTool and queues every
 * unfinished one again. The pause, resume and toggle calls set a bean's status, tell its operator,
 * and write the bean back through DownloadDataTool so the stored status matches the task list.
 * update is the scheduling step: it drops finished tasks and reports each one to the finish
 * listener, starts one waiting task if a slot is free, then notifies the update listener.
 */
package com.dorreren.app_flutter.service;

import android.content.Context;
import android.text.TextUtils;

import com.bokecc.common.utils.Tools;
import com.bokecc.sdk.mobile.download.ControlSet;
import com.bokecc.sdk.mobile.download.DownloadConfig;
import com.bokecc.sdk.mobile.download.DownloadDataTool;
import com.bokecc.sdk.mobile.download.VodDownloadBean;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class CcDownloadManager {

    private static final String TAG = "CcDownloadManager";

    /**
     * Set in init and used by getDownloadDataTool when no tool exists yet.
     */
    private Context context;
    private String userId;
    private String apiKey;
    /**
     * Copy-on-write list, so the delete and update loops can remove an operator while iterating,
     * since each loop walks a snapshot of the list.
     */
    private CopyOnWriteArrayList<CcDownloadOperator> downloadOperators;
    /**
     * Built in init and passed to every operator this class creates; the setters below change this
     * same object.
     */
    private ControlSet controlSet;
    private DownloadDataTool downloadDataTool;
    // 重连次数(默认10)
    private int reconnectLimit = 10;
    // 正在下载的最大数量(默认为2)
    private int maxDownloadingNum = 2;

    /**
     * Called at the end of each update that found a non-empty task list.
     */
    private OnUpdateDownload onUpdateDownload;
    /**
     * Called once for each finished task that update removes from the list.
     */
    private OnDownloadFinishListener onDownloadFinishListener;

    public interface OnUpdateDownload {
        /**
         * 更新下载
         */
        void updateDownload();
    }

    public interface OnDownloadFinishListener {
        /**
         * 下载完成
         *
         * @param vodDownloadBean 下载完成的视频
         */
        void onDownloadFinish(VodDownloadBean vodDownloadBean);
    }

    /**
     * INSTANCE is created when getInstance first touches this holder class, through normal JVM
     * class initialisation.
     */
    private static class DownloadManagerHolder {
        private final static CcDownloadManager INSTANCE = new CcDownloadManager();
    }

    /**
     * Returns the one shared manager; init must run on it before any method that uses the task
     * list, the ControlSet or the data tool.
     */
    public static synchronized CcDownloadManager getInstance() {
        return CcDownloadManager.DownloadManagerHolder.INSTANCE;
    }

    /**
     * Each call replaces the task list and the ControlSet, so operators from an earlier call are
     * no longer tracked here.
     */
    public void init(Context context, String userId, String apiKey, String downloadPath) {
        this.context = context;
        this.userId = userId;
        this.apiKey = apiKey;
        downloadOperators = new CopyOnWriteArrayList<CcDownloadOperator>();
        controlSet = new ControlSet();
        controlSet.setDownloadPath(downloadPath);
        // Uses the current field value, which is 10 unless setReconnectLimit ran earlier.
        controlSet.setReconnectLimit(reconnectLimit);
        controlSet.setDownloadSubtitle(true);
        downloadDataTool = DownloadDataTool.getInstance(context);
        ArrayList<VodDownloadBean> bindDownloadTotalList = downloadDataTool.getAllVodDownloadInfoList();
        downloadOperators.clear();
        if (null != bindDownloadTotalList && !bindDownloadTotalList.isEmpty()) {
            for (VodDownloadBean vodDownloadBean : bindDownloadTotalList) {
                // DOWNLOADED beans are skipped, so finished videos stay only in storage and never
                // enter the task list.
                if (null != vodDownloadBean && vodDownloadBean.getStatus() != DownloadStatus.DOWNLOADED.status) {
                    // 上次退出时正在下载的任务改为等待状态
                    if (vodDownloadBean.getStatus() == DownloadStatus.DOWNLOADING.status) {
                        // A task cut off mid-download becomes WAITED, so getDownloadingCount does
                        // not count it and update can start it again; the change is made in memory
                        // only and is not written to storage here.
                        vodDownloadBean.setStatus(DownloadStatus.WAITED.status);
                    }
                    CcDownloadOperator operator = new CcDownloadOperator(vodDownloadBean, controlSet);
                    downloadOperators.add(operator);
                }
            }
        }
    }

    /**
     * Returns the tool set by init, or builds one from the saved context if none exists yet.
     */
    public DownloadDataTool getDownloadDataTool() {
        if (downloadDataTool == null) {
            downloadDataTool = new DownloadDataTool(context);
        }
        return downloadDataTool;
    }

    /**
     * Updates both the field, which a later init reads, and the current ControlSet.
     */
    public void setReconnectLimit(int reconnectLimit) {
        this.reconnectLimit = reconnectLimit;
        controlSet.setReconnectLimit(reconnectLimit);
    }

    /**
     * Applied to the ControlSet built by init.
     */
    public void setDownloadRetryPeriod(long downloadRetryPeriod) {
        controlSet.setDownloadRetryPeriod(downloadRetryPeriod);
    }

    public void setDownloadSubtitle(boolean downloadSubtitle) {
        controlSet.setDownloadSubtitle(downloadSubtitle);
    }

    /**
     * 设置正在下载的最大数量(默认为2)
     *
     * @param maxDownloadingNum 正在下载的最大数量
     */
    public void setMaxDownloadingNum(int maxDownloadingNum) {
        // Read only when resuming or starting a task; lowering it does not pause tasks that are
        // already DOWNLOADING.
        this.maxDownloadingNum = maxDownloadingNum;
    }

    public String getUserId() {
        return userId;
    }

    public String getApiKey() {
        return apiKey;
    }

    /**
     * Does nothing unless the config has a non-empty video id and file name. The new task is saved
     * as WAITED and is not started here; it starts once update finds a free slot.
     */
    public void insertDownload(DownloadConfig downloadConfig) {
        if (null != downloadConfig && !TextUtils.isEmpty(downloadConfig.getVideoId()) && !TextUtils.isEmpty(downloadConfig.getFileName())) {
            VodDownloadBean vodDownloadBean = new VodDownloadBean();
            vodDownloadBean.setVideoId(downloadConfig.getVideoId());
            vodDownloadBean.setVeriCode(downloadConfig.getVeriCode());
            vodDownloadBean.setFileName(downloadConfig.getFileName());
            vodDownloadBean.setDownloadMode(downloadConfig.getDownloadMode());
            vodDownloadBean.setDefinition(downloadConfig.getDefinition());
            vodDownloadBean.setVideoCover(downloadConfig.getVideoCover());
            vodDownloadBean.setSubtitleModel(downloadConfig.getSubtitleModel());
            vodDownloadBean.setMarqueeData(downloadConfig.getMarqueeData());
            vodDownloadBean.setStatus(DownloadStatus.WAITED.status);
            CcDownloadOperator operator = new CcDownloadOperator(vodDownloadBean, controlSet);
            downloadOperators.add(operator);
            downloadDataTool.addVodDownloadInfo(vodDownloadBean);
        }
    }

    /**
     * Each config goes through insertDownload, so invalid entries are skipped one by one while the
     * rest are added.
     */
    public void insertBatchDownload(ArrayList<DownloadConfig> downloadConfigs) {
        if (null != downloadConfigs && !downloadConfigs.isEmpty()) {
            for (DownloadConfig downloadConfig : downloadConfigs) {
                insertDownload(downloadConfig);
            }
        }
    }

    /**
     * Every operator whose video id equals the info's ccVideoSource is removed from the list,
     * cancelled, deleted from storage, and its video file deleted if it exists.
     */
    public void deleteDownloadInfoForId(PolyvDownloadInfo polyvDownloadInfo) {
        for (CcDownloadOperator operator : downloadOperators) {
            VodDownloadBean bean = operator.getVodDownloadBean();
            if (bean.getVideoId().equals(polyvDownloadInfo.getCcVideoSource())) {
                downloadOperators.remove(operator);
                operator.cancel();
                downloadDataTool.deleteVodDownloadInfo(operator.getVodDownloadBean());
                String videoPath = operator.getVodDownloadBean().getVideoPath();
                if (!TextUtils.isEmpty(videoPath)) {
                    File file = new File(videoPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

        }
    }

    /**
     * The operator leaves the list before it is cancelled, so getDownloadingCount and update no
     * longer see it. Its storage record is then deleted, followed by the video, both subtitle
     * files and the subtitle set file, each only when its path is non-empty and the file exists;
     * each delete result is logged.
     */
    public void deleteDownloadInfo(CcDownloadOperator operator) {
        downloadOperators.remove(operator);
        operator.cancel();
        VodDownloadBean vodDownloadBean = operator.getVodDownloadBean();
        downloadDataTool.deleteVodDownloadInfo(vodDownloadBean);

        String videoPath = vodDownloadBean.getVideoPath();
        if (!TextUtils.isEmpty(videoPath)) {
            File file = new File(videoPath);
            if (file.exists()) {
                boolean deleteFile = file.delete();
                Tools.loge(TAG, "deleteDownloadInfo,delete file:" + deleteFile);
            }
        }
        String subtitlePath = vodDownloadBean.getFirstSubtitlePath();
        if (!TextUtils.isEmpty(subtitlePath)) {
            File file = new File(subtitlePath);
            if (file.exists()) {
                boolean deleteFile = file.delete();
                Tools.loge(TAG, "deleteDownloadInfo,delete subtitle:" + deleteFile);
            }
        }
        String subtitlePath2 = vodDownloadBean.getSecondSubtitlePath();
        if (!TextUtils.isEmpty(subtitlePath2)) {
            File file = new File(subtitlePath2);
            if (file.exists()) {
                boolean deleteFile = file.delete();
                Tools.loge(TAG, "deleteDownloadInfo,delete subtitle2:" + deleteFile);
            }
        }
        String subtitleSetPath = vodDownloadBean.getSaveSubtitleSetPath();
        if (!TextUtils.isEmpty(subtitleSetPath)) {
            File file = new File(subtitleSetPath);
            if (file.exists()) {
                boolean deleteFile = file.delete();
                Tools.loge(TAG, "deleteDownloadInfo,delete subtitleSet:" + deleteFile);
            }
        }

    }

    /**
     * PAUSE tasks are handled in list order, and getDownloadingCount is checked again for each
     * one. Example: with a limit of 2 and counts of 1 then 2, the first paused task becomes
     * DOWNLOADING and the remaining ones become WAITED.
     */
    public void resumeAllDownload() {
        if (null != downloadOperators && !downloadOperators.isEmpty()) {
            for (CcDownloadOperator operator : downloadOperators) {
                VodDownloadBean vodDownloadBean = operator.getVodDownloadBean();
                if (vodDownloadBean.getStatus() == DownloadStatus.PAUSE.status) {
                    if (getDownloadingCount() < maxDownloadingNum) {
                        vodDownloadBean.setStatus(DownloadStatus.DOWNLOADING.status);
                        operator.resume();
                    } else {
                        vodDownloadBean.setStatus(DownloadStatus.WAITED.status);
                        operator.setToWait();
                    }
                    downloadDataTool.updateVodDownloadInfo(vodDownloadBean);
                }
            }
        }
    }

    /**
     * Both DOWNLOADING and WAITED tasks become PAUSE, so update will not start the waiting ones
     * later; tasks in other states are left alone.
     */
    public void pauseAllDownload() {
        if (null != downloadOperators && !downloadOperators.isEmpty()) {
            for (CcDownloadOperator operator : downloadOperators) {
                VodDownloadBean vodDownloadBean = operator.getVodDownloadBean();
                int status = vodDownloadBean.getStatus();
                if (status == DownloadStatus.DOWNLOADING.status || status == DownloadStatus.WAITED.status) {
                    vodDownloadBean.setStatus(DownloadStatus.PAUSE.status);
                    operator.pause();
                    downloadDataTool.updateVodDownloadInfo(vodDownloadBean);
                }
            }
        }
    }

    /**
     * Does nothing unless the bean is in PAUSE; it then either takes a free slot or waits, by the
     * same rule as resumeAllDownload.
     */
    public void resumeDownload(CcDownloadOperator operator) {
        VodDownloadBean vodDownloadBean = operator.getVodDownloadBean();
        if (vodDownloadBean.getStatus() == DownloadStatus.PAUSE.status) {
            if (getDownloadingCount() < maxDownloadingNum) {
                vodDownloadBean.setStatus(DownloadStatus.DOWNLOADING.status);
                operator.resume();
            } else {
                vodDownloadBean.setStatus(DownloadStatus.WAITED.status);
                operator.setToWait();
            }
            downloadDataTool.updateVodDownloadInfo(vodDownloadBean);
        }
    }

    /**
     * Only DOWNLOADING or WAITED tasks are paused; any other status is left unchanged and not
     * saved.
     */
    public void pauseDownload(CcDownloadOperator operator) {
        VodDownloadBean vodDownloadBean = operator.getVodDownloadBean();
        int status = vodDownloadBean.getStatus();
        if (status == DownloadStatus.DOWNLOADING.status || status == DownloadStatus.WAITED.status) {
            vodDownloadBean.setStatus(DownloadStatus.PAUSE.status);
            operator.pause();
            downloadDataTool.updateVodDownloadInfo(vodDownloadBean);
        }
    }

    /**
     * 恢复/暂停下载
     *
     * @param polyvDownloadInfo 下载信息
     */
    public void resumeOrPauseDownload(final PolyvDownloadInfo polyvDownloadInfo) {
        for (CcDownloadOperator operator : downloadOperators) {

            VodDownloadBean bean = operator.getVodDownloadBean();
            if (bean.getVideoId().equals(polyvDownloadInfo.getCcVideoSource())) {
                VodDownloadBean vodDownloadBean = operator.getVodDownloadBean();
                int status = operator.getStatus();
                if (status == DownloadStatus.DOWNLOADING.status || status == DownloadStatus.WAITED.status) {
                    vodDownloadBean.setStatus(DownloadStatus.PAUSE.status);
                    operator.pause();
                    downloadDataTool.updateVodDownloadInfo(vodDownloadBean);
                } else if (vodDownloadBean.getStatus() == DownloadStatus.PAUSE.status) {
                    if (getDownloadingCount() < maxDownloadingNum) {
                        vodDownloadBean.setStatus(DownloadStatus.DOWNLOADING.status);
                        operator.resume();
                    } else {
                        vodDownloadBean.setStatus(DownloadStatus.WAITED.status);
                        operator.setToWait();
                    }
                    downloadDataTool.updateVodDownloadInfo(vodDownloadBean);
                }
            }
        }

    }

    /**
     * 恢复/暂停下载
     */
    public void resumeOrPauseDownload(CcDownloadOperator operator) {
        VodDownloadBean vodDownloadBean = operator.getVodDownloadBean();
        int status = vodDownloadBean.getStatus();
        if (status == DownloadStatus.DOWNLOADING.status || status == DownloadStatus.WAITED.status) {
            vodDownloadBean.setStatus(DownloadStatus.PAUSE.status);
            operator.pause();
            downloadDataTool.updateVodDownloadInfo(vodDownloadBean);
        } else if (vodDownloadBean.getStatus() == DownloadStatus.PAUSE.status) {
            if (getDownloadingCount() < maxDownloadingNum) {
                vodDownloadBean.setStatus(DownloadStatus.DOWNLOADING.status);
                operator.resume();
            } else {
                vodDownloadBean.setStatus(DownloadStatus.WAITED.status);
                operator.setToWait();
            }
            downloadDataTool.updateVodDownloadInfo(vodDownloadBean);
        }
    }

    /**
     * 获取正在下载的数目
     */
    public int getDownloadingCount() {
        int count = 0;
        if (null != downloadOperators && !downloadOperators.isEmpty()) {
            for (CcDownloadOperator operator : downloadOperators) {
                if (operator.getStatus() == DownloadStatus.DOWNLOADING.status) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 暂停和等待状态的下载数目
     * <p>
     * 说明:暂停状态的下载包括暂停状态和等待状态
     */
    public int getPauseAndWaitCount() {
        int count = 0;
        if (null != downloadOperators && !downloadOperators.isEmpty()) {
            for (CcDownloadOperator operator : downloadOperators) {
                if (operator.getStatus() == DownloadStatus.PAUSE.status || operator.getStatus() == DownloadStatus.WAITED.status) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 移除已完成的下载,未达到上限时启动一个等待中的下载
     */
    public void update() {
        if (null != downloadOperators && !downloadOperators.isEmpty()) {
            // The count and the start step run under the manager's lock, so two update calls
            // cannot both count the same free slot.
            synchronized (this) {
                int downloadingCount = 0;// 正在下载
                for (CcDownloadOperator operator : downloadOperators) {
                    VodDownloadBean vodDownloadBean = operator.getVodDownloadBean();
                    if (vodDownloadBean.getStatus() == DownloadStatus.DOWNLOADED.status) {// 下载完成
                        // The task leaves the list before the listener runs, so the listener sees
                        // the list without it. The error code and message are cleared and saved so
                        // the stored record of a finished video holds no old error.
                        downloadOperators.remove(operator);
                        vodDownloadBean.setErrorCode(0);
                        vodDownloadBean.setErrorMsg(null);
                        downloadDataTool.updateVodDownloadInfo(vodDownloadBean);
                        if (null != onDownloadFinishListener) {
                            onDownloadFinishListener.onDownloadFinish(vodDownloadBean);
                        }
                    } else if (vodDownloadBean.getStatus() == DownloadStatus.DOWNLOADING.status) {// 正在下载
                        downloadingCount++;
                    }
                }

                // At most one task starts per call, because of the break. Example: with a limit of
                // 2 and 0 downloading, only the first WAITED task in list order starts now; the
                // second needs a later update call.
                if (downloadingCount < maxDownloadingNum) {
                    for (CcDownloadOperator operator : downloadOperators) {
                        VodDownloadBean vodDownloadBean = operator.getVodDownloadBean();
                        if (vodDownloadBean.getStatus() == DownloadStatus.WAITED.status) {
                            operator.start();
                            break;
                        }
                    }
                }
            }

            // Runs outside the lock, after any task has been started.
            if (null != onUpdateDownload) {
                onUpdateDownload.updateDownload();
            }
        }
    }

    /**
     * Returns the live list itself, so changes made by the caller reach the manager.
     */
    public CopyOnWriteArrayList<CcDownloadOperator> getDownloadOperators() {
        return downloadOperators;
    }

    public void setOnUpdateDownload(OnUpdateDownload onUpdateDownload) {
        this.onUpdateDownload = onUpdateDownload;
    }

    public void setOnDownloadFinishListener(OnDownloadFinishListener onDownloadFinishListener) {
        this.onDownloadFinishListener = onDownloadFinishListener;
    }

    /**
     * 是否存在下载信息
     */
    public boolean isExistDownloadInfo(String fileName) {
        int count = downloadDataTool.getDownloadInfoNumByFileName(fileName);
        return count > 0;
    }

}
