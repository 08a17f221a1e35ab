package com.dorreren.app_flutter.uitl.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.view.Surface;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;

/**
 * Camera frame conversions: YUV planes to a Bitmap, the frame's orientation, JPEG bytes.
 */
public class ImageCovertUtil {

    /**
     * Degrees a frame of a camera mounted at sensorOrientation must turn to stand upright on the
     * current display; the front camera is mirrored.
     */
    public static int getCameraOri(Context context, int sensorOrientation, boolean isFront) {
        int degrees = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (isFront) {
            // Front camera: rotations add, then the mirror negates them; sensor 270 at display 90
            // gives (360 - 0) % 360 = 0.
            return (360 - (sensorOrientation + degrees) % 360) % 360;
        }
        // Back camera: sensor 90 at display 0 gives 90, at display 270 gives 180.
        return (sensorOrientation - degrees + 360) % 360;
    }

    /**
     * YUV_420_888 planes as the camera hands them over (Y, U, V; row padding and a chroma pixel
     * stride of 1 or 2 are read from the plane sizes) to an ARGB Bitmap.
     */
    public static Bitmap getBitmap_V2(byte[] y, byte[] u, byte[] v, int width, int height) {
        // Chroma planes are half size, rounded up for odd sizes: 641x481 gives 321x241.
        int chromaHeight = (height + 1) / 2;
        int chromaWidth = (width + 1) / 2;
        // Row stride from the plane length, rounded up, since the last row may come without its
        // padding.
        int yRowStride = (y.length + height - 1) / height;
        // Interleaved planes (stride 2) hold about twice the chroma samples, less one as the last
        // sample may be cut.
        int pixelStride = u.length >= chromaWidth * chromaHeight * 2 - 1 ? 2 : 1;
        int uvRowStride = (u.length + chromaHeight - 1) / chromaHeight;
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Each 2x2 block of Y pixels shares one U/V sample.
                int uvIndex = (row / 2) * uvRowStride + (col / 2) * pixelStride;
                argb[row * width + col] = toArgb(y[row * yRowStride + col] & 0xff, u[uvIndex] & 0xff, v[uvIndex] & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    /** An NV21 frame to an ARGB Bitmap through the RenderScript intrinsic. */
    public static Bitmap YUV_420_888_toRGBIntrinsics(RenderScript rs, ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic, byte[] nv21, int width, int height) {
        // Input is a flat byte buffer of the NV21 length; output is width x height RGBA.
        Type.Builder yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21.length);
        Allocation in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);
        Type.Builder rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);
        Allocation out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);
        in.copyFrom(nv21);
        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.copyTo(bitmap);
        // Allocations are freed on every call; the RenderScript and intrinsic stay with the
        // caller.
        in.destroy();
        out.destroy();
        return bitmap;
    }

    /** The Bitmap as JPEG at the given quality (0-100). */
    public static byte[] bitmapToBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static int toArgb(int y, int u, int v) {
        // BT.601 limited range in 8-bit fixed point: 298/256 is about 1.164, 409/256 about 1.596;
        // +128 rounds before the shift.
        int c = y - 16 < 0 ? 0 : y - 16;
        int d = u - 128;
        int e = v - 128;
        int r = clamp((298 * c + 409 * e + 128) >> 8);
        int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
        int b = clamp((298 * c + 516 * d + 128) >> 8);
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
