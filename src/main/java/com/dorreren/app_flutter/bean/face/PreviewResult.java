/*
 * Carries the result for one camera frame and is filled through setters. Rotation can be set but
 * has no getter, so only the width, height, both eye states and the image can be read back.
 */
package com.dorreren.app_flutter.bean.face;

/**
 * One processed camera frame: its size and rotation, the eye states and the JPEG image as Base64.
 */
public class PreviewResult {
    private int width;
    private int height;
    private int rotation;
    private int leftEyeState;
    private int rightEyeState;
    /**
     * The JPEG as Base64 text, so it can travel as a plain string.
     */
    private String base64Image;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getLeftEyeState() {
        return leftEyeState;
    }

    public void setLeftEyeState(int leftEyeState) {
        this.leftEyeState = leftEyeState;
    }

    public int getRightEyeState() {
        return rightEyeState;
    }

    public void setRightEyeState(int rightEyeState) {
        this.rightEyeState = rightEyeState;
    }

    public String getBase64Image() {
        return base64Image;
    }

    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }
}
