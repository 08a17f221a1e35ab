/*
 * Fetches a class's course list from the server and turns it into grouped per-video rows, counts a
 * class's videos, asks the server for a BJY video token, and reads one menu switch from the stored
 * base config. The constructor reads the preferred player type and the base URL from
 * SharedPrefUtil once, so later preference changes do not reach an existing instance. Each request
 * goes through NetUtil.enqueue, and its result reaches the caller through NetCallBack on OkHttp's
 * callback thread, not the calling thread. The groupViewBeans field is shared by both getClassList
 * overloads: the three-argument one refills it, and the four-argument one only hands it on.
 */
package com.dorreren.app_flutter.model;

import com.dorreren.app_flutter.bean.BjyTokenBean;
import com.dorreren.app_flutter.bean.ClassEntityBean;
import com.dorreren.app_flutter.net.BaseConfig;
import com.dorreren.app_flutter.net.NetUtil;
import com.dorreren.app_flutter.ui.bean.OfflineChooseChildBean;
import com.dorreren.app_flutter.ui.bean.OfflineChooseGroupBean;
import com.dorreren.app_flutter.uitl.SharedPrefUtil;
import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.sub.auxilliary.LogUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineChooseModel {

    /**
     * Preferred player passed to isPolyvOrCC: 0 for Polyv, 1 for CC and any other value for BJY.
     * It is 0 when the preference is unset.
     */
    private  final int playerType;
    private String baseUrl = "";
    /**
     * Holds the last group list built by the three-argument getClassList. It starts empty, and the
     * four-argument overload passes whatever it holds to success().
     */
    private ArrayList<OfflineChooseGroupBean> groupViewBeans = new ArrayList<>();

    /**
     * 网络请求工具类
     */
    private final NetUtil netUtil;

    public OfflineChooseModel(){
        this.netUtil = new NetUtil();
        playerType = SharedPrefUtil.getInstance().spu()
                .getInt(SharedPrefUtil.PLAYER_TYPE, 0);
        // If MAIN_URL is unset, baseUrl stays empty and request URLs become the bare BaseConfig
        // path.
        baseUrl = SharedPrefUtil.getInstance().spu().getString(SharedPrefUtil.MAIN_URL, "");
    }

    /**
     * 请求班级课程列表
     */
    public  void getClassList(String accountId, String myClassId, NetCallBack<ArrayList<OfflineChooseGroupBean>> netCallBack) {


        // Both values go into the query string that NetUtil builds, and a null value is left out
        // there rather than sent.
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("myClassId", myClassId);

        netUtil.enqueue(
            baseUrl + BaseConfig.LESSON_LIST,
            params,
            new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // netCallBack may be null, and every callback path checks it, so a caller can
                    // fire the request without listening.
                    if (netCallBack != null) {
                        netCallBack.failure(e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    try{
                        // The body is read whole on the callback thread. Any failure from here
                        // through the bean walk lands in the catch and is reported through
                        // failure(). That includes bad JSON and a missing attribute, data,
                        // classInfo or list.
                        String data = response.body().string();
                        ClassEntityBean classEntityBean = new Gson().fromJson(data, ClassEntityBean.class);
                        ClassEntityBean.Data classEntityBeanData = classEntityBean.getAttribute().getData();
                        ClassEntityBean.ClassInfo classInfo = classEntityBeanData.getClassInfo();
                        List<ClassEntityBean.MyClassCourseRPList> myClassCourseRPList = classEntityBeanData.getMyClassCourseRPList();
                        List<ClassEntityBean.CourseList> courseList = classInfo.getCourseList();
                        groupViewBeans = new ArrayList<>();
                        // Builds one group per myClassCourseRPList entry in server order, and one
                        // child per VideoRPs entry inside it. A course with an empty video list
                        // still gets a group with an empty sub_list.
                        for (ClassEntityBean.MyClassCourseRPList myClassCourseRPListBean : myClassCourseRPList) {
                            OfflineChooseGroupBean groupBean = new OfflineChooseGroupBean();
                            groupBean.setCourse_name(myClassCourseRPListBean.getCourseName());
                            List<OfflineChooseChildBean> childBeans = new ArrayList<>();
                            List<ClassEntityBean.VideoRPs> videoRPs = myClassCourseRPListBean.getVideoRPs();
                            for (ClassEntityBean.VideoRPs videoRPsBean : videoRPs) {

                                // Picks the id to use from the three provider ids according to
                                // playerType. The chosen id is stored on the child as
                                // offlineVideoSouce.
                                final Object[] result = isPolyvOrCC(
                                        playerType,
                                        videoRPsBean.getVideoSource(),
                                        videoRPsBean.getCcVideoSource(),
                                        videoRPsBean.getBjyVideoSource());
                                final int mVodType = (int) result[1];
                                final String videoId = (String) result[0];


                                OfflineChooseChildBean childBean = new OfflineChooseChildBean();
                                childBean.setOffline_videoName(videoRPsBean.getVideoName());
                                childBean.setOffline_fileSize(videoRPsBean.getSize());
                                // The chosen id goes here, and the raw Polyv, CC and BJY ids are
                                // also stored separately below, so each child carries all three.
                                childBean.setOfflineVideoSouce(videoId);
                                childBean.setOffline_duration(videoRPsBean.getDuration());
                                childBean.setFileType(videoRPsBean.getType());
                                // Class-level image, id and name are copied into every child, so
                                // each row carries them on its own.
                                childBean.setOffline_img(classInfo.getImagePath());
                                childBean.setClassId(classInfo.getClassId());
                                childBean.setClassName(classInfo.getClassName());
                                childBean.setVideoSource(videoRPsBean.getVideoSource());
                                childBean.setCcVideoSource(videoRPsBean.getCcVideoSource());
                                childBean.setCourseName(myClassCourseRPListBean.getCourseName());
                                childBean.setCourseId(myClassCourseRPListBean.getCourseId());
                                childBean.setMyClassId(classEntityBeanData.getMyClassId());
                                // Every new row starts with percent 0, and its total is the video
                                // size as text.
                                childBean.setPercent(0L);
                                childBean.setVideoId(videoRPsBean.getVideoId());
                                childBean.setTotal(String.valueOf(videoRPsBean.getSize()));
                                // The bitrate is the same fixed PolyvBitRate.liuChang number for
                                // every row, whichever provider was chosen.
                                childBean.setBitrate(String.valueOf(PolyvBitRate.liuChang.getNum()));
                                childBean.setBjyVideoSource(videoRPsBean.getBjyVideoSource());
                                childBeans.add(childBean);
                            }
                            groupBean.setSub_list(childBeans);
                            // Each call fills a fresh list in the field, which success() receives.
                            groupViewBeans.add(groupBean);
                        }

                        // Stores 0 under CURRENT_CLASS_SUM, the key the four-argument overload
                        // sets to the real video count. apply() writes in the background.
                        SharedPrefUtil.getInstance().editor().putString(SharedPrefUtil.CURRENT_CLASS_SUM, String.valueOf(0)).apply();

                        if (netCallBack != null) {
                            // total is always 0 from this overload, because the rows themselves
                            // are the result.
                            netCallBack.success(groupViewBeans, 0);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        if (netCallBack != null) {
                            netCallBack.failure(e);
                        }
                    }
                }
            }
        );

    }


    /**
     * 获取总的课程视频数
     */
    public void getClassList(String accountId, String myClassId, NetCallBack<ArrayList<OfflineChooseGroupBean>> netCallBack, boolean isMainActivity){
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("myClassId", myClassId);

        netUtil.enqueue(
            baseUrl + BaseConfig.LESSON_LIST,
            params,
            new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (netCallBack != null) {
                        netCallBack.failure(e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response)
                    throws IOException {
                    try{
                        // Parses the same reply, but this overload walks classInfo's courseList
                        // instead of myClassCourseRPList and builds no rows.
                        String data = response.body().string();
                        ClassEntityBean classEntityBean = new Gson().fromJson(data, ClassEntityBean.class);
                        ClassEntityBean.Data classEntityBeanData = classEntityBean.getAttribute().getData();
                        ClassEntityBean.ClassInfo classInfo = classEntityBeanData.getClassInfo();
                        List<ClassEntityBean.CourseList> courseList = classInfo.getCourseList();
                        // Counts every VideoList entry across all courses, so courses with 3 and 5
                        // videos give 8. A null course or video list throws and ends in failure().
                        int videoSumNums = 0;
                        for (ClassEntityBean.CourseList courseListBean : courseList) {

                            for (ClassEntityBean.VideoList videoListBean : courseListBean
                                .getVideoList()) {
                                videoSumNums ++;
                            }
                        }

                        // The count is saved as text under CURRENT_CLASS_SUM before success()
                        // receives it as total.
                        SharedPrefUtil.getInstance().editor().putString(SharedPrefUtil.CURRENT_CLASS_SUM, String.valueOf(videoSumNums)).apply();
                        if (netCallBack != null) {
                            // The list passed here is the field as the last completed
                            // three-argument call left it, or empty if none has completed. This
                            // overload never changes it.
                            netCallBack.success(groupViewBeans, videoSumNums);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        if (netCallBack != null) {
                            netCallBack.failure(e);
                        }
                    }
                }
            }
        );
    }

    /**
     * 获取播放器类型
     *
     * @param playerType  优先播放器类型【0时，POLYV；1时，CC；其他时，百家云】
     * @param polyvId     POLYV的视频id
     * @param ccId        CC的视频id
     * @param bjyId       baijiayun视频Id
     * @return {视频id, 类型}，类型：0 POLYV，1 CC，2 百家云
     */
    public static Object[] isPolyvOrCC(final int playerType,
                                        final String polyvId,
                                        final String ccId,
                                        final String bjyId) {
        // An id counts as present only if it is non-null and non-empty. videoId starts as the
        // Polyv id, which is why the Polyv branches set only the type.
        boolean isPolyv = polyvId != null && polyvId.length() > 0;
        boolean isCC = ccId != null && ccId.length() > 0;
        boolean isBjy = bjyId != null && bjyId.length() > 0;
        String videoId = polyvId;
        // 类型
        int type;

        // With no id present, the method returns an empty id with type 0.
        if (!isPolyv && !isCC && !isBjy) {//都不是
            return new Object[]{"", 0};
        }

        // Taken together, the branches pick the first present id in a fixed order per playerType.
        // For 0 the order is Polyv, CC, BJY; for 1 it is CC, Polyv, BJY; for any other value it is
        // BJY, Polyv, CC. With a single id present, that id wins whatever the preference.
        if ((!isCC && !isPolyv && isBjy) || (!isPolyv && !isBjy && isCC) || (!isBjy && !isCC && isPolyv)) {//只有一种
            if (playerType == 0) { //优先播放器类型为POLYV
                if (isPolyv) {
                    type = 0;
                } else if (isCC) {
                    videoId = ccId;
                    type = 1;
                } else {
                    videoId = bjyId;
                    type = 2;
                }
            } else if (playerType == 1) { //优先播放器类型为CC
                if (isCC) {
                    videoId = ccId;
                    type = 1;
                } else if (isPolyv) {
                    type = 0;
                } else {
                    videoId = bjyId;
                    type = 2;
                }
            } else {
                if (!isBjy) {
                    if (isPolyv) {
                        type = 0;
                    } else {
                        videoId = ccId;
                        type = 1;
                    }
                } else {
                    videoId = bjyId;
                    type = 2;
                }
            }
        } else if ((isCC || !isBjy || !isPolyv) && (isBjy || !isCC || !isPolyv) && (isPolyv || !isCC || !isBjy)) {//三种都有
            if (playerType == 0) { //优先播放器类型为POLYV
                type = 0;
            } else if (playerType == 1) { //优先播放器类型为CC
                videoId = ccId;
                type = 1;
            } else {
                videoId = bjyId;
                type = 2;
            }
        } else {//有两种
            if (playerType == 0) {//优先播放器类型为POLYV
                if (isPolyv) {
                    type = 0;
                } else if (isCC) {
                    videoId = ccId;
                    type = 1;
                } else {
                    videoId = bjyId;
                    type = 2;
                }
            } else if (playerType == 1) {//优先播放器类型为CC
                if (isCC) {
                    videoId = ccId;
                    type = 1;
                } else if (isPolyv) {
                    type = 0;
                } else {
                    videoId = bjyId;
                    type = 2;
                }
            } else {
                if (isBjy) {
                    videoId = bjyId;
                    type = 2;
                } else if (isPolyv) {
                    type = 0;
                } else {
                    videoId = ccId;
                    type = 1;
                }
            }
        }
        // The type is boxed to an Integer in the array, so callers cast result[1] back to int, as
        // getClassList does.
        return new Object[]{videoId, type};
    }

    /**
     * 网络请求获取百家云 VideoToken
     */
    public void getBjyToken(String accountId, String videoSource, NetCallBack<String> netCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("videoSource", videoSource);
        // providerId is sent as the same fixed value with every token request.
        params.put("providerId", "10003");
        netUtil.enqueue(
            baseUrl + BaseConfig.BJYVIDEO_TOKEN_REPLACE,
            params,
            new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (netCallBack != null) {
                        netCallBack.failure(e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response)
                    throws IOException {
                    String json = response.body().string();
                    LogUtil.e("OfflineChooseModel---json",json);
                    try {
                        BjyTokenBean bjyTokenBean = new Gson().fromJson(json, BjyTokenBean.class);
                        // Only respCode 200 reaches success(). The data is passed as the token
                        // string; any other reply, or an empty one, reaches failure().
                        if (bjyTokenBean != null && bjyTokenBean.getRespCode() == 200) {
                            if (netCallBack != null) {
                                // A 200 reply without an attribute throws inside the try, and the
                                // catch turns it into failure().
                                netCallBack.success(bjyTokenBean.getAttribute().getData(), 0);
                            }
                        } else if (netCallBack != null) {
                            // The failure carries the raw reply as the IOException message, so the
                            // caller can see what the server sent.
                            netCallBack.failure(new IOException(json));
                        }
                    } catch (Exception e) {
                        LogUtil.e("OfflineChooseModel--getBjyToken",e.getMessage());
                        if (netCallBack != null) {
                            netCallBack.failure(e);
                        }
                    }

                }
            }
        );
    }
    /**
     * Returns true only when the stored BASE_CONFIG JSON has a matching entry in
     * buttonPage.newmenuData. That entry must have value "4" and switchs true, and its first
     * view's data.myMenuList1 must contain an item with show true and img "practice".
     */
    public static boolean getShowOrHideVideoActivity() {
        String json = SharedPrefUtil.getInstance().spu().getString(SharedPrefUtil.BASE_CONFIG, "");

        try {
            JSONObject jsonData = new JSONObject(json);
            JSONObject buttonPage = jsonData.getJSONObject("buttonPage");
            JSONArray newmenuData = buttonPage.getJSONArray("newmenuData");
            for (int i=0; i<newmenuData.length(); i++){
                JSONObject jsonObject = newmenuData.getJSONObject(i);
                // Entries are scanned in order, and a matching entry whose menu lacks the item
                // does not stop the search. Later entries with value "4" are still checked.
                if ("4".equals(jsonObject.getString("value")) && jsonObject.getBoolean("switchs")){
                    JSONArray view = jsonObject.getJSONArray("view");
                    // Only the first element of view is inspected.
                    JSONObject viewObj = view.getJSONObject(0);
                    JSONObject dataObj = viewObj.getJSONObject("data");
                    JSONArray myMenuList1 = dataObj.getJSONArray("myMenuList1");
                    for (int j=0; j<myMenuList1.length(); j++){
                        JSONObject j1Obj = myMenuList1.getJSONObject(j);
                        if (j1Obj.getBoolean("show") && "practice".equals(j1Obj.getString("img")) ){
                            return true;
                        }

                    }
                }
            }
        } catch (JSONException e) {
            // Any missing key, wrong type or unparsable config, including an unset one, throws
            // JSONException and yields false.
            return false;
        }
        return false;
    }

    /**
     * 网络请求的回调
     */
    public interface NetCallBack<T> {

        /**
         * total is the class video count from the four-argument getClassList and 0 from the other
         * calls.
         */
        void success(T data,int total);

        void failure(Exception e);
    }
}
