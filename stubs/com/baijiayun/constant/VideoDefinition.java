// Stand-in for the BaiJiaYun SDK (not served here): the video definitions one may prefer.
package com.baijiayun.constant;

public enum VideoDefinition {
    SD,
    HD,
    SHD,
    _720P,
    _1080P
}
