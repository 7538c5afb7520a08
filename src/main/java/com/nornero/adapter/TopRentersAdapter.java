/*
 * Lists users as rows with a name and a profile picture, and passes the clicked row's position to
 * a CustomItemClickListener. onCreateViewHolder inflates the renter row layout and attaches the
 * click handler once per holder. onBindViewHolder then sets the name and starts a Glide load for
 * each position. The list reference is kept as given, and a null list gives no rows.
 */
package com.nornero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.nornero.R;
import com.nornero.model.UserClass;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.CustomItemClickListener;

import java.util.List;

public class TopRentersAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<UserClass> rentersClassItems;
    /**
     * Called on every row click without a null check, so callers must pass a listener.
     */
    CustomItemClickListener listener;

    public TopRentersAdapter(Context context, List<UserClass> rentersClassItems, CustomItemClickListener listener) {
        this.context = context;
        this.rentersClassItems = rentersClassItems;
        this.listener=listener;
    }
    @Override
    public TopRentersAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is used only for layout params; RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_top_renters, parent, false);
        final TopRentersAdapter.MyViewHolder listHolder = new TopRentersAdapter.MyViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The holder's current position is read at click time, so reused holders report
                // the right row.
                listener.onItemClick(v,listHolder.getPosition());

            }
        });

        return listHolder;

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserClass uc = rentersClassItems.get(position);

        ((MyViewHolder) holder).tvUserName.setText(uc.getName());

        String imgPath = "";
        // The profile thumbnail is preferred; a null or empty thumbnail falls back to the full
        // profile picture link under the same base URL.
        if (uc.getProfile_pic_link_thumb() != null && !uc.getProfile_pic_link_thumb().isEmpty() && !uc.getProfile_pic_link_thumb().equals("")) {
            imgPath = Constant.ImageBaseURL + uc.getProfile_pic_link_thumb();
        } else {
            imgPath = Constant.ImageBaseURL + uc.getProfile_pic_link();
        }

        // Unlike products, a missing or failed image shows the not-found profile picture; size
        // stays 200 by 200 with corners rounded by 10.
        RequestOptions options = new RequestOptions()
                .transform(new RoundedCorners(10))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.loading_square_pic)
                .fallback(R.drawable.not_found_profile_pic)
                .error(R.drawable.not_found_profile_pic)
                .override(200, 200)
                .centerCrop();


        // The load runs only for a context that AppController accepts.
        if (AppController.isValidContextForGlide(context)) {
            Glide.with(context).load(imgPath).apply(options).into(((MyViewHolder) holder).imgUserImage);

        }
    }

    @Override
    public int getItemCount() {
        return (rentersClassItems != null) ? rentersClassItems.size() : 0;
    }
    /**
     * The position doubles as the id and does not follow an item when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvUserName;
        public ImageView imgUserImage;

        MyViewHolder(View view) {
            super(view);
            tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            imgUserImage = (ImageView) view.findViewById(R.id.imgUserImage);
        }
    }
}
