// Stand-in for the BaiJiaYun SDK (not served here): options of the player's page.
package com.baijiayun.videoplayer.ui.bean;

public class VideoPlayerConfig {
    public boolean enableToggleScreen;
    /** Null: keep the page's orientation. */
    public Boolean isLandscape;
}
