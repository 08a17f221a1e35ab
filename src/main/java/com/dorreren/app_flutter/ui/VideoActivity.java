/*
 * Plays a course video natively beneath a FlutterBoost page, using one of three engines: the Polyv
 * PolyvVideoView, the CC DWMediaPlayer drawn onto a TextureView, or the BaiJiaYun BJYVideoView.
 * The Flutter page sends commands on the "flutterToNativeVideo" channel (play, seek, stop, setup,
 * camera prompts). The activity reports back on "nativeToFlutterVideo" with prepared, play, pause
 * and progress events. currentPlayerType (0 Polyv, 1 CC, 2 BaiJiaYun) decides which engine the
 * shared play, seek and stop methods act on. goPlay picks the engine from the sources that are
 * available, and playError works through a list of backup sources when playback fails. v_pos (the
 * learned position, in seconds) and provedVideo (a 3-minute trial) limit where the user may seek.
 */
package com.dorreren.app_flutter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.listeners.OnPlayerErrorListener;
import com.baijiayun.videoplayer.player.error.PlayerError;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;
import com.bokecc.sdk.mobile.download.VodDownloadBean;
import com.bokecc.sdk.mobile.exception.HuodeException;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.bokecc.sdk.mobile.play.OnDreamWinErrorListener;
import com.bokecc.sdk.mobile.play.PlayInfo;
import com.dorreren.app_flutter.MainApplication;
import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.bean.SerializableMap;
import com.dorreren.app_flutter.flutterboostutil.VideoFlutterFragment;
import com.dorreren.app_flutter.model.OfflineChooseModel;
import com.dorreren.app_flutter.player.PolyvPlayerAnswerView;
import com.dorreren.app_flutter.player.PolyvPlayerLightView;
import com.dorreren.app_flutter.player.PolyvPlayerMediaController;
import com.dorreren.app_flutter.player.PolyvPlayerProgressView;
import com.dorreren.app_flutter.player.PolyvPlayerVolumeView;
import com.dorreren.app_flutter.player.SdenuPermission;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.player.fragment.PolyvPlayerDanmuFragment;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.ui.fragment.CameraFragment;
import com.dorreren.app_flutter.uitl.CCSqlHelper;
import com.dorreren.app_flutter.uitl.FormatterUtils;
import com.dorreren.app_flutter.uitl.MultiUtils;
import com.dorreren.app_flutter.uitl.PolyvScreenUtils;
import com.dorreren.app_flutter.uitl.ToastUtils;
import com.dorreren.app_flutter.view.HotspotSeekBar;
import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.sub.auxilliary.LogUtil;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.auxiliary.PolyvAuxiliaryVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.google.gson.Gson;
import com.idlefish.flutterboost.EventListener;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.ListenerRemover;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity implements the MediaPlayer and SurfaceTexture callbacks itself, so the CC player
 * can render into tv_video and send its prepared, buffering and error callbacks straight to this
 * class.
 */
public class VideoActivity extends FragmentActivity implements View.OnClickListener, TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, OnDreamWinErrorListener {

    // 当前播放方式 0保利威 1 CC 2百家云
    private int currentPlayerType = 0;
    /**
     * Engine code taken from Flutter's initFirstVideo event. A play event copies it into
     * currentPlayerType, and goPlay may then replace it with another engine that has a usable
     * source.
     */
    private int playerVideoType = 0;

    private String TAG = "VideoActivty";
    /**
     * Flutter page hosted in fragment_video. onBackPressed hands the back key to it for the Polyv
     * engine, and for the CC engine outside full screen.
     */
    private VideoFlutterFragment videoFlutterFragment;
    private Bundle bundle;
    /**
     * Both subscriptions belong to the current bjyVideoView. cleanBjyPlayer disposes them, and
     * initBaiJiaYun creates new ones, so they are always replaced as a pair.
     */
    private Disposable subscriptionOfVideoPrepare;
    private Disposable subscriptionOfPlayingTime;
    private FrameLayout fragment_video;
    private ImageView img_back;
    private ImageView iv_back;
    private TextureView tv_video;
    private LinearLayout ll_progress_and_fullscreen;
    private TextView tv_current_time;
    private TextView tv_portrait_current_time;
    private HotspotSeekBar sb_progress;
    private HotspotSeekBar sb_portrait_progress;
    private TextView tv_video_time;
    private TextView tv_portrait_video_time;
    private ImageView iv_video_full_screen;
    private ImageView iv_play_pause;
    private LinearLayout ll_landscape_progress;
    private LinearLayout ll_portrait_progress;
    private LinearLayout ll_title_and_audio;
    private TextView tv_video_title;
    private LinearLayout ll_volume;
    private LinearLayout ll_brightness;
    private ProgressBar pb_brightness;
    private ProgressBar pb_volume;
    private TextView tv_slide_progress;
    /**
     * The CC player has no view of its own. It draws into playSurface, which
     * onSurfaceTextureAvailable builds from tv_video, so nothing is visible until that callback
     * has run.
     */
    private DWMediaPlayer videoViewCC;
    private Surface playSurface;
    private RelativeLayout view_layout;
    /**
     * Recomputed on every touch-down. A touch starting right of this x adjusts volume, and one
     * starting left of it adjusts brightness.
     */
    private int halfWidth = 0;

    /**
     * Kept within 0..maxVolume of STREAM_MUSIC. It is re-read from AudioManager before each volume
     * step, so changes made with the hardware keys are not overwritten.
     */
    private int currentVolume;
    private AudioManager audioManager;
    private int maxVolume;
    /**
     * Pixels of vertical drag per step of change: 70 for volume and 15 for brightness, set on
     * ACTION_DOWN. The same value is the smallest vertical move that counts as a gesture.
     */
    private int controlChange = 70;
    private boolean isChangeBrightness = false;
    /**
     * Brightness scale for the CC gestures. changeBrightness divides by 100 to get the window's
     * 0.0..1.0 value.
     */
    private final int maxBrightness = 100;
    private int currentBrightness;
    private Activity activity;
    /**
     * setLandScape saves view_layout's portrait height and top margin here, and setPortrait puts
     * them back.
     */
    private int landScapeHeight;
    private int landScapeMarginTop;
    /**
     * Video size from the CC player, filled in onPreparedMethod. While videoHeight is 0, the three
     * sizing methods leave tv_video unchanged.
     */
    private int videoHeight;
    private int videoWidth;
    /**
     * CC-only full-screen flag. Only setLandScape and setPortrait change it, and the back key, the
     * full-screen icon and showViews read it.
     */
    private boolean isFullScreen = false;
    /**
     * Target position in ms that a horizontal drag builds up. It starts at currentPosition on
     * ACTION_DOWN and is applied on ACTION_UP.
     */
    private long slideProgress;
    /**
     * lastX and lastY move forward only after a step is applied, so each step is measured from the
     * previous applied step, not from the first touch.
     */
    private float downX, downY, upX, upY, xMove, yMove, absxMove, absyMove, lastX, lastY;
    private controlHideTask controlHideTask;
    /**
     * Seconds left before the CC controls hide. controlHideTask counts it down, and showViews and
     * controlHideView reset it to 3.
     */
    private int controlHide = 3;
    private Timer hideTimer;
    private Timer timer;
    private VideoTask videoTask;
    /**
     * CC playback position and duration in ms. Only the CC timer and onPreparedMethod write them,
     * and stopPlayVideo also reads them.
     */
    private long currentPosition = 0;
    private long videoDuration = 0;
    private RelativeLayout img_paly_rl;
    private TextView tv_preState;
    private TextView tv_desc;
    /**
     * Handle returned by addEventListener. onDestroy calls remove on it so Flutter events stop
     * reaching this activity.
     */
    private ListenerRemover remover;


    /**
     * Scheduled every second by startVideoTimer. It runs on a timer thread, so each tick switches
     * to the UI thread before reading the CC player and updating views.
     */
    class VideoTask extends TimerTask {
        @Override
        public void run() {
            // Skips the tick unless MultiUtils.isActivityAlive reports the activity as alive,
            // because the timer can still fire after the activity is closing.
            if (MultiUtils.isActivityAlive(activity)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the flag that onPreparedMethod set. The Polyv time listener reads
                        // true as "the resume seek to v_pos is still pending".
                        if (mediaController_type) {
                            mediaController_type = false;
                        }
                        currentPosition = videoViewCC.getCurrentPosition();

                        int duration = videoViewCC.getDuration();
                        // Cuts the duration to whole seconds before reporting it, e.g. 125430 ms
                        // becomes 125000.
                        duration = (duration / 1000) * 1000;
                        // Switching engines does not cancel this timer, so progress is sent to
                        // Flutter only while CC is the active engine.
                        if (currentPlayerType == 1) {
                            sendVideoPlayListen(duration, (int) currentPosition);
                        }
                        tv_current_time.setText(MultiUtils.millsecondsToMinuteSecondStr(currentPosition));
                        tv_portrait_current_time.setText(MultiUtils.millsecondsToMinuteSecondStr(currentPosition));
                        // Both seek bars take the position and the videoDuration saved at prepare
                        // time, both in ms.
                        sb_progress.setProgress((int) currentPosition, (int) videoDuration);
                        sb_portrait_progress.setProgress((int) currentPosition, (int) videoDuration);
                    }
                });
            }
        }
    }

    /**
     * Ticks once a second from controlHideView. It hides the CC controls when the count reaches
     * exactly 0. Later ticks take the count below zero, so it hides only once until showViews or
     * controlHideView resets it.
     */
    class controlHideTask extends TimerTask {
        @Override
        public void run() {
            if (MultiUtils.isActivityAlive(activity)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        controlHide -= 1;
                        if (controlHide == 0)
                            hideViews();
                    }
                });
            }
        }
    }

    /*
     * 获取当前activity
     */
    static Activity mCurrentActivity = null;

    /**
     * Returns the VideoActivity that was resumed most recently. The value is null before the first
     * onResume, and after onDestroy of the instance it points to.
     */
    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    private void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    /**
     * Turns the intent extra "playMode" into an orientation: 3 is landscape and 4 is portrait. Any
     * other code gives null, which initPolyView treats as portrait.
     */
    public enum PlayMode {
        landScape(3), portrait(4);

        private final int code;

        private PlayMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static PlayMode getPlayMode(int code) {
            switch (code) {
                case 3:
                    return landScape;
                case 4:
                    return portrait;
                default:
                    return null;
            }
        }
    }

    /**
     * Set by Flutter's initReStudy event. When it is true, tapping the play overlay leaves the
     * overlay on screen.
     */
    private boolean isReStudy;

    /**
     * The call order matters. initView finds view_layout, which initPolyView and initCCView then
     * use. getData needs dbUtils and the players, and it fills map, which initFlutter passes to
     * the Flutter page as URL parameters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //数据库初始化
        dbUtils = PolyDownloadDBUtils.getInstance();
        // The timer tasks and the gesture code use this reference to reach the UI thread and read
        // the screen size.
        activity = this;
        initView();
        initPolyView();
        initCCView();//cc初始化
        initBaiJiaYun();//百家云初始化
        initCamera();


        new SdenuPermission();

        initEvent();
        getData();

        initFlutter();
        // Keeps the screen on while this window is shown, so the screen timeout does not cut into
        // playback.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Per-engine ids and the BaiJiaYun token from the most recent play event. goPlay and the
     * backup list choose among them.
     */
    private String baiJiaYunVideoSource;
    private String bjyToken;
    private String ccVideoSource;

    /**
     * bjy sdk部分需要的全局变量
     */
    private VideoPlayerConfig videoPlayerConfig;
    /**
     * Player that initBaiJiaYun builds. playPolyAndCC and the lifecycle methods call isPlaying on
     * it, so it must exist before either runs.
     */
    private IBJYVideoPlayer ibjyVideoPlayer;
    private BJYVideoView bjyVideoView;
    /**
     * Kept current by onConfigurationChanged. BaiJiaYun's screen toggle and back handling use it
     * to decide which way to rotate.
     */
    private boolean isLandscape = false;
    private ImageView img_download;
    /**
     * Passed to ChooseVideoActivity when the download icon is tapped. Both values come from
     * Flutter's getAccountId event.
     */
    private String accountId;
    private String classId;
    private Map classJsonData;

    /**
     * Builds a new BaiJiaYun player and connects bjyVideoView's status and time streams to Flutter
     * events. changeBaiJiaYunView(true) calls cleanBjyPlayer first, then this method.
     * videoPlayerConfig is created only when it is null, so its settings survive rebuilds.
     */
    private void initBaiJiaYun() {
        if (videoPlayerConfig == null) {
            videoPlayerConfig = new VideoPlayerConfig();
        }
        bjyVideoView = findViewById(R.id.baiJiaPlayer);
        // Turns BaiJiaYun state changes into the same Flutter events that the Polyv and CC engines
        // send: videoIsStop, onClickPlay with the vid, and videoIsPrepare.
        subscriptionOfVideoPrepare = bjyVideoView.getObservableVideoStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    switch (status) {
                        case STATE_PAUSED:
                            Log.e(TAG, "initBJYunView:STATE_PAUSED " + bjyVideoView.getDuration() + ":::" + v_pos);
                            Map<Object, Object> map = new HashMap<>();
                            map.put("type", "videoIsStop");
                            FlutterBoost.instance().sendEventToFlutter("nativeToFlutterVideo", map);

                            break;
                        case STATE_STARTED:
                            Log.e(TAG, "initBJYunView:STATE_PAUSED " + bjyVideoView.getDuration() + ":::" + v_pos);
                            Map<Object, Object> map1 = new HashMap<>();
                            map1.put("type", "onClickPlay");
                            map1.put("vid", baiJiaYunVideoSource);
                            FlutterBoost.instance().sendEventToFlutter("nativeToFlutterVideo", map1);

                            break;
                        case STATE_PREPARED:
                            Log.e(TAG, "initBJYunView:STATE_PREPARED " + bjyVideoView.getDuration() + ":::" + v_pos);
                            Map<Object, Object> map2 = new HashMap<>();
                            map2.put("type", "videoIsPrepare");
                            FlutterBoost.instance().sendEventToFlutter("nativeToFlutterVideo", map2);
                            break;
                        case STATE_PLAYBACK_COMPLETED:
                            Log.e(TAG, "initBJYunView:STATE_PLAYBACK_COMPLETED " + bjyVideoView.getDuration() + ":::" + v_pos);
                            break;
                        default:
                            Log.e(TAG, "initBJYunView:default " + bjyVideoView.getDuration() + ":::" + v_pos);
                            break;
                    }
                });
        // Ticks arrive in seconds. The trial limit here is 180 s, which matches the 180000 ms used
        // for the other engines.
        subscriptionOfPlayingTime = bjyVideoView.getObservablePlayingTime()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(currentDuration -> {
                    LogUtil.e("currentDuration", currentDuration.toString());
                    // Once a trial video reaches 180 s, the overlay comes back with the trial
                    // label and stopPlayVideo pauses playback.
                    if (provedVideo && currentDuration >= 180) {
                        img_paly_rl.setVisibility(View.VISIBLE);
                        tv_preState.setVisibility(View.VISIBLE);
                        tv_desc.setText("视频试看");
                    }

                    if (provedVideo && currentDuration >= 180) {
                        stopPlayVideo();
                    } else {
                        // On the 0-second tick of a video with a learned position, playback jumps
                        // there. For example, v_pos 95 seeks to 95 s.
                        if (currentDuration == 0 && v_pos != currentDuration && v_pos > 0) {
                            ibjyVideoPlayer.seek(v_pos);//如果时长为0，则默认从服务器获取的最高进度播放
                        }
                    }
                    // Multiplies both values by 1000 so Flutter gets milliseconds, the same unit
                    // the Polyv and CC engines report.
                    sendVideoPlayListen(ibjyVideoPlayer.getDuration() * 1000, currentDuration * 1000);
                });
        // Auto-play starts off (set on the next statement) and playPolyAndCC turns it on only
        // after a source is set up, so a rebuilt player stays idle.
        ibjyVideoPlayer = new VideoPlayerFactory.Builder()
                .setSupportBackgroundAudio(true)
                .setSupportLooping(false)
                .setSupportBreakPointPlay(false)
                .setContext(this)
                .setLifecycle(this.getLifecycle())
                .build();

        // When a seek lands past v_pos while seeking is restricted, the player is sent back to
        // v_pos (in seconds) and a toast explains why.
        ibjyVideoPlayer.addOnSeekCompleteListener((from, to) -> {
            if (from != to) {
                if (to > v_pos) {
                    if (isSeekbarNoEnabel) {
                        ToastUtils.showSimpleToast(this, "未学习部分不能拖动");
                        bjyVideoView.seek(v_pos);
                    }
                }
            }
        });
        ibjyVideoPlayer.setAutoPlay(false);
        bjyVideoView.initPlayer(ibjyVideoPlayer);

        // Every BaiJiaYun error goes through playError, which may switch to a backup source.
        ibjyVideoPlayer.addOnPlayerErrorListener(new OnPlayerErrorListener() {
            @Override
            public void onError(PlayerError e) {
                playError(e.getCode());
            }

        });
        // Handles the buttons on the player's own UI. The screen toggle picks its direction from
        // isLandscape, which onConfigurationChanged keeps up to date.
        bjyVideoView.setComponentEventListener((eventCode, bundle) -> {
            switch (eventCode) {
                case -80006: // 切换横竖屏
                    setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case -80007: // 返回
                    // Back leaves landscape first when screen toggling is enabled. Otherwise it
                    // closes the activity.
                    if (isLandscape && videoPlayerConfig.enableToggleScreen) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        finish();
                    }
                    break;
            }
        });
        if (videoPlayerConfig.isLandscape != null) {
            isLandscape = videoPlayerConfig.isLandscape;
        }
        if (videoPlayerConfig.isLandscape != null) {
            isLandscape = videoPlayerConfig.isLandscape;
        }
        // Forces landscape only when the config asks for it. By default the activity keeps its
        // current orientation.
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Custom event -80035 turns on dragging in the player UI. The seek-complete listener above
        // then limits where a drag may land.
        setSeekEnable(true);
        setToggleScreenEnable(videoPlayerConfig.enableToggleScreen);
    }


    // 设置是否允许拖动进度
    private void setSeekEnable(boolean isSeekable) {
        // Both custom-event helpers pass their flag under the key "bool_data".
        Bundle data = new Bundle();
        data.putBoolean("bool_data", isSeekable);
        bjyVideoView.sendCustomEvent(-80035, data);
    }

    // 设置是否允许切换横竖屏
    private void setToggleScreenEnable(boolean bool) {
        Bundle data = new Bundle();
        data.putBoolean("bool_data", bool);
        bjyVideoView.sendCustomEvent(-80036, data);
    }

    /**
     * 人脸识别部分代码
     */
    private CameraFragment cameraFragment;
    private LinearLayout faceContent;
    private LinearLayout linearPrompt;
    private TextView text_prompt;
    private TextView text_prompt_time;
    private ImageView img_prompt;
    private Animation leftAnim;
    private Animation rightAnim;

    /**
     * Prepares only the prompt views, the two slide animations and the CameraFragment. The
     * fragment is not attached until Flutter sends isShowCarmera. setFillAfter keeps the prompt
     * where each animation ends, so it does not snap back.
     */
    public void initCamera() {
        linearPrompt = findViewById(R.id.linear_prompt);
        faceContent = findViewById(R.id.face_ontent);
        text_prompt = findViewById(R.id.text_prompt);
        text_prompt_time = findViewById(R.id.text_prompt_time);
        img_prompt = findViewById(R.id.img_prompt);
        leftAnim = AnimationUtils.loadAnimation(this, R.anim.out_to_left);
        leftAnim.setFillAfter(true);
        rightAnim = AnimationUtils.loadAnimation(this, R.anim.out_to_right);
        rightAnim.setFillAfter(true);
        cameraFragment = new CameraFragment();
    }

    // 提示框上的动态提示
    public void controlTips(int flag, String tips) {
        // Flag codes: 0 and 1 show the prompt and slide it with leftAnim, 2 only runs leftAnim, 3
        // runs rightAnim, 4 switches between countdown text and icon, and 5 sets the prompt text.
        // Any other flag does nothing.
        switch (flag) {
            case 0:
                linearPrompt.setVisibility(View.GONE);
                linearPrompt.setVisibility(View.VISIBLE);
                linearPrompt.startAnimation(leftAnim);
                break;
            //  自动触发 （用户的行为规范检测, 弹出控制框以显示内容）
            case 1: // 打开 提示栏
                linearPrompt.setVisibility(View.VISIBLE);
                linearPrompt.startAnimation(leftAnim);
                break;
            case 2:
                //自动打开侧边栏
                linearPrompt.startAnimation(leftAnim);
                break;
            case 3: // 侧边栏隐藏
                linearPrompt.startAnimation(rightAnim);
                break;
            case 4:
                // An empty tips string shows the icon instead of the countdown text. tips must not
                // be null here, because isEmpty would throw.
                if (tips.isEmpty()) {
                    text_prompt_time.setVisibility(View.GONE);
                    img_prompt.setVisibility(View.VISIBLE);
                } else {
                    text_prompt_time.setVisibility(View.VISIBLE);
                    img_prompt.setVisibility(View.GONE);
                    text_prompt_time.setText(tips);
                }
                break;
            case 5:
                text_prompt.setText(tips);
                break;
        }
    }

    // 是否显示摄像头
    public void isShowCarmera(boolean isShow) {
        // Does nothing until initCamera has created the fragment.
        if (cameraFragment == null) {
            return;
        }
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        if (isShow) {
            // The two early returns stop the fragment from being added twice and skip committing
            // an empty transaction.
            if (cameraFragment.isAdded()) {
                return;
            }
            beginTransaction.add(R.id.fragment, cameraFragment);
        } else {
            if (!cameraFragment.isAdded()) {
                return;
            }
            beginTransaction.remove(cameraFragment);
        }
        beginTransaction.commit();
    }


    /**
     * Polyv download database. playPolyAndCC checks it to decide whether a vid plays from a local
     * file.
     */
    private PolyDownloadDBUtils dbUtils;
    private String videoTitle;
    private String videoSource;

    /**
     * Taken from the intent map in getData. BaiJiaYun then loads videoDownloadInfo instead of
     * streaming.
     */
    private boolean isOffline = false;

    /**
     * BaiJiaYun download record from the intent. It is read only when playerType is "2" and the
     * video is offline.
     */
    private DownloadModel videoDownloadInfo;

    /**
     * 从上一个flutter页面获取数据
     */
    public void getData() {
        // Requires a SerializableMap under the extra "map". Online playback does not start here
        // but waits for Flutter's play event, and only offline videos with an id start at once.
        map = ((SerializableMap) getIntent().getExtras().get("map")).getMap();

        String videoId = (String) map.get("videoId");
        videoSource = (String) map.get("videoSource");
        // A missing offlineVideo key counts as online.
        isOffline = map.get("offlineVideo") == null ? false : (boolean) map.get("offlineVideo");
        String playerType = (String) map.get("playerType"); // 0保利威 1CC 2百家云
        String videoTitle = (String) map.get("videoTitle");

        if ("2".equals(playerType) && isOffline){
            videoDownloadInfo = (DownloadModel) getIntent().getSerializableExtra("videoDownloadInfo");
        }


        if (!TextUtils.isEmpty(videoId) && isOffline) {
            // The offline path sets the engine straight from playerType, skipping goPlay's source
            // checks and the backup list. playerType must therefore be a numeric string.
            currentPlayerType = Integer.parseInt(playerType);
            playPolyAndCC(videoSource, videoTitle, "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens ChooseVideoActivity with the account and class ids from Flutter's getAccountId
            // event.
            case R.id.img_download:
                Intent intent = new Intent(this, ChooseVideoActivity.class);
                intent.putExtra("accountId", accountId);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
            // No player is started here. The tap only sends playCurrerntVideo to Flutter, and
            // playback starts from whatever events Flutter sends back.
            case R.id.img_paly_rl:
                Log.e(TAG, "点击播放按钮");
                Map<Object, Object> map = new HashMap<>();
                map.put("type", "playCurrerntVideo");
                FlutterBoost.instance().sendEventToFlutter("nativeToFlutterVideo", map);
                Log.e("isReStudy666", isReStudy + "#");
                // Hides the overlay unless the video is being re-studied. The shared back arrow is
                // also hidden for BaiJiaYun, whose own UI has a back button (event -80007).
                if (!isReStudy) {
                    img_paly_rl.setVisibility(View.GONE);
                    img_back.setVisibility(currentPlayerType == 2 ? View.GONE : View.VISIBLE);
                }
                break;
        }
    }


    /**
     * When true, user seeks past v_pos are pulled back to it. Flutter's initVideo event sets it,
     * and it starts as true.
     */
    private boolean isSeekbarNoEnabel = true;

    private Gson gson = new Gson();
    /**
     * Holds the result of videoView.onActivityStop from onStop. onResume restarts the active
     * engine only when it is true.
     */
    private boolean isPlay = false;
    /**
     * Learned position in seconds from Flutter's vPos. It is the resume point and the seek limit.
     * Polyv and CC multiply it by 1000, while BaiJiaYun uses it as is.
     */
    private int v_pos = 0;
    Map map;
    /**
     * Registers one listener on the flutterToNativeVideo channel, and every Flutter command
     * arrives here. Values are cast directly, so each event must carry the keys it reads; a
     * missing key that is unboxed to boolean or int throws NullPointerException.
     */
    public void initEvent() {

        EventListener eventListener = (key, args) -> {
            // Adding "" turns a missing type into the text "null", which matches no case, so the
            // event is ignored.
            String type = "" + args.get("type");
            Log.e(TAG, "原生收到通知type:" + type);
            Log.e(TAG, "原生收到通知args:" + args);
            switch (type) {
                // Saves all three engine ids. Joining with "" turns a missing id into the
                // four-letter string "null" rather than a Java null.
                case "play":
                    videoTitle = "" + args.get("videoTitle");
                    videoSource = "" + args.get("videoSource");
                    ccVideoSource = "" + args.get("ccVideoSource");
                    baiJiaYunVideoSource = "" + args.get("baiJiaYunVideoSource");
                    bjyToken = "" + args.get("bjyToken");
                    if (args.get("vPos") != null) {
                        Log.e(TAG, args.get("vPos") + "---vPos");
                        v_pos = (int) args.get("vPos");
                    }

                    // provedVideo is reset on every play event and is true only when this event
                    // says so.
                    provedVideo=false;
                    if(args.get("provedVideo")!=null){
                        provedVideo = (boolean) args.get("provedVideo");

                    }


                    // Starts from the engine set by initFirstVideo. goPlay may move to another
                    // engine whose source is usable.
                    currentPlayerType = playerVideoType;
                    goPlay();

                    break;
                case "setvPos":
                    com.qiniu.android.utils.LogUtil.e("跳转进度2--" + args.get("vPos"));
                    v_pos = (int) args.get("vPos");
                    break;
                // Stores the class data. The download icon ends up hidden on both branches.
                case "setMyClassList":
                    classJsonData = (Map) args.get("data");
                    if(OfflineChooseModel.getShowOrHideVideoActivity()){
                        img_download.setVisibility(View.GONE);
                    }else {
                        img_download.setVisibility(View.GONE);
                    }
                    break;
                // vPos arrives in seconds and is converted to ms, e.g. 90 becomes 90000. This path
                // uses seekToPolyAndCC, so the v_pos and trial limits in moveSeekToPolyAndCC do
                // not apply.
                case "seekTo":
                    if (args.get("vPos") != null) {
                        com.qiniu.android.utils.LogUtil.e("跳转进度1--" + args.get("vPos"));
                        seekToPolyAndCC((int) args.get("vPos") * 1000);
                    }
                    break;
                case "continuePlay":
                    continuePlayPolyAndCC();
                    break;
                case "stop":
                    stopPlayVideo();
                    break;
                case "initVideo":
                    isSeekbarNoEnabel = (boolean) args.get("isSeekbarNoEnabel");
                    break;
                case "getAccountId":
                    accountId = (String) args.get("accountId");
                    classId = (String) args.get("classId");

                    LogUtil.e("accountID---" + accountId);
                    LogUtil.e("classId---" + classId);
                    break;
                case "isShowCarmera":
                    isShowCarmera((boolean) args.get("isShowCarmera"));
                    break;
                // Updates the prompt first. If the camera fragment is visible, isTakePic then
                // chooses photo detection or frame detection, and the exact text "3s" together
                // with isTakePic takes a photo.
                case "controlTips":
                    int tipsCode = (int) args.get("flag");
                    String text = (String) args.get("text");
                    boolean isTakePic = (boolean) args.get("isTakePic");
                    controlTips(tipsCode, text);
                    if (cameraFragment.isVisible()) {
                        if (isTakePic) { // 拍照识别报错数
                            cameraFragment.addCameraListener();
                        } else { //视频帧识别报错数
                            cameraFragment.addFrameProcessor();
                        }
                    }
                    if (text.equals("3s") && isTakePic) {
                        cameraFragment.takePic();
                    }
                    break;
                case "finishVideoActivity":
                    finish();
                    break;
                // Shows the play overlay and stores the engine setup: the main playerType, the
                // backup engine codes as a comma list, and playWrongSwitch. For example, "2,0"
                // becomes {"2","0"}, and an empty string keeps the previous list.
                case "initFirstVideo":
                    img_paly_rl.setVisibility(View.VISIBLE);
                    if (args.get("provedVideo") != null) {
                        // This provedVideo is a local variable, so only the overlay label changes.
                        // The field is set by play events.
                        boolean provedVideo = (boolean) args.get("provedVideo");
                        if(provedVideo){
                            tv_desc.setText("视频试看");
                        }

                    }
                    playerVideoType = (int) args.get("playerType");
                    currentPlayerType = playerVideoType;
                    String backType = (String) args.get("backUpPlayerType");
                    if(backType.length()>0){
                        backTypeList = backType.split(",");
                    }

                    playWrongSwitch = (int) args.get("playWrongSwitch");
                    break;
                case "initReStudy":
                    isReStudy = (boolean) args.get("isReStudy");
                    break;
                case "changeMediaDirection":
                    LogUtil.e("切换横竖屏");
                    changeMediaDirection((int) args.get("direction"));
                    break;
                // Turns Polyv's in-video questions on or off for the video now loaded.
                case "openQuestion":
                    boolean isOpen = (boolean) args.get("isOpen");
                    videoView.setOpenQuestion(isOpen);
                    videoView.getCurrentPosition();
                    videoView.getDuration();
                    break;
            }
        };

        remover = FlutterBoost.instance().addEventListener("flutterToNativeVideo", eventListener);
    }

    boolean provedVideo=false;
    private int playWrongSwitch = 0;
    private int backUpPlayerType = 0;
    private String[] backTypeList = {};
    /**
     * Hides all three engines first. When playWrongSwitch is 1, it builds backUpList in
     * backTypeList order, keeping only codes with a usable source. It then picks the main engine
     * with checkVideoSource, shows only that engine and plays. Example: backTypeList {"1","0"}
     * with both CC and Polyv ids set gives CC then Polyv as backups.
     */
    public void goPlay() {
        // Rebuilt on every play, so backups from the previous video do not carry over. playError
        // takes entries from the front.
        backUpList = new ArrayList();
        changeBaiJiaYunView(false);
        changeCCView(false);
        changePolyvView(false);
        if (playWrongSwitch == 1) {
            if (backTypeList.length > 0) {
                for (int i = 0; i < backTypeList.length; i++) {
                    // Each backup code must be numeric, or parseInt throws.
                    int currentAsIndex = Integer.parseInt(backTypeList[i]);
                    Map<String, String> backStringMap = checkVideoSourceForBack(videoSource, ccVideoSource, baiJiaYunVideoSource, bjyToken, currentAsIndex);
                    if (!backStringMap.get("currentPlayType").equals("-1")) {
                        backUpList.add(backStringMap);
                    }
                }
            }
        }

        Map<String, String> checkSourceMap = checkVideoSource(videoSource, ccVideoSource, baiJiaYunVideoSource, bjyToken, currentPlayerType);
        // A result of "-1" (no usable source) still reaches playPolyAndCC, whose last else branch
        // calls playError(0).
        currentPlayerType = Integer.parseInt(checkSourceMap.get("currentPlayType"));
        videoSource = checkSourceMap.get("vid");
        bjyToken = checkSourceMap.get("bjytoken");
        lastTimeDuration=0;
        if (currentPlayerType == 0) {
            changePolyvView(true);
            changeBaiJiaYunView(false);
            changeCCView(false);
        } else if (currentPlayerType == 2) {
            changePolyvView(false);
            changeBaiJiaYunView(true);
            changeCCView(false);
        } else if (currentPlayerType == 1) {
            changeBaiJiaYunView(false);
            changePolyvView(false);
            changeCCView(true);

        }

        playPolyAndCC(videoSource, videoTitle, bjyToken);
    }

    /**
     * Checks engines in a fixed order: Polyv, then CC, then BaiJiaYun. An engine qualifies when it
     * is the requested one or listed in backTypeList, and its id (and, for BaiJiaYun, its token)
     * is non-empty. Example: requested 2, list {"0"}, Polyv id set, so Polyv wins. If nothing
     * qualifies, it returns "-1" with an empty vid and token.
     */
    public Map<String, String> checkVideoSource(String polyvVid, String CCVid, String baiJiaYunVid, String baiJiaYunToken, int currentPlayType) {
        Map<String, String> checkSourceMap = new HashMap<>();
        // The starting values already fit the BaiJiaYun branch, which only has to replace vid.
        String tempCurrentPlayType = "2";
        String tempVid = polyvVid;
        String tempBaiJiaYunToken = baiJiaYunToken;

        List pathList = Arrays.asList(backTypeList);
        if ((currentPlayType == 0 || pathList.contains("0")) && FormatterUtils.isNotEmpty(polyvVid)) {
            tempCurrentPlayType = "0";
            // The token is cleared for non-BaiJiaYun engines, so goPlay stores an empty bjyToken.
            tempBaiJiaYunToken = "";
        } else if ((currentPlayType == 1 ||pathList.contains("1")) && FormatterUtils.isNotEmpty(CCVid)) {
            tempCurrentPlayType = "1";
            tempVid = CCVid;
            tempBaiJiaYunToken = "";
        } else if ((currentPlayType == 2 ||pathList.contains("2")) && FormatterUtils.isNotEmpty(baiJiaYunVid) && FormatterUtils.isNotEmpty(baiJiaYunToken)) {
            tempVid = baiJiaYunVid;
        } else {
            tempCurrentPlayType = "-1";
            tempVid = "";
            tempBaiJiaYunToken = "";
        }

        checkSourceMap.put("currentPlayType", tempCurrentPlayType);
        checkSourceMap.put("vid", tempVid);
        checkSourceMap.put("bjytoken", tempBaiJiaYunToken);

        return checkSourceMap;
    }

    /**
     * Checks only the one engine given by the code, with no priority and no backTypeList. The map
     * has the same shape as checkVideoSource's. Example: code 1 with an empty CC id gives "-1",
     * and goPlay drops that entry.
     */
    public Map<String, String> checkVideoSourceForBack(String polyvVid, String CCVid, String baiJiaYunVid, String baiJiaYunToken, int currentPlayType) {
        Map<String, String> checkSourceMap = new HashMap<>();
        String tempCurrentPlayType = "2";
        String tempVid = baiJiaYunVid;
        String tempBaiJiaYunToken = baiJiaYunToken;
        if ((currentPlayType == 2 ) && FormatterUtils.isNotEmpty(baiJiaYunVid) && FormatterUtils.isNotEmpty(baiJiaYunToken)) {
            tempVid = baiJiaYunVid;
        } else if ((currentPlayType == 1 ) && FormatterUtils.isNotEmpty(CCVid)) {
            tempCurrentPlayType = "1";
            tempVid = CCVid;
            tempBaiJiaYunToken = "";
        }
        else if ((currentPlayType == 0) && FormatterUtils.isNotEmpty(polyvVid)) {
            tempCurrentPlayType = "0";
            tempBaiJiaYunToken = "";
            tempVid = polyvVid;
        }  else {
            tempCurrentPlayType = "-1";
            tempVid = "";
            tempBaiJiaYunToken = "";
        }

        checkSourceMap.put("currentPlayType", tempCurrentPlayType);
        checkSourceMap.put("vid", tempVid);
        checkSourceMap.put("bjytoken", tempBaiJiaYunToken);

        return checkSourceMap;
    }

    /**
     * Direction 0 means portrait and anything else means landscape. Engine 2 is not handled here,
     * because BaiJiaYun rotates through its own component events.
     */
    public void changeMediaDirection(int direction) {

        if (direction == 0) {
            if (currentPlayerType == 0) {
                mediaController.changeToPortrait();
            } else if (currentPlayerType == 1) {
                setPortrait();
            }
        } else {
            if (currentPlayerType == 0) {
                mediaController.changeToLandscape();
            } else if (currentPlayerType == 1) {
                setLandScape();
            }
        }
    }

    /**
     * Starts vid on the engine in currentPlayerType. It pauses the others, shows only that
     * engine's views, and records vid as that engine's source so progress events carry the right
     * id. Callers set currentPlayerType first, and any value other than 0, 1 or 2 ends in
     * playError(0).
     */
    public void playPolyAndCC(String vid, String videoTitle, String baiJiaYunToken) {
        // BaiJiaYun draws its own back button, so the shared one is hidden for that engine.
        img_back.setVisibility(currentPlayerType == 2 ? View.GONE : View.VISIBLE);

                if (currentPlayerType == 1) {
                    // ibjyVideoPlayer must exist here. onCreate's call to initBaiJiaYun makes sure
                    // it does.
                    if (videoView.isPlaying() || ibjyVideoPlayer.isPlaying()) {
                        videoView.pause();
                        ibjyVideoPlayer.pause();
                    }

                    tv_video_title.setText(videoTitle);
                    Log.e(TAG, "cc播放");
                    videoView.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    volumeView.setVisibility(View.GONE);
                    lightView.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);

                    // Tears down the BaiJiaYun view and its subscriptions.
                    // changeBaiJiaYunView(true) rebuilds them if that engine is picked later.
                    cleanBjyPlayer();
                    bjyVideoView.setVisibility(View.GONE);
                    tv_current_time.setVisibility(View.VISIBLE);
                    tv_portrait_current_time.setVisibility(View.VISIBLE);
                    sb_progress.setVisibility(View.VISIBLE);
                    sb_portrait_progress.setVisibility(View.VISIBLE);
                    tv_video.setVisibility(View.VISIBLE);
                    ll_title_and_audio.setVisibility(View.VISIBLE);
                    ll_progress_and_fullscreen.setVisibility(View.VISIBLE);
                    // The CC title and progress rows were just made VISIBLE, and this sets them to
                    // INVISIBLE. They reappear when the user taps the video, through showViews.
                    hideOtherOperations();
                    ccVideoSource = vid;
                    playCC(vid);
                } else if (currentPlayerType == 0) {
                    Log.e(TAG, "保利威播放");
                    if (videoViewCC.isPlaying() || ibjyVideoPlayer.isPlaying()) {
                        videoViewCC.pause();
                    }

                    hideOtherOperations();
                    tv_video.setVisibility(View.GONE);
                    ll_title_and_audio.setVisibility(View.GONE);
                    ll_progress_and_fullscreen.setVisibility(View.GONE);
                    tv_current_time.setVisibility(View.GONE);
                    tv_portrait_current_time.setVisibility(View.GONE);
                    sb_progress.setVisibility(View.GONE);
                    sb_portrait_progress.setVisibility(View.GONE);
                    cleanBjyPlayer();
                    bjyVideoView.setVisibility(View.GONE);

                    videoView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.VISIBLE);
                    volumeView.setVisibility(View.VISIBLE);
                    lightView.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.VISIBLE);
                    PolyvBitRate bitrate = PolyvBitRate.ziDong;

                    // If the Polyv download database has a record for vid, the video plays from
                    // the local file and Flutter is told with videoIsOffline.
                    List<PolyvDownloadInfo> downloadedInfoList = dbUtils.getDownloadInfoByVideoId(vid);
                    boolean isLocal = downloadedInfoList != null && downloadedInfoList.size() > 0;
                    if (isLocal) {
                        sendMessageToFlutterIsOfflinePlay();
                    }
                    videoSource = vid;
                    play(vid, bitrate.getNum(), true, isLocal);
                } else if (currentPlayerType == 2) {
                    // cc 或者 保利威停止播放
                    if (videoView.isPlaying() || videoViewCC.isPlaying() ) {
                        videoView.pause();
                        videoViewCC.pause();
                    }

                    Log.e(TAG, "百家云播放");
                    hideOtherOperations();
                    videoView.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    volumeView.setVisibility(View.GONE);
                    lightView.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);
                    tv_video.setVisibility(View.GONE);
                    ll_title_and_audio.setVisibility(View.GONE);
                    ll_progress_and_fullscreen.setVisibility(View.GONE);
                    tv_current_time.setVisibility(View.GONE);
                    tv_portrait_current_time.setVisibility(View.GONE);
                    sb_progress.setVisibility(View.GONE);
                    sb_portrait_progress.setVisibility(View.GONE);
                    // The overlay is hidden because BaiJiaYun plays automatically once set up.
                    img_paly_rl.setVisibility(View.GONE);
                    bjyVideoView.setVisibility(View.VISIBLE);
                    LogUtil.e("视频源ID", "0------" + baiJiaYunToken);
                    baiJiaYunVideoSource = vid;
                    bjyToken = baiJiaYunToken;

                    // videoId stays 0 unless vid is all digits and a token exists. "12345" with a
                    // token gives 12345, and "abc" gives 0. A digit string beyond the int range
                    // makes parseInt throw.
                    int videoId = 0;
                    if (vid.matches("[0-9]+") && FormatterUtils.isNotEmpty(bjyToken)) {
                        videoId = Integer.parseInt(vid);
                    }
                    // Offline playback uses the DownloadModel that getData read from the intent.
                    if(isOffline){
                        bjyVideoView.setupLocalVideoWithDownloadModel(videoDownloadInfo);
                    }else {
                        bjyVideoView.setupOnlineVideoWithId(videoId, bjyToken);
                    }
                    // Turns auto-play back on, reversing initBaiJiaYun's setAutoPlay(false), so
                    // the source just set up starts by itself.
                    ibjyVideoPlayer.setAutoPlay(true);
                } else {
                    playError(0);
                }
    }

    //    播放器切换
    protected void changePolyvView(boolean isChange) {
        videoView.setVisibility(isChange ? View.VISIBLE : View.GONE);
        progressView.setVisibility(isChange ? View.VISIBLE : View.GONE);
        volumeView.setVisibility(isChange ? View.VISIBLE : View.GONE);
        lightView.setVisibility(isChange ? View.VISIBLE : View.GONE);
        loadingProgress.setVisibility(isChange ? View.VISIBLE : View.GONE);
        if (isChange) {
            mediaController.post_Listener_time();
            mediaController.resume();
        } else {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            mediaController.pause();
            mediaController.remove_Listener_time();
        }
    }

    /**
     * Showing rebuilds the BaiJiaYun player from scratch. Hiding pauses it if it is playing. The
     * Polyv controller is set GONE in every call except a hide while BaiJiaYun is playing.
     */
    protected void changeBaiJiaYunView(boolean isChange) {
        if (isChange) {
            cleanBjyPlayer();
            initBaiJiaYun();

        }
        img_back.setVisibility(isChange ? View.GONE : View.VISIBLE);
        bjyVideoView.setVisibility(isChange ? View.VISIBLE : View.GONE);

        if (!isChange && ibjyVideoPlayer.isPlaying()) {
            bjyVideoView.pause();
        } else {
            mediaController.setVisibility(View.GONE);
        }
    }

    /**
     * true sets the CC time labels, seek bars, TextureView and title/progress rows to GONE, and
     * false sets them to VISIBLE and also pauses CC. playPolyAndCC runs after this in goPlay and
     * playError and sets the final visibility for the chosen engine.
     */
    protected void changeCCView(boolean isChange) {
        tv_current_time.setVisibility(isChange ? View.GONE : View.VISIBLE);
        tv_portrait_current_time.setVisibility(isChange ? View.GONE : View.VISIBLE);
        sb_progress.setVisibility(isChange ? View.GONE : View.VISIBLE);
        sb_portrait_progress.setVisibility(isChange ? View.GONE : View.VISIBLE);
        tv_video.setVisibility(isChange ? View.GONE : View.VISIBLE);
        ll_title_and_audio.setVisibility(isChange ? View.GONE : View.VISIBLE);
        ll_progress_and_fullscreen.setVisibility(isChange ? View.GONE : View.VISIBLE);
        if (!isChange) {
            if (videoViewCC.isPlaying()) {
                videoViewCC.pause();
            }
        }
    }

    /**
     * Seeks in ms with no limits. BaiJiaYun takes seconds, so 95500 ms becomes 95 s by integer
     * division.
     */
    public void seekToPolyAndCC(int vpos) {
        if (currentPlayerType == 1) {
            videoViewCC.seekTo(vpos);
        } else if (currentPlayerType == 0) {
            videoView.seekTo(vpos);
        } else {
            bjyVideoView.seek(vpos / 1000);
        }
    }

    /**
     * 清空百家云视频内容
     */
    public void cleanBjyPlayer() {
        // Once both subscriptions are disposed, the destroyed view sends no more events to
        // Flutter. initBaiJiaYun must run again before this view is used.
        bjyVideoView.onDestroy();
        LPRxUtils.dispose(subscriptionOfVideoPrepare);
        LPRxUtils.dispose(subscriptionOfPlayingTime);

    }


    public void sendMessageToFlutterIsOfflinePlay() {
        // 发送本地视频通知
        Map<Object, Object> map = new HashMap<>();
        map.put("type", "videoIsOffline");
        FlutterBoost.instance().sendEventToFlutter("nativeToFlutterVideo", map);
    }

    /**
     * Seeks for the user (seek bars, drags, swipes), in ms. Trial videos are capped at 180000 ms.
     * Otherwise, with isSeekbarNoEnabel, a target past v_pos*1000 snaps back there with a toast.
     * Example: v_pos 120 and target 150000 seeks to 120000. CC uses a strict > test, Polyv and
     * BaiJiaYun use >=.
     */
    public void moveSeekToPolyAndCC(int vpos) {
        if (currentPlayerType == 1) {
            if(provedVideo){
                if(vpos>180000){
                    videoViewCC.seekTo(180000);
                    ToastUtils.showSimpleToast(this, "只能试看3分钟");
                }else {
                    videoViewCC.seekTo(vpos);
                }
            }else if (isSeekbarNoEnabel) {
                if (vpos > v_pos * 1000) {
                    videoViewCC.seekTo(v_pos * 1000);
                    ToastUtils.showSimpleToast(this, "未学习部分不能拖动");
                }else {
                    videoViewCC.seekTo(vpos);
                }

            } else {
                videoViewCC.seekTo(vpos);
            }


        } else if (currentPlayerType == 0) {
            if(provedVideo){
                if(vpos>=180000){
                    videoView.seekTo(180000);
                    ToastUtils.showSimpleToast(this, "只能试看3分钟");
                }else {
                    videoView.seekTo(vpos);
                }

            }else if (isSeekbarNoEnabel) {
                if (vpos >= v_pos * 1000) {
                    videoView.seekTo(v_pos * 1000);
                    ToastUtils.showSimpleToast(this, "未学习部分不能拖动");
                } else {
                    videoView.seekTo(vpos);
                }
            } else {
                videoView.seekTo(vpos);
            }
        } else {
            // 百家云播放器按秒跳转
            if (provedVideo) {
                if(vpos>=180000){
                    // 180 here equals the 180000 ms cap used for the other engines.
                    ibjyVideoPlayer.seek(180);
                    ToastUtils.showSimpleToast(this, "只能试看3分钟");
                }else {
                    ibjyVideoPlayer.seek(vpos / 1000);
                }

            } else if (isSeekbarNoEnabel) {

                if (vpos >= v_pos * 1000) {
                    // v_pos is already in seconds, so it is passed without conversion.
                    ibjyVideoPlayer.seek(v_pos);
                    ToastUtils.showSimpleToast(this, "未学习部分不能拖动");

                } else {

                    ibjyVideoPlayer.seek(vpos / 1000);
                }
            } else {

                ibjyVideoPlayer.seek(vpos / 1000);
            }


        }
    }

    //开始播放
    public void continuePlayPolyAndCC() {
        // CC goes through ccStart so Flutter also gets onClickPlay. Polyv and BaiJiaYun report
        // through their own play listeners.
        if (currentPlayerType == 1) {
            ccStart();
        } else if (currentPlayerType == 0) {
            videoView.start();
        } else {
            ibjyVideoPlayer.play();

        }
    }

    /**
     * Pauses the active engine. For trial videos it then shows the overlay with the trial label
     * once currentPosition is at or past 180000 ms or equals videoDuration. Only the CC code
     * writes those two fields.
     */
    public void stopPlayVideo() {
        if (currentPlayerType == 1) {
            videoViewCC.pause();
        } else if (currentPlayerType == 0) {
            videoView.pause();
        } else {
            bjyVideoView.pause();
        }

        if ((currentPosition >= 180000 || currentPosition==videoDuration) && provedVideo) {
            img_paly_rl.setVisibility(View.VISIBLE);
            tv_preState.setVisibility(View.VISIBLE);
            tv_desc.setText("视频试看");
        }
    }


    /**
     * Builds the Flutter page on a cached engine, with route flutterName and the map from getData
     * as URL params, and puts it in fragment_video. getData must have run first, or map is still
     * null.
     */
    private void initFlutter() {
        bundle = getIntent().getExtras();

        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        String flutterName = bundle.getString("flutterName");

        FlutterBoostFragment.CachedEngineFragmentBuilder fragmentBuilder = new FlutterBoostFragment.CachedEngineFragmentBuilder(VideoFlutterFragment.class)
                .url(flutterName)
                .urlParams(map);
        videoFlutterFragment = (VideoFlutterFragment) fragmentBuilder.build();
        if (!videoFlutterFragment.isAdded()) {
            beginTransaction.add(R.id.fragment_video, videoFlutterFragment).show(videoFlutterFragment).commit();
        } else {
            beginTransaction.show(videoFlutterFragment).commit();
        }

    }

    /**
     * Connects the CC player. The TextureView provides its surface, this activity takes its
     * prepared, buffering and error callbacks, and the seek bars and the drag gestures on
     * view_layout lead to moveSeekToPolyAndCC. initView must have set view_layout first.
     */
    public void initCCView() {
        tv_video_title = findViewById(R.id.tv_video_title);
        tv_video = findViewById(R.id.tv_video);
        tv_video.setSurfaceTextureListener(this);
        ll_progress_and_fullscreen = findViewById(R.id.ll_progress_and_fullscreen);
        tv_video_time = findViewById(R.id.tv_video_time);
        tv_current_time = findViewById(R.id.tv_current_time);
        tv_portrait_current_time = findViewById(R.id.tv_portrait_current_time);
        sb_progress = findViewById(R.id.sb_progress);
        sb_portrait_progress = findViewById(R.id.sb_portrait_progress);
        tv_portrait_video_time = findViewById(R.id.tv_portrait_video_time);
        iv_video_full_screen = findViewById(R.id.iv_video_full_screen);
        iv_play_pause = findViewById(R.id.iv_play_pause);
        ll_landscape_progress = findViewById(R.id.ll_landscape_progress);
        ll_portrait_progress = findViewById(R.id.ll_portrait_progress);
        ll_title_and_audio = findViewById(R.id.ll_title_and_audio);
        ll_brightness = findViewById(R.id.ll_brightness);

        videoViewCC = new DWMediaPlayer();
        videoViewCC.setOnPreparedListener(this);
        videoViewCC.setOnBufferingUpdateListener(this);
        videoViewCC.setOnErrorListener(this);

        videoViewCC.setDRMServerPort(MainApplication.getDrmServerPort());
        videoViewCC.setOnDreamWinErrorListener(new OnDreamWinErrorListener() {

            @Override
            public void onPlayError(final HuodeException e) {
                LogUtil.e("CC地址解析失败", "" + e.getIntErrorCode());
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Error code 111 is dropped. Every other code goes through playError on
                        // the UI thread.
                        if (e.getIntErrorCode() != 111) {
                            playError(e.getIntErrorCode());// 播放异常
                        }
                    }
                });
            }
        });

        ll_volume = findViewById(R.id.ll_volume);
        pb_brightness = findViewById(R.id.pb_brightness);
        pb_volume = findViewById(R.id.pb_volume);
        tv_slide_progress = findViewById(R.id.tv_slide_progress);
        iv_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrPauseVideo();
            }
        });
        iv_video_full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    setPortrait();
                } else {
                    setLandScape();
                }
            }
        });
        sb_progress.setOnSeekBarChangeListener(new HotspotSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(HotspotSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(HotspotSeekBar seekBar, float thumbPos) {
                // thumbPos is a 0..1 share of the bar. For example, 0.25 of a 600000 ms video
                // gives 150000 ms.
                int vpos = (int) (thumbPos * videoViewCC.getDuration());
                moveSeekToPolyAndCC(vpos);
            }
        });

        sb_progress.setOnIndicatorTouchListener(new HotspotSeekBar.OnIndicatorTouchListener() {
            @Override
            public void onIndicatorTouch(int progress) {
                // Indicator progress is in seconds, so 75 becomes 75000 ms.
                int vpos = progress * 1000;
                moveSeekToPolyAndCC(vpos);
            }
        });
        sb_portrait_progress.setOnSeekBarChangeListener(new HotspotSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(HotspotSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(HotspotSeekBar seekBar, float thumbPos) {
                int vpos = (int) (thumbPos * videoViewCC.getDuration());
                moveSeekToPolyAndCC(vpos);
            }
        });
        sb_portrait_progress.setOnIndicatorTouchListener(new HotspotSeekBar.OnIndicatorTouchListener() {
            @Override
            public void onIndicatorTouch(int progress) {
                int vpos = progress * 1000;
                moveSeekToPolyAndCC(vpos);
            }
        });

        // Volume works on STREAM_MUSIC, and the volume bar's maximum is that stream's maximum, so
        // one bar step is one volume step.
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        pb_volume.setMax(maxVolume);
        pb_volume.setProgress(currentVolume);

        // Brightness starts from the system value and uses a 0..100 range.
        currentBrightness = MultiUtils.getSystemBrightness(activity);
        pb_brightness.setMax(maxBrightness);
        pb_brightness.setProgress(currentBrightness);
        // Gestures work only while CC is active. Returning false on every path lets view_layout's
        // click listener still see taps and toggle the controls.
        view_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (currentPlayerType != 1) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        lastX = downX;
                        lastY = downY;
                        // A horizontal drag starts from the current CC position.
                        slideProgress = currentPosition;
                        halfWidth = MultiUtils.getScreenWidth(activity) / 2;
                        if (downX > halfWidth) {
                            isChangeBrightness = false;
                            controlChange = 70;
                        } else {
                            isChangeBrightness = true;
                            controlChange = 15;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float endX = event.getX();
                        float endY = event.getY();
                        float disX = endX - lastX;
                        float disY = endY - lastY;
                        float absX = Math.abs(disX);
                        float absY = Math.abs(disY);
                        // A vertical move larger than controlChange px since the last step changes
                        // the value by one unit per controlChange px. Examples: on the brightness
                        // side, 45 px up with step 15 adds 3; on the volume side, 140 px down with
                        // step 70 takes away 2.
                        if (absY > absX && absY > controlChange) {
                            lastX = endX;
                            lastY = endY;
                            if (isChangeBrightness) {
                                int diffBrightness = (int) (absY / controlChange);
                                // Screen y grows downward, so a positive disY lowers the value and
                                // an upward drag raises it.
                                if (disY > 0) {
                                    currentBrightness -= diffBrightness;
                                } else {
                                    currentBrightness += diffBrightness;
                                }
                                if (currentBrightness < 0) {
                                    currentBrightness = 0;
                                }
                                if (currentBrightness > maxBrightness) {
                                    currentBrightness = maxBrightness;
                                }
                                ll_brightness.setVisibility(View.VISIBLE);
                                ll_volume.setVisibility(View.GONE);
                                changeBrightness(activity, currentBrightness);
                                pb_brightness.setProgress(currentBrightness);
                            } else {
                                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                int diffVolume = (int) (absY / controlChange);
                                if (disY > 0) {
                                    currentVolume -= diffVolume;
                                } else {
                                    currentVolume += diffVolume;
                                }
                                if (currentVolume < 0) {
                                    currentVolume = 0;
                                }
                                if (currentVolume > maxVolume) {
                                    currentVolume = maxVolume;
                                }
                                ll_volume.setVisibility(View.VISIBLE);
                                ll_brightness.setVisibility(View.GONE);
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                                pb_volume.setProgress(currentVolume);
                            }
                        } else if (absX > absY && absX > 50) {
                            lastX = endX;
                            lastY = endY;
                            int width = MultiUtils.getScreenWidth(activity);
                            long deltaProgress = (long) (absX * videoDuration / width);
                            if (disX > 0) {
                                slideProgress += deltaProgress;
                            } else {
                                slideProgress -= deltaProgress;
                            }
                            if (slideProgress > videoDuration) {
                                slideProgress = videoDuration;
                            }
                            if (slideProgress < 0) {
                                slideProgress = 0;
                            }
                            String duration = MultiUtils.millsecondsToMinuteSecondStr(videoDuration);
                            String position = MultiUtils.millsecondsToMinuteSecondStr(slideProgress);
                            tv_slide_progress.setVisibility(View.VISIBLE);
                            tv_slide_progress.setText(String.format("%s/%s", position, duration));
                        }
                        break;
                    // Applies the drag only if the whole move from ACTION_DOWN was mostly
                    // horizontal and over 50 px. Vertical drags were already applied during
                    // ACTION_MOVE.
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upY = event.getY();
                        xMove = upX - downX;
                        yMove = upY - downY;
                        absxMove = Math.abs(xMove);
                        absyMove = Math.abs(yMove);
                        if (absxMove >= absyMove) {
                            if (absxMove > 50) {
                                tv_slide_progress.setVisibility(View.GONE);
                                moveSeekToPolyAndCC((int) slideProgress);
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The progress and title rows become INVISIBLE and keep their space. The volume, brightness
     * and slide overlays become GONE.
     */
    private void hideOtherOperations() {

        ll_progress_and_fullscreen.setVisibility(View.INVISIBLE);
        ll_title_and_audio.setVisibility(View.INVISIBLE);
        ll_volume.setVisibility(View.GONE);
        ll_brightness.setVisibility(View.GONE);
        tv_slide_progress.setVisibility(View.GONE);

    }

    /**
     * Changes only this window's brightness, not the system setting. 0..100 maps to 0.0..1.0, so
     * 40 gives 0.4.
     */
    private void changeBrightness(Activity activity, int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness / 100.0f;
        window.setAttributes(lp);
    }

    private long lastTimeDuration = 0;
    private PolyvVideoView videoView;
    private ProgressBar loadingProgress;
    private PolyvPlayerLightView lightView;
    private PolyvPlayerVolumeView volumeView;
    private PolyvPlayerDanmuFragment danmuFragment;
    private PolyvPlayerProgressView progressView;
    private PolyvPlayerMediaController mediaController;
    private PolyvPlayerAnswerView questionView;
    private PolyvAuxiliaryVideoView auxiliaryVideoView;
    /**
     * Swipe target in ms. 0 means no swipe is in progress, so a target clamped at the start is
     * stored as -1 to keep it apart from 0.
     */
    private int fastForwardPos = 0;

    /**
     * Connects the Polyv view to its controller, gesture views and listeners. The controller's
     * time listener sends Polyv progress to Flutter and also performs the one-time resume seek to
     * v_pos after a new video starts.
     */
    public void initPolyView() {
        videoView = findViewById(R.id.polyv_video_view);
        loadingProgress = findViewById(R.id.loading_progress);
        lightView = findViewById(R.id.polyv_player_light_view);
        volumeView = findViewById(R.id.polyv_player_volume_view);
        danmuFragment = new PolyvPlayerDanmuFragment();
        progressView = findViewById(R.id.polyv_player_progress_view);
        mediaController = findViewById(R.id.polyv_player_media_controller);

        mediaController.setIvDownloadVisibility(false);
        questionView = findViewById(R.id.polyv_player_question_view);
        mediaController.initConfig(view_layout);
        mediaController.setDanmuFragment(danmuFragment);
        mediaController.setIvSetVisibility(false);
        mediaController.setOnTimeListener(new PolyvPlayerMediaController.onTimeListener() {
            @Override
            public void onTimeListener(int videoPosition) {
                int duration = videoView.getDuration();
                // Cuts the duration to whole seconds, e.g. 125430 ms becomes 125000.
                duration = (duration / 1000) * 1000;

                Log.e(TAG, "视频进度(原生): " + videoPosition);

                Log.e(TAG, "视频播放进度:" + v_pos);

                // play() sets the flag before setVid. At the first tick past 1000 ms it is
                // cleared, and if v_pos lies inside the video, playback jumps there 500 ms later.
                // Example: v_pos 300 on a 1200000 ms video seeks to 300000, while v_pos 0 seeks to
                // 1 ms.
                if (mediaController_type) {
                    if (videoPosition > 1000) {
                        mediaController_type = false;

                        if (v_pos > 0 && (v_pos * 1000) < duration) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    videoView.seekTo(v_pos * 1000);
                                }
                            }, 500);

                        } else if (v_pos == 0) {
                            videoView.seekTo(1);
                        }
                    }
                }
                // Progress goes to Flutter only while Polyv is the active engine.
                if (currentPlayerType == 0) {

                    sendVideoPlayListen(duration, videoPosition);
                    mediaController.setPlay_state(false);

                }
            }
        });

        PolyvScreenUtils.generateHeight16_9(this);
        // The intent extra defaults to portrait's code 4, and unknown codes fall back to portrait
        // below.
        PlayMode playMode = PlayMode.getPlayMode(getIntent().getIntExtra("playMode", PlayMode.portrait.getCode()));
        if (playMode == null) {
            playMode = PlayMode.portrait;
        }

        switch (playMode) {
            case landScape:
                mediaController.changeToLandscape();

                break;
            case portrait:
                mediaController.changeToPortrait();
                break;
        }
        /*加载问答相关*/
        questionView.setPolyvVideoView(videoView, mediaController);
        videoView.setAuxiliaryVideoView(auxiliaryVideoView);
        videoView.setPlayerBufferingIndicator(loadingProgress);
        videoView.setMediaController(mediaController);
        videoView.setOpenAd(true);
        videoView.setOpenTeaser(true);
        videoView.setOpenQuestion(true);
        videoView.setOpenSRT(true);
        videoView.setOpenPreload(true, 2);
        videoView.setOpenMarquee(true);
        videoView.setAutoContinue(true);
        videoView.setNeedGestureDetector(true);
        set_videoView();

        // Every Polyv playback error goes through playError, which may switch to a backup source.
        videoView.setOnVideoPlayErrorListener(new IPolyvOnVideoPlayErrorListener2() {
            @Override
            public boolean onVideoPlayError(int infoCode) {
                playError(infoCode);
                return false;
            }
        });
        // On prepare, Flutter gets videoIsPrepare and the gesture progress view takes the duration
        // as its maximum.
        videoView.setOnPreparedListener(new IPolyvOnPreparedListener2() {
            @Override
            public void onPrepared() {
                Log.e("videoView", "videoView:视频准备就绪");
                mediaController.preparedView();
                Map<Object, Object> map = new HashMap<>();
                map.put("type", "videoIsPrepare");
                FlutterBoost.instance().sendEventToFlutter("nativeToFlutterVideo", map);

                progressView.setViewMaxValue(videoView.getDuration());
            }
        });
        // A right-side swipe up raises volume by 10, capped at 100. The down listener below lowers
        // it by 10, floored at 0.
        videoView.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {
            @Override
            public void callback(boolean goUp, boolean fromFullScreen) {


                int volume = videoView.getVolume() + 10;
                if (volume > 100) {
                    volume = 100;
                }
                videoView.setVolume(volume);
                volumeView.setViewVolumeValue(volume, fromFullScreen);
            }
        });
        videoView.setOnGestureRightDownListener(new IPolyvOnGestureRightDownListener() {
            @Override
            public void callback(boolean goDown, boolean fromFullScreen) {
                int volume = videoView.getVolume() - 10;
                if (volume < 0) {
                    volume = 0;
                }
                videoView.setVolume(volume);
                volumeView.setViewVolumeValue(volume, fromFullScreen);
            }
        });
        mediaController.set_no_zhibo();
        // A tap toggles the Polyv controller, but only while the video is in a playback state.
        videoView.setOnGestureClickListener(new IPolyvOnGestureClickListener() {
            @Override
            public void callback(boolean isSingleTap, boolean isDoubleTap) {
                if (videoView.isInPlaybackState() && mediaController != null) {
                    if (mediaController.isShowing()) {
                        mediaController.hide();
                    } else {
                        mediaController.show();
                    }
                }
            }
        });
        // Left-side swipes change brightness by 5 per callback, within 0..100. The gesture view
        // shows the new value.
        videoView.setOnGestureLeftUpListener(new IPolyvOnGestureLeftUpListener() {
            @Override
            public void callback(boolean goUp, boolean fromFullScreen) {
                Log.d(TAG, String.format("LeftUp %b %b brightness %d",
                        goUp, fromFullScreen, videoView.getBrightness(VideoActivity.this)));
                int brightness = videoView.getBrightness(VideoActivity.this) + 5;
                if (brightness > 100) {
                    brightness = 100;
                }
                videoView.setBrightness(VideoActivity.this, brightness);
                lightView.setViewLightValue(brightness, fromFullScreen);
            }
        });
        videoView.setOnGestureLeftDownListener(new IPolyvOnGestureLeftDownListener() {
            @Override
            public void callback(boolean goDown, boolean fromFullScreen) {
                Log.d(TAG, String.format("LeftDown %b %b brightness %d",
                        goDown, fromFullScreen, videoView.getBrightness(VideoActivity.this)));

                int brightness = videoView.getBrightness(VideoActivity.this) - 5;
                if (brightness < 0) {
                    brightness = 0;
                }
                videoView.setBrightness(VideoActivity.this, brightness);
                lightView.setViewLightValue(brightness, fromFullScreen);
            }
        });
        // Comments (danmu) pause while the player buffers and resume when buffering ends.
        videoView.setOnInfoListener(new IPolyvOnInfoListener2() {
            @Override
            public boolean onInfo(int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        danmuFragment.pause(false);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        danmuFragment.resume(false);
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Binds the shared views. view_layout must be found here before initPolyView and initCCView
     * use it. Both back arrows go through onBackPressed.
     */
    public void initView() {
        fragment_video = findViewById(R.id.fragment_video);

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        img_download = findViewById(R.id.img_download);
        // The download icon starts hidden, and setMyClassList keeps it hidden.
        img_download.setVisibility(View.GONE);
        img_download.setOnClickListener(this);

        img_paly_rl = findViewById(R.id.img_paly_rl);
        img_paly_rl.setVisibility(View.GONE);

        img_paly_rl.setOnClickListener(this);

        view_layout = findViewById(R.id.view_layout);

        tv_preState = findViewById(R.id.tv_preState);
        tv_desc = findViewById(R.id.tv_desc);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A tap toggles the CC controls only, judging by whether iv_back is currently shown.
        view_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayerType == 1) {
                    if (iv_back.getVisibility() == View.VISIBLE) {
                        hideViews();
                    } else {
                        showViews();
                    }
                }

            }
        });

    }

    /**
     * Adds swipe seeking and play/pause reporting to the Polyv view. Each swipe callback moves the
     * target by 10 s, and the target is applied when end is true.
     */
    private void set_videoView() {
        videoView.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {
            @Override
            public void callback(boolean start, int times, boolean end) {
                // The first callback of a swipe reads the current position as its starting point.
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }
                if (!end) {
                    // Example: from 25000 ms, three left steps give 15000, 5000, then -5000
                    // clamped to -1. At the end -1 becomes 0 and playback seeks to 0.
                    fastForwardPos -= 10000;
                    if (fastForwardPos <= 0) {
                        fastForwardPos = -1;
                    }
                } else {
                    if (fastForwardPos < 0) {
                        fastForwardPos = 0;
                    }
                    // Backward swipes seek directly, without the v_pos and trial checks of
                    // moveSeekToPolyAndCC.
                    videoView.seekTo(fastForwardPos);
                    danmuFragment.seekTo();
                    // After playback has completed, a backward swipe restarts the video and its
                    // comments.
                    if (videoView.isCompletedState()) {
                        videoView.start();
                        danmuFragment.resume();
                    }
                    fastForwardPos = 0;
                }
                progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), end, false);
            }
        });
        videoView.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {
            @Override
            public void callback(boolean start, int times, boolean end) {
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }
                if (!end) {
                    // Forward steps are capped at the duration, e.g. 10 s before the end, one step
                    // reaches the end exactly.
                    fastForwardPos += 10000;
                    if (fastForwardPos > videoView.getDuration()) {
                        fastForwardPos = videoView.getDuration();
                    }
                } else {
                    if (fastForwardPos > videoView.getDuration()) {
                        fastForwardPos = videoView.getDuration();
                    }
                    // Forward swipes go through moveSeekToPolyAndCC, so the v_pos and trial limits
                    // apply. After completion, swiping to the very end does nothing; any other
                    // target seeks and restarts playback.
                    if (!videoView.isCompletedState()) {
                        moveSeekToPolyAndCC(fastForwardPos);
                        danmuFragment.seekTo();
                    } else if (videoView.isCompletedState() && fastForwardPos != videoView.getDuration()) {
                        moveSeekToPolyAndCC(fastForwardPos);
                        danmuFragment.seekTo();
                        videoView.start();
                        danmuFragment.resume();
                    }
                    fastForwardPos = 0;
                }
                // After the swipe ends, fastForwardPos is 0 again, so the progress view gets 0
                // along with end=true.
                progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), end, true);
            }
        });


        // Play and pause events go to Flutter as onClickPlay (with videoSource) and videoIsStop.
        // onPlay also hides the loading spinner.
        videoView.setOnPlayPauseListener(new IPolyvOnPlayPauseListener() {
            @Override
            public void onPause() {
                Log.e(TAG, "播放暂停");
                Map<Object, Object> map = new HashMap<>();
                map.put("type", "videoIsStop");
                FlutterBoost.instance().sendEventToFlutter("nativeToFlutterVideo", map);
            }

            @Override
            public void onPlay() {
                Log.e(TAG, "开始播放");
                loadingProgress.setVisibility(View.GONE);
                Map<Object, Object> map = new HashMap<>();
                map.put("type", "onClickPlay");
                map.put("vid", videoSource);
                FlutterBoost.instance().sendEventToFlutter("nativeToFlutterVideo", map);
            }

            @Override
            public void onCompletion() {
                Log.e(TAG, "播放完成");
            }
        });
    }

    /**
     * @param vid     视频Id
     * @param bitRate 视频码率 PolyvBitRate.ziDong:自动 ... PolyvBitRate.highDefinition 高清
     * @param isLocal 是否播放已下载的视频
     */
    public void play(final String vid, final int bitRate, final boolean isMustUseHttp, final boolean isLocal) {
        // While seeking is restricted, the Polyv controller's seek bar is set up for that before
        // loading.
        if (isSeekbarNoEnabel) {
            mediaController.setnosb(true);
        }

        Log.e("视频播放状态====", "视频是否在播放:" + videoView.isPlaying());
        // An empty vid returns before any view changes, so the current screen stays as it is.
        if (TextUtils.isEmpty(vid)) {
            return;
        }
        img_paly_rl.setVisibility(View.GONE);

        videoView.setVisibility(View.VISIBLE);
        questionView.hide();
        img_back.setVisibility(View.VISIBLE);

        loadingProgress.setVisibility(View.GONE);

        // Releases the previous video before the new vid is loaded.
        videoView.release();
        try {
            // Set before setVid so the time listener performs the resume seek once the new video
            // passes 1 s.
            mediaController_type = true;
            videoView.setVid(vid, bitRate, isLocal);
        } catch (Exception e) {
            Log.e(TAG, "" + e);
            e.printStackTrace();
            Toast.makeText(this, "视频播放错误, 请联系客服!", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * True while Polyv's resume seek to v_pos is still pending. play() and onPreparedMethod set
     * it, and the Polyv time listener and the CC timer clear it.
     */
    private boolean mediaController_type = true;

    /**
     * Landscape hides the Flutter page and the back and download icons so the video fills the
     * screen. Portrait brings back the page and the back arrow. isLandscape also drives
     * BaiJiaYun's toggle and back handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //全屏模式
            isLandscape = true;
            img_back.setVisibility(View.GONE);
            fragment_video.setVisibility(View.GONE);
            img_download.setVisibility(View.GONE);


        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //半屏模式
            isLandscape = false;
            fragment_video.setVisibility(View.VISIBLE);
            img_back.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Back key: CC and BaiJiaYun go through onBackPressed. Polyv in landscape leaves fullscreen
     * first, and otherwise falls through to the default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentPlayerType == 1) {
                onBackPressed();
                return true;
            } else if (currentPlayerType == 0) {
                if (PolyvScreenUtils.isLandscape(this) && mediaController != null) {
                    mediaController.changeToPortrait();
                    return true;
                }
            } else {
                onBackPressed();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A reopened activity passes only the new map's videoId to Flutter as playChooseVideo, and the
     * Flutter page decides what plays. setIntent is not called, so getIntent still returns the
     * first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        bundle = intent.getExtras();
        Map map = ((SerializableMap) bundle.get("map")).getMap();
        String videoId = (String) map.get("videoId");
        sendMessageToFlutter(videoId);
        super.onNewIntent(intent);
    }

    private void clearGestureInfo() {
        videoView.clearGestureInfo();
        progressView.hide();
        volumeView.hide();
    }

    /**
     * Marks this as the current activity and restarts the Polyv time listener that onPause
     * removed. Playback resumes only if isPlay is true, and isPlay comes from Polyv's
     * onActivityStop even when CC is active.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(this);
        mediaController.post_Listener_time();
        mediaController.resume();
        if (isPlay) {
            img_paly_rl.setVisibility(View.GONE);
            if (currentPlayerType == 1) {
                ccStart();
            } else if (currentPlayerType == 0) {
                videoView.onActivityResume();
                danmuFragment.resume();
            }
        }
    }

    /**
     * An empty or null id sends nothing to Flutter.
     */
    protected void sendMessageToFlutter(String videoId) {
        if (!TextUtils.isEmpty(videoId)) {
            Map<Object, Object> map1 = new HashMap<>();
            map1.put("type", "playChooseVideo");
            map1.put("myVideoId", videoId);
            FlutterBoost.instance().sendEventToFlutter("nativeToFlutterVideo", map1);
        }

    }

    /**
     * For Polyv, and for CC outside full screen, the Flutter page handles back first. CC in full
     * screen returns to portrait. BaiJiaYun with screen toggling leaves landscape first. A null
     * fragment fails the instanceof test, so the activity finishes.
     */
    @Override
    public void onBackPressed() {
        Log.e("onBackPressed", "onBackPressed1111");
        if (currentPlayerType == 0) {
            if (videoFlutterFragment instanceof FlutterBoostFragment) {
                videoFlutterFragment.onBackPressed();
            } else {
                finish();
            }

        } else if (currentPlayerType == 1) {
            if (isFullScreen) {
                setPortrait();
            } else {
                if (videoFlutterFragment instanceof FlutterBoostFragment) {
                    videoFlutterFragment.onBackPressed();
                }else {
                    finish();
                }

            }
        } else if (videoPlayerConfig.enableToggleScreen && currentPlayerType==2) {
            if (isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            }
            super.onBackPressed();
        } else {
            finish();
        }

    }

    private void leaveFullScreen() {
        if (isFullScreen) {
            setPortrait();
        }
    }

    /**
     * 向flutter发送播放进度
     *
     * @param totalTime        总时长
     * @param currentTimeStamp 播放时长
     */
    protected void sendVideoPlayListen(int totalTime, int currentTimeStamp) {
        // Picks the active engine's id so Flutter can match progress to its video. All values are
        // in ms, because the BaiJiaYun caller multiplies its seconds by 1000.
        String tempVid = videoSource;
        if (currentPlayerType == 0) {
            tempVid = videoSource;
        } else if (currentPlayerType == 1) {
            tempVid = ccVideoSource;
        } else if (currentPlayerType == 2) {
            tempVid = baiJiaYunVideoSource;
        }
        Map<Object, Object> map = new HashMap<>();
        map.put("type", "playListern");
        map.put("totalTime", totalTime);
        map.put("position", currentTimeStamp);
        map.put("vid", tempVid);

        FlutterBoost.instance().sendEventToFlutter("nativeToFlutterVideo", map);
    }


    /**
     * Stops the Polyv time listener and pauses Polyv and CC. BaiJiaYun is paused in onStop, and
     * only if it is playing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        clearGestureInfo();
        mediaController.pause();
        mediaController.remove_Listener_time();
        videoView.pause();
        videoViewCC.pause();

    }

    /**
     * Keeps Polyv's onActivityStop result in isPlay for onResume, then pauses all three engines.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isPlay = videoView.onActivityStop();
        danmuFragment.pause();

        if (videoView != null) {
            videoView.pause();
        }
        if (videoViewCC != null) {
            videoViewCC.pause();
        }
        if (ibjyVideoPlayer.isPlaying()) {
            bjyVideoView.pause();
        }

    }

    /**
     * Unregisters the Flutter listener so events stop reaching a destroyed activity, then releases
     * all three players, the progress timer and the controls' auto-hide timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "监听卸载");
        if (remover != null) {
            remover.remove();
            remover = null;
        }
        questionView.hide();
        videoView.destroy();
        mediaController.disable();
        cancelVideoTimer();
        cancelControlHideView();
        // The static reference is cleared only if no newer VideoActivity has already replaced it.
        if (mCurrentActivity == this) {
            setCurrentActivity(null);
        }


        // The CC player is paused, stopped, then released, so its native resources are freed.
        if (videoViewCC != null) {
            videoViewCC.pause();
            videoViewCC.stop();
            videoViewCC.release();
        }
        cleanBjyPlayer();
    }

    /**
     * The CC player cannot show frames until this runs. Each texture the TextureView provides is
     * wrapped in a new Surface.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        playSurface = new Surface(surfaceTexture);
        videoViewCC.setSurface(playSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        // Passes the new size to the CC subtitle listener, if one is set, so subtitles can follow
        // the view size.
        if (videoViewCC.getOnSubtitleMsgListener() != null) {
            videoViewCC.getOnSubtitleMsgListener().onSizeChanged(width, height);
        }

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The Surface made from this texture goes with it; returning true lets TextureView
        // release the SurfaceTexture.
        playSurface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        onPreparedMethod();
    }

    /**
     * Runs once CC is prepared. It reads the size and default definition, resumes at v_pos (42
     * becomes 42000 ms), stores the duration, starts the 1 s progress timer and the control-hide
     * countdown, starts playback, and sends videoIsPrepare to Flutter.
     */
    public void onPreparedMethod() {
        Log.e("onPreparedMethod", "onPreparedMethod1");

        PlayInfo playInfo = videoViewCC.getPlayInfo();
        if (playInfo != null) {
            currentDefinition = playInfo.getDefaultDefinition();
        }
        videoHeight = videoViewCC.getVideoHeight();
        videoWidth = videoViewCC.getVideoWidth();
        // In full screen, size 1 keeps the video fitted to the screen at full scale.
        if (isFullScreen) {
            setSize(1);
        }
        mediaController_type = true;
        videoViewCC.seekTo(v_pos * 1000);

        videoDuration = videoViewCC.getDuration();
        tv_video_time.setText(MultiUtils.millsecondsToMinuteSecondStr(videoDuration));
        tv_portrait_video_time.setText(MultiUtils.millsecondsToMinuteSecondStr(videoDuration));
        startVideoTimer();
        controlHideView();
        ccStart();
        Log.e("onPreparedMethod", "onPreparedMethod2");

        Map<Object, Object> map = new HashMap<>();
        map.put("type", "videoIsPrepare");
        FlutterBoost.instance().sendEventToFlutter("nativeToFlutterVideo", map);

    }

    /**
     * Cancels any earlier countdown before starting a new one. The first tick runs at once (3 to
     * 2), so with ticks at 0, 1000 and 2000 ms the controls hide about 2 s after this call.
     */
    private void controlHideView() {
        cancelControlHideView();
        controlHide = 3;
        hideTimer = new Timer();
        controlHideTask = new controlHideTask();
        hideTimer.schedule(controlHideTask, 0, 1000);
    }

    /**
     * bufferPos is MediaPlayer's buffered percentage, shown as the secondary progress on both CC
     * seek bars.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int bufferPos) {
        sb_progress.setSecondaryProgress(bufferPos);
        sb_portrait_progress.setSecondaryProgress(bufferPos);
    }

    /**
     * what -38 is not passed on, and every other code goes to playError. Returning false means
     * MediaPlayer also calls its completion listener.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e("CC errorPlay", "" + mediaPlayer);
        Log.e("CC errorPlay", "" + what);
        Log.e("CC errorPlay", "" + extra);
        if(what!=-38){
            playError(what);
        }

        return false;
    }

    @Override
    public void onPlayError(final HuodeException e) {
        Log.e("errorPlay", "" + e.getMessage());
        playError(e.getErrorCode().Value());// 播放异常
    }


    /**
     * Backup sources still left, in order, each a map with currentPlayType, vid and bjytoken. It
     * is null until the first goPlay.
     */
    private List<Map<String, String>> backUpList;

    /**
     * 异常播放
     */
    private void playError(int errorCode) {
        // While backups remain, it switches to the first one, plays it and removes it from the
        // list. Each failure uses up one entry, so with two backups the third failure shows the
        // retry overlay.
        if (backUpList != null && !backUpList.isEmpty()) {
            Map<String, String> backUpMap = backUpList.get(0);
            currentPlayerType = Integer.parseInt(backUpMap.get("currentPlayType"));
            lastTimeDuration=0;

            LogUtil.e("走异常了" + currentPlayerType);
            if (currentPlayerType == 0) {
                changePolyvView(true);
                changeBaiJiaYunView(false);
                changeCCView(false);
                // With no learned position, Polyv first seeks to 1 ms.
                if (v_pos <= 0) {
                    videoView.seekTo(1);
                }
            } else if (currentPlayerType == 2) {
                changePolyvView(false);
                changeCCView(false);
                changeBaiJiaYunView(true);
            } else if (currentPlayerType == 1) {
                changeBaiJiaYunView(false);
                changePolyvView(false);
                changeCCView(true);
            }
            if (backUpList.size() == 0) {
                Toast.makeText(this, "暂不支持当前视频源或视频源出错", Toast.LENGTH_SHORT).show();

                changeBaiJiaYunView(false);
                changePolyvView(false);
                changeCCView(false);
                return;
            }
            LogUtil.e("playError", "playVideoType:" + currentPlayerType);
            LogUtil.e("playError", "playWrongSwitch:" + playWrongSwitch);
            LogUtil.e("playError", "backUpPlayerType:" + backUpPlayerType);
            LogUtil.e("playError", "videoSource:" + videoSource);
            LogUtil.e("playError", "ccVideoSource:" + ccVideoSource);
            LogUtil.e("playError", "baiJiaYunVideoSource:" + baiJiaYunVideoSource);
            LogUtil.e("playError", "baiJiaYunToken:" + bjyToken);
            // playPolyAndCC reads the currentPlayerType assigned above, so that assignment must
            // come first.
            playPolyAndCC(backUpMap.get("vid"), videoTitle, backUpMap.get("bjytoken"));
            backUpList.remove(0);
            return;
        }
        // Once no backups are left, the overlay shows a retry label and an error text. Tapping it
        // sends playCurrerntVideo to Flutter.
        Toast.makeText(this, "当前视频无法播放，请向管理员反馈", Toast.LENGTH_SHORT).show();
        img_paly_rl.setVisibility(View.VISIBLE);
        tv_preState.setVisibility(View.VISIBLE);
        tv_desc.setText("重试");
        tv_preState.setText("视频加载失败,请向管理员反馈");
        hideOtherOperations();
    }

    /**
     * If the CC download database has a record with a video id, it plays the file fileName+format
     * from the HuodeDownload folder on external storage; otherwise it streams through
     * startPlayMethod. Both paths reset the player and prepare it asynchronously, and playback
     * continues in onPreparedMethod.
     */
    private void playCC(String vid) {
        VodDownloadBean downloadBean = CCSqlHelper.getInstance(this).getDownloadInfo(vid);
        if (!TextUtils.isEmpty(downloadBean.getVideoId())) {
            String format = downloadBean.getFormat();
            String fileName = downloadBean.getFileName();
            String path = "";
            // If external storage is not mounted, the path stays empty.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                path = Environment.getExternalStorageDirectory() + "/".concat("HuodeDownload").concat("/").concat(fileName).concat(format);
            }
            try {
                videoViewCC.pause();
                videoViewCC.stop();
                // Resetting returns the player to its idle state, where MediaPlayer accepts a new
                // source.
                videoViewCC.reset();
                MainApplication.getDRMServer().resetLocalPlay();
                videoViewCC.setOfflineVideoPath(path, activity);
                videoViewCC.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // A failure to open the local file goes through playError like any other playback
                // error.
                playError(MediaPlayer.MEDIA_ERROR_IO);
            }
        } else {
            videoViewCC.pause();
            videoViewCC.stop();
            videoViewCC.reset();
            startPlayMethod(vid);
            img_paly_rl.setVisibility(View.GONE);
            iv_play_pause.setImageResource(R.mipmap.iv_pause);
            videoViewCC.prepareAsync();
        }
    }

    /**
     * Sets the online CC source with account credentials and the app's DRM port. An empty id or
     * the string "null" becomes "", and "null" is what a missing id turns into after the play
     * event's string joining.
     */
    private void startPlayMethod(String getVid) {
        Log.e(TAG, "getVid: " + getVid);
        String userId = "YOUR_CC_USER_ID";
        String readToken = "YOUR_CC_API_KEY";
        String vid = getVid;
        if (TextUtils.isEmpty(vid) || vid.equals("null")) {
            Log.e("vid空了？", "vid空了？");
            vid = "";
        }

        videoViewCC.setDRMServerPort(MainApplication.getDrmServerPort());
        videoViewCC.setVideoPlayInfo(vid, userId, readToken, null, getApplicationContext());
        MainApplication.getDRMServer().reset();
    }

    /**
     * Hides the CC controls, the play overlay and the back arrow. A tap on view_layout brings them
     * back through showViews.
     */
    private void hideViews() {
        ll_progress_and_fullscreen.setVisibility(View.GONE);
        ll_title_and_audio.setVisibility(View.GONE);
        img_paly_rl.setVisibility(View.GONE);
        iv_back.setVisibility(View.GONE);
        hideOtherOperations();

    }

    private void cancelControlHideView() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (controlHideTask != null) {
            controlHideTask.cancel();
        }

    }

    /**
     * Restarts the hide countdown at 3. The title row and back arrow show only in full screen.
     */
    private void showViews() {
        controlHide = 3;
        ll_progress_and_fullscreen.setVisibility(View.VISIBLE);
        if (isFullScreen) {
            ll_title_and_audio.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.VISIBLE);
            ll_title_and_audio.setBackgroundColor(getResources().getColor(R.color.play_ope_bac_color));
        } else {
            iv_back.setVisibility(View.GONE);
            ll_title_and_audio.setVisibility(View.GONE);
        }
        if (videoViewCC.isPlaying()) {
            iv_play_pause.setImageResource(R.mipmap.iv_pause);
        }
    }

    /**
     * Cancels the old timer first, so only one VideoTask runs. The first tick is immediate, and
     * later ones follow every second.
     */
    private void startVideoTimer() {
        cancelVideoTimer();
        timer = new Timer();
        videoTask = new VideoTask();
        timer.schedule(videoTask, 0, 1000);
    }

    /**
     * Default definition reported by PlayInfo in onPreparedMethod. It starts at NORMAL_DEFINITION.
     */
    private int currentDefinition = DWMediaPlayer.NORMAL_DEFINITION;

    /**
     * Pausing also sends videoIsStop through ccPause. Starting goes through ccStart, which sends
     * onClickPlay.
     */
    private void playOrPauseVideo() {
        if (videoViewCC.isPlaying()) {
            videoViewCC.pause();
            iv_play_pause.setImageResource(R.mipmap.iv_play);
            ccPause();
        } else {
            ccStart();
            iv_play_pause.setImageResource(R.mipmap.iv_pause);
        }
    }

    /**
     * Checking isPlaying first stops a second start call and a duplicate onClickPlay.
     */
    private void ccStart() {
        if (!videoViewCC.isPlaying()) {
            videoViewCC.start();
            Map<Object, Object> map = new HashMap<>();
            map.put("type", "onClickPlay");
            map.put("vid", ccVideoSource);
            FlutterBoost.instance().sendEventToFlutter("nativeToFlutterVideo", map);
        }

    }

    /**
     * Only sends the event. Callers pause the player themselves.
     */
    private void ccPause() {
        Map<Object, Object> map = new HashMap<>();
        map.put("type", "videoIsStop");
        FlutterBoost.instance().sendEventToFlutter("nativeToFlutterVideo", map);
    }

    private void cancelVideoTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (videoTask != null) {
            videoTask.cancel();
        }

    }

    /**
     * Saves the portrait height and margin, makes view_layout fill the screen, requests landscape,
     * hides the status bar, and then fits the TextureView to the video.
     */
    private void setLandScape() {
        iv_video_full_screen.setVisibility(View.GONE);
        ll_landscape_progress.setVisibility(View.VISIBLE);
        ll_portrait_progress.setVisibility(View.GONE);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        PolyvScreenUtils.hideStatusBar(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_layout.getLayoutParams();
        landScapeHeight = layoutParams.height;
        landScapeMarginTop = layoutParams.topMargin;
        layoutParams.topMargin = 0;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        view_layout.setLayoutParams(layoutParams);
        setLandScapeVideo();
        isFullScreen = true;
    }

    /**
     * Puts back the height and margin that setLandScape saved. The TextureView is then fitted to
     * the 200 dp portrait box.
     */
    private void setPortrait() {
        ll_title_and_audio.setVisibility(View.GONE);
        iv_video_full_screen.setVisibility(View.VISIBLE);
        ll_landscape_progress.setVisibility(View.GONE);
        ll_portrait_progress.setVisibility(View.VISIBLE);
        sb_progress.setHotspotShown(false);
        sb_portrait_progress.setHotspotShown(false);
        PolyvScreenUtils.setPortrait(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_layout.getLayoutParams();
        layoutParams.topMargin = landScapeMarginTop;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = landScapeHeight;
        view_layout.setLayoutParams(layoutParams);
        setPortVideo();
        isFullScreen = false;
    }

    /**
     * Fits the video into a landscape screen while keeping its shape. The two sides are swapped so
     * tempWidth is the short side, because the screen may not have rotated yet. Example: a
     * 1080x1920 screen gives 1920x1080 for a 1280x720 video, 1440x1080 for 640x480, and 1920x810
     * for 2560x1080.
     */
    private void setLandScapeVideo() {
        if (videoHeight > 0) {
            ViewGroup.LayoutParams layoutParams = tv_video.getLayoutParams();
            int width = MultiUtils.getScreenWidth(activity);
            int height = MultiUtils.getScreenHeight(activity);

            int tempWidth = MultiUtils.getScreenWidth(activity);
            int tempHeight = MultiUtils.getScreenHeight(activity);
            if (tempWidth > tempHeight) {
                int a = tempHeight;
                tempHeight = tempWidth;
                tempWidth = a;
            }
            if (tempWidth * videoWidth / videoHeight > tempHeight) {
                width = tempHeight;
                height = videoHeight * tempHeight / videoWidth;
            } else {
                width = tempWidth * videoWidth / videoHeight;
                height = tempWidth;
            }
            layoutParams.width = width;
            layoutParams.height = height;
            tv_video.setLayoutParams(layoutParams);
        }
    }

    /**
     * Fits the video into a box 200 dp tall and as wide as the screen's short side. Example: if
     * 200 dp is 600 px, a 1080 px width and a 1280x720 video give 1080*720/1280 = 607 > 600, so
     * the size becomes 1066x600.
     */
    private void setPortVideo() {
        if (videoHeight > 0) {
            ViewGroup.LayoutParams layoutParams = tv_video.getLayoutParams();
            int height = MultiUtils.dipToPx(activity, 200);
            int width = MultiUtils.getScreenWidth(activity);
            int tempHeight = MultiUtils.getScreenHeight(activity);
            if (width > tempHeight) {
                width = tempHeight;
            }
            if (width * videoHeight / videoWidth > height) {
                width = videoWidth * height / videoHeight;
            } else {
                height = width * videoHeight / videoWidth;
            }
            layoutParams.width = width;
            layoutParams.height = height;
            tv_video.setLayoutParams(layoutParams);
        }
    }

    /**
     * Fits the video to the screen height, shrinking to the screen width if it would be wider.
     * Size 0 fills the screen without keeping the shape, 1 keeps the fit, 2 is 75% and 3 is 50%.
     * Example: a 1920x1080 screen and a 1280x720 video give 1920x1080, and size 2 gives 1440x810.
     */
    private void setSize(int size) {
        if (videoHeight > 0) {
            ViewGroup.LayoutParams layoutParams = tv_video.getLayoutParams();
            int height = MultiUtils.getScreenHeight(activity);
            int width = videoWidth * height / videoHeight;
            int screenWidth = MultiUtils.getScreenWidth(activity);
            if (width > screenWidth) {
                height = videoHeight * screenWidth / videoWidth;
                width = screenWidth;
            }
            switch (size) {
                case 0:
                    height = MultiUtils.getScreenHeight(activity);
                    width = MultiUtils.getScreenWidth(activity);
                    break;
                case 1:
                    width *= 1;
                    height *= 1;
                    break;
                case 2:
                    width = (int) (width * 0.75);
                    height = (int) (height * 0.75);
                    break;
                case 3:
                    width = (int) (width * 0.5);
                    height = (int) (height * 0.5);
                    break;
            }
            layoutParams.width = width;
            layoutParams.height = height;
            tv_video.setLayoutParams(layoutParams);
        }
    }

}
