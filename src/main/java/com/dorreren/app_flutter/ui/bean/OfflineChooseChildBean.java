/*
 * Mutable holder for one video entry in an offline download list, carrying its name, cover image,
 * file size, duration, several source strings, player type, download status and progress, plus the
 * class and course it belongs to. Values come in through one of two positional constructors or
 * through the no-argument constructor followed by setters, and leave through plain getters;
 * nothing here validates fields or links them to each other.
 */
package com.dorreren.app_flutter.ui.bean;

public class OfflineChooseChildBean {

    private String offline_videoName;
    private String offline_img;
    private long offline_fileSize;
    private String offlineVideoSouce;
    private String offline_duration;
    private String classId ;
    private String className;
    //用来判断播放模式
    private String playerType;
    //  下载状态
    private int status;

    //文件下载进度
    private long percent;
    //页面展示进度
    private String total;
    //拓展名
    private String fileType;
    //码率
    private String bitrate;

    //课程名称
    private String courseName;
    //课程id
    private String  courseId;
    //班级ID
    private String myClassId;
    /**
     * videoSource and ccVideoSource, like bjyVideoSource below, are stored apart from
     * offlineVideoSouce, and only the twenty-argument constructor or their setters fill them;
     * beans built by the sixteen-argument constructor keep all three null.
     */
    private String videoSource;
    private String ccVideoSource;

    private String videoId;
    private String bjyVideoSource;

    /**
     * Sets all twenty fields. Arguments are positional and most are String, so two swapped strings
     * still compile and land in the wrong fields; the order puts percent and total before fileType
     * and bitrate, status between ccVideoSource and videoId, and playerType last, after
     * bjyVideoSource.
     */
    public OfflineChooseChildBean(String offline_videoName, String offline_img, long offline_fileSize, String offlineVideoSouce, String offline_duration, long percent, String total, String fileType, String bitrate, String classId, String className, String courseName, String courseId, String myClassId, String videoSource, String ccVideoSource, int status, String videoId, String bjyVideoSource, String playerType) {
        this.offline_videoName = offline_videoName;
        this.offline_img = offline_img;
        this.offline_fileSize = offline_fileSize;
        this.offlineVideoSouce = offlineVideoSouce;
        this.offline_duration = offline_duration;
        this.percent = percent;
        this.total = total;
        this.fileType = fileType;
        this.bitrate = bitrate;
        this.classId = classId;
        this.className = className;
        this.courseName = courseName;
        this.courseId = courseId;
        this.myClassId = myClassId;
        this.videoSource = videoSource;
        this.ccVideoSource = ccVideoSource;
        this.status = status;
        this.videoId = videoId;
        this.playerType = playerType;
        this.bjyVideoSource = bjyVideoSource;
    }

    /**
     * Takes the same order as the longer constructor with videoSource, ccVideoSource,
     * bjyVideoSource and playerType dropped, and those four stay null.
     */
    public OfflineChooseChildBean(String offline_videoName, String offline_img, long offline_fileSize, String offlineVideoSouce, String offline_duration, long percent, String total, String fileType, String bitrate, String classId, String className, String courseName, String courseId, String myClassId, int status, String videoId) {
        this.offline_videoName = offline_videoName;
        this.offline_img = offline_img;
        this.offline_fileSize = offline_fileSize;
        this.offlineVideoSouce = offlineVideoSouce;
        this.offline_duration = offline_duration;
        this.percent = percent;
        this.total = total;
        this.fileType = fileType;
        this.bitrate = bitrate;
        this.classId = classId;
        this.className = className;
        this.courseName = courseName;
        this.courseId = courseId;
        this.myClassId = myClassId;
        this.status = status;
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Leaves every String null and status, percent and offline_fileSize at 0, so callers must fill
     * the entry through setters.
     */
    public OfflineChooseChildBean() {

    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getCcVideoSource() {
        return ccVideoSource;
    }

    public void setCcVideoSource(String ccVideoSource) {
        this.ccVideoSource = ccVideoSource;
    }

    public String getMyClassId() {
        return myClassId;
    }

    public void setMyClassId(String myClassId) {
        this.myClassId = myClassId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * percent holds the numeric download progress and total the text shown for it; the two setters
     * are independent, so a caller updating progress has to set both to keep them matching.
     */
    public long getPercent() {
        return percent;
    }

    public void setPercent(long percent) {
        this.percent = percent;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getOffline_videoName() {
        return offline_videoName;
    }

    public void setOffline_videoName(String offline_videoName) {
        this.offline_videoName = offline_videoName;
    }

    public void setBjyVideoSource(String bjyVideoSource) {
        this.bjyVideoSource = bjyVideoSource;
    }

    public String getBjyVideoSource() {
        return bjyVideoSource;
    }

    /**
     * Held as a long, so values above the int range of 2,147,483,647 fit without overflow.
     */
    public long getOffline_fileSize() {
        return offline_fileSize;
    }

    public void setOffline_fileSize(long offline_fileSize) {
        this.offline_fileSize = offline_fileSize;
    }

    public String getOfflineVideoSouce() {
        return offlineVideoSouce;
    }

    public void setOfflineVideoSouce(String offlineVideoSouce) {
        this.offlineVideoSouce = offlineVideoSouce;
    }

    public String getOffline_duration() {
        return offline_duration;
    }

    public void setOffline_duration(String offline_duration) {
        this.offline_duration = offline_duration;
    }

    public String getOffline_img() {
        return offline_img;
    }

    public void setOffline_img(String offline_img) {
        this.offline_img = offline_img;
    }

    /**
     * classId and myClassId are separate fields set independently; neither setter touches the
     * other.
     */
    public void setClassId(String classId){
        this.classId = classId;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Any int is accepted; this class defines no set of status values.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    /**
     * Reports only the video name, file size and classId; other fields are left out, so two beans
     * that differ elsewhere can print the same.
     */
    @Override
    public String toString() {
        return "OfflineChooseChildBean{" +
                "offline_videoName='" + offline_videoName + '\'' +
                ", offline_fileSize='" + offline_fileSize +
                "',class_id" + classId + "'}";
    }
}
