/*
 * Adapter for a RecyclerView of courses that are still caching. Each row is inflated from
 * layout_offline_class_downloading, and its image, name, progress bar, count text and status text
 * are looked up once in the view holder.
 */
package com.dorreren.app_flutter.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorreren.app_flutter.R;

/**
 * 缓存中课程
 */
public class OfflineClassDownloadingAdapter extends RecyclerView.Adapter<OfflineClassDownloadingAdapter.OfflineClassDownloadViewHolder> {

    /**
     * Used only to get the LayoutInflater in onCreateViewHolder.
     */
    private Context mContext;

    public OfflineClassDownloadingAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public OfflineClassDownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent applies the row layout's LayoutParams, and attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_offline_class_downloading,parent,false);
        return new OfflineClassDownloadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OfflineClassDownloadViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Holds the row widgets so binding needs no repeated findViewById calls. Each id must exist in
     * layout_offline_class_downloading, or the matching field is null.
     */
    protected class OfflineClassDownloadViewHolder extends RecyclerView.ViewHolder {

        //课程图片
        public final ImageView offline_class_downloading_img;
        //课程名称
        public final TextView offline_class_downloading_classNameTv;
        //进度条
        public final ProgressBar offline_class_downloading_pro;
        //缓存进度 05/15个视频
        public final TextView offline_class_downloading_coutingTv;
        //状态显示 下载中...
        public final TextView offline_class_downloading_statusTv;

        public OfflineClassDownloadViewHolder(View itemView) {
            super(itemView);
            offline_class_downloading_img = itemView.findViewById(R.id.offline_class_downloading_img);
            offline_class_downloading_classNameTv = itemView.findViewById(R.id.offline_class_downloading_classNameTv);
            offline_class_downloading_pro = itemView.findViewById(R.id.offline_class_downloading_pro);
            offline_class_downloading_coutingTv = itemView.findViewById(R.id.offline_class_downloading_coutingTv);
            offline_class_downloading_statusTv = itemView.findViewById(R.id.offline_class_downloading_statusTv);
        }
    }
}
