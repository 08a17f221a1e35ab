/*
 * Bridges Dart and native code over a MethodChannel named "custom_channel". The constructor binds
 * the channel to the engine's binary messenger and registers this handler, and onMethodCall
 * dispatches each call by method name. Watch info, the notification check and file sharing reply
 * directly, while face, compression and base64 calls hand the Result to a helper. The payment,
 * WeChat code, share and permission calls park the Result in the static result field so sendEvent
 * or sendEventObject can answer it later and clear it. The static channel lets
 * invokeFlutterMethod_toAllFlutter call into Dart from anywhere.
 */
package com.dorreren.app_flutter.flutterevent;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.baidu.mobstat.StatService;
import com.dorreren.app_flutter.MainApplication;
import com.dorreren.app_flutter.alipayutils.MyALipayUtils;
import com.dorreren.app_flutter.third_party.ImNativeChannel;
import com.dorreren.app_flutter.ui.base.BaseActivity;
import com.dorreren.app_flutter.uitl.CompressorUtil;
import com.dorreren.app_flutter.uitl.InitHelper;
import com.dorreren.app_flutter.uitl.MD5Util;
import com.dorreren.app_flutter.uitl.PopUtil;
import com.dorreren.app_flutter.uitl.ToastUtils;
import com.dorreren.app_flutter.uitl.face.FaceUtil;
import com.dorreren.app_flutter.uitl.face.ImageCovertUtil;
import com.dorreren.app_flutter.uitl.share.ShareUtil;
import com.dorreren.app_flutter.umeng.helper.PushHelper;
import com.dorreren.app_flutter.wxapi.Constants;
import com.dorreren.app_flutter.wxapi.WXPayBean;
import com.dorreren.app_flutter.wxapi.WXPayUtils;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.Map;

public class FLutterEvent implements MethodChannel.MethodCallHandler {
    /**
     * Static, so each new FLutterEvent replaces it and the most recently constructed engine's
     * channel is the one used for outgoing calls; it stays null until the first construction.
     */
    public static MethodChannel channel;
    /**
     * Single slot for a reply sent after onMethodCall returns. Inside onMethodCall the parameter
     * shadows it, so this.result names this static field. A later parked call overwrites an
     * earlier unanswered one.
     */
    public static MethodChannel.Result result;
    /**
     * True while no face task is running; set to false when one starts, and calls that arrive
     * while it is false are answered with error "500".
     */
    public static boolean faceTaskLock = true;
    public FLutterEvent(FlutterEngine flutterEngine) {
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "custom_channel");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.e("onMethodCall", "" + call.method);
        // Each case reads its arguments by key; cases that neither reply nor hand over or park the
        // Result send no answer back.
        switch (call.method) {
            case "getWatchInfo":
                // Answered synchronously with the map MD5Util.getWatchInfo builds from the Vid,
                // bussId and watchTimeDuration arguments.
                String vId = call.argument("Vid");
                String userId = call.argument("bussId");
                Integer watchTimeDuration = call.argument("watchTimeDuration");
                Map<String, Object> broadcastWatch = MD5Util.getWatchInfo(userId, vId, watchTimeDuration);
                result.success(broadcastWatch);
                break;
            case "im_commnication":
                // Prefixing "" turns a missing argument into the text "null" rather than a null
                // reference; for example, no appId gives appId = "null".
                String appId = "" + call.argument("appId");
                String secretKey = "" + call.argument("secretKey");
                String doMain = "" + call.argument("doMain");
                String realName = "" + call.argument("realName");
                String cardNum = "" + call.argument("cardNum");
                // Unboxed into an int, so the customerType argument must be present and numeric.
                int customerType = call.argument("customerType");
                String customerUserId = "" + call.argument("userId");
                Log.e("customerType111", customerType + "");
                // A value of 1 selects the path taking appId, realName and userId; any other value
                // selects the one taking the application context, domain, appId, secretKey,
                // realName and cardNum.
                if (customerType == 1) {
                    Log.e("SevenMoorIm", "777");
                    ImNativeChannel.getInstance().SevenMoorIm(appId, realName, customerUserId);
                } else {
                    Log.e("UdeskIm", "666");
                    ImNativeChannel.getInstance().IM(MainApplication.getContext(), doMain, appId, secretKey, realName, cardNum);
                }
                break;

            //支付宝支付
            case "startAliPay":
                // Parked for a later sendEvent or sendEventObject; startAliPay itself never
                // replies.
                this.result = result;
                String orderStr = "" + call.argument("orderStr");
                startAliPay(orderStr);
                break;
            //微信支付
            case "startWXPay":
                // Parked the same way; startWXPay replies only on its own failure path.
                this.result = result;
                String WxPayOrderStr = "" + call.argument("orderStr");
                startWXPay(WxPayOrderStr);
                break;
            //获取微信code
            case "getWxCode":
                // Parked before the code request starts, so a later sendEvent or sendEventObject
                // can answer it.
                this.result = result;
                new WXPayUtils.WXPayBuilder().build().getWxCode(MainApplication.getContext());
                break;
            //检查通知栏权限
            case "checkNotifySetting":

                // Replies immediately with whether notifications are enabled.
                checkNotifySetting(MainApplication.getContext(), result);

                break;
            case "jumpToNotifySetting":
                jumpToNotifySetting();
                break;
            case "goApplet":
                String path = call.argument("path");
                String id = call.argument("userName");
                // Unboxed, so isTest must be sent as a boolean.
                boolean isTest = call.argument("isTest");
                new WXPayUtils.WXPayBuilder().build().goApplet(MainApplication.getContext(), path, id, isTest);

                break;
            case "getFaceImage":
                byte[] image0 = call.argument("bytes0");
                byte[] image1 = call.argument("bytes1");
                byte[] image2 = call.argument("bytes2");
                int width = call.argument("width");
                int height = call.argument("height");
                // The quality is fixed here rather than read from the call.
                int jpegQuality = 80;
                int correctRotation = call.argument("correctRotation");
                int cameraId = call.argument("cameraId");
                String lensDirection = call.argument("lensDirection");
                // A frame that arrives while a task runs is answered as one without a result.
                if (!faceTaskLock) {
                    result.error("500", "result 为null", null);
                    return;
                }
                // Method-channel calls arrive on the platform thread, so the check above and this
                // write cannot interleave with another frame's call.
                faceTaskLock = false;
                Context faceContext = MainApplication.getContext();
                // The orientation from getCameraOri is shifted by 90 with no wrap; for example, 90
                // becomes 180 and 270 becomes 360.
                int rotation = ImageCovertUtil.getCameraOri(faceContext, correctRotation, true);
                rotation = rotation + 90;
                // FaceUtil receives the Result and answers this call.
                new FaceUtil(0, faceContext, result, image0, image1, image2, width, height, jpegQuality, rotation, null, null).execute();
                break;
            case "compressedImage":
                String filePath = "" + call.argument("filePath");
                // Unboxed, so maxSize must be present; CompressorUtil receives the Result and
                // answers it.
                int maxSize = call.argument("maxSize"); //目标值大小
                CompressorUtil.getInstance().toCompress(MainApplication.getContext(), filePath, maxSize, result);
                break;
            case "base64ToFile":
                String base64Str = "" + call.argument("base64");
                // CompressorUtil receives the Result and answers it.
                CompressorUtil.getInstance().base64ToFile(MainApplication.getContext(), base64Str, result);
                break;
            case "startBaiduService":
                // The statistics start-up calls are not answered.
                startBaiduService(MainApplication.getContext());
                break;
            case "startUmengService":
                startUmengService(MainApplication.getContext());
                break;
            case "share":
                // Parked so a later sendEvent or sendEventObject can report back; showBottomDialog
                // gets the current activity and an empty last argument.
                this.result = result;
                String shareUrl = "" + call.argument("shareUrl");
                String shareTitle = "" + call.argument("shareTitle");
                String shareContent = "" + call.argument("shareContent");
                String shareLogoUrl = "" + call.argument("shareLogoUrl");

                ShareUtil.getInstance().showBottomDialog(BaseActivity.getCurrentActivity(), shareUrl, shareTitle, shareContent, shareLogoUrl, "");
                break;
            case "showTaskToast":
                String title = "" + call.argument("title");
                String position = "" + call.argument("position");
                Activity activity = BaseActivity.getCurrentActivity();
                // Without a current activity the popup is skipped; this case replies in neither
                // branch.
                if (activity == null) {
                    return;
                }
                PopUtil popUtil = new PopUtil(activity);

                popUtil.showToastTop(title, position);
                break;
            case "getPermission":
                // Parked first because getPermisson answers through this field, both from its
                // grant callbacks and for unknown names.
                this.result = result;
                String permission = "" + call.argument("permission");
                getPermisson(permission);
                break;
            case "openAssignFolder":
                String path1 = "" + call.argument("path");
                // openAssignFolder replies itself unless no activity is current.
                openAssignFolder(path1, result);
                break;
            case "installApk":
                String installPath = "" + call.argument("path");
                installApk(installPath);
                break;
            case "saveCurrentPlatformInfo":
                String platformId = call.argument("id");
                // Unboxed, so loginState must be sent as a boolean.
                boolean loginState = call.argument("loginState");
                savePlatformInfo(platformId, loginState);
                break;
            default:
                // Unknown method names get the standard not-implemented reply.
                result.notImplemented();
        }
    }

    /**
     * Writes both values to the private currentPlatform preferences with commit, which writes
     * synchronously on this thread; a current activity is required.
     */
    private void savePlatformInfo(String platformId, boolean loginState) {
        Log.e("saveProjectUrl123", platformId + "");
        BaseActivity.getCurrentActivity().getSharedPreferences("currentPlatform", Context.MODE_PRIVATE).edit().putString("platformId", platformId).putBoolean("loginState", loginState).commit();
    }

    private void installApk(String path) {
        File apkFile = new File(path);
        Intent install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //系统版本7.0及以上，需要使用FileProvider的方式
            Uri apkUri = FileProvider.getUriForFile(BaseActivity.getCurrentActivity(), BaseActivity.getCurrentActivity().getPackageName() + ".provider", apkFile);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        BaseActivity.getCurrentActivity().startActivity(install);
    }

    private void getPermisson(String permission) {
        Log.e("getPermisson", "getPermissongetPermisson");
        // Starts empty, so an unrecognised name such as "location" falls through to the
        // not-implemented reply below.
        String[] permissions = {};
        // "storage" maps to the write and read external storage permissions and "camera" to the
        // camera permission; matching is exact and case-sensitive.
        if (permission.equals("storage")) {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        } else if (permission.equals("camera")) {
            permissions = new String[]{Manifest.permission.CAMERA};
        }
        if (permissions.length > 0) {
            // Each outcome answers the parked Result with true or false. Because sendEventObject
            // clears the slot after replying, only the first outcome reaches Dart.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(BaseActivity.getCurrentActivity(), permissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    Log.e("PermissionsManage11r", "onGranted");
                    sendEventObject(true);
                }

                @Override
                public void onDenied(String permission) {
                    Log.e("PermissionsManage11r", "onDenied");
                    sendEventObject(false);
                }
            });
        } else {
            // Uses the field, not a parameter, so it relies on onMethodCall having parked the
            // Result first.
            this.result.notImplemented();
        }
    }

    /**
     * Replies at most once per parked Result: the slot is cleared after success. An
     * IllegalStateException from a reply already submitted is swallowed and leaves the slot as it
     * was.
     */
    public static void sendEvent(Map<String, Object> event) {
        if (result != null) {
            try {
                result.success(event);
                result = null;
            } catch (IllegalStateException ex) {

            }
        }
    }

    /**
     * Same single-reply rule as sendEvent for any value, such as the permission branch's true or
     * false.
     */
    public static void sendEventObject(Object object) {
        if (result != null) {
            try {
                result.success(object);
                result = null;
            } catch (IllegalStateException ex) {

            }
        }
    }
    /**
     * Calls a Dart method on the shared channel and ignores its success, error or not-implemented
     * outcome; does nothing before any FLutterEvent exists.
     */
    public static void invokeFlutterMethod_toAllFlutter(String method, Object obj) {
        if (channel != null) {
            channel.invokeMethod(method, obj, new MethodChannel.Result() {
                @Override
                public void success(Object o) {
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                }

                @Override
                public void notImplemented() {
                }
            });
        }
    }
    //百度统计服务
    public void startBaiduService(Context context) {
        // Authorization is marked before start is called.
        StatService.setAuthorizedState(context, true);
        StatService.start(context);
    }

    //友盟统计
    private void startUmengService(Context context) {
        // Only the main process initializes push and the other clients, on a new thread so the
        // channel call returns without waiting; other processes do nothing.
        if (PushHelper.isMainProcess(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushHelper.init(context);
                    PushAgent.getInstance(context).onAppStart();
                    InitHelper.initPolyvCilent(context);
                }
            }).start();
        }
    }


    //跳转通知栏权限
    public void jumpToNotifySetting() {
        Activity context = BaseActivity.getCurrentActivity();
        // Without a current activity no settings page opens; this call is never answered either
        // way.
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // Android 8.0 and later use the documented package extra. Versions 5.0 to 7.1 pass the
        // package and uid under the app_package and app_uid keys. Older versions open the app's
        // details page through a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK is set for every branch before starting.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //检查通知是否打开
    public void checkNotifySetting(Context context, MethodChannel.Result result) {
        boolean isNotifyOpen = false;
        // The default is false, so a thrown exception is answered as disabled; every path replies.
        try {
            //判断是否有通知权限
            isNotifyOpen = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.success(isNotifyOpen);
    }

    //********************************支付宝支付**********************************
    public void startAliPay(String orderStr) {

        Activity context = BaseActivity.getCurrentActivity();
        // With no current activity, the parked Result is left unanswered.
        if (context == null) {
            return;
        }
        MyALipayUtils myALipayUtils = new MyALipayUtils.ALiPayBuilder()
                .build();
        myALipayUtils.toALiPay(context, orderStr);
    }

    //********************************微信支付**********************************
    public void startWXPay(String orderStr) {

        try {
            Gson gson = new Gson();
            // Malformed JSON or any builder error is logged and answered as an error.
            WXPayBean wxPayBean = gson.fromJson(orderStr, WXPayBean.class);
            Log.e("wxPayBean==", gson.toJson(wxPayBean));
            // If the orderStr argument is missing, it arrives as the text "null", which parses to
            // a null bean, so the first getter throws and the catch replies with an error. The
            // merchant id, prepay id, nonce, timestamp and sign come from the parsed JSON; the app
            // id and package value are fixed.
            WXPayUtils wxPayUtils = new WXPayUtils.WXPayBuilder()
                    .setAppId(Constants.getWeixinId())     // 设置APPID
                    .setPartnerId(wxPayBean.getMchId()) //微信支付商户号
                    .setPrepayId(wxPayBean.getPrepayId())// 支付订单编号
                    .setNonceStr(wxPayBean.getNonceStr())// 随机串
                    .setPackageValue("Sign=WXPay")
                    .setTimeStamp(wxPayBean.getTimeStamp())// 时间戳
                    .setSign(wxPayBean.getSign())// 签名
                    .build();
            // 启动 微信支付
            Context ctx = MainApplication.getContext();
            // Success is not replied here, so the parked Result waits for a later sendEvent or
            // sendEventObject.
            wxPayUtils.toWXPayNotSign(ctx, Constants.getWeixinId());
        } catch (Exception e) {
            e.printStackTrace();
            // Replies with code 1 and clears the slot, so a later sendEvent cannot answer the same
            // call again.
            if (result != null) result.error("1", "微信支付失败", e.toString());
            result = null;
        }

    }

    //********************************分享文件**********************************
    private void openAssignFolder(String path, MethodChannel.Result result) {
        Activity context = BaseActivity.getCurrentActivity();
        // With no current activity there is no reply at all.
        if (context != null) {
            File file = new File(path);
            // A missing path is shown as a toast and answered with error code 1 before any intent
            // is built.
            if (!file.exists()) {
                ToastUtils.showSimpleToast(context, "无本地文件");
                result.error("1", "无本地文件", "无本地文件");
                return;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(file);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("*/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                share.putExtra(Intent.EXTRA_STREAM, fileUri);
                share.setDataAndType(fileUri, "application/pdf");
            } else {
                share.addCategory(Intent.CATEGORY_DEFAULT);//添加分类
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setDataAndType(Uri.fromFile(file), "application/pdf");
            }
            try {
                // Success means the chooser was started, not that anything was shared; an
                // ActivityNotFoundException is shown as a toast and answered with error code 1.
                context.startActivity(Intent.createChooser(share, "分享"));
                result.success(true);
            } catch (ActivityNotFoundException ex) {
                ToastUtils.showSimpleToast(context, ex.toString());
                result.error("1", "分享失败", ex.toString());
            }
        }
    }
}
