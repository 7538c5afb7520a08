/*
 * Lists renting orders with name, mobile number, budget and distance, lets the user narrow them by
 * name, and hands the tapped order to the caller. It keeps two lists: list holds every order as
 * given, and filterList is what the rows show. Binding, counting and clicks all read filterList.
 * getFilter rebuilds that view from list and swaps it in, so the adapter starts out showing every
 * order and returns to all of them when the query is cleared.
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

public class LiveBidsListAdapter extends RecyclerView.Adapter implements Filterable {

    private final static String TAG = LiveBidsListAdapter.class.getSimpleName();
    private Context context;
    private List<RentingOrders> list;
    /**
     * Starts as the very same object as list; it is replaced by a filtered copy, or by list again,
     * each time a filter result is published.
     */
    private List<RentingOrders> filterList;
    private AdapterListener listener;
    private ProgressDialog pDialog;

    public LiveBidsListAdapter(Context context, List<RentingOrders> list, AdapterListener listener) {
        this.context = context;
        this.list = list;
        this.filterList = list;
        this.listener = listener;
    }

    @Override
    public CategoryView onCreateViewHolder(ViewGroup parent, final int viewType) {
        final ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_renting_orders_list, parent, false);
        final CategoryView listHolder = new CategoryView(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the order up in filterList, so a tap on the first row of a filtered view
                // returns the first match, not the first order overall.
                listener.onItemSelected(filterList.get(listHolder.getAdapterPosition()));
            }
        });

        return listHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RentingOrders rentingOrders = filterList.get(position);
        CategoryView categoryView = (CategoryView) holder;
        categoryView.tvName.setText(rentingOrders.getName());
        categoryView.tvMobileNo.setText(rentingOrders.getMobile());
        categoryView.tvBudget.setText(rentingOrders.getBudget());
        // Distance gets a km suffix, so "3.5" is shown as "3.5 km".
        categoryView.tvDistance.setText(rentingOrders.getDistance() + " km");
    }

    @Override
    public int getItemCount() {
        return filterList != null ? filterList.size() : 0;
    }

    public Filter getFilter() {
        return new Filter() {
            // Android runs this off the main thread; the match is a case-insensitive substring
            // test on the name, so "ab" keeps "Cab" and "ABC" but drops "Acb".
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<RentingOrders> result;
                if (charString.isEmpty()) {
                    // An empty query reuses the full list object itself rather than a copy.
                    result = list;
                } else {
                    List<RentingOrders> filteredList = new ArrayList<>();
                    for (RentingOrders model : list) {
                        // name match condition
                        if (model.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(model);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            // Runs on the main thread, swaps in the new rows and redraws all of them, since the
            // change is not reported item by item.
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filterList = (ArrayList<RentingOrders>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface AdapterListener {
        void onItemSelected(RentingOrders rentingOrders);
    }

    public class CategoryView extends RecyclerView.ViewHolder {
        public TextView tvName, tvMobileNo, tvBudget, tvBid, tvDistance;
        public ImageView ivOrderImage;

        CategoryView(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvMobileNo = view.findViewById(R.id.tvMobileNo);
            tvBudget = view.findViewById(R.id.tvBudget);
            tvBid = view.findViewById(R.id.tvBid);
            tvDistance = view.findViewById(R.id.tvDistance);
            ivOrderImage = view.findViewById(R.id.ivOrderImage);

            // Set once per holder because onBindViewHolder never touches these two views.
            tvBid.setVisibility(View.GONE);
            tvDistance.setVisibility(View.VISIBLE);
        }
    }
}
