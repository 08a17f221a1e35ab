/*
 * PagerAdapter that shows one center-cropped ImageView per image URL in the list, loaded through
 * Universal Image Loader. Pages are created and added to the container on demand and removed when
 * destroyed, and the view itself serves as the page key. Only a click on the last page is
 * reported, and only to a listener that has been set.
 */
package com.dorreren.app_flutter.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ViewpagerAdapter extends PagerAdapter {
    Context context;
    List<String> list;

    private OnItemClickListener mOnItemClickListener = null;

    public ViewpagerAdapter(Context applicationContext, List<String> list) {
        this.context = applicationContext;
        this.list = list;
        // Initializes the shared ImageLoader singleton with a default configuration, which
        // displayImage in instantiateItem relies on.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getCount() {
        // An empty list gives no pages, and a null list throws.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself, so checking identity is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView img = new ImageView(context);
        // Since getCount equals the list size, position is always below it and the modulo leaves
        // it unchanged; for example, position 2 of 3 stays 2.
        ImageLoader.getInstance().displayImage(list.get(position%list.size()), img);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only the last page reacts to clicks
                if(position == list.size()-1){
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick();
                    }
                }
            }
        });
        container.addView(img);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same ImageView that instantiateItem added and returned.
        container.removeView((View) object);
    }


    public interface OnItemClickListener {
        void onItemClick();
    }

    /**
     * Passing null is allowed; clicks on the last page are then ignored.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
