/*
 * Hosts a Polyv video player above an embedded FlutterBoost page and keeps the two in step through
 * FlutterBoost events. onCreate binds the views, reads the intent's parameter map, registers a
 * listener for events named "flutterToNativeLive" and then adds the Flutter fragment. Flutter
 * drives the native side with "initLive" (cover, status and title), "changeLiveAndPlay" (set the
 * vid and start playback) and "stopPlay" (pause). The player reports readiness and every progress
 * tick back under the same event name. Gestures on the video change volume, brightness and a
 * shared seek target, and onDestroy unregisters the listener before destroying the player.
 */
package com.dorreren.app_flutter.ui.live;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.bean.SerializableMap;
import com.dorreren.app_flutter.flutterboostutil.LiveFlutterFragment;
import com.dorreren.app_flutter.player.PolyvPlayerAnswerView;
import com.dorreren.app_flutter.player.PolyvPlayerLightView;
import com.dorreren.app_flutter.player.PolyvPlayerMediaController;
import com.dorreren.app_flutter.player.PolyvPlayerProgressView;
import com.dorreren.app_flutter.player.PolyvPlayerVolumeView;
import com.dorreren.app_flutter.player.SdenuPermission;
import com.dorreren.app_flutter.player.fragment.PolyvPlayerDanmuFragment;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.uitl.PolyvScreenUtils;
import com.dorreren.app_flutter.uitl.ToastUtils;
import com.easefun.polyvsdk.PolyvBitRate;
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
import com.idlefish.flutterboost.EventListener;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.ListenerRemover;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.m7.imkfsdk.utils.GlideUtil;
import com.qiniu.android.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener, but only the play overlay img_paly_rl is registered with
 * it.
 */
public class LiveActivity extends AppCompatActivity implements View.OnClickListener {

    // 播放View
    private PolyvVideoView videoView;
    /**
     * Container that holds the Flutter fragment; it is hidden in landscape so the video can fill
     * the screen.
     */
    private FrameLayout fragment_video;

    /**
     * The vid being played. It is first read from the intent map, replaced by each
     * "changeLiveAndPlay" event and sent back to Flutter with every progress report.
     */
    private String videoSource;

    private static final String TAG_VIDEO = "live.LiveActivity";

    /**
     * The Flutter page built in initFlutter. onBackPressed forwards back presses to it.
     */
    private LiveFlutterFragment videoFlutterFragment;

    private View iv_back;

    /**
     * Records the orientation seen in the last configuration change.
     */
    private boolean isLandscape = false;

    private Bundle bundle;

    private PolyvPlayerDanmuFragment danmuFragment;

    private ImageView live_pre;

    private boolean isPlay = false;

    private RelativeLayout img_paly_rl;
    /**
     * Set by the "initLive" event. It decides whether the play overlay is shown, and onClick
     * handles taps only while it is true.
     */
    private boolean isApply;
    /**
     * Status text from Flutter. "已结束" hides the status icon, which also disables the overlay
     * click, and "回放" makes a click send "clickPlay" to Flutter.
     */
    private String statusStr;
    private LiveActivity activity;
    private PolyDownloadDBUtils dbUtils;
    private ImageView img_back;
    private ImageView img_download;
    private TextView tv_desc, tv_preState;

    /**
     * Resume position in seconds, multiplied by 1000 before seeking. A value of 0 means the video
     * restarts from its beginning on the first progress tick.
     */
    private int v_pos = 0;//第一次播放位置

    /**
     * Parameter map taken from the intent in initData. It is later passed as the Flutter page's
     * URL params, so initData has to run before initFlutter.
     */
    Map map;
    /** 亮度view控件 */
    private PolyvPlayerLightView lightView = null;
    /** 播放器答题View */
    private PolyvPlayerAnswerView questionView = null;
    /** 系统播放控制器的view控件 */
    private PolyvPlayerMediaController mediaController = null;
    /** 辅助播放器view控件 */
    private PolyvAuxiliaryVideoView auxiliaryVideoView = null;
    /** 进度view控件 */
    private PolyvPlayerProgressView progressView = null;
    /** 外部view的节点 */
    private RelativeLayout viewLayout = null;
    /** loading view控件 */
    private ProgressBar loadingProgress = null;
    private ImageView desc_play_img;
    /**
     * One-shot flag that play() sets back to true. The first time tick past one second applies the
     * initial seek and then clears it, so that seek happens once for each video.
     */
    private boolean mediaController_type=true;
    private PolyvPlayerVolumeView volumeView = null;
    /**
     * Handle returned by addEventListener. onDestroy calls it to unregister the Flutter event
     * listener.
     */
    private ListenerRemover remover;

    /** 控制播放器横屏显示或是竖屏显示 */
    public enum PlayMode {
        /**
         * The codes 3 and 4 are the values read from the intent extra "playMode".
         */
        landScape(3), portrait(4);

        private final int code;

        private PlayMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }


        /**
         * Returns null for any code other than 3 or 4, and the caller falls back to portrait.
         */
        public static PlayMode getPlayMode(int code) {
            switch (code) {
                case 3:
                    return landScape;
                case 4:
                    return portrait;
            }
            return null;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        WindowManager wm = this.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Order matters: initView sets viewLayout, which initPolyView passes to the controller;
        // initData fills map before initFlutter uses it. The event listener is also registered
        // before the Flutter fragment is added.
        dbUtils = PolyDownloadDBUtils.getInstance();
        activity = this;
        initView();
        initPolyView();
        initData();
        new SdenuPermission();
        initEvent();
        initFlutter();

        //保持屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    //原生flutter通讯 @start
    public void  initEvent(){

        //原生初始化直播,播放状态
        EventListener nativeToFlutterLiveListener = new EventListener() {
            @Override
            public void onEvent(String eventName, Map<String, Object> arguments) {

                // Concatenating with "" turns a missing "type" into the string "null", which
                // matches no case, instead of failing in the switch.
                String type=""+arguments.get("type");
                Log.e(TAG_VIDEO,"原生收到通知type:"+type);
                Log.e(TAG_VIDEO,"原生收到通知args:"+arguments);
                switch (type){
                    case "initLive":
                        // This unboxing cast fails if "isApply" is absent or is not a Boolean, so
                        // "initLive" must always carry it.
                        isApply=(boolean)arguments.get("isApply");
                        String live_imgStr = (String) arguments.get("imgStr");
                        statusStr = (String) arguments.get("statusStr");
                        String live_NameStr = (String) arguments.get("name");
                        // A false isApply leaves the overlay in its initial hidden state from
                        // initView.
                        if(isApply){
                            img_paly_rl.setVisibility(View.VISIBLE);
                        }

                        GlideUtil.loadImageNoRounder(LiveActivity.this,live_imgStr,live_pre);
                        tv_desc.setText(statusStr);
                        // Hiding the icon also stops onClick from acting, because onClick checks
                        // the icon's visibility.
                        if ("已结束".equals(statusStr)) {
                            desc_play_img.setVisibility(View.GONE);
                        }
                        tv_preState.setText("[直播]" + live_NameStr);

                        break;

                    case "changeLiveAndPlay":
                        // playVideo reads this field, so the new vid has to be stored first.
                        videoSource = (String) arguments.get("videoId");
                        playVideo();
                        break;

                    case "stopPlay":
                        // Only pauses playback; the loaded video and the views stay as they are.
                        videoView.pause();
                        break;
                }
            }
        };

       // Both this listener and the native sends use the event name "flutterToNativeLive".
       remover =FlutterBoost.instance().addEventListener("flutterToNativeLive",nativeToFlutterLiveListener);

    }

    //播放
    private void playVideo(){
        // Shows the player and its overlays, then plays videoSource at the automatic bit rate
        // (PolyvBitRate.ziDong), with startNow true and no error retry.
        videoView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        volumeView.setVisibility(View.VISIBLE);
        lightView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        play(videoSource, PolyvBitRate.ziDong.getNum(), true, false);

    }

    /**
     * While this is true, every play() call tells the controller to block dragging and
     * fast-forward on the seek bar.
     */
    private boolean isSeekbarNoEnabel=true;
    public void play(String vid, int bitRate, boolean startNow, boolean erroTry) {
        if(isSeekbarNoEnabel)
            mediaController.setnosb(true);//禁止拖动进度,快进

        Log.e("视频播放状态====", "视频是否在播放:" + videoView.isPlaying());
        // An empty vid returns after the seek-bar setting but before any view or player state is
        // changed.
        if (TextUtils.isEmpty(vid))
            return;
        img_paly_rl.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        questionView.hide();
        img_back.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        // Releases any current playback before loading the new vid into the same view.
        videoView.release();

        // If setVid throws, the exception is logged and a toast is shown, and the player stays in
        // its released state.
        try {
            // Re-arms the one-shot initial seek in the time listener for the new video.
            mediaController_type=true;
            videoView.setVid(vid, bitRate, erroTry);
        } catch (Exception e) {
            Log.e(TAG_VIDEO,""+e);
            e.printStackTrace();
            Toast.makeText(this, "视频播放错误, 请联系客服!", Toast.LENGTH_SHORT).show();
        }
    }



    public void initPolyView(){
        videoView = (PolyvVideoView) findViewById(R.id.polyv_video_view);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        lightView = (PolyvPlayerLightView)findViewById(R.id.polyv_player_light_view);
         volumeView = (PolyvPlayerVolumeView)findViewById(R.id.polyv_player_volume_view);

        //通过Fragment控制弹幕
        danmuFragment = new PolyvPlayerDanmuFragment();

        progressView = (PolyvPlayerProgressView) findViewById(R.id.polyv_player_progress_view);
        mediaController = (PolyvPlayerMediaController) findViewById(R.id.polyv_player_media_controller);
        mediaController.setIvDownloadVisibility(false);
        questionView = (PolyvPlayerAnswerView) findViewById(R.id.polyv_player_question_view);


        // viewLayout comes from initView, which onCreate runs before this method.
        mediaController.initConfig(viewLayout);
        mediaController.setDanmuFragment(danmuFragment);
        mediaController.setIvSetVisibility(false);

        mediaController.setOnTimeListener(new PolyvPlayerMediaController.onTimeListener() {
            @Override
            public void onTimeListener(int currentPosition) {

                // Duration is truncated to whole seconds in milliseconds. For example, 125,430 ms
                // becomes 125,000.
                final int maxPosition = videoView.getDuration() / 1000 * 1000;
                Log.e(TAG_VIDEO,"视频进度(原生): " + currentPosition);
                Log.e(TAG_VIDEO,"视频播放进度:" + v_pos);

                // Acts on the first tick past one second after play() re-armed the flag.
                if(mediaController_type&&currentPosition>1000) {
                    mediaController_type= false;

                    // Example: v_pos 30 gives 30,000, which is under 125,000, so the video seeks
                    // to 30,000 ms after 500 ms. A v_pos at or beyond the end, or a negative one,
                    // seeks nowhere.
                    if ((v_pos > 0) && (v_pos * 1000 < maxPosition)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoView.seekTo(v_pos * 1000);
                            }
                        },500);

                    } else if(v_pos==0) {
                        // Seeking to 1 ms restarts playback at the beginning when there is no
                        // saved position.
                        videoView.seekTo(1);//无进度时从头开始播放
                    }

                }

                // Every tick forwards the truncated duration and the current position to Flutter,
                // then resets the controller's play state.
                sendVideoPlayListen(maxPosition,currentPosition);
                mediaController.setPlay_state(false);
            }
        });

        // 设置默认的竖屏播放布局高度与屏幕宽度16:9
        PolyvScreenUtils.generateHeight16_9(this);
        // If the intent has no "playMode" extra, the portrait code 4 is used.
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


        // Binds the answer view, auxiliary view, buffering indicator and controller to the player
        // before the play options are enabled.
        questionView.setPolyvVideoView(videoView, mediaController);
        videoView.setAuxiliaryVideoView(auxiliaryVideoView);
        videoView.setPlayerBufferingIndicator(loadingProgress);
        // 播放器mediaController绑定视频view
        videoView.setMediaController(mediaController);
        // 开启广告
        videoView.setOpenAd(true);
        // 开启片头
        videoView.setOpenTeaser(true);
        // 开启答题功能
        videoView.setOpenQuestion(true);
        //开启srt字幕
        videoView.setOpenSRT(true);
        // 设置预加载
        videoView.setOpenPreload(true, 2);

        videoView.setOpenMarquee(true);
        videoView.setAutoContinue(true);
        videoView.setNeedGestureDetector(true);

        set_videoView();

// setOnVideoPlayErrorListener
        videoView.setOnVideoPlayErrorListener(new IPolyvOnVideoPlayErrorListener2() {
            @Override
            public boolean onVideoPlayError(int what) {
                ToastUtils.showSimpleToast(LiveActivity.this, "播放错误");
                return false;
            }
        });


// setOnPreparedListener
        videoView.setOnPreparedListener(new IPolyvOnPreparedListener2() {
            @Override
            public void onPrepared() {
                Log.e("videoView", "videoView:视频准备就绪");

                // 视频准备就绪，执行其它操作，如videoView.start()

                mediaController.preparedView();
                Map<Object, Object> map = new HashMap<>();
                map.put("type", "videoIsPrepare");
                FlutterBoost.instance().sendEventToFlutter("flutterToNativeLive", map);
                progressView.setViewMaxValue(videoView.getDuration());

            }
        });

        // Each right-side upward gesture raises the volume by 10, capped at 100. For example, 95
        // becomes 100.
        videoView.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {

            @Override
            public void callback(boolean isLandscape, boolean isMultipleScreen) {
                // 音量增加
                int volume = videoView.getVolume() + 10;
                if (volume > 100)
                    volume = 100;
                videoView.setVolume(volume);
                volumeView.setViewVolumeValue(volume, isMultipleScreen);
            }
        });

        // Each right-side downward gesture lowers the volume by 10, floored at 0. For example, 4
        // becomes 0.
        videoView.setOnGestureRightDownListener(new IPolyvOnGestureRightDownListener() {

            @Override
            public void callback(boolean isLandscape, boolean isMultipleScreen) {
                // 音量减小
                int volume = videoView.getVolume() - 10;
                if (volume < 0)
                    volume = 0;
                videoView.setVolume(volume);
                volumeView.setViewVolumeValue(volume, isMultipleScreen);
            }
        });

        mediaController.set_no_zhibo();
        //视频点击事件, 显示或隐藏播放器控制器布局
        videoView.setOnGestureClickListener(new IPolyvOnGestureClickListener()  {

            @Override
            public void callback(boolean isLandscape, boolean isMultipleScreen) {
                LogUtil.e("视频点击");
                if (videoView.isInPlaybackState() && mediaController != null) {
                    if (mediaController.isShowing()) {
                        mediaController.hide();
                    } else {
                        mediaController.show();
                    }
                }
            }
        });

        // Brightness moves in steps of 5, capped at 100, and the light view shows the new value.
        videoView.setOnGestureLeftUpListener(new IPolyvOnGestureLeftUpListener() {

            @Override
            public void callback(boolean isLandscape, boolean isMultipleScreen) {
                Log.d(TAG_VIDEO, String.format("LeftUp %b %b brightness %d", isLandscape, isMultipleScreen, videoView.getBrightness(LiveActivity.this)));

                // 亮度增加
                int brightness = videoView.getBrightness(LiveActivity.this) + 5;
                if (brightness > 100)
                    brightness = 100;
                videoView.setBrightness(LiveActivity.this, brightness);
                lightView.setViewLightValue(brightness, isMultipleScreen);
            }
        });

        // The matching downward step of 5, floored at 0.
        videoView.setOnGestureLeftDownListener(new IPolyvOnGestureLeftDownListener() {

            @Override
            public void callback(boolean isLandscape, boolean isMultipleScreen) {
                Log.d(TAG_VIDEO, String.format("LeftDown %b %b brightness %d", isLandscape, isMultipleScreen, videoView.getBrightness(LiveActivity.this)));

                // 亮度减小
                int brightness = videoView.getBrightness(LiveActivity.this) - 5;
                if (brightness < 0)
                    brightness = 0;
                videoView.setBrightness(LiveActivity.this, brightness);
                lightView.setViewLightValue(brightness, isMultipleScreen);
            }
        });

        // Pauses danmu while buffering and resumes it when buffering ends. It returns true for
        // every info code.
        videoView.setOnInfoListener(new IPolyvOnInfoListener2() {
            @Override
            public boolean onInfo(int what, int extra) {
                //701 缓冲开始, 暂停弹幕
                //702 缓冲结束, 继续弹幕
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


    //我的直播 @start

    public void  initView(){
        // Back arrow routes through onBackPressed, so it reaches the Flutter page too.
        img_back = (ImageView)findViewById(R.id.img_back);
        fragment_video =  findViewById(R.id.fragment_video);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        live_pre = findViewById(R.id.live_pre);

        img_paly_rl = findViewById(R.id.img_paly_rl);
        // The play overlay starts hidden until an "initLive" event arrives with isApply true.
        img_paly_rl.setVisibility(View.GONE);
        img_paly_rl.setOnClickListener(this);

        viewLayout = (RelativeLayout) this.findViewById(R.id.view_layout);
        tv_preState=findViewById(R.id.tv_preState);//直播名称

        tv_desc=findViewById(R.id.tv_desc);//直播状态
        desc_play_img=findViewById(R.id.desc_play_img);//直播状态图标


    }

    //通知播放进度
    protected void sendVideoPlayListen( int totalTime, int position) {

        // Progress payload: both totalTime and position are in milliseconds, and it is tagged with
        // the current vid.
        Map<Object,Object> map = new HashMap<>();
        map.put("type", "playListern");
        map.put("totalTime", totalTime);
        map.put("position", position);
        map.put("vid", videoSource);

        FlutterBoost.instance().sendEventToFlutter("flutterToNativeLive", map);
    }
    //我的直播 @end

    public void initData(){
        Bundle bundle = getIntent().getExtras();
        // The intent extras must hold a SerializableMap under "map"; without it the activity
        // cannot start.
        map = ((SerializableMap) bundle.get("map")).getMap();

        String videoId = (String) map.get("videoId");
        videoSource=(String) map.get("videoSource");//播放视频
        String videoTitle = (String) map.get("videoTitle");

        if (!TextUtils.isEmpty(videoId)) {
        }

    }

    private void initFlutter(){

        bundle = getIntent().getExtras();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The "flutterName" extra is the route URL that the Flutter page opens.
        String utlPath=bundle.getString("flutterName");

        // Builds the page on the cached FlutterBoost engine and passes it the intent map as URL
        // params.
        final FlutterBoostFragment.CachedEngineFragmentBuilder cachedEngineFragmentBuilder = new FlutterBoostFragment.CachedEngineFragmentBuilder(LiveFlutterFragment.class).url(utlPath).urlParams(map);
        videoFlutterFragment = (LiveFlutterFragment) cachedEngineFragmentBuilder.build();
        if (!videoFlutterFragment.isAdded()) {
            ft.add(R.id.fragment_video, videoFlutterFragment).show(videoFlutterFragment).commit();
        }else {
            ft.show(videoFlutterFragment).commit();
        }

    }


    private void set_videoView(){

        // fastForwardPos 0 means no swipe is in progress, so the first callback starts from the
        // current position. Each further callback steps back 10,000 ms.
        videoView.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {

            @Override
            public void callback(boolean isLandscape, int process, boolean isFinish) {
                if (fastForwardPos == 0)
                    fastForwardPos = videoView.getCurrentPosition();

                if (isFinish) {
                    // A value of -1 marks the start of the video; it is clamped to 0 here only for
                    // the final seek.
                    if (fastForwardPos < 0)
                        fastForwardPos = 0;
                    videoView.seekTo(fastForwardPos);
                    // Danmu is resynced to the new position.
                    danmuFragment.seekTo();
                    //当视频播放完成，快进播放器显示视频
                    if (videoView.isCompletedState()) {
                        videoView.start();
                        danmuFragment.resume();
                    }

                    fastForwardPos = 0;
                } else {
                    fastForwardPos -= 10000;
                    // The value is parked at -1 instead of 0 so the next callback does not take 0
                    // as "no swipe" and reload the current position. For example, 25,000 goes to
                    // 15,000, then 5,000, then -1, and the final seek goes to 0.
                    if (fastForwardPos <= 0)
                        fastForwardPos = -1;
                }
                progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), isFinish, false);
            }
        });

        // Each callback steps forward 10,000 ms, capped at the duration. When the swipe ends, a
        // completed video restarts unless the target is its very end.
        videoView.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {

            @Override
            public void callback(boolean isLandscape, int process, boolean isFinish) {
                if (fastForwardPos == 0)
                    fastForwardPos = videoView.getCurrentPosition();

                if (isFinish) {
                    if (fastForwardPos > videoView.getDuration())
                        fastForwardPos = videoView.getDuration();

                    if (!videoView.isCompletedState()) {
                        danmuFragment.seekTo();
                    } else if (videoView.isCompletedState() && (fastForwardPos != videoView.getDuration())) {
                        danmuFragment.seekTo();
                        videoView.start();
                        danmuFragment.resume();
                    }

                    // Reset so the next swipe starts again from the live position.
                    fastForwardPos = 0;
                } else {
                    fastForwardPos += 10000;
                    if (fastForwardPos > videoView.getDuration())
                        fastForwardPos = videoView.getDuration();
                }
                // The last argument tells the progress view the swipe is forward.
                progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), isFinish, true);
            }
        });
        // The loading indicator is hidden once playback actually starts.
        videoView.setOnPlayPauseListener(new IPolyvOnPlayPauseListener() {
            @Override
            public void onPause() {
                Log.e(TAG_VIDEO,"播放暂停");

            }

            @Override
            public void onPlay() {
                Log.e(TAG_VIDEO,"开始播放");
                loadingProgress.setVisibility(View.GONE);
            }

            @Override
            public void onCompletion() {
                Log.e(TAG_VIDEO,"播放完成");
            }
        });
    }

    /**
     * Shared by both swipe listeners and kept across their callbacks while a swipe is in progress.
     */
    private int fastForwardPos = 0;//滑动时视频的位置
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.img_paly_rl) {
            // Acts only when the user may watch (isApply) and the status icon is still visible, so
            // an ended status disables the overlay.
            if (isApply && desc_play_img.getVisibility() != View.GONE) {
                if ("回放".equals(statusStr)) {
                    Map<Object, Object> map = new HashMap<>();
                    map.put("type", "clickPlay");
                    // This click event uses the name "nativeToFlutterLive", unlike the other
                    // events in this class.
                    FlutterBoost.instance().sendEventToFlutter("nativeToFlutterLive", map);
                }

                Log.e(TAG_VIDEO, "点击播放按钮");
                img_paly_rl.setVisibility(View.GONE);
                img_back.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the Flutter page and the back arrow so the player fills the screen;
        // portrait shows them again.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;

            img_back.setVisibility(View.GONE);
            fragment_video.setVisibility(View.GONE);

        }else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;

            fragment_video.setVisibility(View.VISIBLE);
            img_back.setVisibility(View.VISIBLE);

        }

        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            // 有物理键盘
        } else if (newConfig.hardKeyboardHidden == Configuration.KEYBOARDHIDDEN_YES){
            // 无物理键盘
        }

    }

    @Override
    public void onBackPressed() {
        Log.e("onBackPressed","onBackPressed1111");
        // After initFlutter, the fragment is never null, so back presses go to the Flutter page.
        // finish() runs only if the fragment is null.
        if (videoFlutterFragment instanceof FlutterBoostFragment) {
            videoFlutterFragment.onBackPressed();
        } else {
            finish();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG_VIDEO,"监听卸载");
        // Unregistering the listener stops Flutter events from reaching views after destruction.
        // remover is then nulled so this runs only once.
        if (remover != null) {
            remover.remove();
            remover = null;
        }

        questionView.hide();
        // The player is destroyed after the answer view is hidden and before the controller is
        // disabled.
        videoView.destroy();
        mediaController.disable();
    }


}
