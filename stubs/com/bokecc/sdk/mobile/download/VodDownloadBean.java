// Stand-in for the CC (bokecc) download SDK (not served here): one video's download record, kept by DownloadDataTool.
package com.bokecc.sdk.mobile.download;

public class VodDownloadBean {
    private int status;
    private long start;
    private long end;
    private String videoId;
    private String veriCode;
    private String fileName;
    private int downloadMode;
    private int definition;
    private String videoCover;
    private int subtitleModel;
    private String marqueeData;
    private String videoPath;
    private String format;
    private int errorCode;
    private String errorMsg;
    private int subtitleNum;
    private int firstSubtitleStatus;
    private String firstSubtitlePath;
    private String firstSubtitleUrl;
    private int secondSubtitleStatus;
    private String secondSubtitlePath;
    private String secondSubtitleUrl;
    private int saveSubtitleSetStatus;
    private String saveSubtitleSetPath;
    private String subtitleSetInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVeriCode() {
        return veriCode;
    }

    public void setVeriCode(String veriCode) {
        this.veriCode = veriCode;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getDownloadMode() {
        return downloadMode;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public int getSubtitleModel() {
        return subtitleModel;
    }

    public void setSubtitleModel(int subtitleModel) {
        this.subtitleModel = subtitleModel;
    }

    public String getMarqueeData() {
        return marqueeData;
    }

    public void setMarqueeData(String marqueeData) {
        this.marqueeData = marqueeData;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSubtitleNum(int subtitleNum) {
        this.subtitleNum = subtitleNum;
    }

    public void setFirstSubtitleStatus(int firstSubtitleStatus) {
        this.firstSubtitleStatus = firstSubtitleStatus;
    }

    public String getFirstSubtitlePath() {
        return firstSubtitlePath;
    }

    public void setFirstSubtitlePath(String firstSubtitlePath) {
        this.firstSubtitlePath = firstSubtitlePath;
    }

    public void setFirstSubtitleUrl(String firstSubtitleUrl) {
        this.firstSubtitleUrl = firstSubtitleUrl;
    }

    public void setSecondSubtitleStatus(int secondSubtitleStatus) {
        this.secondSubtitleStatus = secondSubtitleStatus;
    }

    public String getSecondSubtitlePath() {
        return secondSubtitlePath;
    }

    public void setSecondSubtitlePath(String secondSubtitlePath) {
        this.secondSubtitlePath = secondSubtitlePath;
    }

    public void setSecondSubtitleUrl(String secondSubtitleUrl) {
        this.secondSubtitleUrl = secondSubtitleUrl;
    }

    public void setSaveSubtitleSetStatus(int saveSubtitleSetStatus) {
        this.saveSubtitleSetStatus = saveSubtitleSetStatus;
    }

    public String getSaveSubtitleSetPath() {
        return saveSubtitleSetPath;
    }

    public void setSaveSubtitleSetPath(String saveSubtitleSetPath) {
        this.saveSubtitleSetPath = saveSubtitleSetPath;
    }

    public void setSubtitleSetInfo(String subtitleSetInfo) {
        this.subtitleSetInfo = subtitleSetInfo;
    }

    @Override
    public String toString() {
        return "VodDownloadBean{videoId='" + videoId + "', fileName='" + fileName + "', status=" + status
                + ", start=" + start + ", end=" + end + ", videoPath='" + videoPath + "'}";
    }
}
