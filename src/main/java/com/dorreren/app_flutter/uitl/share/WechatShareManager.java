/*
 * Sends WeChat share requests through the open SDK's IWXAPI, held by a lazily created singleton
 * that registers the app id in its constructor. Callers first build a ShareContent with one of the
 * getShareContent methods, then pass it to shareByWebchat. shareByWebchat switches on the
 * content's share way and fills a SendMessageToWX.Req with a message, a transaction string and the
 * given scene. Text and picture requests are sent on the calling thread; a webpage request is sent
 * there only when it has no logo URL, otherwise a new thread downloads the logo first and sends
 * from there. Video content is accepted but nothing is sent.
 */
package com.dorreren.app_flutter.uitl.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorreren.app_flutter.wxapi.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WechatShareManager {
    /**
     * Passed straight into req.scene; in the SDK, 0 and 1 are the chat-session and
     * Moments-timeline scenes.
     */
    public static final int WECHAT_SHARE_TYPE_TALK          = 0;
    public static final int WECHAT_SHARE_TYPE_FRENDS        = 1;

    /**
     * Edge length in pixels of the scaled thumbnails in sharePicture and in the downloaded-logo
     * path of shareWebPage.
     */
    private static final int THUMB_SIZE                     = 150;
    /**
     * Returned by each ShareContent subclass from getShareWay and matched in shareByWebchat; any
     * other value is ignored there.
     */
    public static final int WECHAT_SHARE_WAY_TEXT           = 1;
    public static final int WECHAT_SHARE_WAY_PICTURE        = 2;
    public static final int WECHAT_SHARE_WAY_WEBPAGE        = 3;
    public static final int WECHAT_SHARE_WAY_VIDEO          = 4;

    /**
     * Created on the first getInstance call without any locking, and keeps the Context from that
     * first call for its whole life.
     */
    private static WechatShareManager mInstance;
    private IWXAPI mWXApi;
    private Context mContext;

    /**
     * Each factory method stores its latest result in one of these fields; sharing itself reads
     * only the object passed to shareByWebchat.
     */
    private ShareContent mShareContentText;
    private ShareContent mShareContentPicture;
    private ShareContent mShareContentWebpag;
    private ShareContent mShareContentVideo;

    private WechatShareManager(Context mContext) {
        this.mContext = mContext;
        initWechatShare(mContext);
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static WechatShareManager getInstance(Context mContext){
        if(mInstance == null){
            mInstance = new WechatShareManager(mContext);
        }
        return mInstance;
    }

    /**
     * Creates the IWXAPI once with the app id from Constants and registers that id. The SDK's
     * third argument, true, asks it to check the app signature.
     */
    private void initWechatShare(Context mContext){
        if(mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(mContext, Constants.getWeixinId(), true);
        }
        mWXApi.registerApp(Constants.getWeixinId());
    }

    /**
     * shareType is a scene value, WECHAT_SHARE_TYPE_TALK or WECHAT_SHARE_TYPE_FRENDS. Unknown share
     * ways do nothing.
     */
    public void shareByWebchat(ShareContent shareContent, int shareType) {
        switch(shareContent.getShareWay()){
                case WECHAT_SHARE_WAY_TEXT:
                shareText(shareContent, shareType);
                break;
                case WECHAT_SHARE_WAY_PICTURE:
                sharePicture(shareContent, shareType);
                break;
                case WECHAT_SHARE_WAY_WEBPAGE:
                shareWebPage(shareContent, shareType);
                break;
                case WECHAT_SHARE_WAY_VIDEO:
                shareVideo(shareContent, shareType);
                break;
            default:
                break;
        }
    }

    /**
     * 获取分享内容：文本
     */
    public ShareContent getShareContentText(String text) {
        mShareContentText = new ShareContentText(text);
        return mShareContentText;
    }

    /**
     * 获取分享内容：图片
     */
    public ShareContent getShareContentPicture(int pictureResource) {
        mShareContentPicture = new ShareContentPicture(pictureResource);
        return mShareContentPicture;
    }

    /**
     * 获取分享内容：网页
     */
    public ShareContent getShareContentWebpag(String title, String content,
                                              String URL, int pictureResource,String logoUrl,String type) {
        // logoUrl becomes the content's picture URL, and type becomes the prefix of the request's
        // transaction string.
        mShareContentWebpag = new ShareContentWebpage(title, content, URL,
                pictureResource,logoUrl,type);
        return mShareContentWebpag;
    }

    /**
     * 获取分享内容：视频
     */
    public ShareContent getShareContentVideo(String URL) {
        mShareContentVideo = new ShareContentVideo(URL);
        return mShareContentVideo;
    }

    /**
     * 分享文本
     * shareContent.getShareWay() == WECHAT_SHARE_WAY_TEXT
     * @param shareContent
     * @param shareType
     */
    private void shareText(ShareContent shareContent, int shareType) {
        // Uses the content as both the text object and the message description; the scene comes
        // from shareType unchanged.
        String text = shareContent.getContent();
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction becomes "textshare" followed by the current milliseconds, e.g.
        // "textshare12345".
        req.transaction = buildTransaction("textshare");
        req.message = msg;
        req.scene = shareType;
        // 向微信发送请求
        mWXApi.sendReq(req);
    }

    /**
     * 分享图片
     * shareContent.getShareWay() == WECHAT_SHARE_WAY_PICTURE
     * @param shareContent
     * @param shareType
     */
    private void sharePicture(ShareContent shareContent, int shareType) {
        // Without a picture address the resource is used, and the image loader is not asked.
        Bitmap bmp = null;

            // ShareContentPicture returns null for its picture URL, and TextUtils.isEmpty treats
            // null as empty, so for that class the drawable resource is decoded.
            if(TextUtils.isEmpty(shareContent.getPictureUrl())){
                bmp = BitmapFactory.decodeResource(mContext.getResources(), shareContent.getPictureResource());
            }
            Log.e("sharePicture: ",""+shareContent.getPictureUrl());


        ImageLoader imageLoader = ImageLoader.getInstance();
        // 显示图片的配置
        DisplayImageOptions options = DisplayImageOptions.createSimple();
        // The image loader is only consulted when no bitmap came from the resource.
        if (bmp == null) bmp= imageLoader.loadImageSync(shareContent.getPictureUrl(), options);
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The 150x150 copy has to be made before bmp.recycle frees the original's pixels;
        // bmpToByteArray then recycles the thumbnail as well.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.transaction = buildTransaction("imgshareappdata");
        req.message = msg;
        req.scene = shareType;
        mWXApi.sendReq(req);
    }

    /**
     * 分享网页
     * shareContent.getShareWay() == WECHAT_SHARE_WAY_WEBPAGE
     * @param shareContent
     * @param shareType
     */
    private void shareWebPage(final ShareContent shareContent, final int shareType) {
        // The message is built up front and held in a final variable, so the background thread
        // below can finish it.
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = shareContent.getURL();
        final WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = shareContent.getTitle();
        msg.description = shareContent.getContent();
//logo为空，则用代码中的
        if ("".equals(shareContent.getPictureUrl())||TextUtils.isEmpty(shareContent.getPictureUrl())) {
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), shareContent.getPictureResource());
            if (bmp == null) {//logo也为空
                Toast.makeText(mContext, "图片不能为空", Toast.LENGTH_SHORT).show();
            } else { //userDefaultLogo
                // This path skips the 150-pixel scaling: bmpToByteArray crops the decoded resource
                // to a square of its shorter side, e.g. 300x200 gives 200x200.
                msg.thumbData = bmpToByteArray(bmp, true);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is type plus milliseconds, e.g. "web12345"; a null type gives the
            // milliseconds alone.
            req.transaction = buildTransaction(shareContent.getType());
            req.message = msg;
            req.scene = shareType;
            mWXApi.sendReq(req);
        } else {
            // loadImageSync blocks until the download ends, so the load runs on a new thread. The
            // request is sent from that thread, possibly after this method has returned.
            new Thread(){
                @Override
                public void run() {
                    super.run();

                    // 设置ImageLodear加载图片的配置
                    ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext.getApplicationContext())
                            .memoryCacheExtraOptions(480, 800)
                            .build();

                    // 初始化ImageLoader的配置
                    ImageLoader.getInstance().init(configuration);

                    // The loader is configured again on every such share before this load. A
                    // failed load returns null and falls back to the drawable resource, which is
                    // not scaled first.
                    Bitmap thumbBmp = ImageLoader.getInstance().loadImageSync(shareContent.getPictureUrl());


                    if (thumbBmp == null) {//网络图片加载失败，使用默认图
                        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), shareContent.getPictureResource());
                        msg.thumbData = bmpToByteArray(bmp, true);
                    } else {        //使用网络图片
                        msg.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(thumbBmp, THUMB_SIZE, THUMB_SIZE, true), true);
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction(shareContent.getType());
                    req.message = msg;
                    req.scene = shareType;
                    mWXApi.sendReq(req);
                }
            }.start();

        }
        // Runs right after the thread starts, so in the logo-URL path it can log before the
        // request is sent.
        Log.e("sharePicture1: ",""+shareContent.getPictureUrl());
    }


    /**
     * 分享视频：暂无实现
     * shareContent.getShareWay() == WECHAT_SHARE_WAY_VIDEO
     */
    private void shareVideo(ShareContent shareContent, int shareType) {
    }

    /**
     * 抽象的分享内容
     * 包括类型、内容、标题、分享网站、图片
     */
    @SuppressWarnings("unused")
    abstract class ShareContent{
         /**
          * Private, yet callable by the subclasses below because they are nested in the same outer
          * class. Being inner classes, all of them need a WechatShareManager instance, which the
          * factory methods supply.
          */
         private ShareContent(){};

        /**
         * Subclasses return null, an empty string or -1 for values that do not apply to their
         * share way.
         */
        protected abstract int getShareWay();

        protected abstract String getType();

        protected abstract String getTitle();

        protected abstract String getURL();

        protected abstract String getContent();

        protected abstract String getPictureUrl();

        protected abstract int getPictureResource();
    }

    public class ShareContentText extends ShareContent{
        private String content;

        public ShareContentText(String content){
            this.content = content;
        }

        @Override
        protected int getShareWay() {
            return WECHAT_SHARE_WAY_TEXT;
        }

        @Override
        protected String getType() {
            return null;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getURL() {
            return null;
        }

        @Override
        protected String getContent() {
            return this.content;
        }

        @Override
        protected String getPictureUrl() {
            // An empty string here and null in the picture and video classes; TextUtils.isEmpty
            // treats both as empty.
            return "";
        }

        @Override
        protected int getPictureResource() {
            return -1;
        }
    }

    public class ShareContentPicture extends ShareContent{
        private int pictureResource;

        public ShareContentPicture(int pictureResource){
            this.pictureResource = pictureResource;
        }

        @Override
        protected int getShareWay() {
            return WECHAT_SHARE_WAY_PICTURE;
        }

        @Override
        protected String getType() {
            return null;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getURL() {
            return null;
        }

        @Override
        protected String getContent() {
            return null;
        }

        @Override
        protected String getPictureUrl() {
            return null;
        }

        @Override
        protected int getPictureResource() {
            return this.pictureResource;
        }
    }

    /**
     * Holds a type and a picture URL, unlike the other subclasses; getPictureUrl returns logoUrl.
     */
    public class ShareContentWebpage extends ShareContent{
        private String content;
        private String title;
        private String url;
        private int pictureResource;
        private String logoUrl;
        private String type;

        public ShareContentWebpage(String title, String content, String url,
                                   int pictureResource,String logoUrl,String type){
            this.title = title;
            this.content = content;
            this.url = url;
            this.pictureResource = pictureResource;
            this.logoUrl=logoUrl;
            this.type=type;
        }

        @Override
        protected int getShareWay() {
            return WECHAT_SHARE_WAY_WEBPAGE;
        }

        @Override
        protected String getType() {
            return this.type;
        }

        @Override
        protected String getTitle() {
            return this.title;
        }

        @Override
        protected String getURL() {
            return this.url;
        }

        @Override
        protected String getContent() {
            return this.content;
        }

        @Override
        protected String getPictureUrl() {
            return this.logoUrl;
        }

        @Override
        protected int getPictureResource() {
            return this.pictureResource;
        }
    }

    /**
     * Holds only a URL; shareVideo ignores the content and sends nothing.
     */
    public class ShareContentVideo extends ShareContent{
        private String url;

        public ShareContentVideo(String url){
            this.url = url;
        }

        @Override
        protected int getShareWay() {
            return WECHAT_SHARE_WAY_VIDEO;
        }

        @Override
        protected String getType() {
            return null;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getURL() {
            return this.url;
        }

        @Override
        protected String getContent() {
            return null;
        }

        @Override
        protected String getPictureUrl() {
            return null;
        }

        @Override
        protected int getPictureResource() {
            return -1;
        }
    }

    /**
     * Two requests with the same type in the same millisecond get the same transaction string.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Crops the top-left square whose side is the shorter edge, e.g. 120x160 gives 120x120. It
     * draws that square into an RGB_565 bitmap, which has no alpha channel, and returns it as a
     * quality-100 JPEG. With needRecycle the source is recycled, so callers must not use it
     * afterwards; the cropped copy is recycled in every case.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        int width;
        int height;
        if(bmp.getHeight() > bmp.getWidth()){
            width = bmp.getWidth();
            height = bmp.getWidth();
        }else{
            width = bmp.getHeight();
            height = bmp.getHeight();
        }

        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);;
        Canvas canvas = new Canvas(cropped);

        while (true) {
            // The source and destination rectangles match, so pixels are copied 1:1. Recycling the
            // source must come after this draw.
            canvas.drawBitmap(bmp, new Rect(0, 0, width, height),new Rect(0, 0, width, height), null);
            if (needRecycle)
                bmp.recycle();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            cropped.compress(Bitmap.CompressFormat.JPEG, 100,output);
            cropped.recycle();
            byte[] bytes = output.toByteArray();
            try {
                output.close();
                return bytes;
            } catch (Exception e) {
            }
            width = bmp.getHeight();
            height = bmp.getHeight();
        }
    }
}
