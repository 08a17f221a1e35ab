/*
 * Boots the app through Driver and calls custom_channel methods with JSON arguments. Each test
 * checks a Reply's status, value or code, along with what the app logged, showed or started.
 * Replies that arrive later are read after waitMs. WeChat's answers are simulated by building its
 * callback intent with the WeChat SDK's MMessageActV2 and starting the app's wxapi screens with
 * it. Android log lines are searched through Robolectric's ShadowLog.
 */
package com.dorreren.app_flutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dorreren.app_flutter.uitl.MD5Util;
import com.dorreren.app_flutter.uitl.share.WechatShareManager;
import com.dorreren.app_flutter.umeng.mfr.MfrMessageActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import harness.Driver;

/** The custom_channel methods, through FLutterEvent as MainApplication creates it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Matches "tag: message", so a check names both, as in "WXPayUtils: PayReq prepayId=wx01".
     */
    private static boolean androidLog(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> (l.tag + ": " + l.msg).contains(text));
    }

    private static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** A JPEG of random pixels (it compresses badly). */
    private File noiseJpeg(int size) throws Exception {
        // Seed 1 gives the same picture on every run. Each pixel is opaque with random RGB, which
        // JPEG cannot shrink much, so a 400x400 image at quality 100 passes 100 KB. Each call
        // overwrites the same noise.jpg.
        int[] pixels = new int[size * size];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        File file = new File(app.getCacheDir(), "noise.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** A response as the WeChat app starts the app's callback screen with it. */
    private void wechatAnswers(String screen, BaseResp resp) {
        // The response is packed into a Bundle, and MMessageActV2.send builds the intent for the
        // app package + ".wxapi." + screen.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi." + screen;
        args.bundle = bundle;
        args.token = "com.tencent.mm.openapi.token";
        MMessageActV2.send(app, args);
        // The start that MMessageActV2 made is taken from Robolectric's record of started
        // activities and made once more, with the token added under wx_token_key.
        Intent intent = shadowOf(app).getNextStartedActivity();
        app.startActivity(intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
    }

    @Test
    public void getWatchInfoSignsTheValues() {
        // The sign is the MD5 of bussId, Vid, watchTimeDuration and the returned time, joined as a
        // query string in that order. Changing only Vid must change it, and a call without
        // watchTimeDuration is still answered with success.
        Driver d = Driver.boot();
        Map<?, ?> info = (Map<?, ?>) d.call("getWatchInfo", "{\"Vid\":\"v1\",\"bussId\":\"u1\",\"watchTimeDuration\":30}").value;
        assertEquals("v1", info.get("Vid"));
        assertEquals("u1", info.get("bussId"));
        assertEquals(30, info.get("watchTimeDuration"));
        assertEquals(MD5Util.md5("bussId=u1&Vid=v1&watchTimeDuration=30&time=" + info.get("time")), info.get("sign"));
        Map<?, ?> other = (Map<?, ?>) d.call("getWatchInfo", "{\"Vid\":\"v2\",\"bussId\":\"u1\",\"watchTimeDuration\":30}").value;
        assertNotEquals(info.get("sign"), other.get("sign"));
        assertEquals("success", d.call("getWatchInfo", "{\"Vid\":\"v1\",\"bussId\":\"u1\"}").status);
    }

    @Test
    public void compressedImageFitsAndBase64ToFileDecodes() throws Exception {
        Driver d = Driver.boot();
        // The 400x400 noise image is over 100 KB, so maxSize 100 (in KB, as the file check shows)
        // forces compression. The output path is read only after the wait.
        File big = noiseJpeg(400);
        assertTrue(big.length() > 100 * 1024);
        Driver.Reply r = d.call("compressedImage", "{\"filePath\":\"" + big + "\",\"maxSize\":100}");
        d.waitMs(1500);
        File small = new File((String) r.value);
        assertTrue(small.isFile() && small.length() <= 100 * 1024);

        // base64ToFile must write back exactly the decoded bytes.
        byte[] bytes = "%PDF-1.4 hello".getBytes("UTF-8");
        r = d.call("base64ToFile", "{\"base64\":\"" + b64(bytes) + "\"}");
        d.waitMs(200);
        assertArrayEquals(bytes, Files.readAllBytes(new File((String) r.value).toPath()));
    }

    @Test
    public void compressionErrorsAndTheQualityLimit() throws Exception {
        Driver d = Driver.boot();
        // All three calls are made before a single wait. A missing file gives code 1, and text
        // that is not base64 gives code 2. maxSize 4 must still produce a non-empty file of at
        // most 4 KB.
        Driver.Reply missing = d.call("compressedImage", "{\"filePath\":\"/no/such.jpg\",\"maxSize\":100}");
        Driver.Reply notBase64 = d.call("base64ToFile", "{\"base64\":\"@@@\"}");
        // lowest quality is still too big: the image is made smaller until it fits
        Driver.Reply limit = d.call("compressedImage", "{\"filePath\":\"" + noiseJpeg(400) + "\",\"maxSize\":4}");
        d.waitMs(3000);
        assertEquals("1", missing.code);
        assertEquals("2", notBase64.code);
        File out = new File((String) limit.value);
        assertTrue(out.length() <= 4 * 1024 && out.length() > 0);
    }

    @Test
    public void getFaceImageRepliesAJpeg() {
        Driver d = Driver.boot();
        // A 4x4 frame: 16 bytes in the first plane and 7 in each of the other two, every byte
        // 0x80. The reply's image must start with the JPEG marker FF D8, keep width 4 and report
        // left_state -1.
        String uv = b64(fill(7));
        Driver.Reply r = d.call("getFaceImage", "{\"bytes0\":\"bytes:" + b64(fill(16)) + "\",\"bytes1\":\"bytes:" + uv
                + "\",\"bytes2\":\"bytes:" + uv + "\",\"width\":4,\"height\":4,\"correctRotation\":270,\"cameraId\":1,\"lensDirection\":\"front\"}");
        d.waitMs(500);
        Map<?, ?> m = (Map<?, ?>) r.value;
        byte[] jpeg = Base64.getDecoder().decode((String) m.get("image"));
        assertEquals(0xFF, jpeg[0] & 0xff);
        assertEquals(0xD8, jpeg[1] & 0xff);
        assertEquals(4, m.get("width"));
        assertEquals(-1, m.get("left_state"));
    }

    private static byte[] fill(int n) {
        byte[] b = new byte[n];
        java.util.Arrays.fill(b, (byte) 0x80);
        return b;
    }

    @Test
    public void getFaceImageErrorAndLock() {
        Driver d = Driver.boot();
        // Only the first plane is given, so the answer is code 500.
        Driver.Reply noPlane = d.call("getFaceImage", "{\"bytes0\":\"bytes:" + b64(fill(16)) + "\",\"width\":4,\"height\":4,\"correctRotation\":0,\"cameraId\":0}");
        d.waitMs(300);
        assertEquals("500", noPlane.code);
        int w = 1280, h = 720;
        // A 1280x720 frame is sent twice without waiting. The first call succeeds; the second
        // arrives while the first is still being handled and is refused with code 500.
        String frame = "{\"bytes0\":\"bytes:" + b64(fill(w * h)) + "\",\"bytes1\":\"bytes:" + b64(fill(w * h / 2 - 1))
                + "\",\"bytes2\":\"bytes:" + b64(fill(w * h / 2 - 1)) + "\",\"width\":" + w + ",\"height\":" + h
                + ",\"correctRotation\":90,\"cameraId\":0}";
        Driver.Reply first = d.call("getFaceImage", frame);
        Driver.Reply second = d.call("getFaceImage", frame);
        d.waitMs(3000);
        assertEquals("success", first.status);
        assertEquals("500", second.code);
    }

    @Test
    public void notificationSetting() {
        Driver d = Driver.boot();
        // Only the type of the reply is checked.
        assertTrue(d.call("checkNotifySetting", null).value instanceof Boolean);
        d.call("jumpToNotifySetting", null);
        assertTrue(d.logged("activity implicit action=android.settings.APP_NOTIFICATION_SETTINGS"));
    }

    @Test
    public void getPermissionAsksTheUser() {
        Driver d = Driver.boot();
        // The reply stays pending until the permission dialog is answered through permit, and that
        // answer becomes the value. A permission name the method does not know gives
        // notImplemented.
        Driver.Reply storage = d.call("getPermission", "{\"permission\":\"storage\"}");
        assertEquals("pending", storage.status);
        d.permit(true);
        assertEquals(true, storage.value);
        Driver.Reply camera = d.call("getPermission", "{\"permission\":\"camera\"}");
        d.permit(false);
        assertEquals(false, camera.value);
        assertEquals("notImplemented", d.call("getPermission", "{\"permission\":\"contacts\"}").status);
    }

    @Test
    public void openAssignFolderAndInstallApk() throws Exception {
        Driver d = Driver.boot();
        File pdf = new File(app.getFilesDir(), "a.pdf");
        Files.write(pdf.toPath(), new byte[]{1, 2, 3});
        // An existing file opens a chooser whose stream is a content: URI; a missing file gives
        // code 1 and a toast. installApk is checked through its VIEW intent on the app's provider
        // authority.
        assertEquals(true, d.call("openAssignFolder", "{\"path\":\"" + pdf + "\"}").value);
        assertTrue(d.logged("activity implicit action=android.intent.action.CHOOSER"));
        assertTrue(d.log().stream().anyMatch(l -> l.contains("\"android.intent.extra.STREAM\":\"content:")));
        Driver.Reply missing = d.call("openAssignFolder", "{\"path\":\"/no/such.pdf\"}");
        assertEquals("1", missing.code);
        assertTrue(d.logged("toast 无本地文件"));
        d.call("installApk", "{\"path\":\"" + pdf + "\"}");
        assertTrue(d.logged("activity implicit action=android.intent.action.VIEW data=content://com.dorreren.app_flutter.provider/"));
    }

    @Test
    public void platformInfoAndTaskToast() {
        Driver d = Driver.boot();
        // The argument id is stored as platformId in the currentPlatform preferences.
        d.call("saveCurrentPlatformInfo", "{\"id\":\"p1\",\"loginState\":true}");
        String prefs = d.prefs("currentPlatform");
        assertTrue(prefs.contains("platformId=p1") && prefs.contains("loginState=true"));
        d.call("showTaskToast", "{\"title\":\"任务完成\",\"position\":\"top\"}");
        assertTrue(d.logged("popup 任务完成"));
    }

    @Test
    public void shareNeedsWeChat() {
        Driver d = Driver.boot();
        // Without WeChat installed, the first option shows the install toast and the reply stays
        // pending. Once the package is present, the second option answers isSucceed true with no
        // response from WeChat, and the SDK logs sendReq.
        Driver.Reply r = d.call("share", "{\"shareUrl\":\"https://example.org/a\",\"shareTitle\":\"T\",\"shareContent\":\"C\",\"shareLogoUrl\":\"\"}");
        assertTrue(d.logged("dialog 微信好友 | 朋友圈 | 取消"));
        d.click("line_share", 0);
        assertTrue(d.logged("toast 您还没有安装微信，请先安装微信客户端"));
        assertEquals("pending", r.status);

        d.installed("com.tencent.mm");
        r = d.call("share", "{\"shareUrl\":\"https://example.org/a\",\"shareTitle\":\"T\",\"shareContent\":\"C\",\"shareLogoUrl\":\"\"}");
        d.click("line_share", 1);
        assertEquals(true, ((Map<?, ?>) r.value).get("isSucceed"));
        assertTrue(androidLog("MicroMsg.SDK.WXApiImplV10: sendReq"));
    }

    /** The share manager, with a WeChat API that keeps the requests it is handed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weChatShareSendsWhatItIsGiven() throws Exception {
        List<SendMessageToWX.Req> sent = new CopyOnWriteArrayList<>();
        // The manager is built by reflection and its mWXApi is replaced by a proxy. sendReq adds
        // the request to sent and returns true; every other method returns false.
        WechatShareManager m = ReflectionHelpers.callConstructor(WechatShareManager.class, ReflectionHelpers.ClassParameter.from(Context.class, app));
        ReflectionHelpers.setField(m, "mWXApi", Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (p, method, args) -> method.getName().equals("sendReq") && sent.add((SendMessageToWX.Req) args[0])));
        m.shareByWebchat(m.getShareContentText("first"), WechatShareManager.WECHAT_SHARE_TYPE_TALK);
        m.shareByWebchat(m.getShareContentText("second"), WechatShareManager.WECHAT_SHARE_TYPE_TALK);
        // Each share sends its own request, and the second one carries "second".
        assertEquals("second", ((WXTextObject) sent.get(1).message.mediaObject).text);
        m.shareByWebchat(m.getShareContentPicture(R.mipmap.ic_launcher), WechatShareManager.WECHAT_SHARE_TYPE_TALK);
        assertTrue(sent.get(2).checkArgs());
        // a 400x400 logo: its thumb must stay within WeChat's size limit
        File logo = new File(app.getCacheDir(), "logo.jpg");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createScaledBitmap(BitmapFactory.decodeFile(noiseJpeg(50).getPath()), 400, 400, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        m.shareByWebchat(m.getShareContentWebpag("T", "C", "https://example.org/a", R.mipmap.ic_launcher, "file://" + logo, "web"), WechatShareManager.WECHAT_SHARE_TYPE_TALK);
        // The webpage share is sent later, so this waits up to 100 x 50 ms = 5 s for the fourth
        // request. checkArgs then checks that request, thumb included.
        for (int i = 0; i < 100 && sent.size() < 4; i++) {
            Thread.sleep(50);
        }
        assertTrue(sent.get(3).checkArgs());
    }

    @Test
    public void weChatPayLoginAndMiniProgram() {
        Driver d = Driver.boot();
        // orderStr is itself JSON with the WXPayBean fields, escaped inside the call's JSON
        // argument. The log line shows the PayReq was built from it.
        Driver.Reply pay = d.call("startWXPay", "{\"orderStr\":\"{\\\"mchId\\\":\\\"m1\\\",\\\"prepayId\\\":\\\"wx01\\\",\\\"nonceStr\\\":\\\"n\\\",\\\"timeStamp\\\":\\\"1700000000\\\",\\\"sign\\\":\\\"s\\\"}\"}");
        assertTrue(androidLog("WXPayUtils: PayReq prepayId=wx01"));
        PayResp payResp = new PayResp();
        // A response with errCode -2 and the same prepayId goes to WXPayEntryActivity. Its fields
        // become the value of the pending startWXPay reply.
        payResp.errCode = -2;
        payResp.prepayId = "wx01";
        wechatAnswers("WXPayEntryActivity", payResp);
        d.waitMs(100);
        assertEquals(-2, ((Map<?, ?>) pay.value).get("errCode"));
        assertEquals("wx01", ((Map<?, ?>) pay.value).get("prepayId"));

        Driver.Reply login = d.call("getWxCode", null);
        assertTrue(androidLog("WXPayUtils: SendAuth.Req"));
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "code7";
        // The login code reaches the getWxCode reply the same way, through WXEntryActivity.
        wechatAnswers("WXEntryActivity", auth);
        d.waitMs(100);
        assertEquals("code7", ((Map<?, ?>) login.value).get("code"));

        d.call("goApplet", "{\"path\":\"pages/index\",\"userName\":\"gh_1\",\"isTest\":true}");
        // goApplet is checked only by its log line.
        assertTrue(androidLog("WXPayUtils: WXLaunchMiniProgram.Req userName=gh_1 path=pages/index"));
    }

    @Test
    public void aliPayAnswersUnpaid() {
        Driver d = Driver.boot();
        Driver.Reply r = d.call("startAliPay", "{\"orderStr\":\"app_id=1&biz_content=x\"}");
        d.waitMs(300);
        // No order is paid here, and the reply carries resultStatus 6001.
        assertEquals("6001", ((Map<?, ?>) r.value).get("resultStatus"));
    }

    @Test
    public void imOpensTheChatOfTheCustomerType() {
        Driver d = Driver.boot();
        // customerType chooses the chat screen. Type 1 shows realName with userId and back closes
        // it; type 2 opens the other screen. Without customerType the code is error.
        d.call("im_commnication", "{\"customerType\":1,\"appId\":\"k7\",\"realName\":\"Li\",\"userId\":\"u1\"}");
        assertTrue(d.show().contains("7moor chat"));
        assertTrue(d.show().contains("Li (u1)"));
        d.back();
        d.call("im_commnication", "{\"customerType\":2,\"appId\":\"a2\",\"secretKey\":\"s\",\"doMain\":\"x.udesk.cn\",\"realName\":\"Li\",\"cardNum\":\"c9\"}");
        assertTrue(d.show().contains("Udesk chat"));
        assertEquals("error", d.call("im_commnication", "{\"appId\":\"k7\"}").code);
    }

    @Test
    public void statisticsAndPushStart() {
        Driver d = Driver.boot();
        // Each start is checked by a line its library logs. The push start needs a moment before
        // the device token line and PolyvSDKClient's initSetting appear.
        d.call("startBaiduService", null);
        assertTrue(androidLog("StatService: started"));
        d.call("startUmengService", null);
        d.waitMs(500);
        assertTrue(androidLog("PushHelper: deviceToken --> "));
        assertTrue(androidLog("PolyvSDKClient: initSetting"));
    }

    @Test
    public void pushMessagesReachDart() {
        Driver d = Driver.boot();
        d.call("startUmengService", null);
        d.waitMs(500);
        // A push message received after the push start reaches Dart as custom_channel.uMengPush
        // with the message JSON. Starting MfrMessageActivity with a body extra opens MainActivity
        // and passes the body on the same way.
        d.push("{\"msg_id\":\"m1\",\"body\":{\"title\":\"T\",\"text\":\"hi\",\"after_open\":\"go_app\"}}");
        d.waitMs(2500);
        assertTrue(d.logged("dart <- invoke custom_channel.uMengPush {\"msg_id\":\"m1\""));

        app.startActivity(new Intent(app, MfrMessageActivity.class).putExtra("body", "{\"k\":2}").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        d.waitMs(2500);
        assertTrue(d.logged("activity com.dorreren.app_flutter.MainActivity"));
        assertTrue(d.logged("dart <- invoke custom_channel.uMengPush {\"k\":2}"));
    }

    @Test
    public void weChatRegisterBroadcast() {
        Driver d = Driver.boot();
        // WeChat's refresh broadcast makes the SDK register the app under its package name.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        d.waitMs(50);
        assertTrue(androidLog("MicroMsg.SDK.WXApiImplV10: register app com.dorreren.app_flutter"));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        Driver d = Driver.boot();
        // An unknown method answers notImplemented and logs no exception.
        assertEquals("notImplemented", d.call("noSuchMethod", "{}").status);
        assertFalse(d.logged("exception"));
    }
}
