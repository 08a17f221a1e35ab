// Stand-in for the BaiJiaYun SDK (not served here): builds players that play on the main looper's
// clock. A player learns a video's length from the backend stand-in (or from the downloaded file),
// reports its states and the playing time, and errors through its error listeners.
package com.baijiayun.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.listeners.OnPlayerErrorListener;
import com.baijiayun.videoplayer.listeners.OnSeekCompleteListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.player.error.PlayerError;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import standinplay.VideoInfo;

public class VideoPlayerFactory {
    public static class Builder {
        private boolean backgroundAudio;
        private boolean looping;
        private boolean breakPointPlay;
        private Lifecycle lifecycle;

        public Builder setSupportBackgroundAudio(boolean support) {
            backgroundAudio = support;
            return this;
        }

        public Builder setSupportLooping(boolean support) {
            looping = support;
            return this;
        }

        public Builder setSupportBreakPointPlay(boolean support) {
            breakPointPlay = support;
            return this;
        }

        /** The stand-in needs no context. */
        public Builder setContext(Context context) {
            return this;
        }

        public Builder setLifecycle(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public IBJYVideoPlayer build() {
            Player player = new Player(looping, breakPointPlay);
            if (lifecycle != null) {
                lifecycle.addObserver((LifecycleEventObserver) (owner, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        player.release();
                    } else if (event == Lifecycle.Event.ON_STOP && !backgroundAudio) {
                        player.pause();
                    }
                });
            }
            return player;
        }
    }

    /**
     * Only a clock runs over the video's length here: nothing is decoded, shown or heard, unlike
     * the SDK's player, which plays the video itself.
     */
    private static class Player implements IBJYVideoPlayer {
        /** Where each video was left, for break-point play. */
        private static final Map<String, Integer> BREAK_POINTS = new HashMap<>();
        private final boolean looping;
        private final boolean breakPointPlay;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable tick = this::tick;
        private final PublishSubject<PlayerStatus> status = PublishSubject.create();
        private final PublishSubject<Integer> playingTime = PublishSubject.create();
        private final List<OnSeekCompleteListener> seekListeners = new CopyOnWriteArrayList<>();
        private final List<OnPlayerErrorListener> errorListeners = new CopyOnWriteArrayList<>();
        private boolean autoPlay;
        private boolean prepared;
        private boolean playing;
        private int request;
        private String video;
        private int duration;
        private int basePosition;
        private long startedAt;

        Player(boolean looping, boolean breakPointPlay) {
            this.looping = looping;
            this.breakPointPlay = breakPointPlay;
        }

        @Override
        public void setupOnlineVideoWithId(long videoId, String token) {
            load("bjy/" + videoId);
            VideoInfo.remote(standin.Backend.url(), "bjy", String.valueOf(videoId), answer(request));
        }

        @Override
        public void setupLocalVideoWithDownloadModel(DownloadModel model) {
            File file = model == null ? null : new File(model.getFilePath());
            load(String.valueOf(file));
            VideoInfo.local(file, answer(request));
        }

        private void load(String name) {
            release();
            video = name;
            request++;
        }

        private VideoInfo.Callback answer(int current) {
            return new VideoInfo.Callback() {
                @Override
                public void onLength(int durationMs) {
                    if (current != request) {
                        return;
                    }
                    duration = durationMs;
                    Integer breakPoint = BREAK_POINTS.get(video);
                    basePosition = breakPointPlay && breakPoint != null ? breakPoint : 0;
                    prepared = true;
                    status.onNext(PlayerStatus.STATE_PREPARED);
                    if (autoPlay) {
                        play();
                    }
                }

                @Override
                public void onError(int reason, String message) {
                    if (current != request) {
                        return;
                    }
                    int code = reason == VideoInfo.NOT_FOUND ? PlayerError.ERROR_VIDEO_NOT_FOUND
                            : reason == VideoInfo.NO_FILE ? PlayerError.ERROR_LOCAL_FILE : PlayerError.ERROR_NETWORK;
                    for (OnPlayerErrorListener l : errorListeners) {
                        l.onError(new PlayerError(code));
                    }
                }
            };
        }

        @Override
        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        @Override
        public void play() {
            if (!prepared || playing) {
                return;
            }
            if (basePosition >= duration) {
                basePosition = 0;
            }
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            status.onNext(PlayerStatus.STATE_STARTED);
            handler.removeCallbacks(tick);
            tick();
        }

        @Override
        public void pause() {
            if (!playing) {
                return;
            }
            basePosition = position();
            playing = false;
            handler.removeCallbacks(tick);
            BREAK_POINTS.put(video, basePosition);
            status.onNext(PlayerStatus.STATE_PAUSED);
        }

        private int position() {
            return playing ? (int) Math.min(duration, basePosition + SystemClock.uptimeMillis() - startedAt) : basePosition;
        }

        private void tick() {
            int now = position();
            if (now >= duration) {
                playing = false;
                basePosition = duration;
                BREAK_POINTS.remove(video);
                playingTime.onNext(duration / 1000);
                status.onNext(PlayerStatus.STATE_PLAYBACK_COMPLETED);
                if (looping) {
                    basePosition = 0;
                    play();
                }
                return;
            }
            playingTime.onNext(now / 1000);
            handler.postDelayed(tick, Math.min(1000 - now % 1000, duration - now));
        }

        @Override
        public void seek(int seconds) {
            if (!prepared) {
                return;
            }
            int from = position() / 1000;
            basePosition = Math.max(0, Math.min(seconds * 1000, duration));
            startedAt = SystemClock.uptimeMillis();
            for (OnSeekCompleteListener l : seekListeners) {
                l.onSeekComplete(from, basePosition / 1000);
            }
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public int getDuration() {
            return duration / 1000;
        }

        @Override
        public void addOnSeekCompleteListener(OnSeekCompleteListener listener) {
            seekListeners.add(listener);
        }

        @Override
        public void addOnPlayerErrorListener(OnPlayerErrorListener listener) {
            errorListeners.add(listener);
        }

        @Override
        public Observable<PlayerStatus> getObservableOfPlayerStatus() {
            return status;
        }

        @Override
        public Observable<Integer> getObservableOfPlayingTime() {
            return playingTime;
        }

        @Override
        public void release() {
            if (playing) {
                BREAK_POINTS.put(video, position());
            }
            request++;
            playing = false;
            prepared = false;
            duration = 0;
            basePosition = 0;
            handler.removeCallbacks(tick);
        }
    }
}
