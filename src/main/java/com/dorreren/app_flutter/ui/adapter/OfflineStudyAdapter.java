/*
 * Shows the offline-download list and runs each row's download through one of three downloaders,
 * picked per item by OfflineChooseModel.isPolyvOrCC. Index 0 of that result is the id the
 * downloader should use. Index 1 is the type: 0 selects PolyvDownloaderManager, 1 selects
 * CCSqlHelper with CcDownloadManager, and any other value selects the Bjy DownloadManager. The
 * adapter and its listeners share one list, mPolyvDownloadInfos, and one selection map keyed by
 * vid. Binding reads each item's state, paints the row and attaches listeners that write status
 * and byte counts back into the item and into PolyDownloadDBUtils. Row clicks toggle selection or
 * pause and resume, batch methods act on many items, and completion goes out through the static
 * DownloadSuccessListener or a broadcast intent.
 */
package com.dorreren.app_flutter.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.download.DownloadListener;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.bokecc.sdk.mobile.download.DownloadOperator;
import com.bokecc.sdk.mobile.download.VodDownloadBean;
import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.model.OfflineChooseModel;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.player.util.PolyvErrorMessageUtils;
import com.dorreren.app_flutter.service.BjyCustomDownloadService;
import com.dorreren.app_flutter.service.CcDownloadManager;
import com.dorreren.app_flutter.service.DownloadStatus;
import com.dorreren.app_flutter.uitl.CCSqlHelper;
import com.dorreren.app_flutter.uitl.FormatterUtils;
import com.dorreren.app_flutter.uitl.SharedPrefUtil;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener2;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderSpeedListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderStartListener2;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderStopListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderWaitingListener;
import com.easefun.polyvsdk.sub.auxilliary.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OfflineStudyAdapter extends RecyclerView.Adapter<OfflineStudyAdapter.OfflineStudyViewHolder> {

    /**
     * These labels are written into the row's file-size text view. DownloadOnClickListener
     * compares that text with DOWNLOADED, DOWNLOADING and WAITED to decide whether a click on a
     * Polyv row stops or starts the download.
     */
    private static final String DOWNLOADED = "已下载";
    private static final String DOWNLOADING = "正在下载";
    private static final String PAUSEED = "暂停下载";
    private static final String WAITED = "等待下载";
    private static final String RESUME_DOWNLOAD = "继续下载";
    private List<PolyvDownloadInfo> mPolyvDownloadInfos;
    /**
     * Selection state keyed by vid. A missing key reads as false through getSideIconStatus, and
     * initSelect seeds every vid present at construction with false.
     */
    private Map<String, Boolean> isSelectVideoTemps;
    private RecyclerView offline_rcl;
    private Context mContext;
    /**
     * These three fields are static, so each new adapter overwrites them. The static listener
     * classes below have no outer instance and use the values of the adapter built last.
     */
    private static DownloadSuccessListener downloadSuccessListener;
    private static PolyDownloadDBUtils downloadDBUtils;
    private static Context appContext;
    /**
     * Selection-mode flag. While true, rows show the side icon and clicks toggle selection instead
     * of pausing or resuming a download.
     */
    private boolean isVisible;
    /**
     * Read once in the constructor, with 0 as the default, and passed to isPolyvOrCC for every
     * item. A later change to the preference is seen only by a new adapter.
     */
    private int playerType;
    private  List<DownloadOperator> mdownloadOperators;

    //百家云下载管理器
    private DownloadManager bjyDownloadManager;

    public void initBjyDownload() {
        // bjyDownloadManager is used by deleteVideo, the click listener and getDownloadState for
        // items of the third type, which look up tasks by a numeric video id.
        bjyDownloadManager = BjyCustomDownloadService.getDownloadManager(appContext);
    }

    public OfflineStudyAdapter(Context context, List<PolyvDownloadInfo> mPolyvDownloadInfos, RecyclerView offline_rcl) {
        this.mPolyvDownloadInfos = mPolyvDownloadInfos;
        this.offline_rcl = offline_rcl;
        this.mContext = context;
        appContext = context.getApplicationContext();
        isSelectVideoTemps = new HashMap<>();
        downloadDBUtils = new PolyDownloadDBUtils();
        // initSelect needs both the list and the map, so it runs after both are assigned. It calls
        // notifyDataSetChanged once per item.
        initSelect();
        // Runs after appContext is assigned above, because initBjyDownload hands appContext to the
        // Bjy service.
        initBjyDownload();
        playerType = SharedPrefUtil.getInstance().spu().getInt(SharedPrefUtil.PLAYER_TYPE, 0);

    }

    //每次选择true和false时刷新UI，侧边图标显示和隐藏
    public void setSideIconVisiable(boolean visiable) {
        this.isVisible = visiable;
        // A full rebind is needed because both the icon visibility and the tick drawn in
        // onBindViewHolder depend on isVisible.
        notifyDataSetChanged();
    }

    //初始化所有条目为未选中
    public void initSelect() {
        // There is no null check here, so the list passed to the constructor must be non-null.
        for (int i = 0; i < mPolyvDownloadInfos.size(); i++) {
            PolyvDownloadInfo polyvDownloadInfo = mPolyvDownloadInfos.get(i);
            putSideIconStatus(polyvDownloadInfo.getVid(), false);
        }
    }

    //是否显示侧边图标
    public boolean getSideIconVisible() {
        return this.isVisible;
    }

    //设置侧边图标状态
    public void putSideIconStatus(String videoId, boolean isSelect) {
        // Each call rebinds the whole list, so the loops in initSelect, chooseAllVideo and
        // inverseAllVideo trigger one notifyDataSetChanged per item.
        isSelectVideoTemps.put(videoId, isSelect);
        notifyDataSetChanged();
    }

    //获取侧边图标状态
    public boolean getSideIconStatus(String showImgName) {
        // Returns false for a vid that was never put, such as an item added through setOfflineData
        // after construction.
        Boolean isSelect = isSelectVideoTemps.get(showImgName);
        if (isSelect != null) {
            return isSelect;
        } else {
            return false;
        }
    }

    //全部选中
    public void chooseAllVideo() {
        // Returns quietly on a null list. Otherwise every item is marked selected, with one rebind
        // per item.
        if (mPolyvDownloadInfos == null) {
            return;
        }
        for (int i = 0; i < mPolyvDownloadInfos.size(); i++) {
            PolyvDownloadInfo downloadInfo = mPolyvDownloadInfos.get(i);
            putSideIconStatus(downloadInfo.getVid(), true);
        }
    }

    //全部下载
    public void downloadAll() {
        List<String> downLoaderlist = new ArrayList<String>();
        for (int i = 0; i < mPolyvDownloadInfos.size(); i++) {
            PolyvDownloadInfo downloadInfo = mPolyvDownloadInfos.get(i);
            // Skips finished items. For example, percent 200 of total 200 gives 100 and is left
            // out, while 50 of 200 gives 25 and is queued. A total of 0 counts as 0 percent, so
            // items that never started are queued too.
            int progress = (int) (downloadInfo.getTotal() == 0 ? 0 : (downloadInfo.getPercent() * 100 / downloadInfo.getTotal()));
            if (progress == 100) {
                continue;
            }
            String videoId = downloadInfo.getVid();
            int bitrate = downloadInfo.getBitrate();
            int fileType = downloadInfo.getFileType();
            // The key is built from the stored vid, bitrate and file type, the same triple
            // deleteAllTask clears. startUnfinished receives the whole list in one call.
            String key = PolyvDownloaderManager.getKey(videoId, bitrate, fileType);
            downLoaderlist.add(key);
        }
        PolyvDownloaderManager.startUnfinished(downLoaderlist, mContext);
    }

    //全部取消选择
    public void inverseAllVideo() {
        if (mPolyvDownloadInfos == null) {
            return;
        }
        for (PolyvDownloadInfo downloadInfo : mPolyvDownloadInfos) {
            putSideIconStatus(downloadInfo.getVid(), false);
        }
    }

    //清除全部
    public void deleteAllTask() {
        // Runs the Polyv clear and the database delete for every item, whatever its type. The
        // shared list is then emptied in place, so any listener holding it also sees it empty.
        for (int i = 0; i < mPolyvDownloadInfos.size(); i++) {
            PolyvDownloadInfo downloadInfo = mPolyvDownloadInfos.get(i);
            String videoId = downloadInfo.getVid();//vid是一个视频对应一个
            int bitrate = downloadInfo.getBitrate();
            int fileType = downloadInfo.getFileType();
            PolyvDownloaderManager.clearPolyvDownload(videoId, bitrate, fileType).delete();
            downloadDBUtils.deletePolyDownloadInfo(downloadInfo);
        }
        mPolyvDownloadInfos.clear();
        notifyDataSetChanged();
    }

    //清除缓存视频
    public void deleteVideo() {
        // An explicit Iterator lets iterator.remove drop items during the loop without a
        // ConcurrentModificationException. Only items whose vid is selected are touched.
        for (Iterator iterator = mPolyvDownloadInfos.iterator(); iterator.hasNext(); ) {
            PolyvDownloadInfo downloadInfo = (PolyvDownloadInfo) iterator.next();
            if (getSideIconStatus(downloadInfo.getVid())) {
                // Index 1 of the isPolyvOrCC result picks the deletion path. It is the same type
                // code used in onBindViewHolder and in the click listener.
                int playType = (Integer) OfflineChooseModel.isPolyvOrCC(playerType, downloadInfo.getVideoSource(), downloadInfo.getCcVideoSource(),downloadInfo.getBjyVideoSource())[1];
                if (playType==0){
                    String videoId = downloadInfo.getVid();//vid是一个视频对应一个
                    int bitrate = downloadInfo.getBitrate();
                    int fileType = downloadInfo.getFileType();
                    PolyvDownloaderManager.clearPolyvDownload(videoId, bitrate, fileType).deleteVideo();//删除
                }else if (playType==1){
                    VodDownloadBean bean = CCSqlHelper.getInstance(mContext).getDownloadInfo(downloadInfo.getVid());
                    CCSqlHelper.getInstance(mContext).deleteDownloadFile(downloadInfo.getVid());
                    // The file name is the item title followed by the format stored in the CC
                    // record, under HuodeDownload on external storage. The file is deleted only if
                    // it exists.
                    File file = new File(Environment.getExternalStorageDirectory() + "/HuodeDownload", downloadInfo.getTitle() + bean.getFormat());
                    if (file.exists()) {
                        file.delete();
                    }
                }else {
                    // The Bjy source must parse as a long, or Long.parseLong throws
                    // NumberFormatException. When no task is found, only the database row and the
                    // list entry are removed.
                    long vid = Long.parseLong(downloadInfo.getBjyVideoSource());
                    DownloadTask downloadTask = bjyDownloadManager.getTaskByVideoId(vid);
                    if (downloadTask!=null){
                        downloadTask.cancel();
                        downloadTask.deleteFiles();
                    }

                }
                //数据库删除
                downloadDBUtils.deletePolyDownloadInfo(downloadInfo);
                // The selection entry is reset before removal, so an item later added with the
                // same vid does not start out ticked.
                isSelectVideoTemps.put(downloadInfo.getVid(), false);
                iterator.remove();
            }
        }
        // The broadcast is sent whenever the list ends up empty, even if this call removed
        // nothing.
        if (mPolyvDownloadInfos.size() == 0) {//全部删除后发送刷新广播
            Intent intent = new Intent();
            intent.setAction("android.offlineActivity.refresh");
            mContext.sendBroadcast(intent);
        }
        notifyDataSetChanged();
    }

    @Override
    public OfflineStudyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.offline_download_layout, parent, false);
        return new OfflineStudyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OfflineStudyViewHolder mHolder, final int position) {
        final PolyvDownloadInfo downloadInfo = mPolyvDownloadInfos.get(position);
        // Resolves the type and the id the downloaders should use. realId can differ from getVid,
        // and getVid stays the key for selection and for the progress-bar tag.
        Object[] objects = OfflineChooseModel.isPolyvOrCC(playerType, downloadInfo.getVideoSource(), downloadInfo.getCcVideoSource(),downloadInfo.getBjyVideoSource());
        int playType = (int) objects[1];
        String realId = (String) objects[0];
        // Reset to the pause icon first. getDownloadState replaces it only in branches that set an
        // icon, so rows in other states keep this default.
        mHolder.offline_downloading_statusImg.setImageResource(R.mipmap.offline_pause);//默认图片
        final int bitrate = downloadInfo.getBitrate();
        String title = downloadInfo.getTitle();
        final int fileType = downloadInfo.getFileType();

        if (isVisible) {//显示选择图标
            mHolder.offline_layout_select_img.setVisibility(View.VISIBLE);
        } else {
            mHolder.offline_layout_select_img.setVisibility(View.GONE);
        }

        // The tick is shown only while isVisible is also true. Hiding the icons therefore also
        // clears the selected look without changing the stored map.
        if (isSelectVideoTemps != null) {//显示勾勾
            if (isVisible && getSideIconStatus(downloadInfo.getVid())) {
                mHolder.offline_layout_select_img.setSelected(true);
            } else {
                mHolder.offline_layout_select_img.setSelected(false);
            }
        }
        // 获取当前的polyvDownloader
        PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(realId, bitrate, fileType);
        // The tag lets the CC branch of getDownloadState check that the CC record belongs to this
        // row before setting progress.
        mHolder.offline_layout_pro.setTag(downloadInfo.getVid());
        mHolder.getDownloadState(playType, position, downloadInfo,realId, downloader);

        mHolder.offline_layout_title.setText(title);

        // 监听事件
        mHolder.itemView.setOnClickListener(new DownloadOnClickListener(downloadInfo, mHolder.offline_layout_bottom_fileSizeTv, mHolder.offline_layout_pro, mHolder.offline_downloading_statusImg));
    }

    @Override
    public int getItemCount() {
        return mPolyvDownloadInfos.size();
    }

    public interface DownloadSuccessListener {//下载成功
        void onDownloadSuccess(PolyvDownloadInfo downloadInfo);
    }

    /**
     * Copies into the existing list instead of replacing it, so Polyv progress listeners that hold
     * this list object see the new contents. No selection entries are added for new items, and
     * getSideIconStatus treats them as unselected.
     */
    public void setOfflineData(List<PolyvDownloadInfo> mPolyvDownloadInfoList) {
        this.mPolyvDownloadInfos.clear();
        this.mPolyvDownloadInfos.addAll(mPolyvDownloadInfoList);
        notifyDataSetChanged();
    }

    /**
     * Items that are downloading or paused take the given status, in memory and in the database;
     * finished and failed items keep theirs.
     */
    public void updateDownloadStatus(int status) {//批量切换下载状态
        for (PolyvDownloadInfo polyvDownloadInfo : mPolyvDownloadInfos) {
            if (polyvDownloadInfo.getStatus() == DownloadStatus.DOWNLOADING.status || polyvDownloadInfo.getStatus() == DownloadStatus.PAUSE.status) {
                polyvDownloadInfo.setStatus(status);
                PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(status, polyvDownloadInfo.getVid());
            }
            // 改变进度条图片样式
            int Count = offline_rcl.getChildCount();
            for (int i = 0; i < Count; i++) {
                View view = offline_rcl.getChildAt(i);
                ProgressBar pro = view.findViewById(R.id.offline_layout_pro);
                if (polyvDownloadInfo.getStatus()== DownloadStatus.PAUSE.status) {
                    pro.setProgressDrawable(mContext.getDrawable(R.drawable.download_paused_bg));
                } else if (polyvDownloadInfo.getStatus() == DownloadStatus.DOWNLOADING.status) {
                    pro.setProgressDrawable(mContext.getDrawable(R.drawable.downloading_ing_bg));
                } else if (polyvDownloadInfo.getStatus()== DownloadStatus.DOWNLOADED.status){
                    pro.setProgressDrawable(mContext.getDrawable(R.drawable.download_paused_bg));
                }
            }
        }
        notifyDataSetChanged();
    }

    //暂停下载
    private class DownloadOnClickListener implements View.OnClickListener {
        private PolyvDownloadInfo downloadInfo;
        /**
         * Holds the row's file-size text view, passed in from onBindViewHolder. Its text is what
         * the Polyv branch inspects.
         */
        private TextView offline_layout_bottom_downloadStateTv;
        private ProgressBar offline_layout_pro;
        private ImageView offline_downloading_statusImg;

        public DownloadOnClickListener(PolyvDownloadInfo downloadInfo, TextView offline_layout_bottom_downloadStateTv, ProgressBar offline_layout_pro, ImageView offline_downloading_statusImg) {
            this.downloadInfo = downloadInfo;
            this.offline_layout_bottom_downloadStateTv = offline_layout_bottom_downloadStateTv;
            this.offline_layout_pro = offline_layout_pro;
            this.offline_downloading_statusImg = offline_downloading_statusImg;
        }

        @Override
        public void onClick(View v) {
            com.easefun.polyvsdk.sub.auxilliary.LogUtil.e("hahhaha",downloadInfo.getTitle());
            // In selection mode a click only flips the tick and never touches a download.
            // Otherwise the item's type picks one of three pause-or-resume paths.
            if (isVisible) {
                putSideIconStatus(downloadInfo.getVid(), !getSideIconStatus(downloadInfo.getVid()));
            } else {
                Object[] result = OfflineChooseModel.isPolyvOrCC(playerType, downloadInfo.getVideoSource(), downloadInfo.getCcVideoSource(),downloadInfo.getBjyVideoSource());
                String vid = (String) result[0]; //实际ID
                int playType = (int) result[1];//判断下载 0 代表保利威视 1代表CC 2代表百家云
                int bitrate = downloadInfo.getBitrate();
                final int fileType = downloadInfo.getFileType();

                if (playType == 0) {
                    final PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(vid, bitrate, fileType);
                    // A finished row ignores clicks. The downloading or waiting label, or any text
                    // containing a slash, is treated as running and gets stopped; both size text
                    // and speed text ending in /S contain a slash. Any other text, such as the
                    // pause label, starts the download.
                    if (!offline_layout_bottom_downloadStateTv.getText().equals(DOWNLOADED)) {
                        if (offline_layout_bottom_downloadStateTv.getText().equals(DOWNLOADING) || offline_layout_bottom_downloadStateTv.getText().equals(WAITED) || offline_layout_bottom_downloadStateTv.getText().toString().contains("/")) {
                            // The label changes before stop is called, so the row reads paused at
                            // once. MyDownloaderStopListener later saves the pause status if the
                            // row is visible.
                            offline_layout_bottom_downloadStateTv.setText(PAUSEED);
                            offline_downloading_statusImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_download));
                            downloadInfo.setStatus(DownloadStatus.PAUSE.status);
                            // 任务在等待队列中，停止任务
                            downloader.stop();
                        } else {
                            offline_downloading_statusImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_pause));
                            offline_layout_bottom_downloadStateTv.setText(DOWNLOADING);
                            downloadInfo.setStatus(DownloadStatus.DOWNLOADING.status);
                            // After start, MyDownloaderStartListener sets the downloading label
                            // and bar drawable when the SDK reports the start.
                            downloader.start(mContext);
                        }
                    }
                }else if (playType == 1){
                    // The CC record's status drives the toggle. The status set on the item just
                    // before resumeOrPauseDownload is the state it moves to. Any status outside
                    // the two handled cases leaves the item and the icon unchanged.
                    int status = CCSqlHelper.getInstance(mContext).getDownloadInfo(vid).getStatus();
                    switch (status) {
                        case 200://下载中
                            downloadInfo.setStatus(DownloadStatus.PAUSE.status);
                            CcDownloadManager.getInstance().resumeOrPauseDownload(downloadInfo);
                            offline_downloading_statusImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_download));
                            break;

                        case 300://暂停下载
                            downloadInfo.setStatus(DownloadStatus.DOWNLOADING.status);
                            CcDownloadManager.getInstance().resumeOrPauseDownload(downloadInfo);
                            offline_downloading_statusImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_pause));
                            break;

                        default:
                            break;
                    }
                }else {
                        long videoId = Long.parseLong(vid);
                        DownloadTask task = bjyDownloadManager.getTaskByVideoId(videoId);
                        // With no task found, the status stays Cancel and falls to the default
                        // branch, which then does nothing because task is null. For an existing
                        // task in any other state, such as New or Error, the default branch pauses
                        // it.
                        TaskStatus status = TaskStatus.Cancel;
                        if (task != null) {
                            status = task.getTaskStatus();
                        }
                        switch (status) {
                            case Pause://暂停中，继续下载
                                downloadInfo.setStatus(DownloadStatus.DOWNLOADING.status);
                                if (task != null) {
                                    task.start();
                                }
                                offline_downloading_statusImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_pause));
                                break;
                            case Downloading://正在下载
                                downloadInfo.setStatus(DownloadStatus.PAUSE.status);
                                if (task != null) {
                                    task.pause();
                                }
                                offline_downloading_statusImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_download));
                                break;
                            default:
                                if (task != null) {
                                    task.pause();
                                }
                                break;
                        }
                    }
                // Saved for all three types. This includes a finished Polyv row that ignored the
                // click and a Bjy row in the default branch whose status field was not changed.
                downloadDBUtils.updatePolyvDownloadInfo(downloadInfo);
            }

        }
    }


    //显示实时的下载速度
    private static class MyDownloadSpeedListener implements IPolyvDownloaderSpeedListener {
        private WeakReference<OfflineStudyViewHolder> viewHolderWeakReference;
        private int position;
        private PolyvDownloader downloader;
        private WeakReference<RecyclerView> wr_rv_download;

        /**
         * Weak references let the holder and the RecyclerView be collected while the SDK still
         * holds this listener. The downloader is held strongly.
         */
        public MyDownloadSpeedListener(RecyclerView recyclerView, OfflineStudyViewHolder viewHolder, PolyvDownloader downloader, int position) {
            this.wr_rv_download = new WeakReference<>(recyclerView);
            this.viewHolderWeakReference = new WeakReference<>(viewHolder);
            this.downloader = downloader;
            this.position = position;
        }

        //判断是否能更新视图
        private boolean canUpdateView() {
            boolean canUpdate = false;
            RecyclerView recyclerView = wr_rv_download.get();
            if (null != recyclerView) {
                // Maps the adapter position to a child index by subtracting the first visible
                // position. For example, position 7 with first visible 5 checks child 2, and a
                // null child means the row is off screen. The layout manager must be a
                // LinearLayoutManager or null, or the cast throws.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 只有在可视范围内才更新视图
                if (recyclerView != null && viewHolderWeakReference.get() != null && recyclerView.getChildAt(position - (manager != null ? manager.findFirstVisibleItemPosition() : 0)) != null) {
                    canUpdate = true;
                }
            }
            return canUpdate;
        }

        @Override
        public void onSpeed(int speed) {//显示下载速度
            // Speed text is written only while the downloader reports downloading, so a callback
            // arriving after a stop leaves the pause label in place.
            if (canUpdateView() && downloader.isDownloading()) {
                // The text ends in /S, and its slash is what DownloadOnClickListener takes as a
                // running download.
                viewHolderWeakReference.get().offline_layout_bottom_downloadStateTv.setText(Formatter.formatShortFileSize(appContext, speed) + "/S");
            }
        }
    }

    // 旧下载任务成功的回调,下载进度回调
    private static class MyDownloadListener implements IPolyvDownloaderProgressListener2 {

        private final WeakReference<OfflineStudyViewHolder> viewHolderWeakReference;
        private final WeakReference<Context> contextWeakReference;
        private final WeakReference<RecyclerView> wr_rv_download;
        /**
         * This is the adapter's own list, passed through setDownloadListener, so removals here
         * shrink what the adapter shows.
         */
        private final List<PolyvDownloadInfo> downloadInfos;
        private final int position;
        /**
         * The last total seen in onDownload, reused by onDownloadSuccess. It is 0 if no progress
         * callback came first.
         */
        private long total;
        private PolyvDownloadInfo downloadInfo;

        public MyDownloadListener(Context context, RecyclerView recyclerView, OfflineStudyViewHolder viewHolder, PolyvDownloadInfo downloadInfo, List<PolyvDownloadInfo> downloadInfos, int position) {
            this.contextWeakReference = new WeakReference<>(context);
            this.wr_rv_download = new WeakReference<>(recyclerView);
            this.viewHolderWeakReference = new WeakReference<>(viewHolder);
            this.downloadInfos = downloadInfos;
            this.downloadInfo = downloadInfo;
            this.position = position;
        }

        //是否可更新视图
        private boolean canUpdateView() {
            boolean canUpdate = false;
            RecyclerView recyclerView = wr_rv_download.get();
            if (null != recyclerView) {
                // Same visible-row test as the speed listener: the bound position minus the first
                // visible position must name an existing child.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 只有在可视范围内才更新视图
                if (recyclerView != null && viewHolderWeakReference.get() != null && recyclerView.getChildAt(position - (manager != null ? manager.findFirstVisibleItemPosition() : 0)) != null) {
                    canUpdate = true;
                }
            }
            return canUpdate;
        }

        private void removeToDownloadedQueue(int position) {
            // Removal uses the position captured when the row was bound. A position at or beyond
            // the current size is ignored.
            if (position >= downloadInfos.size()) {
                return;
            }
            PolyvDownloadInfo downloadInfo = downloadInfos.remove(position);
            // Requires the RecyclerView to still exist and to have an adapter. onDownloadSuccess
            // checks the first through canUpdateView just before calling this.
            Objects.requireNonNull(wr_rv_download.get().getAdapter()).notifyDataSetChanged();

            // 下载成功,调用外部接口,添加到已下载列表
            if (downloadSuccessListener != null) {
                downloadSuccessListener.onDownloadSuccess(downloadInfo);
            }
        }

        @Override
        public void onDownload(long current, long total) {
            // Every progress callback updates the item and writes it to the database, even when
            // the row is off screen. Only the view updates are gated.
            this.total = total;//总大小
            downloadInfo.setPercent(current);
            downloadInfo.setTotal(total);
            downloadInfo.setStatus(DownloadStatus.DOWNLOADING.status);
            downloadDBUtils.updatePolyvDownloadInfo(downloadInfo);
            if (canUpdateView()) {
                // For example, 30 of 120 bytes gives 25. A result of 0 returns before any view is
                // touched, so the bar keeps its old value until at least 1 percent.
                final int progress = (int) (current * 100 / total);
                OfflineStudyViewHolder holder = viewHolderWeakReference.get();
                if (progress==0){
                    return;
                }

                //实时更新下载进度
                holder.offline_layout_pro.setProgress(progress);
                //显示下载的大小
                showPauseSpeedView(downloadInfo, viewHolderWeakReference.get().offline_layout_bottom_fileSizeTv);

            }
        }

        @Override
        public void onDownloadSuccess(int fileType) {//下载成功回调
            // A total of 0 becomes 1, so percent and total are both 1. downloadAll and
            // getDownloadState then read the item as 100 percent instead of 0.
            if (total == 0) {
                total = 1;
            }
            downloadInfo.setPercent(total);
            downloadInfo.setTotal(total);
            downloadInfo.setStatus(DownloadStatus.DOWNLOADED.status);
            downloadDBUtils.updatePolyvDownloadInfo(downloadInfo);

            // The row is removed and the success listener called only when the row is visible. A
            // completion off screen is saved as downloaded but stays in the list.
            if (canUpdateView()) {
                OfflineStudyViewHolder holder = viewHolderWeakReference.get();
                holder.offline_layout_bottom_downloadStateTv.setText(DOWNLOADED);
                holder.offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.download_paused_bg));
                holder.offline_downloading_statusImg.setImageDrawable(appContext.getDrawable(R.mipmap.offline_download));
                removeToDownloadedQueue(position);
            }
        }

        @Override
        public void onDownloadFail(PolyvDownloaderErrorReason failReason) {
            // The failure status is saved and the dialog shown only for a visible row. The context
            // must be an Activity, since it is cast for the isFinishing check, and no dialog
            // appears while the activity is finishing.
            if (canUpdateView()) {
                viewHolderWeakReference.get().offline_layout_bottom_downloadStateTv.setText(PAUSEED);
                String message = downloadInfo.getTitle() + "下载失败，请重试";
                // The message is the title, a fixed retry text, the SDK error text for this reason
                // and file type, and then the error code in brackets.
                message += PolyvErrorMessageUtils.getDownloaderErrorMessage(failReason.getType(), downloadInfo.getFileType());
                message += "(error code" + failReason.getType().getCode() + ")";
                downloadInfo.setStatus(DownloadStatus.DOWNLOADFAIL.status);
                downloadDBUtils.updatePolyvDownloadInfo(downloadInfo);
                AlertDialog.Builder builder = new AlertDialog.Builder(contextWeakReference.get());
                builder.setTitle("错误");
                builder.setMessage(message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                Activity activity = (Activity) contextWeakReference.get();
                if (!activity.isFinishing()) {
                    builder.show();
                }
            }
        }
    }

    //下载
    public class OfflineStudyViewHolder extends RecyclerView.ViewHolder {
        public final ImageView offline_layout_select_img;
        public final ImageView offline_downloading_statusImg;
        public final TextView offline_layout_title;
        public final ProgressBar offline_layout_pro;
        public final TextView offline_layout_bottom_fileSizeTv;
        public final TextView offline_layout_bottom_downloadStateTv;

        public OfflineStudyViewHolder(View holderView) {
            super(holderView);
            // Holders are never recycled, so each holder keeps its own views, and the weak
            // references held by its listeners keep pointing at the same row.
            setIsRecyclable(false);
            offline_layout_select_img = holderView.findViewById(R.id.offline_layout_select_img);
            offline_downloading_statusImg = holderView.findViewById(R.id.offline_downloading_statusImg);
            offline_layout_title = holderView.findViewById(R.id.offline_layout_title);
            offline_layout_pro = holderView.findViewById(R.id.offline_layout_pro);
            offline_layout_bottom_fileSizeTv = holderView.findViewById(R.id.offline_layout_bottom_FileSizeTv);
            offline_layout_bottom_downloadStateTv = holderView.findViewById(R.id.offline_layout_bottom_downloadStateTv);
        }

        public void getDownloadState(int playType,int position, PolyvDownloadInfo downloadInfo,String vid, PolyvDownloader downloader) {
            // getPercent holds the downloaded bytes and getTotal the full size.
            // For example, 40 of 160 gives 25.
            long downloaded = downloadInfo.getPercent();//已经下载的大小
            long total = downloadInfo.getTotal();//总大小
            long fileSize = downloadInfo.getFilesize();//视频文件总大小
            // A total of 0 gives 0 instead of dividing by zero.
            int progress = (int) (total != 0 ? 100 * downloaded / total : 0);//下载进度
            if (playType == 0) {
                offline_layout_pro.setProgress(progress);//显示进度条
                // The Polyv listeners are attached on every bind, before the labels are set, so
                // callbacks from now on update this holder.
                setDownloadListener(downloader, downloadInfo, position, mPolyvDownloadInfos, playType, vid);
                // At 100 percent the row shows the downloaded label whatever the downloader's
                // state.
                if (progress == 100) {
                    offline_layout_bottom_fileSizeTv.setText(DOWNLOADED);
                    offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.download_paused_bg));
                    offline_downloading_statusImg.setImageResource(R.mipmap.offline_download);
                } else {
                    if (downloader.isDownloading()) {//下载中的时候 333m/576m xxxx/s
                        // The shown size scales the file size by the rounded-down percent. For
                        // example, a file size of 576 at 25 percent shows 144 of 576 after
                        // formatting.
                        long downloadedSize = fileSize * progress / 100;//已经下载的大小
                        offline_layout_bottom_fileSizeTv.setText(FormatterUtils.getFormatterFileSize(appContext, downloadedSize) + "/" + FormatterUtils.getFormatterFileSize(appContext, fileSize));
                        offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.downloading_ing_bg));
                        offline_downloading_statusImg.setImageResource(R.mipmap.offline_pause);
                    } else {
                        // Asks the manager, using the stored vid, bitrate and file type, whether
                        // the task is queued. A waiting row keeps the pause icon set in
                        // onBindViewHolder, while a paused row switches to the download icon.
                        boolean isWaiting = PolyvDownloaderManager.isWaitingDownload(downloadInfo.getVid(), downloadInfo.getBitrate(), downloadInfo.getFileType());
                        if (isWaiting) {
                            offline_layout_bottom_fileSizeTv.setText(WAITED);
                            offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.download_paused_bg));
                        } else {
                            offline_layout_bottom_fileSizeTv.setText(PAUSEED);
                            offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.download_paused_bg));
                            offline_downloading_statusImg.setImageResource(R.mipmap.offline_download);
                        }
                    }
                }
            }else if (playType == 1){
                // The CC record is looked up by the CC video source. For example, start 50 and end
                // 200 give 25, and the value stays 0 when end is 0.
                VodDownloadBean vodDownloader = CCSqlHelper.getInstance(mContext).getDownloadInfo(downloadInfo.getCcVideoSource());
                long downloadProgress = 0;//百分比
                if (vodDownloader.getEnd() != 0) {
                    downloadProgress = 100 * vodDownloader.getStart() / vodDownloader.getEnd();
                }
                String id = (String) offline_layout_pro.getTag();
                // A status outside the four cases leaves the label and icon as onBindViewHolder
                // set them. Only the finished case forces progress to 100.
                switch (vodDownloader.getStatus()) {
                    case 100://等待下载
                        offline_layout_bottom_fileSizeTv.setText(WAITED);
                        offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.downloading_ing_bg));
                        break;
                    case 200:////下载中
                        offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.downloading_ing_bg));
                        offline_downloading_statusImg.setImageResource(R.mipmap.offline_pause);
                        offline_layout_bottom_fileSizeTv.setText(FormatterUtils.getFormatterFileSize(mContext, vodDownloader.getStart()) + "/" + FormatterUtils.getFormatterFileSize(mContext, vodDownloader.getEnd()));
                        break;
                    case 300://暂停下载
                        offline_layout_bottom_fileSizeTv.setText(PAUSEED);
                        offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.download_paused_bg));
                        offline_downloading_statusImg.setImageResource(R.mipmap.offline_download);
                        break;
                    case 400://完成
                        downloadProgress = 100;
                        offline_layout_bottom_fileSizeTv.setText(DOWNLOADED);
                        offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.download_paused_bg));
                        offline_downloading_statusImg.setImageResource(R.mipmap.offline_download);
                        break;
                }
                // Progress is set only when the record's video id equals the vid tagged on the bar
                // in onBindViewHolder. Otherwise the bar keeps its previous value.
                if (vodDownloader.getVideoId().equals(id)) {
                    offline_layout_pro.setProgress((int) downloadProgress);
                }
            }else {
                    // The Bjy source must be numeric. A missing task leaves the status as New, so
                    // the Finish branch is reached only with a non-null task, which it relies on.
                    long videoId = Long.parseLong(downloadInfo.getBjyVideoSource());
                    DownloadTask task = bjyDownloadManager.getTaskByVideoId(videoId);
                    TaskStatus status = TaskStatus.New;
                    if (task!=null){
                        // A new BjyDownlistener is attached on each bind. It writes straight into
                        // this row's bar and size text, with no visibility check.
                        task.setDownloadListener(new BjyDownlistener(downloadInfo,offline_layout_pro,offline_layout_bottom_fileSizeTv));
                        status = task.getTaskStatus();
                    }
                switch (status) {
                    case Cancel:
                        break;

                    case Error:
                        offline_layout_bottom_fileSizeTv.setText("出错");
                        offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.download_paused_bg));
                        offline_downloading_statusImg.setImageResource(R.mipmap.offline_pause);
                        break;

                    case New:
                        offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.download_paused_bg));
                        offline_downloading_statusImg.setImageResource(R.mipmap.offline_pause);
                        break;

                    case Pause:
                        offline_downloading_statusImg.setImageResource(R.mipmap.offline_pause);
                        offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.download_paused_bg));
                        offline_layout_bottom_fileSizeTv.setText(RESUME_DOWNLOAD);
                        break;

                    case Finish:
                        offline_layout_bottom_fileSizeTv.setText(DOWNLOADED);
                        offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.download_paused_bg));
                        offline_downloading_statusImg.setImageResource(R.mipmap.offline_download);
                        // Float division keeps the fraction from truncating to 0. For example, 50
                        // of 200 gives 25.0, which is cast to 25.
                        int finishProgress = (int) (task.getDownloadedLength() / (float) task.getTotalLength() * 100);
                        offline_layout_pro.setProgress(finishProgress);
                        break;

                    case Downloading:
                        offline_layout_bottom_fileSizeTv.setText(PAUSEED);
                        offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.downloading_ing_bg));
                        offline_downloading_statusImg.setImageResource(R.mipmap.offline_download);
                        break;

                }
            }
        }
        // 旧的下载
        public void setDownloadListener(PolyvDownloader downloader, PolyvDownloadInfo downloadInfo, int position, List<PolyvDownloadInfo> downloadInfos, int playType,String vid) {
            // Five listeners are created fresh on each bind, all sharing this holder, the
            // RecyclerView and the bound position.
            downloader.setPolyvDownloadSpeedListener(new MyDownloadSpeedListener(offline_rcl, this, downloader, position));//显示速度
            downloader.setPolyvDownloadProressListener2(new MyDownloadListener(mContext, offline_rcl, this, downloadInfo, downloadInfos, position));//显示速度进度
            downloader.setPolyvDownloadStartListener2(new MyDownloaderStartListener(offline_rcl, this, position));//监听视频是否开始下载
            downloader.setPolyvDownloadWaitingListener(new MyDownLoaderWaitingListener(offline_rcl, this, position, downloadInfo));//文件进入下载队列
            downloader.setPolyvDownloadStopListener(new MyDownloaderStopListener(offline_rcl, this, position, downloadInfo));//监听下载停止
        }


    }

    //停止下载
    private class MyDownloaderStopListener implements IPolyvDownloaderStopListener {
        private WeakReference<OfflineStudyViewHolder> viewHolderWeakReference;
        private WeakReference<RecyclerView> wr_rc_download;
        private PolyvDownloadInfo downloadInfo;
        private int position;

        public MyDownloaderStopListener(RecyclerView recyclerView, OfflineStudyViewHolder viewHolder, int position, PolyvDownloadInfo downloadInfo) {
            this.wr_rc_download = new WeakReference<>(recyclerView);
            this.viewHolderWeakReference = new WeakReference<>(viewHolder);
            this.position = position;
            this.downloadInfo = downloadInfo;
        }

        //是否更新视图
        private boolean canUpdateView() {
            boolean canUpdate = false;
            RecyclerView recyclerView = wr_rc_download.get();
            if (null != recyclerView) {
                // Same visible-row test as the other Polyv listeners, based on the position
                // captured at bind time.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 只有在可视范围内才更新视图
                if (recyclerView != null && viewHolderWeakReference.get() != null && recyclerView.getChildAt(position - (manager != null ? manager.findFirstVisibleItemPosition() : 0)) != null) {
                    canUpdate = true;
                }
            }
            return canUpdate;
        }

        @Override
        public void onStop() {
            // The pause status is saved only while the row is visible. A stop off screen leaves
            // the item's status and the database as they were.
            if (canUpdateView()) {
                viewHolderWeakReference.get().offline_layout_bottom_downloadStateTv.setText(PAUSEED);
                viewHolderWeakReference.get().offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.download_paused_bg));
                downloadInfo.setStatus(DownloadStatus.PAUSE.status);
                downloadDBUtils.updatePolyvDownloadInfo(downloadInfo);
            }
        }

    }

    //等待下载
    private static class MyDownLoaderWaitingListener implements IPolyvDownloaderWaitingListener {
        private WeakReference<OfflineStudyViewHolder> viewHolderWeakReference;
        private WeakReference<RecyclerView> wr_rc_download;
        private PolyvDownloadInfo downloadInfo;
        private int position;

        public MyDownLoaderWaitingListener(RecyclerView recyclerView, OfflineStudyViewHolder viewHolder, int position, PolyvDownloadInfo downloadInfo) {
            this.wr_rc_download = new WeakReference<>(recyclerView);
            this.viewHolderWeakReference = new WeakReference<>(viewHolder);
            this.position = position;
            this.downloadInfo = downloadInfo;
        }

        //是否更新视图
        private boolean canUpdateView() {
            boolean canUpdate = false;
            RecyclerView recyclerView = wr_rc_download.get();
            if (null != recyclerView) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 只有在可视范围内才更新视图
                if (recyclerView != null && viewHolderWeakReference.get() != null && recyclerView.getChildAt(position - (manager != null ? manager.findFirstVisibleItemPosition() : 0)) != null) {
                    canUpdate = true;
                }
            }
            return canUpdate;
        }

        @Override
        public void onEnterWaiting() {
            // Entering the queue is stored as the pause status, since there is no separate waiting
            // status here, and only for a visible row.
            if (canUpdateView()) {
                viewHolderWeakReference.get().offline_layout_bottom_downloadStateTv.setText(WAITED); //等待下载
                downloadInfo.setStatus(DownloadStatus.PAUSE.status);
                downloadDBUtils.updatePolyvDownloadInfo(downloadInfo);
            }
        }
    }


    //开始下载
    private static class MyDownloaderStartListener implements IPolyvDownloaderStartListener2 {
        private WeakReference<OfflineStudyViewHolder> viewHolderWeakReference;
        private WeakReference<RecyclerView> wr_rc_download;
        private int position;

        public MyDownloaderStartListener(RecyclerView recyclerView, OfflineStudyViewHolder viewHolder, int position) {
            this.wr_rc_download = new WeakReference<>(recyclerView);
            this.viewHolderWeakReference = new WeakReference<>(viewHolder);
            this.position = position;
        }

        private boolean canUpdateView() {
            boolean canUpdate = false;
            RecyclerView recyclerView = wr_rc_download.get();
            if (null != recyclerView) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 只有在可视范围内才更新视图
                if (recyclerView != null && viewHolderWeakReference.get() != null && recyclerView.getChildAt(position - (manager != null ? manager.findFirstVisibleItemPosition() : 0)) != null) {
                    canUpdate = true;
                }
            }
            return canUpdate;
        }

        @Override
        public void onStart() {
            // Only the label and bar drawable change. The item's status is left to onDownload,
            // which sets downloading on each progress callback.
            if (canUpdateView()) {
                viewHolderWeakReference.get().offline_layout_bottom_downloadStateTv.setText(DOWNLOADING);//正在下载
                viewHolderWeakReference.get().offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.downloading_ing_bg));
            }
        }
    }
    //显示暂停状态下的视图
    private static void showPauseSpeedView(PolyvDownloadInfo downloadInfo, TextView offline_layout_bottom_fileSizeTv) {
        // The percent is rounded down before scaling, so the shown size moves in steps of one
        // percent of the file size. For example, 30 of 120 gives 25, and a file size of 400 then
        // shows 100 of 400 formatted.
        long downloadedSize = downloadInfo.getPercent();//下载的文件的大小
        long totalSize = downloadInfo.getTotal();//总大小
        int percent = totalSize != 0 ? (int) (100 * downloadedSize / totalSize) : 0;//定义百分比
        long fileSize = percent * downloadInfo.getFilesize() / 100;//定义文件大小
        //格式化大小
        offline_layout_bottom_fileSizeTv.setText(FormatterUtils.getFormatterFileSize(appContext, fileSize) + "/" + FormatterUtils.getFormatterFileSize(appContext, downloadInfo.getFilesize()));
    }


    /**
     * Kept in a static field, so the listener is shared by every adapter instance.
     * MyDownloadListener calls it when a visible row finishes.
     */
    public void setDownloadSuccessListener(DownloadSuccessListener l) {
        downloadSuccessListener = l;
    }

    /**
     * 百家云下载监听
     */
    private class BjyDownlistener implements DownloadListener {
        private PolyvDownloadInfo downloadInfo;
        private ProgressBar offline_layout_pro;
        private TextView offline_layout_bottom_fileSizeTv;
        /**
         * Set only in onFinish, from the task's total length.
         */
        private long total;
        public BjyDownlistener(PolyvDownloadInfo downloadInfo, ProgressBar offline_layout_pro,TextView offline_layout_bottom_fileSizeTv) {
            this.downloadInfo = downloadInfo;
            this.offline_layout_pro = offline_layout_pro;
            this.offline_layout_bottom_fileSizeTv = offline_layout_bottom_fileSizeTv;
        }

        @Override
        public void onProgress(DownloadTask downloadTask) {
            // Every progress callback saves the downloading status and updates the bar and size
            // text directly, without the visibility checks the Polyv listeners use.
            downloadInfo.setStatus(DownloadStatus.DOWNLOADING.status);
            PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(downloadInfo);
            String formatDownloadLength = android.text.format.Formatter.formatFileSize(mContext, downloadTask.getDownloadedLength());
            String formatTotalLength = android.text.format.Formatter.formatFileSize(mContext, downloadTask.getTotalLength());
            offline_layout_bottom_fileSizeTv.setText(formatDownloadLength + "/" + formatTotalLength);
            LogUtil.e("百家云视频下载进度---" + formatDownloadLength+"/"+formatTotalLength);
            // For example, 30 of 120 bytes gives 0.25, times 100, so 25.
            int p = (int) (downloadTask.getDownloadedLength() / (float) downloadTask.getTotalLength() * 100);
            offline_layout_pro.setProgress(p);
        }

        @Override
        public void onError(DownloadTask downloadTask, HttpException e) {
            downloadInfo.setStatus(DownloadStatus.DOWNLOADFAIL.status);
            // The exception's own message is stored on the item, while the log prints the cause's
            // message when there is a cause.
            downloadInfo.setDonwloadErrorMessage(e.getMessage());
            PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(downloadInfo);
            LogUtil.e("百家云视频下载失败原因---"+(e.getCause() != null ? e.getCause() : e).getMessage());
        }

        @Override
        public void onPaused(DownloadTask downloadTask) {
            downloadInfo.setStatus(DownloadStatus.PAUSE.status);
            PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(downloadInfo);
            LogUtil.e("百家云视频下载暂停原因---");
        }

        @Override
        public void onStarted(DownloadTask downloadTask) {
            downloadInfo.setStatus(DownloadStatus.DOWNLOADING.status);
            PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(downloadInfo);
            LogUtil.e("百家云视频下载开始---");
        }

        @Override
        public void onFinish(DownloadTask downloadTask) {
            // Percent and total are both set to the full length, so later binds compute 100
            // percent.
            total = downloadTask.getTotalLength();
            downloadInfo.setPercent(total);
            downloadInfo.setTotal(total);
            downloadInfo.setStatus(DownloadStatus.DOWNLOADED.status);
            PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(downloadInfo);
            // Completion is announced by a broadcast carrying vid, bitrate and file type. The
            // Polyv path instead removes the row and calls DownloadSuccessListener.
            Intent intent = new Intent();
            intent.setAction("android.offlineActivity.downloaded");
            intent.putExtra("DownloadedVid", downloadInfo.getVid());
            intent.putExtra("DownloadedBirate", downloadInfo.getBitrate());
            intent.putExtra("DownloadedFileType", downloadInfo.getFileType());
            mContext.sendBroadcast(intent);
            LogUtil.e("百家云视频下载完成---");
        }

        @Override
        public void onDeleted(DownloadTask downloadTask) {
            LogUtil.e("百家云视频下载删除---");
        }
    }
}
