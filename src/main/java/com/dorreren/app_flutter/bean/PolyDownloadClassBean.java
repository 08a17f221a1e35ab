/*
 * Keeps five text values about a downloadable class entry, filled through one constructor and
 * changed afterwards through setters.
 */
package com.dorreren.app_flutter.bean;

public class PolyDownloadClassBean {

    private String className;
    private String classId;
    /**
     * Stored as text rather than a number, so callers must parse it before any arithmetic.
     */
    private String downloadCount;
    private String imgPath;
    private String myClassId;

    /**
     * The only constructor takes all five values in this fixed order, and since every parameter is
     * a String, swapped arguments still compile.
     */
    public PolyDownloadClassBean(String className, String classId, String downloadCount, String imgPath, String myClassId) {
        this.className = className;
        this.classId = classId;
        this.downloadCount = downloadCount;
        this.imgPath = imgPath;
        this.myClassId = myClassId;
    }

    public String getMyClassId() {
        return myClassId;
    }

    public void setMyClassId(String myClassId) {
        this.myClassId = myClassId;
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

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }
}
