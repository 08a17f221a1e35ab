package com.dorreren.app_flutter.umeng.mfr;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * 魅族
 */
public class MfrMzMessageReceiver extends MeizuPushReceiver {
}
