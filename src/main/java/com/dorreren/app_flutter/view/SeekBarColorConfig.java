/*
 * Groups fixed ARGB colour constants for the parts of a seek bar; only the secondary-progress
 * colour is partly transparent (alpha 0xcc), while the others are fully opaque.
 */
package com.dorreren.app_flutter.view;

public class SeekBarColorConfig {

    public static final int SECOND_PROGRESS_COLOR = 0xccffffff;
    // 播放进度条
    public static final int PLAY_PROGRESS_COLOR   = 0xffff920a;
    // 拖拽点
    public static final int THUMB_COLOR           = 0xffffffff;
    // 进度条背景
    public static final int BACKGROUND_COLOR      = 0xff999999;
    // 热点颜色
    public static final int HOTSPOT_COLOR         = 0xffff3030;

    public SeekBarColorConfig(){
    }

}
