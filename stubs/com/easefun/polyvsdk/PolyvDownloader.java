// Stand-in for the Polyv SDK (not served here): one video's download from the backend stand-in, with progress, stop, resume and delete.
package com.easefun.polyvsdk;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener2;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderSpeedListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderStartListener2;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderStopListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderWaitingListener;

import java.io.File;
import java.net.HttpURLConnection;

import standinfetch.Fetch;

/** Listeners are called on the main thread. */
public class PolyvDownloader {

    private final int fileType;
    private final Fetch fetch;
    private IPolyvDownloaderProgressListener2 progressListener;
    private IPolyvDownloaderSpeedListener speedListener;
    private IPolyvDownloaderStartListener2 startListener;
    private IPolyvDownloaderWaitingListener waitingListener;
    private IPolyvDownloaderStopListener stopListener;
    private long lastBytes;
    private long lastTime;

    PolyvDownloader(String vid, int bitrate, int fileType) {
        this.fileType = fileType;
        fetch = new Fetch("/video/polyv/" + vid, () -> getVideoFile(vid, bitrate), new Fetch.Listener() {
            @Override
            public void onStart(long done, long total) {
                lastBytes = done;
                lastTime = System.currentTimeMillis();
                onMain(() -> {
                    if (startListener != null) startListener.onStart();
                });
            }

            @Override
            public void onProgress(long done, long total) {
                long now = System.currentTimeMillis();
                int speed = (int) ((done - lastBytes) * 1000 / Math.max(1, now - lastTime));
                lastBytes = done;
                lastTime = now;
                onMain(() -> {
                    if (progressListener != null) progressListener.onDownload(done, total);
                    if (speedListener != null) speedListener.onSpeed(speed);
                });
            }

            @Override
            public void onStopped(long done, long total) {
                PolyvDownloaderManager.finished(PolyvDownloader.this);
                onMain(() -> {
                    if (stopListener != null) stopListener.onStop();
                });
            }

            @Override
            public void onDone(long total) {
                PolyvDownloaderManager.finished(PolyvDownloader.this);
                onMain(() -> {
                    if (progressListener != null) {
                        progressListener.onDownload(total, total);
                        progressListener.onDownloadSuccess(PolyvDownloader.this.fileType);
                    }
                });
            }

            @Override
            public void onFail(int code, String message, Exception cause) {
                PolyvDownloaderManager.finished(PolyvDownloader.this);
                PolyvDownloaderErrorReason.ErrorType type = code == HttpURLConnection.HTTP_NOT_FOUND ? PolyvDownloaderErrorReason.ErrorType.VIDEO_NOT_FOUND
                        : code == 0 ? PolyvDownloaderErrorReason.ErrorType.NETWORK_ERROR : PolyvDownloaderErrorReason.ErrorType.HTTP_ERROR;
                PolyvDownloaderErrorReason reason = new PolyvDownloaderErrorReason(type, new Exception(message, cause));
                onMain(() -> {
                    if (progressListener != null) progressListener.onDownloadFail(reason);
                });
            }
        });
    }

    /** Where a downloaded Polyv video lies: {@code <external storage>/polyvdownload/<vid>_<bitrate>.mp4}. */
    public static File getVideoFile(String vid, int bitrate) {
        return new File(new File(Environment.getExternalStorageDirectory(), "polyvdownload"), vid + "_" + bitrate + ".mp4");
    }

    private static void onMain(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    public boolean isDownloading() {
        return fetch.isRunning();
    }

    /** Starts now, or waits while the manager's slots are full. */
    public void start(Context context) {
        if (!fetch.isRunning() && PolyvDownloaderManager.requestStart(this)) {
            onMain(() -> {
                if (waitingListener != null) waitingListener.onEnterWaiting();
            });
        }
    }

    void begin() {
        fetch.start();
    }

    public void stop() {
        if (PolyvDownloaderManager.leaveQueue(this)) {
            onMain(() -> {
                if (stopListener != null) stopListener.onStop();
            });
        }
        fetch.stop();
    }

    /** Stops the download and removes its file. */
    public boolean delete() {
        stop();
        return deleteVideo();
    }

    public boolean deleteVideo() {
        File file = fetch.getTarget();
        return !file.exists() || file.delete();
    }

    public void setPolyvDownloadProressListener2(IPolyvDownloaderProgressListener2 listener) {
        progressListener = listener;
    }

    public void setPolyvDownloadSpeedListener(IPolyvDownloaderSpeedListener listener) {
        speedListener = listener;
    }

    public void setPolyvDownloadStartListener2(IPolyvDownloaderStartListener2 listener) {
        startListener = listener;
    }

    public void setPolyvDownloadWaitingListener(IPolyvDownloaderWaitingListener listener) {
        waitingListener = listener;
    }

    public void setPolyvDownloadStopListener(IPolyvDownloaderStopListener listener) {
        stopListener = listener;
    }
}
