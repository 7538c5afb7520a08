/*
 * Shows product categories as thumbnails with a name and an image from the recycleview_category
 * layout, and reports taps to a CustomItemClickListener with the tapped position. The list comes
 * from the caller and is indexed directly by bind and count, so the caller must notify the adapter
 * after changing it. Glide loads each image at 120x120, center-cropped, with placeholder and
 * not-found pictures.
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
import com.nornero.model.ProductCategoryClass;
import com.nornero.utils.AppController;
import com.nornero.utils.CustomItemClickListener;

import java.util.List;

public class CategoryThumbnailAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, held by reference; a null list makes getItemCount return 0.
     */
    private List<ProductCategoryClass> movieClassItems;
    private Context context;
    CustomItemClickListener listener;
    public CategoryThumbnailAdapter(Context context, List<ProductCategoryClass> selectGenreItems, CustomItemClickListener listener) {
        this.context = context;
        this.movieClassItems = selectGenreItems;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup parent1;
        parent1 = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_category, parent, false);
        final CategoryThumbnailAdapter.MyViewHolder listHolder = new CategoryThumbnailAdapter.MyViewHolder(parent1);
        parent1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position is reported, so the listener resolves the category from its
                // own copy of the list.
                listener.onItemClick(view, listHolder.getPosition());


            }
        });
        return listHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductCategoryClass pcc = movieClassItems.get(position);

        MyViewHolder categoryHolder = (MyViewHolder) holder;
        // The name is set before any image work, so it appears even when the Glide request below
        // is skipped.
        categoryHolder.tvCategoryName.setText(pcc.getProduct_category_name());


        // The value is passed to Glide unchanged, with no base URL; null shows the fallback
        // picture and a failed load shows the error picture.
        String img = pcc.getProduct_category_image();

        // The load runs only for a context that AppController.isValidContextForGlide accepts; a
        // skipped load leaves the recycled image in place.
        if (AppController.isValidContextForGlide(context)) {
            Glide.with(context)
                    .load(img)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.loading_square_pic)
                            .fallback(R.drawable.not_found_sqaure_pic)
                            .error(R.drawable.not_found_sqaure_pic)
                            .override(120, 120)
                            .centerCrop())
                    .into(categoryHolder.imgCategoryImage);
        }

    }

    @Override
    public int getItemCount() {
        return (movieClassItems != null) ? movieClassItems.size() : 0;
    }


    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so the id of a category changes if the list is
        // reordered.
        return position;
    }

    /**
     * Finds the thumbnail's image and name views once, when the tile is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgCategoryImage;
        public TextView tvCategoryName;

        MyViewHolder(View itemView) {
            super(itemView);
            imgCategoryImage = (ImageView) itemView.findViewById(R.id.imgCategoryImage);
            tvCategoryName = (TextView) itemView.findViewById(R.id.tvCategoryName);



        }
    }



}
