// Stand-in for the BaiJiaYun SDK (not served here): the player a BJYVideoView drives. Positions are in seconds.
package com.baijiayun.videoplayer;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.listeners.OnPlayerErrorListener;
import com.baijiayun.videoplayer.listeners.OnSeekCompleteListener;
import com.baijiayun.videoplayer.player.PlayerStatus;

import io.reactivex.Observable;

public interface IBJYVideoPlayer {
    void setupOnlineVideoWithId(long videoId, String token);

    void setupLocalVideoWithDownloadModel(DownloadModel model);

    void setAutoPlay(boolean autoPlay);

    void play();

    void pause();

    void seek(int seconds);

    boolean isPlaying();

    int getDuration();

    void addOnSeekCompleteListener(OnSeekCompleteListener listener);

    void addOnPlayerErrorListener(OnPlayerErrorListener listener);

    Observable<PlayerStatus> getObservableOfPlayerStatus();

    /** The playing position in seconds, when play starts and each second while playing. */
    Observable<Integer> getObservableOfPlayingTime();

    void release();
}
