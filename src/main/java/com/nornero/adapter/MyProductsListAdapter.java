/*
 * Lists products with price, distance, title, image, a status label and a featured highlight, and
 * tells the caller which product was tapped and at what position. onBindViewHolder sets every
 * field of the row, including resets, because holders are reused for other products. A global flag
 * decides whether status labels appear at all. Clicks are wired through the holder's bind method
 * on every bind, which captures the item shown at that moment.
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

public class MyProductsListAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Gets the product and its position on a tap; passed into each holder through bind.
     */
    OnItemClickListener listener;
    private List<ProductMainClass> allProductsList;

    public MyProductsListAdapter(Context context, List<ProductMainClass> allProductsList, OnItemClickListener listener) {
        this.allProductsList = allProductsList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_products_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductMainClass pmc = allProductsList.get(position);
        MyViewHolder myHolder = (MyViewHolder) holder;
        // Rent "500" with type "Week" gives "500 Rs./Week", and with no type it gives "500
        // Rs./Day".
        if (!TextUtils.isEmpty(pmc.getRent_price_1daytype())) {
            myHolder.productPrice.setText(pmc.getRent_price_1day() + " Rs./" + pmc.getRent_price_1daytype());
        } else {
            myHolder.productPrice.setText(pmc.getRent_price_1day() + " Rs./Day");
        }

        // Distance gets a " Kms" suffix; when it is missing the text is cleared so a recycled row
        // does not show another product's distance.
        if (!TextUtils.isEmpty(pmc.getProduct_distance())) {
            myHolder.productDistance.setText(pmc.getProduct_distance() + " Kms");
        } else {
            myHolder.productDistance.setText("");
        }
        myHolder.productTitle.setText(pmc.getTitle());
        String imageUrl = "";
        // Uses the thumbnail path unless it is null or empty, then the full image path, each
        // prefixed with the base image URL.
        if (pmc.getThumb1_url() == null || pmc.getThumb1_url().isEmpty() || pmc.getThumb1_url().equals(""))
            imageUrl = Constant.ImageBaseURL + pmc.getImage1_url();
        else
            imageUrl = Constant.ImageBaseURL + pmc.getThumb1_url();


        // When the global flag is set, no row shows a status label; otherwise at most one label
        // shows, chosen by the status code.
        if (!Constant.flagOther) {
            // reset recycled status labels before showing the current one
            myHolder.lin_approved.setVisibility(View.GONE);
            myHolder.lin_blocked.setVisibility(View.GONE);
            myHolder.lin_pending.setVisibility(View.GONE);
            // Codes "0", "1" and "2" show the pending, approved and blocked labels; any other code
            // leaves all three hidden.
            switch (pmc.getStatus()) {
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
                    break;
            }
        } else {
            myHolder.lin_approved.setVisibility(View.GONE);
            myHolder.lin_blocked.setVisibility(View.GONE);
            myHolder.lin_pending.setVisibility(View.GONE);
        }
        // The image is requested only when the helper accepts the context; Glide shows the loading
        // picture until it arrives and the not-found picture if it fails.
        if (AppController.isValidContextForGlide(context)) {
            Glide.with(context)
                    .load(imageUrl)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.loading_square_pic)
                            .fallback(R.drawable.not_found_sqaure_pic) // optional
                            .error(R.drawable.not_found_sqaure_pic))
                    .into(myHolder.productImage);
        }
        // Rewires the click on every bind so the handler holds the product this row now shows.
        myHolder.bind(allProductsList.get(position), listener);
        //is featured product

        if (pmc.getFeatured_status().equals("1")) {
            myHolder.img_featured_label.setVisibility(View.VISIBLE);

            // Only a featured status of "1" shows the label and the featured background; the else
            // branch restores white, which recycled rows need.
            myHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.featuredBG));
        } else {
            myHolder.img_featured_label.setVisibility(View.GONE);
            myHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return allProductsList == null ? 0 : allProductsList.size();
    }

    public interface OnItemClickListener {
        void onItemClicked(ProductMainClass item, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView productTitle, productPrice, productDistance;
        LinearLayout img_featured_label;

        LinearLayout lin_pending, lin_approved, lin_blocked;

        RelativeLayout linearLayout;

        MyViewHolder(View view) {
            super(view);

            productImage = view.findViewById(R.id.productImageView);
            productTitle = view.findViewById(R.id.productTitleText);
            productPrice = view.findViewById(R.id.productPriceTag);
            productDistance = view.findViewById(R.id.productDistance);
            img_featured_label = view.findViewById(R.id.img_featured_label);

            lin_pending = view.findViewById(R.id.lin_pending);
            lin_approved = view.findViewById(R.id.lin_approved);
            lin_blocked = view.findViewById(R.id.lin_blocked);

            linearLayout = view.findViewById(R.id.linearLayout);
        }

        void bind(final ProductMainClass item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product is the one captured at the last bind, while the position is read
                    // from the holder when the tap happens.
                    listener.onItemClicked(item, getPosition());
                }
            });
        }
    }
}
