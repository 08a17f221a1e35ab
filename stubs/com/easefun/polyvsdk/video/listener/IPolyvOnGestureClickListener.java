// Stand-in for the Polyv SDK (not served here): a tap on the video view.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureClickListener {
    void callback(boolean isSingleTap, boolean isDoubleTap);
}
