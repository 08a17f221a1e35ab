/*
 * Fragment around a CameraView that sends snapshot photos to Flutter as Base64 and, while
 * FLutterEvent.faceTaskLock is true, hands every fifth byte-array preview frame to FaceUtil.
 * onAttach builds a RenderScript context and YUV-to-RGB script that every FaceUtil call shares,
 * and onCreateView binds the camera. Only after that may addCameraListener, addFrameProcessor and
 * takePic be used, since they read the camera field. onDestroy releases both scripts, and photos
 * reach Flutter through the listener that takePic's snapshot triggers.
 */
package com.dorreren.app_flutter.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.flutterevent.FLutterEvent;
import com.dorreren.app_flutter.uitl.face.FaceUtil;
import com.idlefish.flutterboost.FlutterBoost;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.size.Size;

import java.util.HashMap;
import java.util.Map;

public class CameraFragment extends Fragment {

    private CameraView camera;

    private RenderScript rs;
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;

    /**
     * RenderScript and the YUV-to-RGB script are created on attach and kept until the fragment is
     * destroyed, since both are costly to build.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The null checks let a repeated attach reuse the existing objects instead of creating
        // another pair.
        if(rs == null){
            rs = RenderScript.create(context);
        }
        if(yuvToRgbIntrinsic == null){
            yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_fragment,container,false);
        camera = view.findViewById(R.id.camera);
        // Asks for YUV_420_888 preview frames, the input format the YUV-to-RGB script handed to
        // FaceUtil converts from.
        camera.setFrameProcessingFormat(android.graphics.ImageFormat.YUV_420_888);
        camera.setLifecycleOwner(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The script is destroyed before the RenderScript context it was created in, and both are
        // nulled so a later onAttach builds fresh ones.
        yuvToRgbIntrinsic.destroy();
        rs.destroy();
        yuvToRgbIntrinsic = null;
        rs = null;
    }

    /**
     * Each call adds another listener, so calling it twice sends two events per photo.
     */
    public void addCameraListener() {
        camera.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult result) {
                //处理照片
                String imgToBase = Base64.encodeToString(result.getData(), Base64.NO_WRAP);

                Map<Object,Object> map = new HashMap<>();
                map.put("type","getStaticFaceImg");
                map.put("image",imgToBase);
                map.put("width",result.getSize().getWidth());
                map.put("height",result.getSize().getHeight());

                FlutterBoost.instance().sendEventToFlutter("nativeToFlutterVideo",map);
            }
        });
    }

    /**
     * Counts byte-array frames from 0 to 1000 and then wraps to 0; frames at 0, 5, ..., 1000 are
     * processed, so at the wrap the frames at 1000 and 0 are both processed back to back.
     */
    int counter = 0;
    public void addFrameProcessor() {
        camera.addFrameProcessor(frame -> {
            long time = frame.getTime();
            Size size = frame.getSize();
            int format = frame.getFormat();
            int rotationToUser = frame.getRotationToUser();
            int rotationToView = frame.getRotationToView();

            // Only byte-array frames are counted and processed; any other data class is passed
            // over.
            if (frame.getDataClass() == byte[].class) {
                //每 5 帧处理一次
                if(counter % 5 == 0 && FLutterEvent.faceTaskLock){
                    // The frame's buffer goes back to the camera when this processor returns.
                    byte[] data = frame.<byte[]>getData().clone();

                    // Throws if the fragment is detached when a frame arrives, since
                    // getActivity() then returns null.
                    getActivity().runOnUiThread(()->{
                        new FaceUtil(1,getContext(),null,data,null,null,size.getWidth(),size.getHeight(),80,rotationToUser,yuvToRgbIntrinsic,rs).execute();
                    });
                }

                if(counter == 1000){
                    counter = 0;
                }else {
                    counter++;
                }
            }else{
                frame.getDataClass();
            }
        });
    }



    public void takePic(){
        if(null != camera){
            camera.takePictureSnapshot();
        }
    }
}
