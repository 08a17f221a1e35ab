// Stand-in for the Polyv SDK (not served here): told when a video cannot be played.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnVideoPlayErrorListener2 {
    boolean onVideoPlayError(int errorReason);
}
