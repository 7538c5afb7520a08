/*
 * Shows RentingOrders rows as images in a RecyclerView, reports a tapped row to an
 * AdapterListener, and narrows the rows by a name search. The constructor makes list and
 * filterList the same list. getFilter builds its matches from list, and publishResults swaps in a
 * new filterList. Binding, counting and clicks all read filterList, while list keeps every row.
 * Each bound row only loads the order's image into ivImages through Picasso.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PhotographyServiceAdapter extends RecyclerView.Adapter implements Filterable
{

    private static final String TAG = "PhotographyServiceAdapter";
    private Context context;


    /**
     * Every row passed to the constructor. The filter searches this list on every query, so
     * clearing the query shows all rows again.
     */
    private List<RentingOrders> list;
    /**
     * Rows currently on screen. It starts as the same object as list and is replaced as a whole by
     * publishResults rather than edited.
     */
    private List<RentingOrders> filterList;
    private ProgressDialog pDialog;

    private AdapterListener listener;

    public PhotographyServiceAdapter(Context context, List<RentingOrders> list, AdapterListener listener) {
        this.context = context;
        this.list = list;
        this.filterList = list;
        this.listener = listener;


    }

    @Override
    public CategoryView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_photography_service, parent, false);
        final CategoryView listHolder = new CategoryView(itemView);

        // One listener is attached per holder. The position is read when the click happens, so a
        // recycled holder reports the row it shows at that moment.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemSelected(filterList.get(listHolder.getAdapterPosition()));
            }
        });
        return listHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RentingOrders inflaterTest = filterList.get(position);
        final CategoryView viewHolder = (CategoryView) holder;

        // Only the image is bound, even though the holder declares text fields.
        Picasso.with(context).load(inflaterTest.getImage()).into(viewHolder.ivImages);



    }

    @Override
    public int getItemCount() {
        // A null filterList counts as zero rows.
        return filterList != null ? filterList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after filtering the same id can belong to a different
        // order.
        return position;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<RentingOrders> result;
                // An empty query returns list itself, not a copy. Otherwise names are matched as a
                // case-insensitive substring, so "cam" keeps "Camera Rental".
                if (charString.isEmpty()) {
                    result = list;
                } else {
                    List<RentingOrders> filteredList = new ArrayList<>();
                    for (RentingOrders row : list) {
                        if ( row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                filterList = (ArrayList<RentingOrders>) filterResults.values;
                // The whole list is swapped, so every row is rebound rather than animating single
                // changes.
                notifyDataSetChanged();
            }
        };
    }



    public class CategoryView extends RecyclerView.ViewHolder {
        public ImageView ivImages;
        public TextView  tvName,tvMobileNo,tvBudget,tvBid,tvDistance;


        CategoryView(View view) {
            super(view);
            // Only the image view is looked up; the text fields in this holder stay null.
            ivImages = (ImageView) view.findViewById(R.id.ivImages);

        }

    }

    /**
     * The callback receives the RentingOrders object itself, not its position.
     */
    public interface AdapterListener {
        void onItemSelected(RentingOrders item);
    }
}
