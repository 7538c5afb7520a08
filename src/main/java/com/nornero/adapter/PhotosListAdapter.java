/*
 * Lists ProductMainClass items as 200 by 200 product images in a RecyclerView and forwards taps to
 * a CustomItemClickListener with the row position. Each holder hides its title and price views
 * when it is created, so only the image shows. Loading through Glide runs only when
 * AppController.isValidContextForGlide accepts the stored context. Otherwise the ImageView keeps
 * whatever drawable the recycled view already held.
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
import com.nornero.model.ProductMainClass;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.CustomItemClickListener;

import java.util.List;

public class PhotosListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Package-private callback, invoked with the clicked view and its position.
     */
    CustomItemClickListener listener;

    private List<ProductMainClass> productMainClasseItems;

    public PhotosListAdapter(Context context, List<ProductMainClass> productMainClasseItems, CustomItemClickListener listener) {
        this.context = context;
        this.productMainClasseItems = productMainClasseItems;
        this.listener = listener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycleview_top_products, parent, false);
        final MyViewHolder listHolder = new MyViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a recycled holder reports its current row
                // rather than the row it was created for.
                listener.onItemClick(v, listHolder.getPosition());
            }
        });
        return listHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductMainClass pmc = productMainClasseItems.get(position);
        MyViewHolder productHolder = (MyViewHolder) holder;

        String imageUrl;
        if (pmc.getThumb1_url() != null && !pmc.getThumb1_url().isEmpty()  && !pmc.getThumb1_url().equals("")) {
            imageUrl = Constant.ImageBaseURL + pmc.getThumb1_url();
        } else {
            imageUrl = Constant.ImageBaseURL + pmc.getImage1_url();
        }

        // This check stops Glide from being started when the stored context is rejected.
        if (AppController.isValidContextForGlide(context)) {
            // Loads getImage1_url as given. The loading picture shows during the request, and the
            // not-found picture shows when the model is null (fallback) or the load fails (error).
            // Results are sized to 200 by 200 and cached by Glide's AUTOMATIC disk strategy.
            Glide.with(context)
                    .load(pmc.getImage1_url())
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(10))
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.loading_square_pic)
                            .fallback(R.drawable.not_found_sqaure_pic)
                            .error(R.drawable.not_found_sqaure_pic)
                            .override(200,200)
                            .centerCrop())
                    .into(productHolder.imgProductImage);
        }



    }

    @Override
    public int getItemCount() {
        // A null item list counts as zero rows.
        return productMainClasseItems != null ? productMainClasseItems.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgProductImage;
        public TextView tvProductTitle, tvProductPrice;

        public MyViewHolder(View view) {
            super(view);
            tvProductTitle = (TextView) view.findViewById(R.id.tvProductTitle);
            tvProductPrice = (TextView) view.findViewById(R.id.tvProductPrice);
            imgProductImage = (ImageView) view.findViewById(R.id.imgProductImage);

            // The shared product layout also has a title and price, which this list hides.
            tvProductTitle.setVisibility(View.GONE);
            tvProductPrice.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids are not tied to particular products.
        return position;
    }
}
