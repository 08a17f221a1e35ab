// Stand-in for the Polyv SDK (not served here): a horizontal swipe on the video view, step by step.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureSwipeRightListener {
    void callback(boolean start, int times, boolean end);
}
