/*
 * Shows a searchable list of product models as plain text rows and hands a tapped model to the
 * caller through AdapterListener. Two lists are kept: the full list given to the constructor, and
 * the list currently shown. The shown list starts as the same instance and is replaced each time
 * the filter publishes results. Binding, counting and click handling all index the shown list, so
 * any narrowing must go through getFilter for rows and clicks to stay in step.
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
import com.nornero.model.ProductModelClass;

import java.util.ArrayList;
import java.util.List;

public class FragmentAddModelAdapter extends RecyclerView.Adapter implements Filterable {
    private Context context;
    private List<ProductModelClass> modelList;
    /**
     * Rows are drawn from this list. It is the same object as modelList until a non-empty query is
     * published, then a new list holding only the matches.
     */
    private List<ProductModelClass> modelListFiltered;
    private AdapterListener listener;

    public FragmentAddModelAdapter(Context context, List<ProductModelClass> modelList, AdapterListener listener) {
        this.context = context;
        this.modelList = modelList;
        this.modelListFiltered = modelList;
        this.listener = listener;
    }

    @Override
    public CategoryView onCreateViewHolder(ViewGroup parent,
                                           final int viewType) {
        // The shared layout holds both a checkbox and a title. CategoryView hides the checkbox, so
        // rows here show only text.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycleview_fragment_product_type,
                        parent, false);
        final CategoryView listHolder = new CategoryView(itemView);
        // Attached once per holder at creation rather than on every bind, so it reads the holder's
        // current position at click time instead of capturing a stale one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = listHolder.getAdapterPosition();
                // NO_POSITION comes back while the item is being removed or a layout is pending;
                // such clicks are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemSelected(modelListFiltered.get(position));
                }
            }
        });
        return listHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ProductModelClass categoryClass = modelListFiltered.get(position);
        CategoryView categoryView = ((CategoryView) holder);
        categoryView.tvTitle.setText(categoryClass.getProduct_model_name());
    }

    @Override
    public int getItemCount() {
        return modelListFiltered != null ? modelListFiltered.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // A fresh Filter is built on each call; it keeps no state and reads the adapter's fields
        // directly.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<ProductModelClass> resultList;
                // An empty query yields the full list object itself, not a copy, so the shown list
                // and the full list become one instance again.
                if (charString.isEmpty()) {
                    resultList = modelList;
                } else {
                    List<ProductModelClass> filteredList = new ArrayList<>();
                    for (ProductModelClass componentsModel : modelList) {

                        // Case-insensitive substring match: query "ab" keeps "Cab 2" and "ABS" but
                        // drops "Bay".
                        if (componentsModel.getProduct_model_name().toLowerCase().contains(charString.toLowerCase())) {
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
                // Runs on the UI thread after performFiltering. The whole list is swapped and
                // every row redrawn, since no per-item change set is computed.
                modelListFiltered = (ArrayList<ProductModelClass>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so an item's id changes when a filter moves it.
        return position;
    }

    public interface AdapterListener {
        void onItemSelected(ProductModelClass modelClass);
    }

    public class CategoryView extends RecyclerView.ViewHolder {
        public CheckBox chk_product_category;
        public TextView tvTitle;

        CategoryView(View view) {
            super(view);
            // Title shown and checkbox hidden so the shared layout acts as a text-only row.
            tvTitle = view.findViewById(R.id.tvTitle);
            tvTitle.setVisibility(View.VISIBLE);
            chk_product_category = view.findViewById(R.id.checkBoxProductTypeTitile);
            chk_product_category.setVisibility(View.GONE);
        }
    }
}
