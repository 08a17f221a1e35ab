/*
 * Shows a bottom sheet with a horizontal list of share targets, routes each tap to a WeChat chat
 * share, a Moments share or a clipboard copy, then closes the sheet. showBottomDialog has to run
 * first, since it is the only place mShareManager is set, and the share methods use that field
 * without a null check. The singleton keeps the dialog, adapter and bean list between calls, and
 * the list is filled only once. After handing a webpage share to WechatShareManager, each share
 * method posts an isSucceed event to Flutter through FLutterEvent.
 */
package com.dorreren.app_flutter.uitl.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.flutterevent.FLutterEvent;
import com.dorreren.app_flutter.uitl.UtilCustom;
import com.dorreren.app_flutter.uitl.share.Bean.ShareBean;
import com.dorreren.app_flutter.uitl.share.adapter.HorizontalItemDecoration;
import com.dorreren.app_flutter.uitl.share.adapter.ShareAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareUtil {
    /**
     * Created eagerly with the class, so every caller shares one dialog, one bean list and one
     * adapter.
     */
    private static final ShareUtil instance = new ShareUtil();
    private ShareUtil(){}
    public static ShareUtil getInstance(){
        return instance;
    }
    /**
     * Holds the dialog from the latest showBottomDialog call; each call creates a new one and
     * overwrites this reference, so hinddenDilog only dismisses the newest.
     */
    private Dialog dialog;
    private  RecyclerView recyclerView;
    //设置数据
    private List<ShareBean> shareBeanList=new ArrayList<>();
    private ShareAdapter adapter;
    /**
     * Does nothing before the first showBottomDialog, while dialog is still null.
     */
    public void hinddenDilog(){
        if(dialog!=null){
            dialog.dismiss();
        }
    }
    /**
     * Null until showBottomDialog assigns it, so both share methods depend on that call having run
     * first.
     */
    private WechatShareManager mShareManager;
    /**
     * When WeChat is installed, shares the link as a webpage to a chat (WECHAT_SHARE_TYPE_TALK)
     * and reports isSucceed true to Flutter as soon as the request is handed over, without any
     * result from WeChat. Otherwise it only shows a toast and sends no event.
     */
    public void shareWeixin(Context context,String url,String title,String introduce,String logoUrl,String type){
        if(UtilCustom.isWeixinAvilible(context)){
            // The URL gets the literal text "?time" plus the current millisecond count, e.g.
            // "page" becomes "page?time12345", so each share carries a distinct address.
            WechatShareManager.ShareContent shareContent = mShareManager.getShareContentWebpag(title, introduce,
                    url+"?time"+System.currentTimeMillis()//避免缓存
                    ,R.mipmap.ic_launcher,logoUrl,type);
            mShareManager.shareByWebchat(shareContent, WechatShareManager.WECHAT_SHARE_TYPE_TALK);
            //此处调用flutter方法
            Map<String,Object> map = new HashMap<>();
            map.put("isSucceed",true);
            FLutterEvent.sendEvent(map);
        }else{
            Toast.makeText(context,"您还没有安装微信，请先安装微信客户端",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Same flow as shareWeixin but with the Moments scene. introduce is passed as both title and
     * description, so the title argument is not used here.
     */
    public void sharePyq(Context context,String url,String title,String introduce,String logoUrl,String type){
        if(UtilCustom.isWeixinAvilible(context)){
            WechatShareManager.ShareContent shareContent = mShareManager.getShareContentWebpag(introduce, introduce,
                    url+"?time"+System.currentTimeMillis()//避免缓存
                    ,R.mipmap.ic_launcher,logoUrl,type);
            mShareManager.shareByWebchat(shareContent, WechatShareManager.WECHAT_SHARE_TYPE_FRENDS);
            //此处调用flutter方法
            Map<String,Object> map = new HashMap<>();
            map.put("isSucceed",true);
            FLutterEvent.sendEvent(map);
        }else{
            Toast.makeText(context,"您还没有安装微信，请先安装微信客户端",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Puts only url on the clipboard as plain text under the label "Label"; title and introduce
     * are not used.
     */
    public void copyUrl(Context context,String url,String title,String introduce){
        ClipboardManager myClipboard;
        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip;
        myClip = ClipData.newPlainText("Label", url);
        myClipboard.setPrimaryClip(myClip);
        Toast.makeText(context,"复制成功",Toast.LENGTH_SHORT).show();
    }
    /**
     * Builds and shows a new dialog on every call. A null context returns before anything is
     * touched, including mShareManager.
     */
    public void showBottomDialog(Context context,String url,String title,String introduce,String logoUrl,String type) {
        Log.e("sda","sadasd");
        //设置数据
        if(context==null){
            return;
        }

        mShareManager = WechatShareManager.getInstance(context);
        // Fills the shared list only while it is empty, so beans built with the first context are
        // reused later. The loop adds entries only for i 0 and 1, so the list holds two items.
        if(shareBeanList.size()==0){
            for(int i=0;i<3;i++){
                if(i==0){
                    ShareBean shareBean = new ShareBean("微信好友",context.getResources().getDrawable(R.drawable.wechat));
                    shareBeanList.add(shareBean);
                }else if(i==1){
                    ShareBean shareBean = new ShareBean("朋友圈",context.getResources().getDrawable(R.drawable.pyq));
                    shareBeanList.add(shareBean);
                }
            }
        }
        dialog = new Dialog(context, R.style.MyDialog);
        // The content view must be set before findViewById can find btn_hidden and recycle_share.
        dialog.setContentView(R.layout.share_bottom_dilalog);
        dialog.findViewById(R.id.btn_hidden).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             hinddenDilog();
            }
        });
        recyclerView = dialog.findViewById(R.id.recycle_share);
        //创建布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(dialog.getContext());
        //设置为横向滑动
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        //创建调整器
        adapter= new ShareAdapter(shareBeanList);
        recyclerView.addItemDecoration(new HorizontalItemDecoration(20,context));
        recyclerView.setAdapter(adapter);
        // Maps the tapped position to an action (0 chat, 1 Moments, 2 copy) and always dismisses
        // the dialog afterwards, whichever branch ran.
        adapter.setOnclickible(new ShareAdapter.Onclickible() {
            @Override
            public void ItemClick(int position) {
                Log.e("share","share"+position);
                if(position==0){
                    shareWeixin(context,url,title,introduce,logoUrl,type);
                }else if(position==1){
                    sharePyq(context,url,title,introduce,logoUrl,type);
                }else if(position==2){
                    copyUrl(context,url,title,introduce);
                }
                hinddenDilog();
            }
        });
        // Anchors the window to the bottom of the screen at full width and content height, and
        // clears the default window background drawable.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;  //dialog高度
        lp.width =  WindowManager. LayoutParams.MATCH_PARENT;  //dialog宽度
        dialogWindow.setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.show();
        //从底部动画弹出
        View layout = dialog.getWindow().findViewById(R.id.layout);
        slideToUp(layout);

    }
    /**
     * Moves the view from one full height of itself below its place (Y delta 1.0 relative to self)
     * up to its place over 300 ms. fillAfter keeps it at the end position. The listener's
     * callbacks are all empty.
     */
    public static void slideToUp(View view){
        TranslateAnimation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slide.setDuration(300);
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        view.startAnimation(slide);

        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
