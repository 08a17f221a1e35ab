/*
 * Drives one CC video download and keeps its progress in the bean that stores it. The constructor
 * takes the shared data tool and credentials from CcDownloadManager, then builds and configures a
 * Downloader. The Downloader's listeners write each progress, status, format and subtitle report
 * into the bean and save it through the data tool. The control methods set the bean status and
 * then call the Downloader. The progress getters read only the bean fields that those listeners
 * fill in.
 */
package com.dorreren.app_flutter.service;

import android.content.Context;

import com.bokecc.sdk.mobile.download.ControlSet;
import com.bokecc.sdk.mobile.download.DownloadDataTool;
import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.download.OnDownloadSubtitleListener;
import com.bokecc.sdk.mobile.download.VodDownloadBean;
import com.bokecc.sdk.mobile.exception.HuodeException;
import com.bokecc.sdk.mobile.play.MediaMode;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.uitl.FormatterUtils;

public class CcDownloadOperator {
    private VodDownloadBean vodDownloadBean;
    /**
     * Byte count at the previous speed sample. It starts at the stored progress, so a resumed
     * download does not count its earlier bytes as speed.
     */
    private long lastStart;
    private DownloadDataTool downloadDbTool;
    private ControlSet controlSet;
    private Downloader downloader;
    private String fileName;
    private String marqueeData;
    private String userId;
    private String apiKey;
    private int subtitleModel;
    private String downloadPath;

    public CcDownloadOperator(VodDownloadBean vodDownloadBean, ControlSet controlSet){
        this.vodDownloadBean = vodDownloadBean;
        this.controlSet = controlSet;
        this.lastStart = vodDownloadBean.getStart();
        downloadDbTool = CcDownloadManager.getInstance().getDownloadDataTool();
        userId = CcDownloadManager.getInstance().getUserId();
        apiKey = CcDownloadManager.getInstance().getApiKey();
        // Must run after userId and apiKey are read, because the Downloader is built with them.
        initDownload();
    }

    private void initDownload() {
        // With a null controlSet nothing is configured and downloader stays null.
        if (controlSet != null) {
            String videoId = vodDownloadBean.getVideoId();
            String veriCode = vodDownloadBean.getVeriCode();
            fileName = vodDownloadBean.getFileName();
            subtitleModel = vodDownloadBean.getSubtitleModel();
            marqueeData = vodDownloadBean.getMarqueeData();
            int definition = vodDownloadBean.getDefinition();
            int downloadMode = vodDownloadBean.getDownloadMode();
            downloadPath = controlSet.getDownloadPath();

            downloader=new Downloader(downloadPath,fileName,videoId,userId,apiKey,veriCode);

            //设置下载失败重连次数
            int reconnectionLimit = controlSet.getReconnectLimit();
            // A limit of zero is passed through; only a negative limit leaves the Downloader's own
            // setting.
            if (reconnectionLimit >= 0) {
                downloader.setReconnectLimit(reconnectionLimit);
            }

            //设置下载失败重连等待时间
            long reconnectionPeriod = controlSet.getDownloadRetryPeriod();
            // Unlike the limit, zero is skipped here; only a positive period is applied.
            if (reconnectionPeriod > 0) {
                downloader.setDownloadRetryPeriod(reconnectionPeriod);
            }

            // 设置下载字幕
            if (controlSet.isDownloadSubtitle()) {
                // Subtitles use the same folder and base name as the video.
                downloader.setDownloadSubtitle(downloadPath, fileName, subtitleModel);
            }

            // 设置下载画质
            downloader.setDownloadDefinition(definition);

            // 设置下载方式
            if (downloadMode == 0) {
                // Mode codes are 0 for video with audio, 1 for video only and 2 for audio only;
                // any other value sets no mode.
                downloader.setDownloadMode(MediaMode.VIDEOAUDIO);
            } else if (downloadMode == 1) {
                downloader.setDownloadMode(MediaMode.VIDEO);
            } else if (downloadMode == 2) {
                downloader.setDownloadMode(MediaMode.AUDIO);
            }
            downloader.setDownloadListener(new DownloadListener() {
                @Override
                public void handleProcess(long finished, long total, String vid) {
                    // finished and total become start and end, the byte counts that the progress
                    // text, percentage and speed getters read.
                    vodDownloadBean.setStart(finished);
                    vodDownloadBean.setEnd(total);
                    downloadDbTool.updateVodDownloadInfo(vodDownloadBean);
                }

                @Override
                public void handleException(HuodeException exception, int status) {
                    // The status reported with the error replaces the bean's status, and the error
                    // code and detail message are saved with it.
                    vodDownloadBean.setStatus(status);
                    vodDownloadBean.setErrorCode(exception.getIntErrorCode());
                    vodDownloadBean.setErrorMsg(exception.getDetailMessage());
                    downloadDbTool.updateVodDownloadInfo(vodDownloadBean);
                }

                @Override
                public void handleStatus(String vid, int videoStatus) {
                    // Writes every report, also one equal to the status that start, resume,
                    // setToWait, pause or cancel set just before.
                    vodDownloadBean.setStatus(videoStatus);
                    downloadDbTool.updateVodDownloadInfo(vodDownloadBean);
                    // 同步更新数据库中的下载状态
                    PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(videoStatus, vid);
                }

                // Cancel reports are ignored, so the bean keeps the status that cancel() gave it.
                @Override
                public void handleCancel(String vid) {}

                /**
                 * 获取下载视频的格式，并据此保存视频路径
                 */
                @Override
                public void getFormat(String format) {
                    // Plain concatenation with no separator added, so downloadPath "/d/", fileName
                    // "a" and format "x" give "/d/ax".
                    String videoPath = downloadPath + fileName + format;
                    vodDownloadBean.setVideoPath(videoPath);
                    vodDownloadBean.setFormat(format);
                    // subtitleModel is written again with each save here and in every subtitle
                    // callback below, so the stored model is the one this download was set up
                    // with.
                    vodDownloadBean.setSubtitleModel(subtitleModel);
                    downloadDbTool.updateVodDownloadInfo(vodDownloadBean);
                }

            });

            // 设置下载字幕监听器
            downloader.setOnDownloadSubtitleListener(new OnDownloadSubtitleListener() {

                @Override
                public void onSubtitleNum(int subtitleNum) {
                    vodDownloadBean.setSubtitleNum(subtitleNum );
                    downloadDbTool.updateVodDownloadInfo(vodDownloadBean);
                }

                @Override
                public void onDownloadFirstSubtitleSuccess(String subtitlePath) {
                    // The first and second subtitle states use 1 for success and 2 for failure; a
                    // failure also keeps the subtitle URL.
                    vodDownloadBean.setFirstSubtitleStatus(1);
                    vodDownloadBean.setFirstSubtitlePath(subtitlePath);
                    vodDownloadBean.setSubtitleModel(subtitleModel);
                    downloadDbTool.updateVodDownloadInfo(vodDownloadBean);
                }

                @Override
                public void onDownloadFirstSubtitleFail(String subtitlePath, String subtitleUrl) {
                    vodDownloadBean.setFirstSubtitleStatus(2);
                    vodDownloadBean.setFirstSubtitlePath(subtitlePath);
                    vodDownloadBean.setFirstSubtitleUrl(subtitleUrl);
                    vodDownloadBean.setSubtitleModel(subtitleModel);
                    downloadDbTool.updateVodDownloadInfo(vodDownloadBean);
                }

                @Override
                public void onDownloadSecondSubtitleSuccess(String subtitlePath) {
                    vodDownloadBean.setSecondSubtitleStatus(1);
                    vodDownloadBean.setSecondSubtitlePath(subtitlePath);
                    vodDownloadBean.setSubtitleModel(subtitleModel);
                    downloadDbTool.updateVodDownloadInfo(vodDownloadBean);
                }

                @Override
                public void onDownloadSecondSubtitleFail(String subtitlePath, String subtitleUrl) {
                    vodDownloadBean.setSecondSubtitleStatus(2);
                    vodDownloadBean.setSecondSubtitlePath(subtitlePath);
                    vodDownloadBean.setSecondSubtitleUrl(subtitleUrl);
                    vodDownloadBean.setSubtitleModel(subtitleModel);
                    downloadDbTool.updateVodDownloadInfo(vodDownloadBean);
                }

                @Override
                public void onSaveSubtitleSetSuccess(String subtitleSetInfo) {
                    // A successful save stores its info as the subtitle set path.
                    vodDownloadBean.setSaveSubtitleSetStatus(1);
                    vodDownloadBean.setSaveSubtitleSetPath(subtitleSetInfo);
                    vodDownloadBean.setSubtitleModel(subtitleModel);
                    downloadDbTool.updateVodDownloadInfo(vodDownloadBean);
                }


                @Override
                public void onSaveSubtitleSetFail(String subtitleSetInfo) {
                    vodDownloadBean.setSaveSubtitleSetStatus(2);
                    // A failed save stores its info in subtitleSetInfo instead of the path field.
                    vodDownloadBean.setSubtitleSetInfo(subtitleSetInfo);
                    vodDownloadBean.setSubtitleModel(subtitleModel);
                    downloadDbTool.updateVodDownloadInfo(vodDownloadBean);
                }

            });
        }
    }

    public VodDownloadBean getVodDownloadBean() {
        return vodDownloadBean;
    }

    public int getStatus(){
        return vodDownloadBean.getStatus();
    }

    public String getDownloadProgressText(Context context){
        return String.format("%s/%s", FormatterUtils.getFormatterFileSize(context,vodDownloadBean.getStart()),FormatterUtils.getFormatterFileSize(context,vodDownloadBean.getEnd()));
    }

    public long getDownloadProgressBarValue(){
        // Whole percent, with the multiply done before the divide: start 250 of end 1000 gives 25;
        // an end of 0 gives 0 instead of dividing by zero.
        return vodDownloadBean.getEnd()!=0? vodDownloadBean.getStart()*100/vodDownloadBean.getEnd():0;
    }

    public String getSpeed(Context context){
        // Bytes gained since the previous call, labelled per second, so the figure is a true rate
        // only when calls come about one second apart. For example, lastStart 1000 and start 3048
        // give 2048 bytes formatted with "/s".
        String speed = FormatterUtils.getFormatterFileSize(context,vodDownloadBean.getStart() - lastStart) + "/s";
        // Moving the sample point here means each call measures only the interval since the last
        // one.
        lastStart = vodDownloadBean.getStart();
        return speed;
    }

    public void start(){
        // The status is set before the Downloader acts; its status report then writes it to both
        // databases.
        vodDownloadBean.setStatus(DownloadStatus.DOWNLOADING.status);
        downloader.start();
    }

    public void resume(){
        vodDownloadBean.setStatus(DownloadStatus.DOWNLOADING.status);
        downloader.resume();
    }

    public void setToWait(){
        vodDownloadBean.setStatus(DownloadStatus.WAITED.status);
        downloader.setToWaitStatus();
    }

    public void pause(){
        vodDownloadBean.setStatus(DownloadStatus.PAUSE.status);
        downloader.pause();
    }

    public void cancel(){
        // Cancel records PAUSE, since DownloadStatus has no cancelled state.
        vodDownloadBean.setStatus(DownloadStatus.PAUSE.status);
        downloader.cancel();
    }
}
