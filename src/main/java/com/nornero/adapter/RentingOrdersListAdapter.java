/*
 * Shows renting orders in a RecyclerView and filters them by name. The constructor points list and
 * filterList at the same list object. list stays the full source, while the filter replaces
 * filterList with either that list or a new matching subset. Binding, the item count and click
 * lookups all read filterList, so a click hands the listener the order in that row of what is
 * shown now.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornero.R;
import com.nornero.model.RentingOrders;

import java.util.ArrayList;
import java.util.List;

public class RentingOrdersListAdapter extends RecyclerView.Adapter implements Filterable {

    private static final String TAG = RentingOrdersListAdapter.class.getSimpleName();
    private ProgressDialog pDialog;
    /**
     * Full source list; filtering reads it and never changes it.
     */
    private List<RentingOrders> list;
    /**
     * Rows shown now. It starts as the same object as list and is reassigned only by
     * publishResults.
     */
    private List<RentingOrders> filterList;
    private AdapterListener listener;
    private Context context;

    public interface AdapterListener {
        void onItemSelected(RentingOrders list);
    }

    public RentingOrdersListAdapter(Context context, List<RentingOrders> list, AdapterListener listener) {
        this.context = context;
        this.list = list;
        this.filterList = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CategoryView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.recyclerview_renting_orders_list, parent, false);

        final CategoryView listHolder = new CategoryView(view);

        // The listener is set once per created view, so it reads the holder's adapter position at
        // click time; a recycled view then reports the row it is showing now, not the row it was
        // created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemSelected(filterList.get(listHolder.getAdapterPosition()));
            }
        });
        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CategoryView catHolder = (CategoryView) holder;
        final RentingOrders orderItem = filterList.get(position);

        catHolder.tvName.setText(orderItem.getName());
        catHolder.tvMobileNo.setText(orderItem.getMobile());
        catHolder.tvBudget.setText(orderItem.getBudget());
    }

    @Override
    public int getItemCount() {
        // A null filterList shows zero rows.
        return filterList != null ? filterList.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<RentingOrders> result;
                // An empty query restores the full source list itself, not a copy.
                if (charString.isEmpty()) {
                    result = list;
                } else {
                    List<RentingOrders> filteredList = new ArrayList<>();
                    // Matching is a case-insensitive substring test on the name; for example the
                    // query "CAR" keeps an order named "Carpenter" and one named "Scarf".
                    for (RentingOrders row : list) {

                        // name match condition
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Every row is redrawn because positions in the new result no longer match the old
                // one.
                filterList = (ArrayList<RentingOrders>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position in the shown list, so the same order gets a different id
        // once filtering shifts it.
        return position;
    }

    public class CategoryView extends RecyclerView.ViewHolder {

        public TextView tvName, tvMobileNo, tvBudget, tvBid;
        public ImageView ivOrderImage;

        CategoryView(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvMobileNo = itemView.findViewById(R.id.tvMobileNo);
            tvBudget = itemView.findViewById(R.id.tvBudget);
            tvBid = itemView.findViewById(R.id.tvBid);
            ivOrderImage = itemView.findViewById(R.id.ivOrderImage);
        }
    }
}
