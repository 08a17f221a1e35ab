// Stand-in for the CC (bokecc) SDK's player (not served here): a MediaPlayer that plays on the main
// looper's clock. It learns an online video's length from the backend stand-in, through the DRM
// server's port when one is set, and a local video's from its file; it reports prepare, buffering
// and errors through the listeners it is given.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.Surface;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.exception.HuodeException;

import java.io.File;
import java.io.IOException;

import standinplay.VideoInfo;

public class DWMediaPlayer extends MediaPlayer {
    public static int NORMAL_DEFINITION = 10;
    /** The frame size the stand-in reports once prepared (it draws nothing). */
    private static final int FRAME_WIDTH = 1280;
    private static final int FRAME_HEIGHT = 720;

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, ERROR }

    private State state = State.IDLE;
    private OnPreparedListener onPreparedListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnErrorListener onErrorListener;
    private OnDreamWinErrorListener onDreamWinErrorListener;
    private int drmServerPort;
    private String videoId;
    private String offlinePath;
    private int request;
    private int duration;
    private int basePosition;
    private long startedAt;

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnDreamWinErrorListener(OnDreamWinErrorListener listener) {
        onDreamWinErrorListener = listener;
    }

    /** No subtitles in the stand-in. */
    public OnSubtitleMsgListener getOnSubtitleMsgListener() {
        return null;
    }

    public void setDRMServerPort(int port) {
        drmServerPort = port;
    }

    public void setVideoPlayInfo(String vid, String userId, String apiKey, String verificationCode, Context context) {
        videoId = vid;
        offlinePath = null;
        state = State.INITIALIZED;
    }

    public void setOfflineVideoPath(String path, Context context) throws IOException {
        if (!new File(path).isFile()) {
            throw new IOException("no video file " + path);
        }
        offlinePath = path;
        videoId = null;
        state = State.INITIALIZED;
    }

    @Override
    public void prepareAsync() {
        state = State.PREPARING;
        final int current = ++request;
        final boolean local = offlinePath != null;
        VideoInfo.Callback answer = new VideoInfo.Callback() {
            @Override
            public void onLength(int durationMs) {
                if (current != request) {
                    return;
                }
                duration = durationMs;
                basePosition = 0;
                state = State.PREPARED;
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(DWMediaPlayer.this, 100);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(DWMediaPlayer.this);
                }
            }

            @Override
            public void onError(int reason, String message) {
                if (current != request) {
                    return;
                }
                state = State.ERROR;
                if (local) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(DWMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    }
                } else if (onDreamWinErrorListener != null) {
                    onDreamWinErrorListener.onPlayError(new HuodeException(
                            reason == VideoInfo.NOT_FOUND ? ErrorCode.INVALID_REQUEST : ErrorCode.NETWORK_ERROR, message));
                }
            }
        };
        if (local) {
            VideoInfo.local(new File(offlinePath), answer);
        } else {
            String base = drmServerPort > 0 ? "http://127.0.0.1:" + drmServerPort : standin.Backend.url();
            VideoInfo.remote(base, "cc", videoId, answer);
        }
    }

    @Override
    public void start() {
        // Any other state is silently ignored here, while the platform MediaPlayer, which this
        // class extends, throws IllegalStateException or moves to its error state when start is
        // called before the player is prepared.
        if (state != State.PREPARED && state != State.PAUSED && state != State.COMPLETED) {
            return;
        }
        if (state == State.COMPLETED) {
            basePosition = 0;
        }
        state = State.STARTED;
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public void pause() {
        if (state == State.STARTED) {
            basePosition = getCurrentPosition();
            state = basePosition >= duration ? State.COMPLETED : State.PAUSED;
        }
    }

    @Override
    public void stop() {
        if (state == State.STARTED || state == State.PAUSED || state == State.PREPARED || state == State.COMPLETED) {
            basePosition = 0;
            state = State.STOPPED;
        }
    }

    @Override
    public void reset() {
        request++;
        state = State.IDLE;
        duration = 0;
        basePosition = 0;
        videoId = null;
        offlinePath = null;
    }

    @Override
    public void release() {
        reset();
        super.release();
    }

    @Override
    public void seekTo(int ms) {
        if (state == State.STARTED || state == State.PAUSED || state == State.PREPARED || state == State.COMPLETED) {
            // The new position takes effect at once and no seek-complete callback follows, unlike
            // the platform MediaPlayer, which seeks asynchronously and then calls its
            // OnSeekCompleteListener.
            basePosition = Math.max(0, Math.min(ms, duration));
            startedAt = SystemClock.uptimeMillis();
            if (state == State.COMPLETED && basePosition < duration) {
                state = State.PAUSED;
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // The end of playback is noticed here only when isPlaying or pause runs, and no
        // OnCompletionListener is ever called, unlike the platform MediaPlayer, which calls that
        // listener when playback reaches the end.
        if (state == State.STARTED && getCurrentPosition() >= duration) {
            basePosition = duration;
            state = State.COMPLETED;
        }
        return state == State.STARTED;
    }

    @Override
    public int getCurrentPosition() {
        if (state == State.STARTED) {
            return (int) Math.min(duration, basePosition + SystemClock.uptimeMillis() - startedAt);
        }
        return basePosition;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public PlayInfo getPlayInfo() {
        return state == State.IDLE || state == State.ERROR ? null : new PlayInfo(NORMAL_DEFINITION);
    }

    @Override
    public int getVideoWidth() {
        return duration > 0 ? FRAME_WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return duration > 0 ? FRAME_HEIGHT : 0;
    }

    /**
     * The surface is ignored, so nothing is ever drawn, unlike the platform MediaPlayer, which
     * renders the video frames onto it.
     */
    @Override
    public void setSurface(Surface surface) {
    }
}
