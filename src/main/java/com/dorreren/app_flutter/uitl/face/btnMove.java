/*
 * Lets the user drag a LinearLayout up and down inside the display limits, while a tap with almost
 * no travel falls through to the view's click handling. Offsets are measured from the press point
 * saved on ACTION_DOWN and applied on ACTION_MOVE within the screen bounds. The travel recorded on
 * ACTION_UP decides the return value.
 */
package com.dorreren.app_flutter.uitl.face;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class btnMove implements View.OnTouchListener {
    private Activity activity;
    private int startX1 = 0;// 触摸点坐标
    private int startY1 = 0;
    int offsetX = 0;
    int offsetY = 0;
    int endX = 0;
    int endY = 0;
    LinearLayout faceContent;

    public btnMove(Activity activity, LinearLayout faceContent) {this.faceContent = faceContent;this.activity = activity;}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no activity or target view there is nothing to move, so the event is consumed.
        if (activity == null || faceContent == null){
            return true;
        }
        // 移动中动态设置位置
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();

        //获取设备宽高
        Rect rect = new Rect();
        // Fills rect with the display size, whose top and bottom set the vertical limits used
        // while moving.
        activity.getWindowManager().getDefaultDisplay().getRectSize(rect);
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        Log.e("getWindowManager", "left = " + left + ",top = " + top + ",right = " + right + ",bottom = " + bottom);
        //获取控件宽高
        int measuredHeight = faceContent.getMeasuredHeight();
        int measuredWidth = faceContent.getMeasuredWidth();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startX1 = (int) event.getX();
                startY1 = (int) event.getY();
                offsetX = 0;
                offsetY = 0;
                endX = 0;
                endY = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 移动中动态设置位置
                offsetX = (int) event.getX() - startX1;
                offsetY = (int) event.getY() - startY1;
                Log.e("offsetX", offsetX+"");
                Log.e("offsetY", offsetY+"");
                int[] location = new int[2];
                faceContent.getLocationOnScreen(location);
                int x_face = location[0];
                int y_face = location[1];
                Log.i("System.out", "x_face:" + x_face + "y_face:" + y_face);
                //根据事件偏移量设置控件偏移
                int UP = bottom - measuredHeight;//控件可移动到的下边界
                if (y_face + offsetY < UP) {
                    if (y_face + offsetY > (top + 10)) {
                        faceContent.offsetTopAndBottom(offsetY);
                    }
                }

                // offsetTopAndBottom alone is undone on the next layout pass, so the current left
                // and top are stored as margins to keep the position. The parent must accept
                // RelativeLayout.LayoutParams.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(faceContent.getLeft(), faceContent.getTop(), 0, 0);
                faceContent.setLayoutParams(layoutParams);

                break;
            }
            case MotionEvent.ACTION_UP: {
                endX = (int) event.getX() - startX1;
                endY = (int) event.getY() - startY1;
                break;
            }
        }
        // endX and endY are cleared on ACTION_DOWN and set on ACTION_UP; a release within 3 pixels
        // of the press returns false so the click listener fires.
        if (Math.abs(endX) < 3 && Math.abs(endY) < 3) {
            // 判定为单击，点击事件
            return false;
        }
        // During a drag, endX and endY stay 0 from ACTION_DOWN, so move events also return false.
        // Only a release 3 or more pixels from the press returns true.
        return true;
    }
}
