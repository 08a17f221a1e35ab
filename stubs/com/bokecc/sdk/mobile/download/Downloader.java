// Stand-in for the CC (bokecc) download SDK (not served here): one video's download from the backend stand-in into downloadPath + fileName + ".mp4", with pause, resume (Range), waiting and cancel.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.exception.HuodeException;
import com.bokecc.sdk.mobile.play.MediaMode;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import standinfetch.Fetch;

/** Statuses: 100 waiting, 200 downloading, 300 paused, 400 finished. Listeners are called from a worker thread. */
public class Downloader {
    private static final String FORMAT = ".mp4";
    private static final int CANCELLED = -1;

    private final String videoId;
    private final Fetch fetch;
    private int reconnectLimit = 10;
    private long retryPeriod = 1000;
    private int retries;
    private boolean subtitles;
    private int definition;
    private MediaMode mode = MediaMode.VIDEOAUDIO;
    private DownloadListener listener;
    private OnDownloadSubtitleListener subtitleListener;
    /** The status a stop ends in: paused, waiting or cancelled. */
    private volatile int afterStop = 300;

    public Downloader(String downloadPath, String fileName, String videoId, String userId, String apiKey, String veriCode) {
        this.videoId = videoId;
        File file = new File(downloadPath + fileName + FORMAT);
        fetch = new Fetch("/video/cc/" + videoId, () -> file, new Fetch.Listener() {
            @Override
            public void onStart(long done, long total) {
            }

            @Override
            public void onProgress(long done, long total) {
                if (listener != null) listener.handleProcess(done, total, Downloader.this.videoId);
            }

            @Override
            public void onStopped(long done, long total) {
                if (afterStop == CANCELLED) {
                    if (listener != null) listener.handleCancel(Downloader.this.videoId);
                } else {
                    status(afterStop);
                }
            }

            @Override
            public void onDone(long total) {
                if (listener != null) listener.handleProcess(total, total, Downloader.this.videoId);
                if (subtitles && subtitleListener != null) subtitleListener.onSubtitleNum(0);
                status(400);
            }

            @Override
            public void onFail(int code, String message, Exception cause) {
                if (code == 0 && retries < reconnectLimit) {
                    retries++;
                    new Timer(true).schedule(new TimerTask() {
                        @Override
                        public void run() {
                            fetch.start();
                        }
                    }, retryPeriod);
                    return;
                }
                if (listener != null) {
                    listener.handleException(new HuodeException(code == 0 ? ErrorCode.NETWORK_ERROR : ErrorCode.INVALID_REQUEST, message), 300);
                }
            }
        });
    }

    private void status(int status) {
        if (listener != null) listener.handleStatus(videoId, status);
    }

    public void setReconnectLimit(int reconnectLimit) {
        this.reconnectLimit = reconnectLimit;
    }

    public void setDownloadRetryPeriod(long downloadRetryPeriod) {
        this.retryPeriod = downloadRetryPeriod;
    }

    /**
     * The path, file name and subtitle model are ignored in this stub; when a download ends, the
     * subtitle listener is only told of zero subtitles.
     */
    public void setDownloadSubtitle(String path, String fileName, int subtitleModel) {
        subtitles = true;
    }

    /**
     * The definition is only stored: the request names the video id alone, so the same file is
     * fetched whatever definition is set here.
     */
    public void setDownloadDefinition(int definition) {
        this.definition = definition;
    }

    public void setDownloadMode(MediaMode mode) {
        this.mode = mode;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setOnDownloadSubtitleListener(OnDownloadSubtitleListener listener) {
        this.subtitleListener = listener;
    }

    public void start() {
        retries = 0;
        resume();
    }

    public void resume() {
        status(200);
        if (listener != null) listener.getFormat(FORMAT);
        fetch.start();
    }

    public void setToWaitStatus() {
        stopAs(100);
    }

    public void pause() {
        stopAs(300);
    }

    public void cancel() {
        stopAs(CANCELLED);
    }

    private void stopAs(int next) {
        afterStop = next;
        if (fetch.isRunning()) {
            fetch.stop();
        } else if (next == CANCELLED) {
            if (listener != null) listener.handleCancel(videoId);
        } else {
            status(next);
        }
    }
}
