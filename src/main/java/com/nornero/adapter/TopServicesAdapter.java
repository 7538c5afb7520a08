/*
 * Shows services as image tiles with titles and reports the clicked ServiceCreate object, not its
 * position, to its own OnItemClickListener. It reuses the renter row layout, so the title goes
 * into the tvUserName view. Each bind loads the service image from the service image base URL and
 * then rebinds the row's click handler to the item now shown.
 */
package com.nornero.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nornero.R;
import com.nornero.model.ServiceCreate;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;

import java.util.List;

public class TopServicesAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ServiceCreate> serviceCreates;
    OnItemClickListener listener;

    /**
     * The context must be an Activity here, though it is stored as a plain Context.
     */
    public TopServicesAdapter(List<ServiceCreate> serviceCreates, Activity context, OnItemClickListener listener) {
        this.context = context;
        this.serviceCreates = serviceCreates;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This inflates the same row layout as the renters list, which is why the holder looks up
        // user-named view ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_top_renters, parent
                , false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServiceCreate sc = serviceCreates.get(position);

        ((MyViewHolder) holder).tvUserName.setText(sc.getTitle());

        ((MyViewHolder) holder).tvUserName.setText(sc.getTitle());

        String imgPath = "";
        // There is no thumbnail fallback here; the path is always the service base URL plus the
        // first image.
        imgPath = Constant.ServiceImageBaseURL + sc.getImage1_url();

        MyViewHolder viewHolder = (MyViewHolder) holder;
        // These options have no rounded corners, and the bitmap is sized to 300 by 300 before
        // center-cropping.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.loading_square_pic)
                .fallback(R.drawable.not_found_sqaure_pic)
                .error(R.drawable.not_found_sqaure_pic)
                .override(300, 300)
                .centerCrop();


        if (AppController.isValidContextForGlide(context)) {
            Glide.with(context).load(imgPath).apply(options).into(((MyViewHolder) holder).imgUserImage);

        }

        // The click handler is set on every bind, so a recycled row drops its old item and reports
        // the one it now shows.
        viewHolder.bind(serviceCreates.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return (serviceCreates != null) ? serviceCreates.size() : 0;
    }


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

        /**
         * The item is captured in the listener itself, so a click needs no position lookup.
         */
        void bind(final ServiceCreate serviceCreate, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(serviceCreate);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(ServiceCreate serviceCreate);
    }
}
