// Stand-in for the Polyv SDK (not served here): the bit rates a video is played or fetched at.
package com.easefun.polyvsdk;

public enum PolyvBitRate {
    ziDong(0),
    liuChang(1),
    gaoQing(2),
    chaoQing(3);

    private final int num;

    PolyvBitRate(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
