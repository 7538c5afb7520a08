/*
 * Shows location choices as a plain title list that can be filtered by name, and reports the
 * tapped choice to the caller. The full list and the shown list start as the same object. The
 * filter rebuilds the shown list from the full one, and binding, counting and clicks all read the
 * shown one.
 */
package com.nornero.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornero.R;
import com.nornero.model.LocationPicker;

import java.util.ArrayList;
import java.util.List;

public class LocationPickerAdapter extends RecyclerView.Adapter implements Filterable {

    private final static String TAG = LocationPickerAdapter.class.getSimpleName();
    private Context context;
    private List<LocationPicker> list;
    /**
     * Holds what the rows display, either list itself or a filtered copy, so positions index into
     * this list and not into list.
     */
    private List<LocationPicker> filterList;
    private AdapterListener listener;
    private ProgressDialog pDialog;

    public LocationPickerAdapter(Context context, List<LocationPicker> list, AdapterListener listener) {
        this.context = context;
        this.list = list;
        this.filterList = list;
        this.listener = listener;
    }

    @Override
    public CategoryView onCreateViewHolder(ViewGroup parent, final int viewType) {
        final ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_fragment_product_type, parent, false);
        final CategoryView listHolder = new CategoryView(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the adapter position at tap time against the current filtered list, so the
                // caller receives the entry the user actually sees.
                listener.onItemSelected(filterList.get(listHolder.getAdapterPosition()));
            }
        });

        return listHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final LocationPicker giftCardCategory = filterList.get(position);
        CategoryView categoryView = (CategoryView) holder;
        // Only the name is shown; the row's checkbox stays hidden.
        categoryView.tvTitle.setText(giftCardCategory.getName());
    }

    @Override
    public int getItemCount() {
        return filterList != null ? filterList.size() : 0;
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a worker thread; an empty query restores the whole list, otherwise it
                // keeps, in their original order, the names that contain the query ignoring case,
                // so "park" keeps "North Park" and "Parkside".
                String charString = charSequence.toString();
                List<LocationPicker> result;
                if (charString.isEmpty()) {
                    result = list;
                } else {
                    List<LocationPicker> filteredList = new ArrayList<>();
                    for (LocationPicker model : list) {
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

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Applied on the main thread; the whole list is redrawn because rows may have been
                // removed or restored anywhere.
                filterList = (ArrayList<LocationPicker>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever filtering removes or restores rows.
        return position;
    }

    public interface AdapterListener {
        void onItemSelected(LocationPicker giftCardCategory);
    }

    public class CategoryView extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public CheckBox checkBoxProductTypeTitile;

        CategoryView(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            checkBoxProductTypeTitile = view.findViewById(R.id.checkBoxProductTypeTitile);

            // The inflated row has a checkbox, but this list shows only the title, so the checkbox
            // is hidden once per holder.
            tvTitle.setVisibility(View.VISIBLE);
            checkBoxProductTypeTitile.setVisibility(View.GONE);
        }
    }
}
