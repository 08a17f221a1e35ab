// Stand-in for the BaiJiaYun SDK (not served here): told when a seek is done, with both positions in seconds.
package com.baijiayun.videoplayer.listeners;

public interface OnSeekCompleteListener {
    void onSeekComplete(int from, int to);
}
