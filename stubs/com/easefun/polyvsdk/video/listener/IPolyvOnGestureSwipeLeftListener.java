// Stand-in for the Polyv SDK (not served here): a horizontal swipe on the video view, step by step.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureSwipeLeftListener {
    void callback(boolean start, int times, boolean end);
}
