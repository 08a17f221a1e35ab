/*
 * Spaces items in a horizontal RecyclerView: the gap is given in dp, converted to pixels once in
 * the constructor, and split in half between the facing sides of neighbouring items. The outer
 * edge of the first and last items gets no inset.
 */
package com.dorreren.app_flutter.uitl.share.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向 recycleview居中
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private int space;  //item之间距离（px）
    public HorizontalItemDecoration(int space, Context context) {
        this.space = dip2px(space,context);
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);  //获取view的位置
        // With a single item, pos 0 takes the first branch and gets no left inset.
        int lastPosition = parent.getAdapter().getItemCount() - 1;
        if (pos == 0) {  //第一个item
            outRect.left = 0;
            // Integer halving drops an odd pixel, so a 27 px gap becomes 13 px on each side, 26 px
            // in total.
            outRect.right = space/2;
        }else if (pos == lastPosition) {  //最后一个item
            outRect.left = space/2;
            outRect.right = 0;
        }else {
            outRect.left = space/2;
            outRect.right = space/2;
        }
    }
    public int dip2px(float dpValue,Context context) {//dp值转px值
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative values; for
        // example, 10 dp at density 2.75 is 27.5, which plus 0.5 truncates to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
