// Stand-in for the BaiJiaYun SDK (not served here): told when the player cannot play.
package com.baijiayun.videoplayer.listeners;

import com.baijiayun.videoplayer.player.error.PlayerError;

public interface OnPlayerErrorListener {
    void onError(PlayerError error);
}
