/*
 * Lists products in a RecyclerView, binding each one's rental price, title, image, status label
 * and featured highlight. onCreateViewHolder inflates rows, and onBindViewHolder fills them and
 * then calls MyViewHolder.bind to attach a click handler that reports the product and its position
 * to OnItemClickListener. Status labels appear only while the shared Constant.flagOther is false.
 */
package com.nornero.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nornero.R;
import com.nornero.model.ProductMainClass;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;

import java.util.List;

public class SearchProductsListAdapter extends RecyclerView.Adapter {

    /**
     * Read by position on every bind; the adapter keeps the reference it was given, so later
     * changes to that list show once the adapter is notified.
     */
    private List<ProductMainClass> allProductsList;
    OnItemClickListener listener;
    Context context;

    public SearchProductsListAdapter(Context context, List<ProductMainClass> productArrayList, OnItemClickListener listener) {
        this.allProductsList = productArrayList;
        this.context = context;
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage, ivGps;
        TextView productTitle, productPrice, productDistance;
        LinearLayout img_featured_label, lin_pending, lin_approved, lin_blocked;
        RelativeLayout linearLayout;

        MyViewHolder(View view) {
            super(view);
            productImage = (ImageView) view.findViewById(R.id.productImageView);
            ivGps = (ImageView) view.findViewById(R.id.ivGps);
            productTitle = (TextView) view.findViewById(R.id.productTitleText);
            productPrice = (TextView) view.findViewById(R.id.productPriceTag);
            productDistance = (TextView) view.findViewById(R.id.productDistance);
            img_featured_label = view.findViewById(R.id.img_featured_label);
            lin_pending = view.findViewById(R.id.lin_pending);
            lin_approved = view.findViewById(R.id.lin_approved);
            lin_blocked = view.findViewById(R.id.lin_blocked);
            linearLayout = view.findViewById(R.id.linearLayout);
        }

        /**
         * Called from every bind, so the handler is replaced each time and carries the product now
         * in this row; getPosition reports the holder's position when the click happens.
         */
        void bind(final ProductMainClass item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item, getPosition());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return allProductsList == null ? 0 : allProductsList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_products_list, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ProductMainClass pmc = allProductsList.get(position);
        final MyViewHolder myHolder = (MyViewHolder) holder;

        // The unit comes from the 1-day type when present, else "Day"; a price of 250 with type
        // "Week" shows "250 Rs./Week", and with no type "250 Rs./Day". The "" prefix turns the
        // price into text.
        if (!TextUtils.isEmpty(pmc.getRent_price_1daytype())) {
            myHolder.productPrice.setText("" + pmc.getRent_price_1day() + " Rs./" + pmc.getRent_price_1daytype());
        } else {
            myHolder.productPrice.setText("" + pmc.getRent_price_1day() + " Rs./Day");
        }

        // The distance text is set only when a distance exists, but the distance view and the GPS
        // icon are hidden on every bind regardless.
        if (!TextUtils.isEmpty(pmc.getProduct_distance())) {
            myHolder.productDistance.setText(pmc.getProduct_distance() + " Kms");
        }
        myHolder.productDistance.setVisibility(View.GONE);
        myHolder.ivGps.setVisibility(View.GONE);
        myHolder.productTitle.setText(pmc.getTitle());

        String finalImageUrl;
        // The thumbnail path is preferred; the full image path is used only when the thumbnail is
        // null or empty. Either one is appended to Constant.ImageBaseURL.
        if (pmc.getThumb1_url() != null && !pmc.getThumb1_url().isEmpty() && !pmc.getThumb1_url().equals("")) {
            finalImageUrl = com.nornero.utils.Constant.ImageBaseURL + pmc.getThumb1_url();
        } else {
            finalImageUrl = com.nornero.utils.Constant.ImageBaseURL + pmc.getImage1_url();
        }

        // Status "0" shows pending, "1" approved, "2" blocked and any other value no label; when
        // flagOther is true no label shows at all.
        if (!Constant.flagOther) {
            String status = pmc.getStatus();
            // reset status labels of a recycled row before showing the current one
            myHolder.lin_approved.setVisibility(View.GONE);
            myHolder.lin_blocked.setVisibility(View.GONE);
            myHolder.lin_pending.setVisibility(View.GONE);
            switch (status) {
                case "0":
                    myHolder.lin_pending.setVisibility(View.VISIBLE);

                    break;
                case "1":
                    myHolder.lin_approved.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    myHolder.lin_blocked.setVisibility(View.VISIBLE);
                    break;
                default:
                    myHolder.lin_approved.setVisibility(View.GONE);
                    myHolder.lin_blocked.setVisibility(View.GONE);
                    myHolder.lin_pending.setVisibility(View.GONE);

            }

        } else {
            // Hiding every label here too keeps a recycled row from showing the previous product's
            // label.
            myHolder.lin_approved.setVisibility(View.GONE);
            myHolder.lin_blocked.setVisibility(View.GONE);
            myHolder.lin_pending.setVisibility(View.GONE);

        }


        // Glide runs only for a context that AppController accepts; otherwise the image view keeps
        // what it last showed. The placeholder shows while loading, and the not-found picture
        // shows if the load fails.
        if (AppController.isValidContextForGlide(context)) {
            Glide.with(context)
                    .load(finalImageUrl)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.loading_square_pic)
                            .fallback(R.drawable.not_found_sqaure_pic)
                            .error(R.drawable.not_found_sqaure_pic))
                    .into(myHolder.productImage);
        }
        myHolder.bind(allProductsList.get(position), listener);
        // Featured status "1" shows the label and the featured background. Every other value
        // resets both to plain white, so a recycled row does not keep the highlight.
        if (pmc.getFeatured_status().equals("1")) {
            myHolder.img_featured_label.setVisibility(View.VISIBLE);
            myHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.featuredBG));
        } else {
            myHolder.img_featured_label.setVisibility(View.GONE);
            myHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(ProductMainClass item, int positon);
    }
}
