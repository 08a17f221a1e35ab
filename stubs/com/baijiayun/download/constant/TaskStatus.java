// Stand-in for the BaiJiaYun download SDK (not served here): the states of a download task.
package com.baijiayun.download.constant;

public enum TaskStatus {
    New,
    Pause,
    Downloading,
    Finish,
    Cancel,
    Error
}
