// Stand-in for the BaiJiaYun SDK (not served here): the player view. It shows the playing time, a
// seek bar, a full-screen button (event -80006) and a back button (event -80007), and passes the
// player's states and playing time on through its own observables, which outlive the players set on it.
package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.listener.IComponentEventListener;

import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

public class BJYVideoView extends FrameLayout {
    private static final int EVENT_TOGGLE_SCREEN = -80006;
    private static final int EVENT_BACK = -80007;
    private static final int EVENT_SET_SEEK_ENABLE = -80035;
    private static final int EVENT_SET_TOGGLE_SCREEN_ENABLE = -80036;

    private final PublishSubject<PlayerStatus> status = PublishSubject.create();
    private final PublishSubject<Integer> playingTime = PublishSubject.create();
    private final CompositeDisposable links = new CompositeDisposable();
    private final TextView time;
    private final SeekBar seekBar;
    private final Button fullScreen;
    private IBJYVideoPlayer player;
    private IComponentEventListener componentEventListener;

    public BJYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view stays a black background under its controls and no picture is drawn, unlike the
        // SDK's view, which shows the video.
        setBackgroundColor(Color.BLACK);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button back = new Button(context);
        back.setText("返回");
        back.setOnClickListener(v -> event(EVENT_BACK));
        time = new TextView(context);
        time.setTextColor(Color.WHITE);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seek(bar.getProgress());
            }
        });
        fullScreen = new Button(context);
        fullScreen.setText("全屏");
        fullScreen.setOnClickListener(v -> event(EVENT_TOGGLE_SCREEN));
        bar.addView(back);
        bar.addView(time);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(fullScreen);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public Observable<PlayerStatus> getObservableVideoStatus() {
        return status;
    }

    /** Seconds played. */
    public Observable<Integer> getObservablePlayingTime() {
        return playingTime;
    }

    public void initPlayer(IBJYVideoPlayer player) {
        links.clear();
        this.player = player;
        links.add(player.getObservableOfPlayerStatus().subscribe(status::onNext));
        links.add(player.getObservableOfPlayingTime().subscribe(seconds -> {
            int total = player.getDuration();
            seekBar.setMax(total);
            seekBar.setProgress(seconds);
            time.setText(String.format(Locale.US, "%02d:%02d/%02d:%02d", seconds / 60, seconds % 60, total / 60, total % 60));
            playingTime.onNext(seconds);
        }));
    }

    public void setupOnlineVideoWithId(long videoId, String token) {
        player.setupOnlineVideoWithId(videoId, token);
    }

    public void setupLocalVideoWithDownloadModel(DownloadModel model) {
        player.setupLocalVideoWithDownloadModel(model);
    }

    /** Seconds. */
    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public void seek(int seconds) {
        if (player != null) {
            player.seek(seconds);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void setComponentEventListener(IComponentEventListener listener) {
        componentEventListener = listener;
    }

    public void sendCustomEvent(int code, Bundle bundle) {
        if (code == EVENT_SET_SEEK_ENABLE) {
            seekBar.setEnabled(bundle.getBoolean("bool_data"));
        } else if (code == EVENT_SET_TOGGLE_SCREEN_ENABLE) {
            fullScreen.setVisibility(bundle.getBoolean("bool_data") ? VISIBLE : GONE);
        }
    }

    private void event(int code) {
        if (componentEventListener != null) {
            componentEventListener.onReceiverEvent(code, new Bundle());
        }
    }

    /** Lets the player go; the view's observables stay for the next player. */
    public void onDestroy() {
        links.clear();
        if (player != null) {
            player.release();
        }
    }
}
