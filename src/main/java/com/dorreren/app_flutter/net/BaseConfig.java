/*
 * Holds the relative request paths that OfflineChooseModel appends to its base URL.
 */
package com.dorreren.app_flutter.net;

/**
 * 网络请求
 */
public class BaseConfig {


     public static String LESSON_LIST = "/class/my-class.gson";

     //百家云点播
     public static String BJYVIDEO_TOKEN_REPLACE = "/cms/my-video/get-video-token.gson";

}
