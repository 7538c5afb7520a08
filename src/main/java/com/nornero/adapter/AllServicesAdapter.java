/*
 * Shows ServiceClass entries as image-and-name cells and passes each tap to a
 * CustomItemClickListener as the clicked view and the adapter position. Glide loads each image
 * from Constant.AdminBaseURL joined with the item's service_image path. The adapter keeps the
 * caller's list as given, so changes to it need a notify call before they show.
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

public class AllServicesAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ServiceClass> serviceClassItems;
    CustomItemClickListener listener;

    public AllServicesAdapter(Context pageList, List<ServiceClass> pageListData, CustomItemClickListener listener) {
        this.context = pageList;
        this.serviceClassItems = pageListData;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_services, parent, false);
        final MyViewHolder listHolder = new MyViewHolder(itemView);

        // The listener is attached once per holder, not once per bind. The position is read at
        // click time, so a recycled holder reports the row it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, listHolder.getPosition());
            }
        });
        return listHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        ServiceClass item = serviceClassItems.get(position);
        MyViewHolder holder = (AllServicesAdapter.MyViewHolder) holder1;

        // A service_image of "icons/a.png" gives AdminBaseURL + "icons/a.png".
        String image = Constant.AdminBaseURL + item.getService_image();
        if (AppController.isValidContextForGlide(context)) {
            Glide.with(context)
                    .load(image)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.loading_square_pic)
                            .fallback(R.drawable.not_found_sqaure_pic)
                            .error(R.drawable.not_found_sqaure_pic)
                            .override(300, 300)
                            .centerCrop()).into(holder.imageview);
        }



        holder.title.setText(item.getService_name());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (serviceClassItems != null) {
            return serviceClassItems.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int pos) {
        // Ids equal positions, so an item's id changes whenever rows before it are inserted or
        // removed.
        return pos;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView imageview;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.TextViewName);
            imageview = view.findViewById(R.id.ImageViewIcon);

        }
    }
}
