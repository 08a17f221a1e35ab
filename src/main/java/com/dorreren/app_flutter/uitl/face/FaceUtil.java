/*
 * Turns one camera preview frame into a rotated, Base64-encoded image on a background thread and
 * hands it to Flutter. doInBackground checks the input, builds a Bitmap either from three buffers
 * or from a single buffer, rotates it, encodes it and wraps it in a PreviewResult. onPostExecute
 * then answers a MethodChannel call or, for type 1, posts a FlutterBoost event. Each early return
 * in doInBackground, and both branches of onPostExecute, set the shared static
 * FLutterEvent.faceTaskLock to true.
 */
package com.dorreren.app_flutter.uitl.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.util.Log;

import com.dorreren.app_flutter.bean.face.PreviewResult;
import com.dorreren.app_flutter.flutterevent.FLutterEvent;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FaceUtil extends AsyncTask<Void, Void, PreviewResult> {
    private int type = 0; // 0 使用yuv420_888，1使用nv21
    private Context mContext;
    private MethodChannel.Result mDelegate;
    private byte[] bytes0;
    private byte[] bytes1;
    private byte[] bytes2;
    private int mWidth;//图像宽度
    private int mHeight;//图像高度
    /**
     * Passed unchanged to ImageCovertUtil.bitmapToBytes as the encoding quality.
     */
    private int mPreivewQuality = 0;
    /**
     * The bitmap is rotated by this many degrees, but the result's width and height keep the
     * values from before the rotation.
     */
    private int mCorrectRotation;
    private RenderScript rs;
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;

    /**
     * Type 0 needs all three byte arrays, while type 1 reads only bytes0 together with rs and
     * yuvToRgbIntrinsic.
     */
    public FaceUtil(int type, Context context, MethodChannel.Result result, byte[] bytes0, byte[] bytes1, byte[] bytes2, int width, int height, int mPreivewQuality, int mCorrectRotation, ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic, RenderScript rs) {
        super();
        this.type = type;
        this.mContext = context;
        this.bytes0 = bytes0;
        this.bytes1 = bytes1;
        this.bytes2 = bytes2;
        this.mWidth = width;
        this.mHeight = height;
        this.mDelegate = result;
        this.mPreivewQuality = mPreivewQuality;
        this.mCorrectRotation = mCorrectRotation;
        this.yuvToRgbIntrinsic = yuvToRgbIntrinsic;
        this.rs = rs;
    }

    @Override
    protected PreviewResult doInBackground(Void... params) {
        //已取消或缺少图像数据时直接返回
        if(isCancelled() || mWidth == 0 || mHeight == 0){
            FLutterEvent.faceTaskLock = true;
            return null;
        }
        if (type == 0){
            if(bytes0 == null || bytes1 == null || bytes2 == null){
                FLutterEvent.faceTaskLock = true;
                return null;
            }
        } else {
            if(bytes0 == null) {
                FLutterEvent.faceTaskLock = true;
                return null;
            }
        }
        PreviewResult mPreviewResult = new PreviewResult();
        mPreviewResult.setWidth(mWidth);
        mPreviewResult.setHeight(mHeight);
        mPreviewResult.setRotation(mCorrectRotation);
        // Both eye states are set to -1 here, and no later step in this task changes them.
        mPreviewResult.setLeftEyeState(-1);
        mPreviewResult.setRightEyeState(-1);
        // 将Bitmap转为Base64字符串
        byte[] imageBytes = null;
        //将图像数据转换为Bitmap
        android.graphics.Bitmap bitmap = null;
        try {
            if (type == 0){
                /*yuv420_888*/
                bitmap = ImageCovertUtil.getBitmap_V2(bytes0, bytes1, bytes2, this.mWidth, this.mHeight);
            } else {
                /*nv21*/
                bitmap = ImageCovertUtil.YUV_420_888_toRGBIntrinsics(rs, yuvToRgbIntrinsic, bytes0, mWidth, mHeight);
            }
            // 创建一个矩阵用于旋转
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // 设置旋转角度
            matrix.setRotate(this.mCorrectRotation);
            // 创建旋转后的Bitmap
            android.graphics.Bitmap source = bitmap;
            // createBitmap can return the source itself, so the original is recycled only when a
            // new bitmap was made. With rotation 90, a 640x480 frame becomes 480x640, yet the
            // result still reports width 640 and height 480.
            bitmap = android.graphics.Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),matrix, false);
            if (source != bitmap) {
                source.recycle();
            }

            // The bytes are taken before the finally block recycles the bitmap, so the encoded
            // data does not depend on the bitmap.
            imageBytes = ImageCovertUtil.bitmapToBytes(bitmap, mPreivewQuality);
        }catch (Exception e){
            Log.e("error", String.format("Error decoding imageData from NV21 format (%d bytes), %s", this.bytes0 == null ? 0 : this.bytes0.length, e.getMessage()));
        } finally {
            try {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }catch (Exception e){
                Log.e("error", e.getMessage());
            }
        }
        // After a conversion exception imageBytes stays null, so the task still returns the
        // dimensions and rotation but no image. NO_WRAP keeps the Base64 text on a single line.
        if (imageBytes != null) {
            mPreviewResult.setBase64Image(android.util.Base64.encodeToString(imageBytes, android.util.Base64.NO_WRAP));
        }
        return mPreviewResult;
    }

    @Override
    protected void onPostExecute(PreviewResult result) {
        super.onPostExecute(result);

        // Null comes only from the early returns in doInBackground. In that case the Flutter
        // caller gets error code 500 instead of data.
        if (result == null){
            FLutterEvent.faceTaskLock = true;
            if (mDelegate != null) mDelegate.error("500", "result 为null", null);
            return;
        }
        Map<Object, Object> data = new HashMap<>();
        data.put("left_state", result.getLeftEyeState());
        data.put("right_state", result.getRightEyeState());
        data.put("image", result.getBase64Image());
        data.put("width", result.getWidth());
        data.put("height", result.getHeight());
        // Type 0 answers the pending MethodChannel call. Type 1 does not use mDelegate and instead
        // sends the same fields, plus type getFaceImage, as an event on nativeToFlutterVideo.
        if (type == 0){
            if (mDelegate != null) mDelegate.success(data);
        } else {
            Map<Object, Object> voData = new HashMap<>();
            voData.put("type", "getFaceImage");
            voData.put("left_state", result.getLeftEyeState());
            voData.put("right_state", result.getRightEyeState());
            voData.put("image", result.getBase64Image());
            voData.put("width", result.getWidth());
            voData.put("height", result.getHeight());
            FlutterBoost.instance().sendEventToFlutter("nativeToFlutterVideo", voData);
        }
        // The flag is released only after the reply or the event has been sent.
        FLutterEvent.faceTaskLock = true;
    }
    /**
     * BitmapFactory reads the size from the encoded data itself, and input it cannot decode gives
     * null.
     */
    public Bitmap bytesToBimap(byte[] b, int imageWidth, int imageHeight) {
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }
}
