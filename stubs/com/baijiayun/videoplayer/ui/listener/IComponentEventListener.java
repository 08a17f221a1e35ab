// Stand-in for the BaiJiaYun SDK (not served here): events of the player view's own controls.
package com.baijiayun.videoplayer.ui.listener;

import android.os.Bundle;

public interface IComponentEventListener {
    void onReceiverEvent(int eventCode, Bundle bundle);
}
