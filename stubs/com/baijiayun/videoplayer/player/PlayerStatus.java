// Stand-in for the BaiJiaYun SDK (not served here): the states the player reports.
package com.baijiayun.videoplayer.player;

public enum PlayerStatus {
    STATE_PREPARED,
    STATE_STARTED,
    STATE_PAUSED,
    STATE_PLAYBACK_COMPLETED
}
