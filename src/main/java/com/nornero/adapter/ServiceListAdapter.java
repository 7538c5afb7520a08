/*
 * Shows services in a RecyclerView with a price range, a title and an image loaded from
 * Constant.ServiceImageBaseURL. onBindViewHolder fills each row and then calls MyViewHolder.bind,
 * which sets the row's click handler to pass the bound ServiceCreate to OnItemClickListener. The
 * list given to the constructor is read directly and not copied.
 */
package com.nornero.adapter;

import android.content.Context;
import android.util.Log;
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

public class ServiceListAdapter extends RecyclerView.Adapter {

    /**
     * Source list, read by position on every bind; null counts as empty.
     */
    private List<ServiceCreate> Servicelist;
    private Context context;
    private static final String TAG = "ServiceListAdapter:";
    OnItemClickListener listener;


    public ServiceListAdapter(List<ServiceCreate> servicelist, Context context, OnItemClickListener listener) {
        this.Servicelist = servicelist;
        this.context = context;
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ServiceImage;
        TextView Serviceprice, ServiceTitle;

        public MyViewHolder(View view) {
            super(view);
            ServiceImage = (ImageView) view.findViewById(R.id.srvcImageView);
            Serviceprice = (TextView) view.findViewById(R.id.productPriceTag);
            ServiceTitle = (TextView) view.findViewById(R.id.srvcTitleText);

        }

        /**
         * Runs on every bind, so the click handler always carries the service now shown in the
         * row, not one from before the view was recycled.
         */
        void bind(final ServiceCreate item, final ServiceListAdapter.OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });

        }
    }

    public interface OnItemClickListener {
        void onItemClicked(ServiceCreate item);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int hasPostFix) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.servicelist, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServiceCreate catHolder = Servicelist.get(position);
        MyViewHolder myHolder = (MyViewHolder) holder;

        // Prices show as getManprice then getMaxprice joined by " / ", so 100 and 500 give "100 /
        // 500"; the "" prefix turns them into text.
        myHolder.Serviceprice.setText("" + catHolder.getManprice() + " / " + catHolder.getMaxprice());
        myHolder.ServiceTitle.setText(catHolder.getTitle());
        Log.e(TAG, "" + catHolder.getManprice() + "/" + catHolder.getMaxprice());
        Log.e(TAG, "onBindViewHolder: " + catHolder.getMaxprice());
        // The image path is appended to the base URL with no null or empty check.
        final String finalImageUrl = Constant.ServiceImageBaseURL + catHolder.getImage1_url();
        Log.e(TAG, "onBindViewHolder: " + finalImageUrl);
        // The image is requested at 300 by 300 pixels and center-cropped, with a loading
        // placeholder and a not-found picture on failure. Nothing loads if AppController rejects
        // the context.
        if (AppController.isValidContextForGlide(context)) {
            Glide.with(context)
                    .load(finalImageUrl)
                    .apply(new RequestOptions()

                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.loading_square_pic)
                            .fallback(R.drawable.not_found_sqaure_pic)
                            .error(R.drawable.not_found_sqaure_pic)
                            .override(300, 300)
                            .centerCrop())
                    .into(myHolder.ServiceImage);
        }
        myHolder.bind(Servicelist.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return Servicelist != null ? Servicelist.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position.
        return position;
    }

}
