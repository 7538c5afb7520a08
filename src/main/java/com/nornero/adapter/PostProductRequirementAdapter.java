/*
 * Backs a RecyclerView of RentingOrders rows that can be narrowed by a name search and that report
 * a tapped row to an AdapterListener. The field list holds every row and filterList holds the rows
 * on screen. The filter reads list, and publishResults replaces filterList, which counting,
 * binding and clicks then use. Binding fetches the row and casts the holder, and the holder looks
 * up no child views.
 */
package com.nornero.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornero.R;
import com.nornero.model.RentingOrders;

import java.util.ArrayList;
import java.util.List;

public class PostProductRequirementAdapter extends RecyclerView.Adapter implements Filterable
{

    private static final String TAG = "PostProduct";
    private Context context;


    /**
     * Every row passed in; the filter searches this list on each query.
     */
    private List<RentingOrders> list;
    /**
     * Shown rows. It starts as the same object as list and is only ever replaced as a whole.
     */
    private List<RentingOrders> filterList;
    private ProgressDialog pDialog;

    private AdapterListener listener;

    public PostProductRequirementAdapter(Context context, List<RentingOrders> list, AdapterListener listener) {
        this.context = context;
        this.list = list;
        this.filterList = list;
        this.listener = listener;


    }

    @Override
    public CategoryView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_post_product_requirement, parent, false);
        final CategoryView listHolder = new CategoryView(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is taken from filterList at click time, so a tap after filtering reports
                // the filtered row at that position.
                listener.onItemSelected(filterList.get(listHolder.getAdapterPosition()));
            }
        });
        return listHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RentingOrders inflaterTest = filterList.get(position);
        final CategoryView viewHolder = (CategoryView) holder;

    }

    @Override
    public int getItemCount() {
        // A null filterList counts as zero rows.
        return filterList != null ? filterList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes meaning whenever the filter changes the rows.
        return position;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                // An empty query publishes list itself. Otherwise names containing the query,
                // ignoring case, are collected, so "tab" keeps "Study Table".
                if (charString.isEmpty()) {
                    filterResults.values = list;
                } else {
                    List<RentingOrders> filteredList = new ArrayList<>();
                    for (RentingOrders row : list) {
                        if ( row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    filterResults.values = filteredList;
                }
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replacing the list wholesale requires a full rebind with notifyDataSetChanged.
                filterList = (ArrayList<RentingOrders>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }



    public class CategoryView extends RecyclerView.ViewHolder {
        public ImageView ivOrderImage;
        public TextView  tvName,tvMobileNo,tvBudget,tvBid,tvDistance;


        CategoryView(View view) {
            super(view);

        }

    }

    /**
     * The callback receives the tapped RentingOrders item rather than a position.
     */
    public interface AdapterListener {
        void onItemSelected(RentingOrders item);
    }
}
