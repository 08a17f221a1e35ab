/*
 * Holds one download record as plain fields with getters and setters, and greenDAO reads and
 * writes it as a table row. The two constructors differ only in donwloadErrorMessage and
 * playerType, which the shorter one leaves null. Progress follows from percent over total: for
 * example, percent 52428800 of total 104857600 is half done. No setter checks its value against
 * any other field.
 */
package com.dorreren.app_flutter.player.bean;

/**
 * One downloaded or downloading video, a row of POLYV_DOWNLOAD_INFO (greenDAO entity, key vid):
 * vid is the source's own id, percent the bytes downloaded, total the bytes in all.
 */
public class PolyvDownloadInfo {
    /**
     * The row key, so two records with the same vid are the same row.
     */
    private String vid;
    private String duration;
    private long filesize;
    private int bitrate;
    private String title;
    /**
     * A byte count, so a fraction needs percent / total; total stays 0 until it is set, so divide
     * only when it is positive.
     */
    private long percent;
    private long total;
    private int fileType;
    private int status;
    private String videoId;
    private String imgPath;
    private String className;
    private String classId;
    private String courseName;
    private String courseId;
    /**
     * Spelled myClassID, with capital ID, unlike getMyClassId in ClassEntityBean, and the
     * accessors here follow that spelling.
     */
    private String myClassID;
    /**
     * Same names as the three source fields of ClassEntityBean.VideoRPs.
     */
    private String videoSource;
    private String ccVideoSource;
    /**
     * Only the longer constructor and its setter fill this field; it stays null otherwise.
     */
    private String donwloadErrorMessage;
    private String bjyVideoSource;
    /**
     * Set only by the longer constructor or by setPlayerType; null otherwise.
     */
    private String playerType;

    /**
     * Leaves every field at its default: null strings and zero numbers.
     */
    public PolyvDownloadInfo() {
    }

    /**
     * Argument order matters, because positions shift between the two forms: here bjyVideoSource
     * directly follows ccVideoSource, while the longer constructor puts donwloadErrorMessage
     * between them.
     */
    public PolyvDownloadInfo(String vid, String duration, long filesize, int bitrate, String title, long percent, long total, int fileType, int status, String videoId, String imgPath, String className, String classId, String courseName, String courseId, String myClassID, String videoSource, String ccVideoSource, String bjyVideoSource) {
        this.vid = vid;
        this.duration = duration;
        this.filesize = filesize;
        this.bitrate = bitrate;
        this.title = title;
        this.percent = percent;
        this.total = total;
        this.fileType = fileType;
        this.status = status;
        this.videoId = videoId;
        this.imgPath = imgPath;
        this.className = className;
        this.classId = classId;
        this.courseName = courseName;
        this.courseId = courseId;
        this.myClassID = myClassID;
        this.videoSource = videoSource;
        this.ccVideoSource = ccVideoSource;
        this.bjyVideoSource = bjyVideoSource;
    }

    /**
     * Sets every field, in the same order as the field declarations.
     */
    public PolyvDownloadInfo(String vid, String duration, long filesize, int bitrate, String title, long percent, long total, int fileType, int status, String videoId, String imgPath, String className, String classId, String courseName, String courseId, String myClassID, String videoSource, String ccVideoSource, String donwloadErrorMessage, String bjyVideoSource, String playerType) {
        this.vid = vid;
        this.duration = duration;
        this.filesize = filesize;
        this.bitrate = bitrate;
        this.title = title;
        this.percent = percent;
        this.total = total;
        this.fileType = fileType;
        this.status = status;
        this.videoId = videoId;
        this.imgPath = imgPath;
        this.className = className;
        this.classId = classId;
        this.courseName = courseName;
        this.courseId = courseId;
        this.myClassID = myClassID;
        this.videoSource = videoSource;
        this.ccVideoSource = ccVideoSource;
        this.donwloadErrorMessage = donwloadErrorMessage;
        this.bjyVideoSource = bjyVideoSource;
        this.playerType = playerType;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPercent() {
        return percent;
    }

    /**
     * Stores the value as given, with no bound against total.
     */
    public void setPercent(long percent) {
        this.percent = percent;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getMyClassID() {
        return myClassID;
    }

    public void setMyClassID(String myClassID) {
        this.myClassID = myClassID;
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

    public String getDonwloadErrorMessage() {
        return donwloadErrorMessage;
    }

    public void setDonwloadErrorMessage(String donwloadErrorMessage) {
        this.donwloadErrorMessage = donwloadErrorMessage;
    }

    public String getBjyVideoSource() {
        return bjyVideoSource;
    }

    public void setBjyVideoSource(String bjyVideoSource) {
        this.bjyVideoSource = bjyVideoSource;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }
}
