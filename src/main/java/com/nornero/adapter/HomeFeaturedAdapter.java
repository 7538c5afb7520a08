/*
 * Shows a list of products as rows with a title, a price text and a rounded, circle-cropped image,
 * and reports row taps to the caller. The caller supplies the list and a click listener.
 * onCreateViewHolder inflates each row and attaches the tap handler once, and onBindViewHolder
 * fills the row for whichever item it currently shows. Rows read straight from the caller's list,
 * so a change to that list needs an adapter notify call before the screen reflects it.
 */
package com.nornero.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.nornero.model.ProductMainClass;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.CustomItemClickListener;

import java.util.List;

public class HomeFeaturedAdapter extends RecyclerView.Adapter {

    /**
     * Receives the tapped row view and its position; set once in the constructor and shared by
     * every row.
     */
    CustomItemClickListener listener;
    private Context context;

    private List<ProductMainClass> productMainClasseItems;

    public HomeFeaturedAdapter(Context context, List<ProductMainClass> productMainClasseItems, CustomItemClickListener listener) {
        this.context = context;
        this.productMainClasseItems = productMainClasseItems;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_home_featured_products, parent, false);
        final MyViewHolder listHolder = new MyViewHolder(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the holder is created, so it
                // matches whatever item the recycled holder currently shows.
                listener.onItemClick(v, listHolder.getPosition());
            }
        });

        return listHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ProductMainClass pmc = productMainClasseItems.get(position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        myHolder.tvProductTitle.setText(pmc.getTitle());
        // The price is the one-day rent plus a unit: rent "500" with type "Week" gives "500
        // Rs./Week", and an empty or null type gives "500 Rs./Day".
        if (!TextUtils.isEmpty(pmc.getRent_price_1daytype())) {
            myHolder.tvProductPrice.setText(pmc.getRent_price_1day() + " Rs./" + pmc.getRent_price_1daytype());
        } else {
            myHolder.tvProductPrice.setText(pmc.getRent_price_1day() + " Rs./Day");
        }
        // The price text is still filled above, but this view is hidden again on every bind.
        myHolder.tvProductPrice.setVisibility(View.GONE);
        String imageUrl = "";
        // Prefers the thumbnail path and falls back to the full image path when the thumbnail is
        // null or empty; either one is appended to the shared image base URL.
        if (pmc.getThumb1_url() == null || pmc.getThumb1_url().isEmpty() || pmc.getThumb1_url().equals(""))
            imageUrl = Constant.ImageBaseURL + pmc.getImage1_url();
        else
            imageUrl = Constant.ImageBaseURL + pmc.getThumb1_url();
        // Loads only when the helper accepts the context; otherwise the image view keeps whatever
        // it last showed.
        if (AppController.isValidContextForGlide(context)) {
            // Glide shows the loading drawable while fetching and the not-found drawable if the
            // load fails, and caches on disk by its automatic strategy.
            Glide.with(context)
                    .load(imageUrl)
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(10))
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.loading_square_pic)
                            .fallback(R.drawable.not_found_sqaure_pic) // optional
                            .error(R.drawable.not_found_sqaure_pic)
                            .circleCrop())
                    .into(myHolder.imgProductImage);
        }

    }

    @Override
    public int getItemCount() {
        return productMainClasseItems != null ? productMainClasseItems.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move with items whenever the list changes.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvProductTitle, tvProductPrice;
        public ImageView imgProductImage;

        public MyViewHolder(View view) {
            super(view);
            tvProductTitle = view.findViewById(R.id.tvProductTitle);
            tvProductPrice = view.findViewById(R.id.tvProductPrice);
            imgProductImage = view.findViewById(R.id.imgProductImage);

        }
    }
}
