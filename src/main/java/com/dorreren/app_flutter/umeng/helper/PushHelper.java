/*
 * Sets up Umeng push in two stages. preInit configures the ACCS client with the app key and secret
 * under the tag default, then pre-initialises UMConfigure. init completes initialisation, installs
 * the message and click handlers, registers the device and, in the main process only, registers
 * the vendor push channels. Clicks that open an activity or launch the app forward the raw message
 * to Flutter as the uMengPush method. Forwarding is retried every two seconds until
 * MainApplication reports that MainActivity has started.
 */
package com.dorreren.app_flutter.umeng.helper;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorreren.app_flutter.MainApplication;
import com.dorreren.app_flutter.flutterevent.FLutterEvent;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushHelper {
    /**
     * 预初始化：配置ACCS并调用友盟预初始化
     */
    public static void preInit(Context context) {
        try {
            AccsClientConfig.Builder b = new AccsClientConfig.Builder();
            // The ACCS app key is the Umeng app key with an umeng: prefix.
            b.setAppKey("umeng:" + PushConstants.APP_KEY(context));
            b.setAppSecret(PushConstants.MESSAGE_SECRET(context));
            b.setTag("default");
            ACCSClient.init(context, b.build());
            // 注册ACCS Client配置
            TaobaoRegister.setAccsConfigTag(context, "default");
        } catch (Exception e) {
            // A failure while configuring ACCS is only printed, and UMConfigure.preInit below
            // still runs.
            e.printStackTrace();
        }
        UMConfigure.preInit(context, PushConstants.APP_KEY(context), PushConstants.CHANNEL(context));
    }

    private static final String TAG = "PushHelper";

    public static void init(Context context) {

        //以下是友盟推送的初始化方法
        UMConfigure.init(context, PushConstants.APP_KEY(context), PushConstants.CHANNEL(context), UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET(context));

        //获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // The handlers are installed before register is called, so messages that arrive after
        // registration already reach them.
        pushAdvancedFunction(context);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.i(TAG, "deviceToken --> " + deviceToken);
            }

            @Override
            public void onFailure(String code, String desc) {
                Log.e(TAG, "register failure：--> " + "code:" + code + ",desc:" + desc);
            }
        });
        // Vendor channels are registered only in the main process; other processes stop after the
        // Umeng registration.
        if (isMainProcess(context)) {
            registerDeviceChannel(context);
        }
    }

    /**
     * 厂商通道注册
     */
    private static void registerDeviceChannel(Context context) {
        MiPushRegistar.register(context, PushConstants.MI_ID(context), PushConstants.MI_KEY(context));
        // The Huawei call takes an Application, so the application context is cast to one.
        HuaWeiRegister.register((Application) context.getApplicationContext());
        MeizuRegister.register(context, PushConstants.MEI_ZU_ID(context), PushConstants.MEI_ZU_KEY(context));
        OppoRegister.register(context, PushConstants.OPPO_KEY(context), PushConstants.OPPO_SECRET(context));
        VivoRegister.register(context);
    }

    public static boolean isMainProcess(Context context) {
        // Delegates to Umeng's utility to tell whether the current process is the app's main
        // process.
        return UMUtils.isMainProgress(context);
    }

    private static void pushAdvancedFunction(Context applicationContext) {
        PushAgent mPushAgent = PushAgent.getInstance(applicationContext);
        //禁用后不再显示桌面图标未读消息数
        mPushAgent.setDisplayNotificationNumber(0);
        //接收消息
        mPushAgent.setMessageHandler(new com.umeng.message.UmengMessageHandler() {
            /**
             * notification
             * */
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                // The super call keeps the library's default notification handling; the override
                // only adds logging.
                super.dealWithNotificationMessage(context, uMessage);
                Log.i(TAG, "notification receiver:" + uMessage.getRaw().toString());
            }

            /**
             * 自定义消息
             * */
            @Override
            public void dealWithCustomMessage(final Context context, UMessage uMessage) {
                super.dealWithCustomMessage(context, uMessage);
                Log.i(TAG, "custom receiver:" + uMessage.getRaw().toString());
            }
        });

        // openActivity and launchApp both pass the message to startThread after the default click
        // handling, while dismissals are only logged.
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            /**
             * 自定义行为
             * */
            @Override
            public void openActivity(Context context, UMessage uMessage) {
                super.openActivity(context, uMessage);
                Log.i(TAG, "click openActivity: " + uMessage.getRaw().toString());
                startThread(uMessage);

            }

            /**
             * 启动应用
             * */
            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);
                Log.i(TAG, "click launchApp: " + uMessage.getRaw().toString());
                startThread(uMessage);
            }

            /**
             * 关闭通知回调
             */
            @Override
            public void dismissNotification(Context context, UMessage msg) {
                super.dismissNotification(context, msg);
                Log.i(TAG, "click dismissNotification: " + msg.getRaw().toString());
            }

            /**
             * 等待MainActivity启动后把消息传给Flutter，未启动则2秒后再试
             */
            public void startThread(UMessage uMessage) {
                // Each attempt is a new thread that sleeps 2000 ms. It then either posts the
                // Flutter call to the main thread or starts another attempt and ends. The message
                // therefore arrives at least two seconds after the click, and attempts continue
                // with no limit while MainActivity is not marked as started.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(2000);
                            if (MainApplication.getIsStartMainACtivity())
                                new Handler(Looper.getMainLooper()).post(() -> FLutterEvent.invokeFlutterMethod_toAllFlutter("uMengPush", uMessage.getRaw().toString()));
                            else
                                startThread(uMessage);
                        } catch (InterruptedException e) {
                            // An interrupt during the sleep prints the trace and ends the retries
                            // for this message.
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
    }
}
