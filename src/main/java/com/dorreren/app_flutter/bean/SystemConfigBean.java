/*
 * Holds a single image path string behind a getter and setter.
 */
package com.dorreren.app_flutter.bean;

public class SystemConfigBean {
    String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
