// Stand-in for the Polyv SDK (not served here): player news such as buffering start and end.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnInfoListener2 {
    boolean onInfo(int what, int extra);
}
