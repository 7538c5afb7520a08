/*
 * Shows a searchable list of cities as text rows and hands the tapped city to the caller through
 * AdapterListener. The constructor's list is kept whole. A second list, first the same instance,
 * holds what is displayed and is replaced by each published filter result. Clicks, binding and
 * item count all use the displayed list, so a tapped row always maps to the city drawn there.
 */
package com.nornero.adapter;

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
import com.nornero.model.CityModel;

import java.util.ArrayList;
import java.util.List;

public class FragmentCityAdapter extends RecyclerView.Adapter implements Filterable {
    private Context context;
    private List<CityModel> list;
    /**
     * Displayed subset: identical to list until a non-empty query is published, then a new list of
     * matches only.
     */
    private List<CityModel> listFilter;
    private AdapterListener listener;

    public FragmentCityAdapter(Context context, List<CityModel> list, AdapterListener listener) {
        this.context = context;
        this.list = list;
        this.listFilter = list;
        this.listener = listener;
    }

    @Override
    public CategoryView onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycleview_fragment_product_type,
                        parent, false);
        final CategoryView listHolder = new CategoryView(itemView);
        // Set once per created holder. It looks up the position at click time because recycled
        // holders move between rows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = listHolder.getAdapterPosition();
                // Clicks during a pending layout or removal report NO_POSITION and are ignored
                // rather than indexing the list with -1.
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemSelected(listFilter.get(position));
                }
            }
        });
        return listHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        CityModel model = listFilter.get(position);
        CategoryView categoryView = ((CategoryView) holder);
        categoryView.tvTitle.setText(model.getName());
    }

    @Override
    public int getItemCount() {
        return listFilter != null ? listFilter.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<CityModel> resultList;
                // An empty query brings back the original list object, so listFilter and list are
                // the same instance again.
                if (charString.isEmpty()) {
                    resultList = list;
                } else {
                    List<CityModel> filteredList = new ArrayList<>();
                    for (CityModel componentsModel : list) {

                        // Case-insensitive substring match: query "port" keeps "Portland" and
                        // "Newport" but drops "Paris".
                        if (componentsModel.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(componentsModel);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; the full redraw is what makes rows and click positions
                // follow the new list.
                listFilter = (ArrayList<CityModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the row, not the city.
        return position;
    }

    public interface AdapterListener {
        void onItemSelected(CityModel modelClass);
    }

    public class CategoryView extends RecyclerView.ViewHolder {
        public CheckBox chk_product_category;
        public TextView tvTitle;

        CategoryView(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            // The shared row layout is turned into a text-only row by showing the title and hiding
            // the checkbox.
            tvTitle.setVisibility(View.VISIBLE);
            chk_product_category = view.findViewById(R.id.checkBoxProductTypeTitile);
            chk_product_category.setVisibility(View.GONE);
        }
    }
}
