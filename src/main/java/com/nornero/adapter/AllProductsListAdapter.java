/*
 * Binds a list of ProductMainClass items to product cards in a RecyclerView and reports taps to
 * the OnItemClickListener given at construction. onBindViewHolder fills the price, title, distance
 * and image, hides the three status rows, and marks featured items with a label and a highlighted
 * background. The adapter keeps the caller's list itself rather than a copy, so the caller must
 * notify the adapter after changing that list.
 */
package com.nornero.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nornero.R;
import com.nornero.model.ProductMainClass;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;

import java.util.List;

public class AllProductsListAdapter extends RecyclerView.Adapter {
    private List<ProductMainClass> allProductsList;
    Context context;
    OnItemClickListener listener;
    private static final String TAG = "AllProductsListAdapter";

    /**
     * The list is stored as given and may be null, since getItemCount reports 0 for null.
     */
    public AllProductsListAdapter(Context context, List<ProductMainClass> athletesList, OnItemClickListener listener) {
        this.allProductsList = athletesList;
        this.context = context;
        this.listener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. Passing parent still
        // lets the layout parameters from the item XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_products_list, parent, false);
        RecyclerView.ViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recyclerViewHolder, int position) {

        // Every branch below sets its view explicitly, because holders are recycled and would
        // otherwise keep the previous row's text, visibility or colour.
        ProductMainClass productMainClass = allProductsList.get(position);
        MyViewHolder holder = (MyViewHolder) recyclerViewHolder;

        // A rent price of "250" with type "Week" shows "250 Rs./Week". An empty or null type falls
        // back to "250 Rs./Day".
        if (!TextUtils.isEmpty(productMainClass.getRent_price_1daytype())) {
            holder.productPrice.setText(productMainClass.getRent_price_1day() + " Rs./" + productMainClass.getRent_price_1daytype());
        } else {
            holder.productPrice.setText(productMainClass.getRent_price_1day() + " Rs./Day");
        }

        if (!TextUtils.isEmpty(productMainClass.getTitle()))
            holder.productTitle.setText(productMainClass.getTitle());
        else
            holder.productTitle.setText("");

        // A distance of "3.5" shows "3.5Kms"; an empty distance clears the field.
        if (!TextUtils.isEmpty(productMainClass.getProduct_distance()))
            holder.productDistance.setText(productMainClass.getProduct_distance() + "Kms");
        else
            holder.productDistance.setText("");

        String image = "";
        // The thumbnail is preferred. A thumb1 of "t/a.jpg" gives ImageBaseURL + "t/a.jpg", while
        // a null or empty thumb1 falls back to image1_url.
        if (productMainClass.getThumb1_url() != null && !productMainClass.getThumb1_url().isEmpty() && !productMainClass.getThumb1_url().equals("") ) {
            image = Constant.ImageBaseURL + productMainClass.getThumb1_url();
        } else {
            image = Constant.ImageBaseURL + productMainClass.getImage1_url();
        }

        // The pending, approved and blocked rows are hidden on every bind in this list.
        holder.lin_approved.setVisibility(View.GONE);
        holder.lin_blocked.setVisibility(View.GONE);
        holder.lin_pending.setVisibility(View.GONE);

        // The image loads only when AppController accepts the context for Glide. Otherwise the
        // ImageView keeps whatever the recycled holder last showed.
        if (AppController.isValidContextForGlide(context)) {
            // Shows a loading picture while fetching, and a not-found picture when the URL is null
            // (fallback) or the load fails (error).
            Glide.with(context)
                    .load(image)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.loading_square_pic)
                            .fallback(R.drawable.not_found_sqaure_pic)
                            .error(R.drawable.not_found_sqaure_pic)).into(holder.productImage);
        }

//        load Image tag
        Log.e(TAG, "onBindViewHolder: " + productMainClass.getFeatured_status());
        if (productMainClass.getFeatured_status().equals("1")) {
            holder.img_featured_label.setVisibility(View.VISIBLE);
        } else {
            holder.img_featured_label.setVisibility(View.GONE);
        }


        // A status of "1" shows the label and the featuredBG background. Any other value hides the
        // label and sets a white background.
        if (productMainClass.getFeatured_status().equals("1")) {
            holder.img_featured_label.setVisibility(View.VISIBLE);
            holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.featuredBG));
        } else {
            holder.img_featured_label.setVisibility(View.GONE);
            holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        holder.bind(allProductsList.get(position), listener);

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so an adapter built without data shows nothing.
        return null == allProductsList ? 0 : allProductsList.size();
    }

    public interface OnItemClickListener {
        void onItemClicked(ProductMainClass item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView productImage;
        TextView productTitle;
        TextView productPrice;
        TextView productDistance;

        LinearLayout img_featured_label;
        LinearLayout lin_pending;
        LinearLayout lin_approved;
        LinearLayout lin_blocked;
        RelativeLayout linearLayout;

        MyViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.productImageView);
            productTitle = itemView.findViewById(R.id.productTitleText);
            productPrice = itemView.findViewById(R.id.productPriceTag);
            productDistance = itemView.findViewById(R.id.productDistance);

            img_featured_label = itemView.findViewById(R.id.img_featured_label);
            lin_pending = itemView.findViewById(R.id.lin_pending);
            lin_approved = itemView.findViewById(R.id.lin_approved);
            lin_blocked = itemView.findViewById(R.id.lin_blocked);
            linearLayout = itemView.findViewById(R.id.linearLayout);
        }

        /**
         * A new click listener is set on each bind, so a recycled card reports the item it now
         * shows, not the one it showed before.
         */
        void bind(final ProductMainClass item, final OnItemClickListener listener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemClicked(item);
                }
            });

        }


    }

}
