/*
 * Shows services as rows with a title and an image, with an optional click listener. A global flag
 * in Constant picks one of two row layouts at the moment a holder is created. Both layouts must
 * provide the same two view ids. onBindViewHolder sets the name and loads the service image from
 * the admin base URL when the context passes AppController's check.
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
import com.bumptech.glide.request.RequestOptions;
import com.nornero.R;
import com.nornero.model.ServiceClass;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.CustomItemClickListener;

import java.util.List;

public class UserMyServicesAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ServiceClass> serviceClassItems;
    CustomItemClickListener listener;

    /**
     * This constructor leaves listener null, so row clicks do nothing.
     */
    public UserMyServicesAdapter(Context context, List<ServiceClass> serviceClassItems) {
        this.context = context;
        this.serviceClassItems = serviceClassItems;
    }

    public UserMyServicesAdapter(Context context, List<ServiceClass> serviceClassItems, CustomItemClickListener listener) {
        this.context = context;
        this.serviceClassItems = serviceClassItems;
        this.listener = listener;
    }

    @Override
    public UserMyServicesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // The flag is read only when a holder is created. Holders made before the flag changes
        // keep their old layout until RecyclerView discards them.
        if (Constant.flagMyServices) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_my_services, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_services, parent, false);
        }
        final UserMyServicesAdapter.MyViewHolder listHolder = new UserMyServicesAdapter.MyViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The null check lets the two-argument constructor be used without a listener.
                if (listener != null) {
                    listener.onItemClick(v, listHolder.getPosition());
                }

            }
        });

        return listHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServiceClass sc = serviceClassItems.get(position);


        MyViewHolder viewHolder = (MyViewHolder) holder;

        // The image path is always the admin base URL plus the service image, with no thumbnail
        // alternative.
        String imgPath = Constant.AdminBaseURL + sc.getService_image();

        // The options are built only when a load will actually start.
        if (AppController.isValidContextForGlide(context)) {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.loading_square_pic)
                    .fallback(R.drawable.not_found_sqaure_pic)
                    .error(R.drawable.not_found_sqaure_pic)
                    .override(300, 300)
                    .centerCrop();
            Glide.with(context).load(imgPath).apply(options).into(viewHolder.imageview);
        }

        // The title is set whether or not the image load ran.
        viewHolder.title.setText(sc.getService_name());
    }

    @Override
    public int getItemCount() {
        return (serviceClassItems != null) ? serviceClassItems.size() : 0;
    }


    /**
     * The position serves as the id, so ids shift when items are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView imageview;

        public MyViewHolder(View view) {
            super(view);
            // The TextViewName and ImageViewIcon ids must exist in both row layouts the flag
            // chooses between.
            title = (TextView) view.findViewById(R.id.TextViewName);
            imageview = (ImageView) view.findViewById(R.id.ImageViewIcon);
        }
    }
}
