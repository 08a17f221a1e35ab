/*
 * Holds left and right eye state codes, and maps a code to a Chinese label: 0 closed, 1 open, 2
 * non-eye region.
 */
package com.jalralio.sdk;

/**
 * Desc:人眼状态描述信息
 **/
public class JalralioEyeState {

    public int left;
    public int right;

    public static String state2Desc(int state) {
        switch (state) {
            case 0:
                return "闭眼";
            case 1:
                return "睁开";
            case 2:
                return "非眼部区域";
            default:
                return "不知道";
        }
    }
}
