/*
 * Binds a list of ShareBean entries to item_share rows, showing each entry's title and image. Taps
 * on a row's LinearLayout are reported to the listener given through setOnclickible, as the
 * position the row had when it was bound.
 */
package com.dorreren.app_flutter.uitl.share.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.uitl.share.Bean.ShareBean;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder> {
    private Onclickible onclickible;

    public void setOnclickible(Onclickible onclickible) {
        this.onclickible = onclickible;
    }

    /**
     * The caller's list is kept by reference, so changes to it take effect only once the adapter
     * is notified of them.
     */
    List<ShareBean> ShareBeanList;

    public ShareAdapter(List<ShareBean> ShareBeanList) {
        this.ShareBeanList = ShareBeanList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //利用position 作为标识
        holder.textView.setText(ShareBeanList.get(position).getTitle());
        holder.imageView.setImageDrawable(ShareBeanList.get(position).getImage());
        // A new listener replaces the old one on every bind, so a recycled holder reports its
        // latest position; setOnclickible must be called before the first tap, because onclickible
        // is used as is.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickible.ItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ShareBeanList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        TextView textView;
        ImageView imageView;


        /**
         * The three views are looked up once per holder, so each bind only sets their content.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.line_share);
            textView = itemView.findViewById(R.id.text_share);
            imageView = itemView.findViewById(R.id.image_share);
        }
    }

    /**
     * Callback that receives the adapter position of a tapped row.
     */
    public interface Onclickible {
        void ItemClick(int position);

    }
}
