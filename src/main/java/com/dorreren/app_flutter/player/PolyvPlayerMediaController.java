/*
 * Draws and drives the controls over a PolyvVideoView: the buttons call the player, and a tick
 * that reposts itself refreshes the bar and reports the position to an onTimeListener. Nothing
 * works until setMediaPlayer is called. initConfig supplies the frame to resize for full screen,
 * set_no_zhibo shows the position controls for on-demand video, preparedView loads the length, and
 * disable stops everything. The bar starts hidden and in live mode, and show keeps it up for
 * SHOW_MS before it hides itself.
 */
package com.dorreren.app_flutter.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.player.fragment.PolyvPlayerDanmuFragment;
import com.dorreren.app_flutter.uitl.MultiUtils;
import com.dorreren.app_flutter.uitl.PolyvScreenUtils;
import com.easefun.polyvsdk.video.PolyvBaseMediaController;
import com.easefun.polyvsdk.video.PolyvVideoView;

/**
 * The Polyv player's control bar: play/pause, position and length, a seek bar, full screen. While
 * its time listener is posted it tells the page the playing position once a second.
 */
public class PolyvPlayerMediaController extends PolyvBaseMediaController {
    private static final int TICK_MS = 1000;
    /**
     * How long show keeps the bar visible before autoHide runs.
     */
    private static final int SHOW_MS = 3000;

    /** Told the playing position (ms) once a second while the video plays. */
    public interface onTimeListener {
        void onTimeListener(int videoPosition);
    }

    private final ImageView play;
    private final TextView current;
    private final TextView total;
    private final SeekBar seekBar;
    private final TextView download;
    private final TextView settings;
    private final TextView screen;
    /**
     * Stored as fields so removeCallbacks gets the same Runnable instance that was posted; a fresh
     * lambda would never match and could not be removed.
     */
    private final Runnable tick = this::tick;
    private final Runnable autoHide = this::hide;
    private PolyvVideoView player;
    private ViewGroup parent;
    private PolyvPlayerDanmuFragment danmuFragment;
    private onTimeListener timeListener;
    /**
     * Starts true, so the first setMediaPlayer starts ticking without a separate
     * post_Listener_time call; remove_Listener_time clears it.
     */
    private boolean posted = true;
    /** Set when the page wants the position at the next tick even if the video does not play. */
    private boolean playState;

    public PolyvPlayerMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view itself, so the findViewById lookups below need these ids in that
        // layout.
        LayoutInflater.from(context).inflate(R.layout.polyv_controller_media, this);
        play = findViewById(R.id.polyv_controller_play);
        current = findViewById(R.id.polyv_controller_current);
        total = findViewById(R.id.polyv_controller_total);
        seekBar = findViewById(R.id.polyv_controller_seek);
        download = findViewById(R.id.polyv_controller_download);
        settings = findViewById(R.id.polyv_controller_set);
        screen = findViewById(R.id.polyv_controller_screen);
        // live mode until set_no_zhibo: no position to show or seek
        current.setVisibility(GONE);
        total.setVisibility(GONE);
        seekBar.setVisibility(GONE);
        play.setOnClickListener(v -> playOrPause());
        screen.setOnClickListener(v -> {
            if (PolyvScreenUtils.isLandscape(getContext())) {
                changeToPortrait();
            } else {
                changeToLandscape();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Holding the thumb cancels the auto-hide so the bar stays up during a drag;
                // onStopTrackingTouch then calls show, which restarts the timer.
                removeCallbacks(autoHide);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (player != null) {
                    // Progress and max are both in milliseconds (preparedView sets max to the
                    // duration), so the progress works directly as a seek target.
                    player.seekTo(bar.getProgress());
                    if (danmuFragment != null) {
                        // The comments are put back in step after the player jumps.
                        danmuFragment.seekTo();
                    }
                }
                show();
            }
        });
        // Stays hidden until show is called.
        setVisibility(GONE);
    }

    @Override
    public void setMediaPlayer(PolyvVideoView player) {
        this.player = player;
        // A new player starts the tick unless remove_Listener_time turned it off.
        if (posted) {
            post_Listener_time();
        }
    }

    /** The player's frame, resized for full screen and back. */
    public void initConfig(ViewGroup parent) {
        this.parent = parent;
    }

    public void setDanmuFragment(PolyvPlayerDanmuFragment danmuFragment) {
        this.danmuFragment = danmuFragment;
    }

    public void setIvDownloadVisibility(boolean visible) {
        download.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIvSetVisibility(boolean visible) {
        settings.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnTimeListener(onTimeListener listener) {
        timeListener = listener;
    }

    public void post_Listener_time() {
        posted = true;
        // Removing first keeps just one tick pending; without this, each call would start another
        // chain and the listener would fire several times a second.
        removeCallbacks(tick);
        postDelayed(tick, TICK_MS);
    }

    public void remove_Listener_time() {
        // Clearing posted also stops a tick that is already running from posting itself again.
        posted = false;
        removeCallbacks(tick);
    }

    public void setPlay_state(boolean playState) {
        this.playState = playState;
    }

    /** On-demand video: the bar shows the position and can seek. */
    public void set_no_zhibo() {
        current.setVisibility(VISIBLE);
        total.setVisibility(VISIBLE);
        seekBar.setVisibility(VISIBLE);
    }

    /** nosb: the seek bar does not take drags. */
    public void setnosb(boolean nosb) {
        seekBar.setEnabled(!nosb);
    }

    public void changeToLandscape() {
        // getContext must be an Activity here, because the cast fails for any other context.
        Activity activity = (Activity) getContext();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        PolyvScreenUtils.hideStatusBar(activity);
        resizeParent(ViewGroup.LayoutParams.MATCH_PARENT);
        screen.setText("竖屏");
    }

    public void changeToPortrait() {
        Activity activity = (Activity) getContext();
        PolyvScreenUtils.setPortrait(activity);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The frame goes back to the height PolyvScreenUtils.generateHeight16_9 computes for this
        // activity.
        resizeParent(PolyvScreenUtils.generateHeight16_9(activity));
        screen.setText("全屏");
    }

    private void resizeParent(int height) {
        // With no frame (initConfig not yet called) or no layout params, the size is left as it
        // is.
        if (parent != null && parent.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = parent.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = height;
            parent.setLayoutParams(lp);
        }
    }

    /** After the player prepared: the length, and the position at the next tick. */
    public void preparedView() {
        if (player != null) {
            seekBar.setMax(player.getDuration());
            total.setText(MultiUtils.millsecondsToMinuteSecondStr(player.getDuration()));
            // Setting playState lets the next tick report the position even before playback
            // starts.
            playState = true;
        }
        refresh();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        refresh();
        setVisibility(VISIBLE);
        removeCallbacks(autoHide);
        // Every show restarts the timer, so the bar hides SHOW_MS after the last interaction.
        postDelayed(autoHide, SHOW_MS);
    }

    public void hide() {
        removeCallbacks(autoHide);
        setVisibility(GONE);
    }

    /** The page is back: the bar shows the current state again. */
    public void resume() {
        refresh();
    }

    /** The page goes to the background: the bar is put away (the video is the page's to pause). */
    public void pause() {
        hide();
    }

    /** The page ends: no more ticks, and the bar goes. */
    public void disable() {
        remove_Listener_time();
        hide();
        // With the player cleared, refresh, tick and playOrPause do nothing until setMediaPlayer
        // is called again.
        player = null;
    }

    private void playOrPause() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            if (danmuFragment != null) {
                danmuFragment.pause();
            }
        } else {
            player.start();
            if (danmuFragment != null) {
                danmuFragment.resume();
            }
        }
        // show updates the icon to the new state and restarts the hide timer.
        show();
    }

    private void refresh() {
        if (player == null) {
            return;
        }
        int position = player.getCurrentPosition();
        // Example: at 65000 ms the seek bar moves to 65000 out of the duration, and the text shows
        // millsecondsToMinuteSecondStr(65000).
        seekBar.setProgress(position);
        current.setText(MultiUtils.millsecondsToMinuteSecondStr(position));
        play.setImageResource(player.isPlaying() ? R.mipmap.iv_pause : R.mipmap.iv_play);
    }

    private void tick() {
        if (!posted) {
            return;
        }
        // Reports only while the player is in a playback state and is either playing or has
        // playState set; nothing here clears playState except setPlay_state(false), so after
        // preparedView a paused video keeps reporting.
        if (player != null && (player.isPlaying() || playState) && player.isInPlaybackState()) {
            refresh();
            if (timeListener != null) {
                timeListener.onTimeListener(player.getCurrentPosition());
            }
        }
        // Reposts whether it reported or not, so the chain runs until remove_Listener_time or
        // disable.
        postDelayed(tick, TICK_MS);
    }
}
