// Stand-in for the Polyv SDK (not served here): a vertical swipe step on one half of the video view.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureRightDownListener {
    void callback(boolean goDown, boolean fromFullScreen);
}
