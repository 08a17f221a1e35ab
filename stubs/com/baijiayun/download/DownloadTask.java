// Stand-in for the BaiJiaYun download SDK (not served here): one video's download from the backend stand-in (with its token), with pause, resume (Range), cancel and delete.
package com.baijiayun.download;

import android.os.Handler;
import android.os.Looper;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.download.constant.TaskStatus;

import java.io.File;

import standinfetch.Fetch;

public class DownloadTask {
    private final DownloadManager manager;
    private final DownloadModel model;
    private final Fetch fetch;
    private volatile TaskStatus status;
    private volatile long downloaded;
    private DownloadListener listener;

    DownloadTask(DownloadManager manager, DownloadModel model, String token, TaskStatus status) {
        this.manager = manager;
        this.model = model;
        this.status = status;
        File file = new File(model.getFilePath());
        downloaded = file.length();
        fetch = new Fetch("/video/bjy/" + model.videoId + "?token=" + token, () -> file, new Fetch.Listener() {
            @Override
            public void onStart(long done, long total) {
                DownloadTask.this.model.totalLength = total;
                downloaded = done;
                onMain(() -> {
                    if (listener != null) listener.onStarted(DownloadTask.this);
                });
            }

            @Override
            public void onProgress(long done, long total) {
                downloaded = done;
                onMain(() -> {
                    if (listener != null) listener.onProgress(DownloadTask.this);
                });
            }

            @Override
            public void onStopped(long done, long total) {
                downloaded = done;
                if (DownloadTask.this.status == TaskStatus.Pause) {
                    onMain(() -> {
                        if (listener != null) listener.onPaused(DownloadTask.this);
                    });
                }
            }

            @Override
            public void onDone(long total) {
                downloaded = total;
                DownloadTask.this.model.totalLength = total;
                changeTo(TaskStatus.Finish);
                onMain(() -> {
                    if (listener != null) listener.onFinish(DownloadTask.this);
                });
            }

            @Override
            public void onFail(int code, String message, Exception cause) {
                changeTo(TaskStatus.Error);
                HttpException error = new HttpException(message, cause);
                onMain(() -> {
                    if (listener != null) listener.onError(DownloadTask.this, error);
                });
            }
        });
    }

    private static void onMain(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    private void changeTo(TaskStatus next) {
        status = next;
        manager.save();
    }

    DownloadModel model() {
        return model;
    }

    public void start() {
        if (status == TaskStatus.Finish || fetch.isRunning() && status == TaskStatus.Downloading) {
            return;
        }
        changeTo(TaskStatus.Downloading);
        fetch.start();
    }

    public void pause() {
        if (status == TaskStatus.Downloading) {
            changeTo(TaskStatus.Pause);
            fetch.stop();
        }
    }

    /** Stops the download for good; the task leaves the manager, its file stays until deleteFiles. */
    public void cancel() {
        fetch.stop();
        status = TaskStatus.Cancel;
        manager.remove(this);
    }

    public void deleteFiles() {
        fetch.stop();
        new File(model.getFilePath()).delete();
        downloaded = 0;
        manager.remove(this);
        onMain(() -> {
            if (listener != null) listener.onDeleted(this);
        });
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public TaskStatus getTaskStatus() {
        return status;
    }

    public long getDownloadedLength() {
        return downloaded;
    }

    public long getTotalLength() {
        return model.totalLength;
    }

    /** What the player needs to play the downloaded file. */
    public DownloadModel getVideoDownloadInfo() {
        return model;
    }
}
