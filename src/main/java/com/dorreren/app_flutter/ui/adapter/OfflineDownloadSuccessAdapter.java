/*
 * RecyclerView adapter that lists offline courses in one of two modes, fixed at construction by
 * ClassDownloadType: fully downloaded courses or courses still downloading. Selection per course
 * is kept in a map keyed by class id and is shown only while edit mode (isVisible) is on. A row
 * click either toggles that selection or opens a detail screen for the course. deleteVideo walks
 * the selected courses, deletes each video through the player SDK chosen for it, removes its
 * database row, drops the course from the list, and broadcasts a refresh once the list is empty.
 * Downloading rows are filled on every bind from PolyDownloadDBUtils queries for counts, progress
 * and status.
 */
package com.dorreren.app_flutter.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.download.DownloadTask;
import com.bokecc.sdk.mobile.download.VodDownloadBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.bean.PolyDownloadClassBean;
import com.dorreren.app_flutter.model.OfflineChooseModel;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.service.BjyCustomDownloadService;
import com.dorreren.app_flutter.service.DownloadStatus;
import com.dorreren.app_flutter.ui.BufferedAcivity;
import com.dorreren.app_flutter.ui.OfflineDownloadingActivity;
import com.dorreren.app_flutter.uitl.CCSqlHelper;
import com.dorreren.app_flutter.uitl.SharedPrefUtil;
import com.easefun.polyvsdk.PolyvDownloaderManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OfflineDownloadSuccessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**是否显示为选择模式*/
    private boolean isVisible;

    /**
     * Used to inflate rows, load images with Glide, reach the CC and BJY download managers, send
     * the refresh broadcast and start activities.
     */
    private Context mContext;

    /**
     * Held by reference, not copied, so deleteVideo's removals also change the caller's list, and
     * that list must support Iterator.remove.
     */
    private List<PolyDownloadClassBean> downloadInfos;

    /**
     * Class id mapped to selected state; getSideIconStatus reads a missing id as unselected.
     */
    private Map<String, Boolean> isSelectVideoTemps;

    private PolyDownloadDBUtils downloadDBUtils;

    /**
     * Read once from shared preferences with a default of 0, so a later change to the preference
     * is not seen by this adapter instance.
     */
    private int playerType;

    /**
     * Decides both the layout created in onCreateViewHolder and the branch taken in
     * onBindViewHolder.
     */
    private ClassDownloadType classDownloadType;

    /**
     * downloadInfos must be non-null here, because initSelect iterates it directly. Every course
     * then starts with an explicit false entry.
     */
    public OfflineDownloadSuccessAdapter(Context context, List<PolyDownloadClassBean> downloadInfos,ClassDownloadType classDownloadType){
        this.mContext = context;
        this.downloadInfos = downloadInfos;
        isSelectVideoTemps = new HashMap<>();
        downloadDBUtils = new PolyDownloadDBUtils();
        playerType = SharedPrefUtil.getInstance().spu().getInt(SharedPrefUtil.PLAYER_TYPE,0);
        this.classDownloadType = classDownloadType;
        initSelect();
    }

    /**
     * Each putSideIconStatus call also notifies the adapter, so n courses cause n full refreshes.
     */
    public void initSelect(){
        for (PolyDownloadClassBean classBean :downloadInfos){
            putSideIconStatus(classBean.getClassId(),false);
        }
    }


    /**
     * Edit mode is switched by rebinding every row. The selection map is not cleared, so
     * selections made earlier reappear when edit mode is turned back on.
     */
    public void setSideIconVisiable(boolean visible ){
        isVisible = visible;
        notifyDataSetChanged();
    }

    public boolean getSideIconVisible(){
        return isVisible;
    }

    /**
     * Setting a class id again overwrites its earlier value.
     */
    public void putSideIconStatus(String classId, boolean selected){
        isSelectVideoTemps.put(classId,selected);
        notifyDataSetChanged();
    }

    /**删除选中的课程视频*/
    public void deleteVideo(){
        // An explicit Iterator lets it.remove drop courses during the walk without a
        // ConcurrentModificationException.
        Iterator<PolyDownloadClassBean> it = downloadInfos.iterator();
        while (it.hasNext()){
            PolyDownloadClassBean videoInfo = it.next();

            if (getSideIconStatus(videoInfo.getClassId())){
                // Gets every stored video row of this course; each row is deleted according to its
                // own source.
                List<PolyvDownloadInfo> infos = downloadDBUtils.getDownloadInfoByClassId(videoInfo.getClassId());
                for (PolyvDownloadInfo info :infos){
                    // The second element of isPolyvOrCC's result picks the backend: 0 uses the
                    // Polyv downloader, 1 uses CC, and any other value uses BJY.
                    int playv = (int) OfflineChooseModel.isPolyvOrCC(playerType,
                            info.getVideoSource(),info.getCcVideoSource(),info.getBjyVideoSource())[1];
                    if(playv == 0){
                        PolyvDownloaderManager.
                                clearPolyvDownload(info.getVid(),info.getBitrate(), info.getFileType())
                                .deleteVideo();
                    }else if (playv == 1){
                        // The record is read first so that its format is available to build the
                        // file name.
                        VodDownloadBean bean = CCSqlHelper.getInstance(mContext).getDownloadInfo(info.getVid());
                        CCSqlHelper.getInstance(mContext).deleteDownloadFile(info.getVid());
                        // Title and format are joined with no separator, so the format string must
                        // carry any dot. The file is looked for under HuodeDownload on external
                        // storage.
                        File file = new File(Environment.getExternalStorageDirectory()+"/HuodeDownload",info.getTitle()+bean.getFormat());
                        if (file.exists()){
                            file.delete();
                        }
                    }else {
                        // The BJY video id is stored as a string and parsed to a long, so a
                        // non-numeric value throws NumberFormatException. A null task means there
                        // is nothing on disk to delete.
                        DownloadTask downloadTask = BjyCustomDownloadService.getDownloadManager(mContext).getTaskByVideoId(Long.parseLong(info.getBjyVideoSource()));
                        if(downloadTask != null){
                            downloadTask.deleteFiles();
                        }
                    }
                    // The database row is removed whichever backend handled the files.
                    downloadDBUtils.deletePolyDownloadInfo(info);
                    isSelectVideoTemps.remove(videoInfo.getClassId());
                }
                // The course is removed even when it had no video rows. In that case its selection
                // entry stays in the map, because the removal above runs only inside the loop.
                it.remove();
            }
        }
        // The broadcast is sent only when this call leaves the list empty, so a receiver for this
        // action can react to no courses remaining.
        if (downloadInfos.size() == 0){
            Intent intent = new Intent();
            intent.setAction("android.offlineActivity.refresh");
            mContext.sendBroadcast(intent);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each of the two enum values gets its own layout and holder type, which onBindViewHolder
        // later casts back to.
        RecyclerView.ViewHolder viewHolder = null;
        if(classDownloadType == ClassDownloadType.DOWNLOADED_CLASS){
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_download_success,parent,false);
            viewHolder = new MyDownloadSuccessViewHolder(view);
        }
        if(classDownloadType == ClassDownloadType.DOWNLOADING_CLASS){ //缓存中课程
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_offline_class_downloading,parent,false);
            viewHolder = new OfflineClassDownloadViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Built on every bind. Disk caching is turned off, so each image is fetched again rather
        // than read from Glide's disk cache.
        RequestOptions requestOptions = new RequestOptions().centerCrop()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        final PolyDownloadClassBean classBean =  downloadInfos.get(position);
        // The base image URL from preferences is prefixed with no separator; for example, base "B"
        // and path "p.png" give "Bp.png". The base is empty if it is unset.
        String url =SharedPrefUtil.getInstance().spu().getString(SharedPrefUtil.BASE_IMAGE_URL,"")+ classBean.getImgPath();
        switch (classDownloadType){
            case DOWNLOADED_CLASS://缓存完成课程
                // This cast holds because onCreateViewHolder made this holder type for the same
                // fixed mode.
                final MyDownloadSuccessViewHolder myDownloadSuccessViewHolder = (MyDownloadSuccessViewHolder) holder;

                // The request is given a 5000 ms timeout.
                Glide.with(mContext).load(url).timeout(5000)
                        .centerCrop()
                        .apply(requestOptions)
                        .into(myDownloadSuccessViewHolder.download_success_img);

                if(isVisible){
                    myDownloadSuccessViewHolder.download_success_select_img.setVisibility(View.VISIBLE);
                }else{
                    myDownloadSuccessViewHolder.download_success_select_img.setVisibility(View.GONE);
                }

                // The select icon shows as selected only in edit mode, so leaving edit mode shows
                // every row unselected without clearing the map.
                if(isSelectVideoTemps != null && downloadInfos != null){
                    if(isVisible && getSideIconStatus(classBean.getClassId())){
                        myDownloadSuccessViewHolder.download_success_select_img.setSelected(true);
                    }else{
                        myDownloadSuccessViewHolder.download_success_select_img.setSelected(false);
                    }
                }

                myDownloadSuccessViewHolder.offline_class_video_sumTv.setText("已缓存"+classBean.getDownloadCount()+"个视频");
                myDownloadSuccessViewHolder.offline_success_titleTv.setText(classBean.getClassName());

                // A new listener is created on every bind and captures this row's bean, so a
                // recycled view acts for its current course.
                myDownloadSuccessViewHolder.itemView.setOnClickListener(new MyItemClickListener(ClassDownloadType.DOWNLOADED_CLASS, classBean));
                break;
            case DOWNLOADING_CLASS://正在缓存的课程
                final OfflineClassDownloadViewHolder offlineClassDownloadViewHolder = (OfflineClassDownloadViewHolder) holder;
                if(isVisible){
                    offlineClassDownloadViewHolder.offline_layout_select_img.setVisibility(View.VISIBLE);
                }else{
                    offlineClassDownloadViewHolder.offline_layout_select_img.setVisibility(View.GONE);
                }

                if(isSelectVideoTemps != null && downloadInfos != null ){
                    if(isVisible && getSideIconStatus(classBean.getClassId())){
                        offlineClassDownloadViewHolder.offline_layout_select_img.setSelected(true);
                    }else{
                        offlineClassDownloadViewHolder.offline_layout_select_img.setSelected(false);
                    }
                }

                // Five database queries run on each bind of a downloading row, giving all the
                // values below.
                List<PolyvDownloadInfo> list = downloadDBUtils.getDownloadInfoByClassId(classBean.getClassId());
                List<PolyvDownloadInfo> doneDownload = downloadDBUtils.getDownloadInfoByClassIdAndStatus(DownloadStatus.DOWNLOADED.status, classBean.getClassId());
                List<PolyDownloadClassBean> pausing_downloads = downloadDBUtils.getClassInfoByStatusAndClassId(DownloadStatus.PAUSE.status,classBean.getClassId());
                List<PolyDownloadClassBean> failing_downloads = downloadDBUtils.getClassInfoByStatusAndClassId(DownloadStatus.DOWNLOADFAIL.status,classBean.getClassId());
                List<PolyDownloadClassBean> downloadings = downloadDBUtils.getClassInfoByStatusAndClassId(DownloadStatus.DOWNLOADING.status,classBean.getClassId());

                offlineClassDownloadViewHolder.offline_class_downloading_classNameTv.setText(classBean.getClassName());
                Glide.with(mContext).load(url).centerCrop().apply(requestOptions).
                        into(offlineClassDownloadViewHolder.offline_class_downloading_img);
                offlineClassDownloadViewHolder.offline_class_downloading_coutingTv.setText("共" + list.size() + "个视频" + ",已缓存" + doneDownload.size() + "个视频");

                // Finished videos are divided by all videos, multiplied by 100 and truncated; for
                // example, 5 of 15 gives 33. With no videos the division is 0/0, which is NaN and
                // casts to 0.
                int progress = (int) ((float) doneDownload.size() / (float) list.size() * 100);
                offlineClassDownloadViewHolder.offline_class_downloading_pro.setProgress(progress);

                // The checks run in priority order: paused first, then failed, then downloading,
                // otherwise complete. A course with one paused and one failed video therefore
                // shows as paused.
                if(pausing_downloads != null && pausing_downloads.size() > 0){
                    offlineClassDownloadViewHolder.offline_class_downloading_statusTv.setText("暂停中");
                }else if(failing_downloads != null && failing_downloads.size() > 0){
                    offlineClassDownloadViewHolder.offline_class_downloading_statusTv.setText("下载失败");
                }else if(downloadings != null && downloadings.size() > 0 ){
                    offlineClassDownloadViewHolder.offline_class_downloading_statusTv.setText("下载中");
                }else{
                    offlineClassDownloadViewHolder.offline_class_downloading_statusTv.setText("下载完成");
                }

                offlineClassDownloadViewHolder.itemView.setOnClickListener(new MyItemClickListener(ClassDownloadType.DOWNLOADING_CLASS,classBean));

                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return downloadInfos == null ? 0 : downloadInfos.size();
    }

    /**获取checkBox是否处于选中状态*/
    public boolean getSideIconStatus(String classId){
        // A null entry and an explicit false both count as unselected.
        Boolean isSelect = isSelectVideoTemps.get(classId);
        return  isSelect != null && isSelect != false;
    }

    /**切换每项的选中状态*/
    public void chooseAllVideo(){
        // A null list leaves selection untouched.
        if(downloadInfos == null){
            return;
        }

        for (int i = 0;i < downloadInfos.size();i++){
            PolyDownloadClassBean classBean = downloadInfos.get(i);
            Boolean isSelect = isSelectVideoTemps.get(classBean.getClassId());
            // Existing entries are flipped, and ids with no entry are set to false. For example,
            // after initSelect all rows are false, one call makes them all true, and a second call
            // makes them false again.
            if(isSelect != null){
                putSideIconStatus(classBean.getClassId(),!isSelect);
            }else{
                putSideIconStatus(classBean.getClassId(),false);
            }
        }
    }

    /**取消全部选中*/
    public void  inverseAllVideo(){
        if(downloadInfos == null){
            return;
        }

        // Only ids in the current list are reset; entries for courses no longer listed keep their
        // values.
        for (int i = 0;i < downloadInfos.size();i++){
            PolyDownloadClassBean classBean = downloadInfos.get(i);
            putSideIconStatus(classBean.getClassId(),false);
        }
    }

    /**设置数据*/
    public void setNewData(List<PolyDownloadClassBean> downloadInfos){
        // initSelect is not called again. New ids read as unselected until first set, and an id
        // that was in the old list keeps its previous selection.
        this.downloadInfos = downloadInfos;
        notifyDataSetChanged();
    }

    /**
     * Widgets of layout_download_success: cover image, corner select icon, title and cached count.
     */
    public class MyDownloadSuccessViewHolder extends RecyclerView.ViewHolder{

        //课程图片
        public ImageView download_success_img;
        //往右角选择照片
        public ImageView download_success_select_img;
        //课程名称
        public TextView offline_success_titleTv;
        //已缓存多少个视频
        public TextView offline_class_video_sumTv;

        public MyDownloadSuccessViewHolder(View itemView) {
            super(itemView);
            download_success_img = itemView.findViewById(R.id.download_success_img);
            download_success_select_img = itemView.findViewById(R.id.download_success_select_img);
            offline_success_titleTv = itemView.findViewById(R.id.offline_success_titleTv);
            offline_class_video_sumTv = itemView.findViewById(R.id.offline_class_video_sumTv);
        }
    }

    /**
     * Has the same widgets as the other downloading adapter's holder, plus
     * offline_layout_select_img, which is used for edit-mode selection.
     */
    protected class OfflineClassDownloadViewHolder extends RecyclerView.ViewHolder {

        //课程图片
        public final ImageView offline_class_downloading_img;
        //课程名称
        public final TextView offline_class_downloading_classNameTv;
        //进度条
        public final ProgressBar offline_class_downloading_pro;
        //缓存进度 05/15个视频
        public final TextView offline_class_downloading_coutingTv;
        //状态显示 下载中...
        public final TextView offline_class_downloading_statusTv;
        public final ImageView offline_layout_select_img;

        public OfflineClassDownloadViewHolder(View itemView) {
            super(itemView);
            offline_class_downloading_img = itemView.findViewById(R.id.offline_class_downloading_img);
            offline_class_downloading_classNameTv = itemView.findViewById(R.id.offline_class_downloading_classNameTv);
            offline_class_downloading_pro = itemView.findViewById(R.id.offline_class_downloading_pro);
            offline_class_downloading_coutingTv = itemView.findViewById(R.id.offline_class_downloading_coutingTv);
            offline_class_downloading_statusTv = itemView.findViewById(R.id.offline_class_downloading_statusTv);
            offline_layout_select_img = itemView.findViewById(R.id.offline_layout_select_img);
        }
    }

    /**
     * In edit mode a click toggles the course's selection, which refreshes every row. Otherwise it
     * opens the screen that matches downloadType, which is the adapter mode captured when the row
     * was bound.
     */
    public class MyItemClickListener implements View.OnClickListener{

        private PolyDownloadClassBean bean;
        private ClassDownloadType downloadType;

        public MyItemClickListener(ClassDownloadType downloadType ,PolyDownloadClassBean bean) {
            this.bean = bean;
            this.downloadType = downloadType;
        }

        @Override
        public void onClick(View view) {
            if(isVisible){//缓存编辑模式
                putSideIconStatus(bean.getClassId(),!getSideIconStatus(bean.getClassId()));
            }else{
                if(downloadType == ClassDownloadType.DOWNLOADED_CLASS){//正常显示下载完成课程
                    Intent intent = BufferedAcivity.getNewInstance(mContext,bean);
                    mContext.startActivity(intent);
                }
                if(downloadType == ClassDownloadType.DOWNLOADING_CLASS){//正常显示下载中课程
                    // The downloading screen receives only the class id, while the downloaded
                    // screen above receives the whole bean.
                    Intent intent = OfflineDownloadingActivity.getNewInstance(mContext,bean.getClassId());
                    mContext.startActivity(intent);
                }
            }
        }
    }
}
