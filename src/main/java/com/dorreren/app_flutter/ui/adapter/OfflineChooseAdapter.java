/*
 * Shows course videos grouped by course in an expandable list, lets the user tick videos, and
 * starts or deletes their offline downloads. OfflineChooseModel.isPolyvOrCC picks a video source
 * and a player style for each child: 0 goes to the Polyv downloader, 1 to the CC download database
 * and manager, and any other value to the BJY download manager. Ticks live in a map keyed by video
 * source. Each row binds from that map and from each SDK's task state. Every download is first
 * written as a record in PolyDownloadDBUtils, and the listeners keep that record's status and
 * progress current.
 */
package com.dorreren.app_flutter.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadListener;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.playback.util.LPRxUtils;
import com.bokecc.sdk.mobile.download.DownloadConfig;
import com.bokecc.sdk.mobile.download.VodDownloadBean;
import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.bean.UserBean;
import com.dorreren.app_flutter.model.OfflineChooseModel;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.service.BjyCustomDownloadService;
import com.dorreren.app_flutter.service.CcDownloadManager;
import com.dorreren.app_flutter.service.DownloadStatus;
import com.dorreren.app_flutter.ui.bean.OfflineChooseChildBean;
import com.dorreren.app_flutter.ui.bean.OfflineChooseGroupBean;
import com.dorreren.app_flutter.uitl.CCSqlHelper;
import com.dorreren.app_flutter.uitl.FormatterUtils;
import com.dorreren.app_flutter.uitl.MultiUtils;
import com.dorreren.app_flutter.uitl.SharedPrefUtil;
import com.dorreren.app_flutter.uitl.UserUtils;
import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener2;
import com.easefun.polyvsdk.sub.auxilliary.LogUtil;
import com.hgdendi.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Adapter for course groups and their video children. It works in one of two modes, OFFLINE_CHOOSE
 * or OFFLINE_BUFFERED, and that mode changes how rows are coloured and how select-all toggles.
 */
public class OfflineChooseAdapter extends BaseExpandableRecyclerViewAdapter<OfflineChooseGroupBean,
        OfflineChooseChildBean, OfflineChooseAdapter.OfflineChooseGroupViewHolder,
        OfflineChooseAdapter.OfflineChooseChildViewHolder> {

    /**
     * Static so that the static BjyDownlistener can send its broadcast and format sizes without an
     * adapter reference. Each new adapter overwrites it.
     */
    private static Context mContext;

    /**
     * Application context handed to the BJY download manager and used for error toasts, so neither
     * holds on to the screen's context.
     */
    private static Context appContext;

    /**
     * The shared list of groups the adapter shows; deleteAllVideo removes children and empty
     * groups from it in place.
     */
    private List<OfflineChooseGroupBean> groupBeans;
    //视频选中状态的临时数据

    private Map<String, Boolean> isSelectVideoTemps;

    /**
     * Fetches the token that a BJY download task needs before it can be created.
     */
    private OfflineChooseModel offlineChooseModel;

    /**
     * Singleton store of download records; whether a record exists (isAdd) is what this adapter
     * treats as "already added for download".
     */
    private PolyDownloadDBUtils downloadDBUtils;

    /**
     * Configured once in initBjyDownload and then looked up by video id when rows bind and when
     * videos are deleted.
     */
    private DownloadManager bjyDownloadManager;

    /**
     * Holds the subscription of the most recent BJY task creation; dispose() releases it.
     */
    private Disposable videoDownloadDisposable;

    private Disposable playbackDisposable;

    //是否全选
    private boolean isChooseAll = false;
    //侧边是否可见
    private boolean isVisible;

    /**
     * Player preference read from shared preferences (default 0), passed to isPolyvOrCC together
     * with the three sources of each video.
     */
    private int playerType;
    /**
     * Definitions in the order they are handed to the BJY manager as preferred download quality.
     */
    private List<VideoDefinition> definitionList = new ArrayList<>(Arrays.asList(VideoDefinition._720P,
            VideoDefinition.SHD, VideoDefinition.HD, VideoDefinition.SD, VideoDefinition._1080P));

    /**
     * Mode for picking new videos to download: rows with a stored record are greyed, and
     * select-all toggles each row.
     */
    public final static int OFFLINE_CHOOSE = 0;
    /**
     * Mode for the already-buffered list: select-all and invert set every tick to true or false
     * outright.
     */
    public final static int OFFLINE_BUFFERED = 1;

    private int mOfflineType;

    /**
     * Creates the tick map empty, so no row is ticked until initSelect or putSideIconStatus fills
     * it. The BJY manager is configured here before any row binds.
     */
    public OfflineChooseAdapter(Context context, List<OfflineChooseGroupBean> groupBeans, int offlineType) {
        super();
        mContext = context;
        appContext = context.getApplicationContext();
        downloadDBUtils = PolyDownloadDBUtils.getInstance();
        this.groupBeans = groupBeans;
        isSelectVideoTemps = new HashMap<>();
        this.mOfflineType = offlineType;
        playerType = SharedPrefUtil.getInstance().spu().getInt(SharedPrefUtil.PLAYER_TYPE, 0);
        offlineChooseModel = new OfflineChooseModel();
        initBjyDownload();
    }


    /**
     * Sets the target folder and the preferred definitions, then loads the stored download info,
     * so getTaskByVideoId can find earlier BJY tasks when rows bind.
     */
    public void initBjyDownload() {
        bjyDownloadManager = BjyCustomDownloadService.getDownloadManager(appContext);
        String downloadPath = MultiUtils.createDownloadPath();
        //设置下载文件保存目录
        bjyDownloadManager.setTargetFolder(downloadPath);
        //设置下载清晰度
        bjyDownloadManager.setPreferredDefinitionList(definitionList);
        // 加载下载数据库中的下载信息
        bjyDownloadManager.loadDownloadInfo();
    }


    /**
     * Both type hooks defer to the base class unchanged.
     */
    @Override
    protected int getGroupType(OfflineChooseGroupBean groupBean) {
        return super.getGroupType(groupBean);
    }

    @Override
    protected int getChildType(OfflineChooseGroupBean groupBean, OfflineChooseChildBean childBean) {
        return super.getChildType(groupBean, childBean);
    }

    @Override
    public int getGroupCount() {
        return groupBeans.size();
    }

    @Override
    public OfflineChooseGroupBean getGroupItem(int groupIndex) {
        return groupBeans.get(groupIndex);
    }

    /**
     * Group rows only show the course name; the expand state is not reflected in the views.
     */
    @Override
    public OfflineChooseGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_group_layout, null);
        return new OfflineChooseGroupViewHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(OfflineChooseGroupViewHolder holder, OfflineChooseGroupBean groupItem,
                                      boolean expand) {
        if (groupItem != null) {
            holder.classNameTv.setText(groupItem.getCourse_name());
        }
    }

    @Override
    public OfflineChooseChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_child_layout, parent, false);
        return new OfflineChooseChildViewHolder(view);
    }

    /**
     * Binds one video row: name, size text, tick box, text colour, and the play icon and status
     * text that come from the chosen SDK.
     */
    @Override
    public void onBindChildViewHolder(OfflineChooseChildViewHolder holder, OfflineChooseGroupBean groupBean, OfflineChooseChildBean bean) {
        // Element 0 is the source string for the chosen SDK and element 1 the player style; both
        // are cast and so must have those types.
        Object[] polyvOrCC = OfflineChooseModel.isPolyvOrCC(playerType, bean.getVideoSource(), bean.getCcVideoSource(), bean.getBjyVideoSource());
        int playerStyle = (int) polyvOrCC[1];
        String offlineVideoSource = (String) polyvOrCC[0];
        long offline_fileSize = bean.getOffline_fileSize();
        long percent = bean.getPercent();
        String formatterFileSize = "";
        // A size of zero or less leaves the size text empty, for example while the size is
        // unknown.
        if (offline_fileSize > 0) {
            formatterFileSize = FormatterUtils.getFormatterFileSize(mContext, offline_fileSize);
        }

        holder.offline_child_fileNameTV.setText(bean.getOffline_videoName());
        holder.offline_videoFileSizeIv.setText(formatterFileSize);
        //可见性的判定;
        if (isVisible) {
            holder.offline_choose_select_pic.setVisibility(View.VISIBLE);
        } else {
            holder.offline_choose_select_pic.setVisibility(View.GONE);
        }
        // The tick shows as selected only while the side icons are visible and the map holds true
        // for this video's source.
        if (isSelectVideoTemps != null) {
            if (isVisible && isSelectVideoTemps.get(offlineVideoSource)) {
                holder.offline_choose_select_pic.setSelected(true);
            } else {
                holder.offline_choose_select_pic.setSelected(false);
            }
        }
        //离线选择的条目是否是已经下载的文件
        if (isDownloadingOrDownloaded(offlineVideoSource) && mOfflineType == OFFLINE_CHOOSE) {
            // In choose mode, a video with a stored record gets the grey colour so the user sees
            // it was already added.
            holder.offline_child_fileNameTV.setTextColor(mContext.getResources().getColor(R.color.color_9DA5AD));
        } else {
            holder.offline_child_fileNameTV.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
        // Polyv branch: the bitrate must be a decimal integer string, or Integer.parseInt throws.
        // The live downloader is checked first, then the waiting queue, and otherwise the size
        // text is kept.
        if (playerStyle == 0) {//保利
            PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(bean.getOfflineVideoSouce(), Integer.parseInt(bean.getBitrate()));
            //判断下载器是否正在下载
            if (downloader.isDownloading()) {
                holder.offline_child_playIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_pause));
                holder.offline_videoFileSizeIv.setText("下载中");
            } else if (PolyvDownloaderManager.isWaitingDownload(bean.getOfflineVideoSouce(), Integer.parseInt(bean.getBitrate()))) {
                //判断等待下载队列是否将要下载该视频
                holder.offline_child_playIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_pause));
                holder.offline_videoFileSizeIv.setText("暂停下载");
            } else {
                holder.offline_videoFileSizeIv.setText(formatterFileSize);
            }
        } else if (playerStyle == 1) {//CC
            // CC branch: the status comes from the CC download record for this video's CC source.
            // A status that matches none of the four cases keeps the text and icon set earlier.
            VodDownloadBean vodDownloadBean = CCSqlHelper.getInstance(mContext).getDownloadInfo(bean.getCcVideoSource());
            int status = vodDownloadBean.getStatus();
            if (status == DownloadStatus.WAITED.status) {
                holder.offline_videoFileSizeIv.setText("等待中");
                holder.offline_child_playIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_download));
            } else if (status == DownloadStatus.DOWNLOADING.status) {
                holder.offline_child_playIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_pause));
                holder.offline_videoFileSizeIv.setText("下载中");
            } else if (status == DownloadStatus.PAUSE.status) {
                //暂停下载
                holder.offline_child_playIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_download));
                holder.offline_videoFileSizeIv.setText("暂停下载");
            } else if (status == DownloadStatus.DOWNLOADED.status) {
                holder.offline_videoFileSizeIv.setText(formatterFileSize);
            }
        } else { //百家云
            // BJY branch: the BJY source must parse as a long. With no task for the id the status
            // stays New, and the row shows the size as it does for Finish.
            long bjyVid = Long.parseLong(bean.getBjyVideoSource());
            DownloadTask taskByVideoId = bjyDownloadManager.getTaskByVideoId(bjyVid);
            TaskStatus taskStatus = TaskStatus.New;
            if (taskByVideoId != null) {
                taskStatus = taskByVideoId.getTaskStatus();
            }
            if (taskStatus == TaskStatus.Pause) {
                //暂停下载
                holder.offline_child_playIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_download));
                holder.offline_videoFileSizeIv.setText("暂停下载");
            } else if (taskStatus == TaskStatus.Downloading) {
                holder.offline_child_playIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_pause));
                holder.offline_videoFileSizeIv.setText("下载中");
            } else if (taskStatus == TaskStatus.Finish) {
                holder.offline_videoFileSizeIv.setText(formatterFileSize);
            } else {
                holder.offline_videoFileSizeIv.setText(formatterFileSize);
            }
        }

    }

    /**
     * 根据离线选择的条目文件是否下载或正在下载
     *
     * @param videoId 视频下载ID
     */
    private boolean isDownloadingOrDownloaded(String videoId) {
        // Builds a record from the first matching row's data and asks the store whether an equal
        // record is present.
        PolyvDownloadInfo downloadInfo = generateDownloadInfo(videoId);
        return downloadDBUtils.isAdd(downloadInfo);
    }


    /**
     * Sets each child's tick to whether its video already has a stored record. Each put rebinds
     * the list, and a final rebind follows.
     */
    public void initSelect(List<OfflineChooseGroupBean> list) {
        for (OfflineChooseGroupBean groupBean : list) {
            for (int s = 0; s < groupBean.getSub_list().size(); s++) {
                OfflineChooseChildBean bean = groupBean.getSub_list().get(s);
                PolyvDownloadInfo downloadInfo = generateDownloadInfo(bean.getOfflineVideoSouce());
                if (downloadDBUtils.isAdd(downloadInfo)) {
                    putSideIconStatus(bean.getOfflineVideoSouce(), true);
                } else {
                    putSideIconStatus(bean.getOfflineVideoSouce(), false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the tick of every child in the given list and rebinds.
     */
    public void initSelect(List<OfflineChooseGroupBean> list, boolean flag) {
        for (OfflineChooseGroupBean groupBean : list) {
            for (int s = 0; s < groupBean.getSub_list().size(); s++) {
                OfflineChooseChildBean bean = groupBean.getSub_list().get(s);
                putSideIconStatus(bean.getOfflineVideoSouce(), false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 是否显示选中框
     */
    public void setSideIconVisible(boolean isVis) {
        // Only visibility changes; the tick map is kept, so hidden ticks come back when the icons
        // are shown again.
        this.isVisible = isVis;
        notifyDataSetChanged();
    }

    /**
     * 返回侧边图片是否可见
     */
    public boolean getSideIconVisible() {
        return isVisible;
    }

    /**
     * 设置某一条数据的状态
     */
    public void putSideIconStatus(String videoId, boolean isSelect) {
        // Overwrites any earlier value for the id. Each call rebinds the whole list, so the bulk
        // loops rebind once per child.
        isSelectVideoTemps.put(videoId, isSelect);
        //notifyDataSetChanged方法通知刷新UI
        notifyDataSetChanged();
    }

    /**
     * 全部展开
     */
    public void expandAllGroup() {
        // Calls the base class's expandGroup for every group currently in the list.
        for (OfflineChooseGroupBean groupBean : groupBeans) {
            this.expandGroup(groupBean);
        }
    }


    /**
     * 一键选择
     */
    public void chooseAllVideo() {
        // In choose mode each tick is flipped. Because getSideIconStatus with true reports
        // recorded videos as unticked, they end up ticked. In buffered mode every child is set to
        // true.
        for (int s = 0; s < groupBeans.size(); s++) {
            for (int j = 0; j < groupBeans.get(s).getSub_list().size(); j++) {
                OfflineChooseChildBean bean = groupBeans.get(s).getSub_list().get(j);
                boolean isSelected = getSideIconStatus(groupBeans.get(s).getSub_list().get(j).getOfflineVideoSouce(), true);
                putSideIconStatus(bean.getOfflineVideoSouce(), mOfflineType != OFFLINE_CHOOSE ? true : !isSelected);
            }
        }
        // Read by bufferedChooseAllOrInver to alternate between selecting and clearing.
        isChooseAll = true;
    }

    /**
     * 全部反选
     */
    public void invertSelection() {
        // In choose mode this flips each tick the same way chooseAllVideo does. In buffered mode
        // every child is set to false.
        for (int s = 0; s < groupBeans.size(); s++) {
            for (int j = 0; j < groupBeans.get(s).getSub_list().size(); j++) {
                OfflineChooseChildBean bean = groupBeans.get(s).getSub_list().get(j);
                boolean isSelected = getSideIconStatus(groupBeans.get(s).getSub_list().get(j).getOfflineVideoSouce(), true);
                putSideIconStatus(bean.getOfflineVideoSouce(), mOfflineType != OFFLINE_CHOOSE ? false : !isSelected);
            }
        }
        isChooseAll = false;
    }

    /**
     * 是否有被选中某一个ITEM
     *
     * @param isJudgeDown 为true,是否判断已经下载的状态
     */
    public boolean isHasSelected(boolean isJudgeDown) {
        // Stops at the first ticked child. Passing true makes children with a stored record count
        // as unticked.
        boolean isHasSelected = false;
        for (int s = 0; s < groupBeans.size(); s++) {
            List<OfflineChooseChildBean> subList = groupBeans.get(s).getSub_list();
            for (int j = 0; j < subList.size(); j++) {
                if (getSideIconStatus(subList.get(j).getOfflineVideoSouce(), isJudgeDown)) {
                    isHasSelected = true;
                    break;
                }
            }
            if (isHasSelected) {
                break;
            }
        }
        return isHasSelected;
    }

    /**
     * 选择视频的全选与否
     */
    public void chooseAllOrInvert() {
        // Recorded videos are ignored here, so a list where only recorded videos are ticked counts
        // as "nothing selected" and leads to chooseAllVideo.
        boolean isHasSelected = isHasSelected(true);
        if (isHasSelected) {
            //全部反选
            invertSelection();
        } else {
            //一键选择
            chooseAllVideo();
        }
    }

    /**
     * 离线缓存全选与否
     */
    public void bufferedChooseAllOrInver() {
        // Alternates by the isChooseAll flag, not by the current ticks: after chooseAllVideo it
        // inverts, after invertSelection it selects all.
        if (isChooseAll) {
            //全部反选
            invertSelection();
        } else {
            //一键选择
            chooseAllVideo();
        }
    }

    //删除数据库视频
    public void deleteAllVideo() {
        // Explicit iterators are used so children and groups can be removed during the loop
        // without a ConcurrentModificationException.
        Iterator<OfflineChooseGroupBean> groupBeanIterator = groupBeans.iterator();
        while (groupBeanIterator.hasNext()) {
            OfflineChooseGroupBean bean = groupBeanIterator.next();
            Iterator<OfflineChooseChildBean> listIterator = bean.getSub_list().iterator();
            while (listIterator.hasNext()) {
                OfflineChooseChildBean next = listIterator.next();
                // The tick is looked up by getOfflineVideoSouce, and the value is unboxed in the
                // if below.
                Boolean aBoolean = isSelectVideoTemps.get(next.getOfflineVideoSouce());
                // The style chosen here decides which SDK's files are removed. The returned source
                // is used to find the download record to delete.
                Object[] polyvOrCC = OfflineChooseModel.isPolyvOrCC(playerType, next.getVideoSource(), next.getCcVideoSource(), next.getBjyVideoSource());
                String offlineVideoSource = (String) polyvOrCC[0];
                int playerStyle = (int) polyvOrCC[1];
                if (aBoolean) {
                    // The tick is cleared before the files are removed, so a later
                    // downloadSelected does not pick the video up again.
                    isSelectVideoTemps.put(next.getOfflineVideoSouce(), false);
                    if (playerStyle == 0) {
                        // Polyv: the downloader is taken out of the manager for this source and
                        // bitrate, then its video is deleted.
                        PolyvDownloader downloader = PolyvDownloaderManager.clearPolyvDownload(next.getOfflineVideoSouce(), Integer.parseInt(next.getBitrate()));
                        downloader.deleteVideo();      // 删除该视频
                    } else if (playerStyle == 1) {
                        CCSqlHelper ccDB = CCSqlHelper.getInstance(mContext);
                        // CC: the record is read first, because its format is needed after
                        // deleteDownloadFile to name the file under the HuodeDownload folder on
                        // external storage.
                        VodDownloadBean downloadInfo = ccDB.getDownloadInfo(next.getCcVideoSource());
                        ccDB.deleteDownloadFile(next.getCcVideoSource());
                        //删除下载的文件；
                        File videoFile = new File(Environment.getExternalStorageDirectory() + "/HuodeDownload", next.getOffline_videoName() + downloadInfo.getFormat());
                        if (videoFile.exists()) {
                            videoFile.delete();
                        }
                    } else {
                        // BJY: files are removed only if the manager still has a task for the id.
                        long bjyVid = Long.parseLong(next.getBjyVideoSource());
                        DownloadTask downloadTask = bjyDownloadManager.getTaskByVideoId(bjyVid);
                        //删除任务
                        if (downloadTask != null) {
                            downloadTask.deleteFiles();
                        }
                    }
                    ///删除数据库数据下载记录
                    downloadDBUtils.deletePolyDownloadInfo(generateDownloadInfo(offlineVideoSource));
                    // After the remove, indexOf finds the child no more and gives -1, unless an
                    // equal child remains. So the check below is true only once the group's list
                    // is empty, and the group is then dropped too.
                    listIterator.remove();
                    //删除最后一条时删除此父节点
                    if (bean.getSub_list().size() - 1 == bean.getSub_list().indexOf(next)) {
                        groupBeanIterator.remove();
                    }
                }
            }
        }
        // When no group is left, a broadcast with action con.buffered.close is sent for whoever
        // listens to close the screen.
        if (groupBeans.size() == 0) { //数据删除完毕退出
            Intent intent = new Intent();
            intent.setAction("con.buffered.close");
            mContext.sendBroadcast(intent);
        }
        notifyDataSetChanged();
    }

    /**
     * 返回侧边某一条数据的状态
     *
     * @param videoId        视频ID
     * @param isJudgeStation 是否进行判断
     */
    public boolean getSideIconStatus(String videoId, boolean isJudgeStation) {
        // Returns the stored tick, or false when the map has no entry. With isJudgeStation true, a
        // video with a stored record reports false whatever its tick. Example: ticked true, record
        // present, flag true gives false; the same with flag false gives true.
        PolyvDownloadInfo downloadInfo = generateDownloadInfo(videoId);
        boolean isAdd = downloadDBUtils.isAdd(downloadInfo);//是否已经下载
        boolean isSelect = false;
        //为空说明没选则
        Boolean aBoolean = isSelectVideoTemps.get(videoId);
        if (aBoolean != null) {
            isSelect = isSelectVideoTemps.get(videoId);
        }
        return isJudgeStation && isAdd ? false : isSelect;
    }

    /**
     * 返回视频集合
     */
    public Map<String, Boolean> getChooseVideo() {
        // Returns the adapter's own map, not a copy, so callers' changes alter the ticks directly.
        return isSelectVideoTemps;
    }

    /**
     * 根据视频ID，生成用于下载所需要的下载信息
     *
     * @param videoId 视频ID
     */
    private PolyvDownloadInfo generateDownloadInfo(String videoId) {
        // Every field starts empty (size 0). If no child matches videoId, the record is built from
        // these empty values.
        String ccVideoSource = "";
        String bjyVideoSource = "";
        String videoSource = "";
        String offline_duration = "";
        String offline_videoName = "";
        String classId = "";
        String className = "";
        String offline_img = "";
        String courseName = "";
        String courseId = "";
        String vid = "";
        String userId = "";
        long offline_fileSize = 0;

        // Throws a NullPointerException with this message if the group list was never given.
        Objects.requireNonNull(groupBeans, "列表对象为空，请检查接口返回数据");
        // Scans all groups without stopping, so when several children share a source, the last one
        // wins.
        for (OfflineChooseGroupBean groupBean : groupBeans) {
            List<OfflineChooseChildBean> bean = groupBean.getSub_list();
            for (OfflineChooseChildBean offlineVideo : bean) {
                if (offlineVideo.getOfflineVideoSouce().equals(videoId)) {
                    vid = offlineVideo.getVideoId();
                    offline_fileSize = offlineVideo.getOffline_fileSize();
                    offline_duration = offlineVideo.getOffline_duration();
                    offline_videoName = offlineVideo.getOffline_videoName();
                    classId = offlineVideo.getClassId();
                    className = offlineVideo.getClassName();
                    courseName = offlineVideo.getCourseName();
                    courseId = offlineVideo.getCourseId();
                    userId = offlineVideo.getMyClassId();
                    videoSource = offlineVideo.getVideoSource();
                    ccVideoSource = offlineVideo.getCcVideoSource();
                    bjyVideoSource = offlineVideo.getBjyVideoSource();
                    offline_img = offlineVideo.getOffline_img();
                }
            }
        }
        // The record's key source is chosen the same way as in row binding, from the matched
        // child's three sources and playerType.
        Object[] isPolyvOrCC = OfflineChooseModel.isPolyvOrCC(playerType, videoSource, ccVideoSource, bjyVideoSource);
        String offlineVideoSource = (String) isPolyvOrCC[0];

        // New records start with the liuChang bitrate and status WAITED; downloadSelected changes
        // the status before inserting.
        return new PolyvDownloadInfo(
                offlineVideoSource,
                offline_duration,
                offline_fileSize,
                PolyvBitRate.liuChang.getNum(),
                offline_videoName,
                0L,
                offline_fileSize,
                0,
                DownloadStatus.WAITED.status,
                vid,
                offline_img,
                className,
                classId,
                courseName,
                courseId,
                userId,
                videoSource,
                ccVideoSource,
                bjyVideoSource);
    }

    /**
     * 下载所选列表
     */
    public void downloadSelected() {
        // The inner pass is repeated once per map entry. After the first insert, isAdd is true for
        // a video, so later passes skip it.
        for (int s = 0; s < isSelectVideoTemps.size(); s++) {
            for (String videoId : isSelectVideoTemps.keySet()) {
                // The tick is read without the record check, and the record check is applied
                // separately in the condition below.
                boolean select = getSideIconStatus(videoId, false);
                PolyvDownloadInfo downloadInfo = generateDownloadInfo(videoId);
                //设置成文件状态
                downloadInfo.setFileType(0);
                // File type 0 and status DOWNLOADING are set before the insert, so the stored
                // record already shows the download as running.
                downloadInfo.setStatus(DownloadStatus.DOWNLOADING.status);
                if (select && !downloadDBUtils.isAdd(downloadInfo)) {
                    Object[] polyvOrCC = OfflineChooseModel.isPolyvOrCC(playerType, downloadInfo.getVideoSource(), downloadInfo.getCcVideoSource(), downloadInfo.getBjyVideoSource());
                    int playerStyle = (int) polyvOrCC[1];
                    String offlineVideoSource = (String) polyvOrCC[0];
                    // The style is written into the record as a string, so the stored record says
                    // which SDK owns the download.
                    downloadInfo.setPlayerType(String.valueOf(playerStyle));
                    // The record is stored before any SDK call. This makes the row count as added
                    // at once, and gives the listeners a row to update.
                    downloadDBUtils.insertPolyDownloadInfo(downloadInfo); //下载表存入
                    if (playerStyle == 0) {
                        // Polyv: the listener is attached before start so no progress callback is
                        // missed; it writes into this same record.
                        PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(offlineVideoSource, downloadInfo.getBitrate(), downloadInfo.getFileType());
                        downloader.setPolyvDownloadProressListener2(new MyDownloadListener(downloadInfo));
                        downloader.start(mContext);
                    } else if (playerStyle == 1) {
                        LogUtil.e("视频下载", "cc视频下载---" + downloadInfo.getTitle() + "--" + offlineVideoSource);
                        // CC: a download is queued only if the CC manager has none with this
                        // title, so a title already present is not added twice.
                        if (!CcDownloadManager.getInstance().isExistDownloadInfo(downloadInfo.getTitle())) {
                            DownloadConfig downloadConfig = new DownloadConfig(offlineVideoSource,
                                    null, downloadInfo.getTitle(), 0, 0, null, 0, null);
                            CcDownloadManager.getInstance().insertDownload(downloadConfig);
                        }
                    } else {///百家云下载
                        UserBean userInfo = UserUtils.getUserInfo();
                        // A BJY download needs a token fetched for the account and video. The task
                        // is created only in the success callback; a failure takes the record out
                        // again, so the video can be chosen anew.
                        offlineChooseModel.getBjyToken(userInfo.getAccountId(), downloadInfo.getBjyVideoSource(),
                                new OfflineChooseModel.NetCallBack<String>() {
                                    @Override
                                    public void success(String token, int resultNumber) {
                                        // Runs with the token; the source, title and record are
                                        // the ones captured for this video.
                                        newBjyVideoDownloadTask(offlineVideoSource, token, downloadInfo.getTitle(), downloadInfo);
                                    }

                                    @Override
                                    public void failure(Exception e) {
                                        LogUtil.e("百家云下载错误", e.getMessage());
                                        e.printStackTrace();
                                        // On a token failure the record is removed again, so the
                                        // video no longer counts as added.
                                        downloadDBUtils.deletePolyDownloadInfo(downloadInfo);
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * 建立下载任务
     *
     * @param videoId 视频ID
     * @param token   token
     * @param title   视频名称
     */
    private void newBjyVideoDownloadTask(String videoId, String token, String title, PolyvDownloadInfo downloadInfo) {
        // Without a manager no task is made, and the inserted record is left as it is.
        if (bjyDownloadManager == null) {
            return;
        }
        // A null id gives id 0; any other value must parse as a long.
        long vid = 0L;
        if (videoId != null) {
            vid = Long.parseLong(videoId);
        }
        // The new task is delivered on the main thread. On success it is started and gets a
        // listener bound to this video's record.
        videoDownloadDisposable = bjyDownloadManager.newVideoDownloadTask(title, vid, token, "extraInfo")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((downloadTask) -> {
                    //开始下载
                    downloadTask.start();
                    downloadTask.setDownloadListener(new BjyDownlistener(downloadInfo));
                }, (error) -> {
                    // On failure the record is deleted and the error message shown as a long
                    // toast, so the video can be chosen again.
                    error.printStackTrace();
                    downloadDBUtils.deletePolyDownloadInfo(downloadInfo);
                    Toast.makeText(appContext, error.getMessage(), Toast.LENGTH_LONG).show();
                });
    }


    //保利视频下载回调；
    private class MyDownloadListener implements IPolyvDownloaderProgressListener2 {

        /**
         * Last total length reported by onDownload, reused on success.
         */
        private long total;
        private PolyvDownloadInfo downloadInfo;

        /**
         * Each listener holds one record and rewrites it on every callback.
         */
        public MyDownloadListener(PolyvDownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void onDownload(long downloadSize, long total) {
            this.total = total;
            downloadInfo.setStatus(DownloadStatus.DOWNLOADING.status);
            // Percent is a whole number from 0 to 100, truncated. Example: 250 of 1000 bytes gives
            // 250*1.0/1000*100 = 25.
            downloadInfo.setPercent((long) ((downloadSize * 1.0 / total) * 100));
            PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(downloadInfo);
            LogUtil.e("保利视频下载进度---" + (downloadSize * 1.0 / total) * 100);
        }

        @Override
        public void onDownloadSuccess(int fileType) {
            LogUtil.e("下载完成视频Id", downloadInfo.getVid());
            LogUtil.e("下载完成视频进度", String.valueOf(downloadInfo.getPercent()));
            LogUtil.e("下载完成视频进度", String.valueOf(downloadInfo.getTotal()));

            //保存下载为100%;

            downloadInfo.setPercent(total);
            // On success, both percent and total are set to the last reported total length, and
            // the status becomes DOWNLOADED.
            downloadInfo.setTotal(total);
            downloadInfo.setStatus(DownloadStatus.DOWNLOADED.status); //下载完成状态
            PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(downloadInfo);
            // The broadcast carries vid, bitrate and file type so a listener can tell which
            // download finished.
            Intent intent = new Intent("android.offlineActivity.downloaded");
            intent.putExtra("DownloadedVid", downloadInfo.getVid());
            intent.putExtra("DownloadedBirate", downloadInfo.getBitrate());
            intent.putExtra("DownloadedFileType", downloadInfo.getFileType());
            mContext.sendBroadcast(intent);
        }

        @Override
        public void onDownloadFail(PolyvDownloaderErrorReason errorReason) {
            //下载失败回调处理
            downloadInfo.setStatus(DownloadStatus.DOWNLOADFAIL.status); //下载失败状态
            // The reason's text is kept in the record, so the failure can be read back later.
            downloadInfo.setDonwloadErrorMessage(errorReason.toString());
            PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(downloadInfo);
            LogUtil.e("视频下载失败原因---" + errorReason.getCause().getMessage());
        }
    }


    //百家云视频下载
    private static class BjyDownlistener implements DownloadListener {
        /**
         * The task's length, taken when it finishes.
         */
        private long total;
        /**
         * Static, so it holds no adapter reference; it only updates its record and uses the static
         * context.
         */
        private PolyvDownloadInfo downloadInfo;

        public BjyDownlistener(PolyvDownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void onProgress(DownloadTask downloadTask) {
            //下载进度回调
            downloadInfo.setStatus(DownloadStatus.DOWNLOADING.status);
            // Only the status is refreshed on progress. The percent logged below is worked out
            // from the task. Example: 300 of 1200 bytes gives (int)(1f*300/1200*100) = 25.
            PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(downloadInfo);
            downloadInfo.setStatus(DownloadStatus.DOWNLOADING.status);
            PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(downloadInfo);
            LogUtil.e("百家云下载进度展示--" + Formatter.formatFileSize(mContext, downloadTask.getDownloadedLength()) + "/" +
                    Formatter.formatFileSize(mContext, downloadTask.getTotalLength()));
            LogUtil.e("百家云下载进度--"
                    + (int) (1f * downloadTask.getDownloadedLength() / downloadTask.getTotalLength() * 100));
        }

        @Override
        public void onError(DownloadTask downloadTask, HttpException error) {
            //下载失败的回调
            downloadInfo.setStatus(DownloadStatus.DOWNLOADFAIL.status);
            downloadInfo.setDonwloadErrorMessage(error.getMessage());
            PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(downloadInfo);
            // Logs the cause's message when there is one, and otherwise the message of the error
            // itself.
            LogUtil.e("百家云视频下载失败原因---" + (error.getCause() != null ? error.getCause() : error).getMessage());
        }

        @Override
        public void onPaused(DownloadTask downloadTask) {
            //下载暂停的回调
            downloadInfo.setStatus(DownloadStatus.PAUSE.status);
            // Pausing is saved as PAUSE, the status the CC branch of row binding reads as paused.
            PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(downloadInfo);
            LogUtil.e("百家云视频下载暂停原因---");
        }

        @Override
        public void onStarted(DownloadTask downloadTask) {
            //下载开始的回调
            downloadInfo.setStatus(DownloadStatus.DOWNLOADING.status);
            // Starting or resuming sets the record back to DOWNLOADING.
            PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(downloadInfo);
            LogUtil.e("百家云视频下载开始---");
        }

        @Override
        public void onFinish(DownloadTask downloadTask) {
            //下载完成的回调
            total = downloadTask.getTotalLength();
            // The total length from the finished task is written as both percent and total, then
            // DOWNLOADED is saved and the same broadcast as the Polyv listener is sent.
            downloadInfo.setPercent(total);
            downloadInfo.setTotal(total);
            downloadInfo.setStatus(DownloadStatus.DOWNLOADED.status); //下载完成状态
            PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(downloadInfo);
            Intent intent = new Intent("android.offlineActivity.downloaded");
            intent.putExtra("DownloadedVid", downloadInfo.getVid());
            intent.putExtra("DownloadedBirate", downloadInfo.getBitrate());
            intent.putExtra("DownloadedFileType", downloadInfo.getFileType());
            mContext.sendBroadcast(intent);
            LogUtil.e("百家云视频下载完成---");
        }

        @Override
        public void onDeleted(DownloadTask downloadTask) {
            //下载删除的回调
            LogUtil.e("百家云视频下载删除---");
        }
    }

    /**
     * Disposes only the subscription stored by the latest newBjyVideoDownloadTask call; it does
     * nothing if none was made.
     */
    public void dispose() {
        if (videoDownloadDisposable != null) {
            LPRxUtils.dispose(videoDownloadDisposable);
        }
    }



    /**
     * Holds the course name text and the drop-down icon of a group row.
     */
    public static class OfflineChooseGroupViewHolder extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder {
        private final TextView classNameTv;
        private final ImageView offline_group_dropDownIV;

        public OfflineChooseGroupViewHolder(View itemView) {
            super(itemView);
            //班级名称的加载
            classNameTv = (TextView) itemView.findViewById(R.id.offline_group_classNameTv);
            offline_group_dropDownIV = (ImageView) itemView.findViewById(R.id.offline_group_dropDownIV);
        }

        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding) {

        }
    }

    /**
     * Holds the four views that onBindChildViewHolder writes: name, play/pause icon, size or
     * status text, and tick box.
     */
    public static class OfflineChooseChildViewHolder extends RecyclerView.ViewHolder {
        private TextView offline_child_fileNameTV;
        private ImageView offline_child_playIv;
        private TextView offline_videoFileSizeIv;
        private ImageView offline_choose_select_pic;

        public OfflineChooseChildViewHolder(View itemView) {
            super(itemView);
            offline_child_playIv = (ImageView) itemView.findViewById(R.id.offline_child_playIv);
            offline_child_fileNameTV = (TextView) itemView.findViewById(R.id.offline_child_fileNameTV);
            offline_videoFileSizeIv = (TextView) itemView.findViewById(R.id.offline_child_fileSizeTv);
            offline_choose_select_pic = (ImageView) itemView.findViewById(R.id.offline_choose_select_pic);
        }
    }


}
