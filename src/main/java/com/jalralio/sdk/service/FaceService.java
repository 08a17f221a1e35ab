/*
 * Finds the eye states of a face in an image using three native models: face detection, five-point
 * landmarking and eye-state classification. The constructor copies any missing model file from the
 * app assets into a disk cache directory, then builds the three detectors from those cached paths.
 * The path, bitmap and byte overloads of detectorEyeState convert their input to image data and
 * hand it to the data overload. That overload detects faces, marks five points on the first face
 * and passes the points to the eye-state detector. The detectors are shared instance fields, set
 * once during construction.
 */
package com.jalralio.sdk.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.jalralio.sdk.EyeStateDetector;
import com.jalralio.sdk.FaceDetector;
import com.jalralio.sdk.FaceLandmarker;
import com.jalralio.sdk.JalralioDevice;
import com.jalralio.sdk.JalralioEyeState;
import com.jalralio.sdk.JalralioImageData;
import com.jalralio.sdk.JalralioModelSetting;
import com.jalralio.sdk.JalralioPointF;
import com.jalralio.sdk.JalralioRect;
import com.jalralio.sdk.util.ConvertUtil;
import com.jalralio.sdk.util.FileUtils;

import java.io.File;

/**
 * Seeta人脸识别服务
 */
public class FaceService {
    private static final String TAG = "FaceTest";
    private static String fdModel = "face_detector.csta";      //人脸检测模型
    private static String pdModel = "face_landmarker_pts5.csta"; //5点标定模型
    private static String eyesModel = "eye_state.csta";        //人眼状态识别模型

    private FaceDetector faceDetector = null;
    private FaceLandmarker faceLandmarker = null;
    private EyeStateDetector eyeStateDetector = null;

    private String rootPath;

    private Context context = null;

    static {
        // Loads the OpenCV Java native library once, when the class is first initialized and
        // before any constructor runs.
        System.loadLibrary("opencv_java3");
    }

    /**
     * 初始化人脸检测模块
     */
    public FaceService(Context context) {
        this.context = context;
        jalralioInit();
    }

    private FaceService jalralioInit() {
        rootPath = FileUtils.getDiskCachePath(this.context) + "/";
        Log.d("rootPath", "" + rootPath);
        // Each model is copied only when absent, so later constructions reuse the files already in
        // the cache.
        if (!FileUtils.isExists(rootPath, fdModel)) {
            File file = new File(rootPath + fdModel);
            FileUtils.copyFromAsset(context, fdModel, file, false);
        }
        if (!FileUtils.isExists(rootPath, pdModel)) {
            File file = new File(rootPath + pdModel);
            FileUtils.copyFromAsset(context, pdModel, file, false);
        }
        if (!FileUtils.isExists(rootPath, eyesModel)) {
            File file = new File(rootPath + eyesModel);
            FileUtils.copyFromAsset(context, eyesModel, file, false);
        }

        try {
            // Builds all three detectors if any of them is null; a fresh instance has all three
            // null, so the constructor always builds them here.
            if (faceDetector == null || eyeStateDetector == null || faceLandmarker == null) {
                faceDetector = new FaceDetector(new JalralioModelSetting(0, new String[]{rootPath + fdModel}, JalralioDevice.JALRALIO_DEVICE_AUTO));
                faceLandmarker = new FaceLandmarker(new JalralioModelSetting(0, new String[]{rootPath + pdModel}, JalralioDevice.JALRALIO_DEVICE_AUTO));
                eyeStateDetector = new EyeStateDetector(new JalralioModelSetting(0, new String[]{rootPath + eyesModel}, JalralioDevice.JALRALIO_DEVICE_AUTO));
            }
            faceDetector.set(FaceDetector.Property.PROPERTY_MIN_FACE_SIZE, 80.0);
        } catch (Exception e) {
            Log.e(TAG, "face error:" + e);
        }

        return this;
    }

    public void close() {

    }

    /**
     * 人眼状态识别
     * @param path          人脸图片路径
     */
    public JalralioEyeState detectorEyeState(String path) {
        return detectorEyeState(ConvertUtil.convertToJalralioImageData(path));
    }

    /**
     * 人眼状态识别
     * @param bitmap     人脸图片
     */
    public JalralioEyeState detectorEyeState(Bitmap bitmap) {
        JalralioImageData data = ConvertUtil.convertToJalralioImageData(bitmap);
        // Returns null when the bitmap cannot be converted, without running any model.
        if (data == null) {
            return null;
        }

        return detectorEyeState(data);
    }

    /**
     * 人眼状态识别
     * @param imgData    人脸图片数据
     * @param width      图片宽度
     * @param height     图片高度
     */
    public JalralioEyeState detectorEyeState(byte[] imgData, int width, int height) {
        return detectorEyeState(ConvertUtil.convertToJalralioImageData(imgData, width, height));
    }


    /**
     * 人眼状态识别
     * @param data          人脸图片数据
     */
    public JalralioEyeState detectorEyeState(JalralioImageData data) {
        JalralioEyeState state = null;
        try {
            JalralioRect[] faces = faceDetector.Detect(data);
            // When no face is found, state stays null, so a null result means either no face or an
            // error.
            if (faces != null && faces.length > 0) {
                // The landmarker fills this five-slot array in place, and the eye-state detector
                // then reads the points from it.
                JalralioPointF points[] = new JalralioPointF[5];
                // Only the first detected face is used; any other faces are ignored.
                faceLandmarker.mark(data, faces[0], points);
                state = eyeStateDetector.detected(data, points);
            }
        } catch (Exception e) {
            Log.e(TAG, "jalralioEyeState error:" + e);
            return null;
        }
        return state;
    }

    /**
     * 获取机身内部存储路径
     *
     * @return 文件路径
     */
    private static File getInternalCacheDirectory(Context context, String name) {

        File file;
        // An empty or null name gives the cache directory itself. Any other name gives a
        // subdirectory of the files directory.
        if (TextUtils.isEmpty(name)) {
            file = context.getCacheDir();
        } else {
            file = new File(context.getFilesDir(), name);
        }

        if (!file.exists()) {
            // A failed mkdirs is only logged, and the File is still returned.
            if (!file.mkdirs()) {
                Log.e("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
            }
        }

        return file;
    }

}
