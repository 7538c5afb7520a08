/*
 * Shows products as rows with a title, a daily rent price and a rounded image that Glide loads.
 * RecyclerView calls onCreateViewHolder to inflate a row and wire its click to the shared
 * CustomItemClickListener. It then calls onBindViewHolder to fill that row from the item at its
 * position. The item list is held by reference, so a change the caller makes appears only when
 * rows are bound again.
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

public class TopProductsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference and not copied here; a null list gives an item count of zero.
     */
    private List<ProductMainClass> productMainClasseItems;
    CustomItemClickListener listener;

    public TopProductsAdapter(Context context, List<ProductMainClass> productMainClasseItems, CustomItemClickListener listener) {
        this.context = context;
        this.productMainClasseItems = productMainClasseItems;
        this.listener=listener;
    }
    @Override
    public TopProductsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_top_products, parent, false);
        final TopProductsAdapter.MyViewHolder listHolder = new TopProductsAdapter.MyViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not when the holder is created, so a
                // recycled row reports the place it now holds.
                listener.onItemClick(v,listHolder.getPosition());

            }
        });
        return listHolder;

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductMainClass pmc = productMainClasseItems.get(position);


        ((MyViewHolder) holder).tvProductTitle.setText(pmc.getTitle());
        // A null or empty price type falls back to Day; price 150 with type Week shows "150
        // Rs./Week", and with no type it shows "150 Rs./Day".
        if (!TextUtils.isEmpty(pmc.getRent_price_1daytype())) {
            ((MyViewHolder) holder).tvProductPrice.setText(pmc.getRent_price_1day() + " Rs./" + pmc.getRent_price_1daytype());
        }
        else {
            ((MyViewHolder) holder).tvProductPrice.setText(pmc.getRent_price_1day() + " Rs./Day");
        }

        String imgPath = "";
        // The thumbnail path is used when it is non-null and non-empty, otherwise the full image
        // path; either one goes after the image base URL.
        if (pmc.getThumb1_url() != null && !pmc.getThumb1_url().isEmpty() && !pmc.getThumb1_url().equals("")) {
            imgPath = Constant.ImageBaseURL + pmc.getThumb1_url();
        } else {
            imgPath = Constant.ImageBaseURL + pmc.getImage1_url();
        }

        // A placeholder shows while the image loads and the not-found picture shows on error, with
        // the bitmap sized to 200 by 200 pixels and its corners rounded by 10.
        RequestOptions options = new RequestOptions()
                .transform(new RoundedCorners(10))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.loading_square_pic)
                .fallback(R.drawable.not_found_sqaure_pic)
                .error(R.drawable.not_found_sqaure_pic)
                .override(200, 200)
                .centerCrop();


        // When AppController rejects the context, no load starts for this row.
        if (AppController.isValidContextForGlide(context)) {
            Glide.with(context).load(imgPath).apply(options).into(((MyViewHolder) holder).imgProductImage);

        }
    }

    @Override
    public int getItemCount() {
        return (productMainClasseItems != null) ? productMainClasseItems.size() : 0;
    }

    /**
     * The id is just the position, so an item that moves gets a new id.
     */
    public long getItemId(int position) {
        return position;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvProductTitle, tvProductPrice;
        public ImageView imgProductImage;

        public MyViewHolder(View view) {
            super(view);
            tvProductTitle = (TextView) view.findViewById(R.id.tvProductTitle);
            tvProductPrice = (TextView) view.findViewById(R.id.tvProductPrice);
            imgProductImage = (ImageView) view.findViewById(R.id.imgProductImage);
        }
    }
}
