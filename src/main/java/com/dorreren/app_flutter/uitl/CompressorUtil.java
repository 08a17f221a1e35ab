/*
 * Serves two Flutter method-channel calls off the main thread, starting a new thread for each
 * call. Both calls save their bytes through write into a unique temp file in the cache's compress
 * folder, then finish through reply, which posts to the main looper. Error codes are 1 for a
 * missing file, 2 for bad input and 3 for a failed write.
 */
package com.dorreren.app_flutter.uitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.dorreren.app_flutter.uitl.face.ImageCovertUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.flutter.plugin.common.MethodChannel;

/**
 * Image compression and Base64 decoding into the cache folder. The work runs on a worker thread;
 * each call is answered once, on the main thread, with the written file's path or an error.
 */
public class CompressorUtil {
    private static final CompressorUtil instance = new CompressorUtil();
    /**
     * The lowest JPEG quality tried; below it, the loop shrinks the image instead.
     */
    private static final int MIN_QUALITY = 10;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CompressorUtil() {
    }

    public static CompressorUtil getInstance() {
        return instance;
    }

    /**
     * Re-encodes the image as JPEG, lowering the quality step by step down to MIN_QUALITY and then
     * the size, until it fits maxSize KB.
     */
    public void toCompress(Context context, String filePath, int maxSize, MethodChannel.Result result) {
        // Decoding, compressing and writing all run on this thread, so large images never block
        // the caller.
        new Thread(() -> {
            File file = new File(filePath);
            if (!file.isFile()) {
                reply(result, null, "1", "文件不存在: " + filePath);
                return;
            }
            // Rejected before decoding, since a limit of zero or less could never be met.
            if (maxSize <= 0) {
                reply(result, null, "2", "maxSize 必须大于0");
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap == null) {
                reply(result, null, "2", "不是图片: " + filePath);
                return;
            }
            // maxSize is in KB, and the L suffix makes the product a long; for example, 200 gives
            // 204800 bytes.
            long limit = maxSize * 1024L;
            int quality = 100;
            byte[] bytes = ImageCovertUtil.bitmapToBytes(bitmap, quality);
            // Quality steps 100, 90, and so on down to 10. After that, each pass scales both sides
            // to three quarters (1000x800 becomes 750x600). Once a side reaches 1 px, the loop
            // stops and the last bytes are written even if they exceed the limit.
            while (bytes.length > limit) {
                if (quality > MIN_QUALITY) {
                    quality -= 10;
                } else if (bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 3 / 4),
                            Math.max(1, bitmap.getHeight() * 3 / 4), true);
                } else {
                    break;
                }
                bytes = ImageCovertUtil.bitmapToBytes(bitmap, quality);
            }
            try {
                File out = write(context, "compress_", ".jpg", bytes);
                reply(result, out.getAbsolutePath(), null, null);
            } catch (IOException e) {
                reply(result, null, "3", e.toString());
            }
        }).start();
    }

    /** Decodes the Base64 text into a cache file. */
    public void base64ToFile(Context context, String base64, MethodChannel.Result result) {
        new Thread(() -> {
            byte[] bytes;
            try {
                // Malformed Base64 makes decode throw IllegalArgumentException, which is reported
                // as code 2.
                bytes = Base64.decode(base64, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                reply(result, null, "2", "不是Base64: " + e.getMessage());
                return;
            }
            if (bytes.length == 0) {
                reply(result, null, "2", "内容为空");
                return;
            }
            try {
                File out = write(context, "base64_", null, bytes);
                reply(result, out.getAbsolutePath(), null, null);
            } catch (IOException e) {
                reply(result, null, "3", e.toString());
            }
        }).start();
    }

    private static File write(Context context, String name, String suffix, byte[] bytes) throws IOException {
        File dir = new File(context.getCacheDir(), "compress");
        // A folder that cannot be created becomes an IOException, which the callers report as code
        // 3.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // createTempFile adds a unique part to the name, so parallel calls never share a file; a
        // null suffix gives .tmp.
        File out = File.createTempFile(name, suffix, dir);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            fos.write(bytes);
        }
        return out;
    }

    private void reply(MethodChannel.Result result, String path, String code, String message) {
        // The result is answered from the main thread; a null code means success with the file
        // path.
        mainHandler.post(() -> {
            if (code == null) {
                result.success(path);
            } else {
                result.error(code, message, null);
            }
        });
    }
}
