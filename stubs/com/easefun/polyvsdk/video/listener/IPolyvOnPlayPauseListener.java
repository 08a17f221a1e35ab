// Stand-in for the Polyv SDK (not served here): play, pause and completion of the video view.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPlayPauseListener {
    void onPause();

    void onPlay();

    void onCompletion();
}
