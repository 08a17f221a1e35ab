// Stand-in for the Polyv SDK (not served here): a video view that plays on the main looper's clock.
// It learns a video's length from the backend stand-in (or from the downloaded file when local),
// reports prepare, play, pause, completion and errors through its listeners, and turns touches
// into the SDK's gestures: vertical steps on the left half (brightness) and right half (volume),
// horizontal swipes (seek), and taps.
package com.easefun.polyvsdk.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.video.auxiliary.PolyvAuxiliaryVideoView;

import java.io.File;

import standinplay.VideoInfo;

/**
 * Playback in this stub is only a timer on the main looper, and nothing is decoded or drawn,
 * whereas the SDK's view renders the video itself.
 */
public class PolyvVideoView extends PolyvVideoViewListenerEvent {
    private enum State { IDLE, PREPARING, PREPARED, PLAYING, PAUSED, COMPLETED, ERROR }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable endCheck = this::checkEnd;
    private State state = State.IDLE;
    private int request;
    private int duration;
    private int basePosition;
    private long startedAt;
    private boolean playingAtStop;
    private boolean needGestureDetector;
    private View bufferingIndicator;

    // gesture tracking
    private float downX, lastX, lastY;
    private int mode; // 0 none, 1 vertical, 2 horizontal
    private int swipeTimes;

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads a video and starts it once prepared. isLocal plays the downloaded file. */
    public void setVid(String vid, int bitRate, boolean isLocal) {
        release();
        final int current = ++request;
        state = State.PREPARING;
        showBuffering(true);
        if (onInfoListener != null) {
            onInfoListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        }
        VideoInfo.Callback answer = new VideoInfo.Callback() {
            @Override
            public void onLength(int durationMs) {
                if (current == request) {
                    prepared(durationMs);
                }
            }

            @Override
            public void onError(int reason, String message) {
                if (current == request) {
                    fail(reason);
                }
            }
        };
        if (isLocal) {
            VideoInfo.local(downloadedFile(vid, bitRate), answer);
        } else {
            VideoInfo.remote(standin.Backend.url(), "polyv", vid, answer);
        }
    }

    /** The downloaded file of a video: at the bit rate asked for, else at any. */
    private static File downloadedFile(String vid, int bitRate) {
        File file = PolyvDownloader.getVideoFile(vid, bitRate);
        File[] any = file.getParentFile().listFiles((dir, name) -> name.startsWith(vid + "_"));
        return file.isFile() || any == null || any.length == 0 ? file : any[0];
    }

    private void prepared(int length) {
        duration = length;
        basePosition = 0;
        state = State.PREPARED;
        showBuffering(false);
        if (onInfoListener != null) {
            onInfoListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
        start();
    }

    private void fail(int reason) {
        state = State.ERROR;
        showBuffering(false);
        if (onVideoPlayErrorListener != null) {
            onVideoPlayErrorListener.onVideoPlayError(reason);
        }
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void start() {
        if (state != State.PREPARED && state != State.PAUSED && state != State.COMPLETED) {
            return;
        }
        if (state == State.COMPLETED && basePosition >= duration) {
            basePosition = 0;
        }
        state = State.PLAYING;
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onPlay();
        }
    }

    public void pause() {
        if (state != State.PLAYING) {
            return;
        }
        basePosition = getCurrentPosition();
        state = State.PAUSED;
        handler.removeCallbacks(endCheck);
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onPause();
        }
    }

    public void seekTo(int ms) {
        if (!isInPlaybackState()) {
            return;
        }
        basePosition = Math.max(0, Math.min(ms, duration));
        startedAt = SystemClock.uptimeMillis();
        if (state == State.PLAYING) {
            scheduleEnd();
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        handler.postDelayed(endCheck, Math.max(0, duration - basePosition));
    }

    private void checkEnd() {
        if (state != State.PLAYING) {
            return;
        }
        if (getCurrentPosition() < duration) {
            scheduleEnd();
            return;
        }
        basePosition = duration;
        state = State.COMPLETED;
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onCompletion();
        }
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    public boolean isInPlaybackState() {
        return state == State.PREPARED || state == State.PLAYING || state == State.PAUSED || state == State.COMPLETED;
    }

    public boolean isCompletedState() {
        return state == State.COMPLETED;
    }

    public int getDuration() {
        return isInPlaybackState() ? duration : 0;
    }

    public int getCurrentPosition() {
        if (state == State.PLAYING) {
            return (int) Math.min(duration, basePosition + SystemClock.uptimeMillis() - startedAt);
        }
        return isInPlaybackState() ? basePosition : 0;
    }

    /** Stops the current video; the view can take another one. */
    public void release() {
        request++;
        handler.removeCallbacks(endCheck);
        state = State.IDLE;
        duration = 0;
        basePosition = 0;
    }

    public void destroy() {
        release();
        onPlayPauseListener = null;
    }

    /** Pauses for the page's stop; answers whether it was playing. */
    public boolean onActivityStop() {
        playingAtStop = isPlaying();
        pause();
        return playingAtStop;
    }

    public void onActivityResume() {
        if (playingAtStop) {
            playingAtStop = false;
            start();
        }
    }

    public void setMediaController(PolyvBaseMediaController controller) {
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    public void setPlayerBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    /**
     * The auxiliary view is ignored in this stub, so no adverts or teasers show, unlike the SDK's
     * view, which plays them in it.
     */
    public void setAuxiliaryVideoView(PolyvAuxiliaryVideoView view) {
    }

    /**
     * This switch and the ones below it ignore their arguments in this stub, while the SDK's view
     * changes its behaviour with them.
     */
    public void setOpenQuestion(boolean open) {
    }

    public void setOpenAd(boolean open) {
    }

    public void setOpenTeaser(boolean open) {
    }

    public void setOpenSRT(boolean open) {
    }

    public void setOpenPreload(boolean open, int count) {
    }

    public void setOpenMarquee(boolean open) {
    }

    public void setAutoContinue(boolean autoContinue) {
    }

    public void setNeedGestureDetector(boolean need) {
        needGestureDetector = need;
    }

    /** Volume on a 0..100 scale, the music stream's. */
    public int getVolume() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max == 0 ? 0 : am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    public void setVolume(int volume) {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * max / 100f), 0);
    }

    /** The window's brightness on a 0..100 scale (the system's while the window has none). */
    public int getBrightness(Activity activity) {
        float value = activity.getWindow().getAttributes().screenBrightness;
        if (value < 0) {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) * 100 / 255;
        }
        return Math.round(value * 100);
    }

    public void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness / 100f;
        activity.getWindow().setAttributes(lp);
    }

    public void clearGestureInfo() {
        mode = 0;
        swipeTimes = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!needGestureDetector) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                lastY = event.getY();
                clearGestureInfo();
                return true;
            case MotionEvent.ACTION_MOVE:
                move(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                move(event.getX(), event.getY());
                if (mode == 0 && onGestureClickListener != null) {
                    onGestureClickListener.callback(true, false);
                } else if (mode == 2) {
                    swipe(event.getX() < downX, false, true);
                }
                clearGestureInfo();
                return true;
            default:
                return true;
        }
    }

    /** One callback per tenth of the view's height (vertical) or width (horizontal) moved. */
    private void move(float x, float y) {
        float stepY = Math.max(1, getHeight() / 10f);
        float stepX = Math.max(1, getWidth() / 10f);
        float dx = x - lastX;
        float dy = y - lastY;
        if (mode == 0) {
            if (Math.abs(dy) >= stepY && Math.abs(dy) > Math.abs(dx)) {
                mode = 1;
            } else if (Math.abs(dx) >= stepX) {
                mode = 2;
            } else {
                return;
            }
        }
        boolean fullScreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (mode == 1) {
            int steps = (int) (Math.abs(dy) / stepY);
            boolean up = dy < 0;
            boolean left = downX < getWidth() / 2f;
            for (int i = 0; i < steps; i++) {
                if (left && up && onGestureLeftUpListener != null) {
                    onGestureLeftUpListener.callback(true, fullScreen);
                } else if (left && !up && onGestureLeftDownListener != null) {
                    onGestureLeftDownListener.callback(true, fullScreen);
                } else if (!left && up && onGestureRightUpListener != null) {
                    onGestureRightUpListener.callback(true, fullScreen);
                } else if (!left && !up && onGestureRightDownListener != null) {
                    onGestureRightDownListener.callback(true, fullScreen);
                }
            }
            lastY += steps * stepY * Math.signum(dy);
        } else {
            int steps = (int) (Math.abs(dx) / stepX);
            for (int i = 0; i < steps; i++) {
                swipe(dx < 0, swipeTimes == 0, false);
            }
            lastX += steps * stepX * Math.signum(dx);
        }
    }

    private void swipe(boolean left, boolean start, boolean end) {
        if (!end) {
            swipeTimes++;
        }
        if (left && onGestureSwipeLeftListener != null) {
            onGestureSwipeLeftListener.callback(start, swipeTimes, end);
        } else if (!left && onGestureSwipeRightListener != null) {
            onGestureSwipeRightListener.callback(start, swipeTimes, end);
        }
    }
}
