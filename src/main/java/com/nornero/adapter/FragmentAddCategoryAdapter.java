/*
 * Lists product categories by name in a searchable list and passes the tapped category to an
 * AdapterListener. categoryClassList holds all categories and categoryClassListFiltered holds the
 * ones displayed. Both begin as the caller's list, and the Filter from getFilter is the only code
 * that reassigns the displayed one. Each row comes from a layout shared with a checkbox variant;
 * the holder hides the checkbox and shows only the title.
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
import com.nornero.model.ProductCategoryClass;

import java.util.ArrayList;
import java.util.List;

public class FragmentAddCategoryAdapter extends RecyclerView.Adapter implements Filterable {
    private Context context;
    /**
     * All categories; filtering always starts from this list, so earlier queries do not narrow
     * later ones.
     */
    private List<ProductCategoryClass> categoryClassList;
    /**
     * Categories currently displayed; bind, count and click all read this list, so a position
     * refers to a visible row.
     */
    private List<ProductCategoryClass> categoryClassListFiltered;
    private FragmentAddCategoryAdapter.AdapterListener listener;

    public FragmentAddCategoryAdapter(Context context, List<ProductCategoryClass> list, AdapterListener listener) {
        this.context = context;
        this.categoryClassList = list;
        this.categoryClassListFiltered = list;
        this.listener = listener;
    }

    @Override
    public CategoryView onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup itemView;
        itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_fragment_product_type, parent, false);
        final CategoryView listHolder = new CategoryView(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NO_POSITION is returned for a row that is being removed or for a row after a
                // full data reset; such a click is ignored instead of indexing the list.
                int position = listHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemSelected(categoryClassListFiltered.get(position));
                }
            }
        });
        return listHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductCategoryClass pcc = categoryClassListFiltered.get(position);
        CategoryView categoryView = (CategoryView) holder;
        categoryView.tvTitle.setText(pcc.getProduct_category_name());
    }

    @Override
    public int getItemCount()
    {
        // Returns 0 when the displayed list is null.
        return (categoryClassListFiltered != null) ? categoryClassListFiltered.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    /**
     * The row layout is shared, so the constructor forces the title visible and hides the
     * checkbox; a bind then only has to set the text.
     */
    public class CategoryView extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public CheckBox chk_product_category;

        CategoryView(View itemView)
        {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTitle.setVisibility(View.VISIBLE);
            chk_product_category = itemView.findViewById(R.id.checkBoxProductTypeTitile);
            chk_product_category.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the category object itself, which stays correct while a filter is active.
     */
    public interface AdapterListener {
        void onItemSelected(ProductCategoryClass category);
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            // Executes on the Filter's background thread. It reads categoryClassList and returns a
            // new list, or the full list for an empty query.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<ProductCategoryClass> result;
                if (charString.isEmpty()) {
                    // The full list is only returned here; publishResults assigns
                    // categoryClassListFiltered.
                    result = categoryClassList;
                } else {
                    List<ProductCategoryClass> filteredList = new ArrayList<>();
                    for (ProductCategoryClass category : categoryClassList) {
                        // Both sides are lower-cased before the substring test; for example, "SHO"
                        // matches "Shoes" and "Sports Shoes".
                        if (category.getProduct_category_name().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(category);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Executes on the UI thread; the displayed list reference is swapped and
                // notifyDataSetChanged rebinds every visible row.
                categoryClassListFiltered = (ArrayList<ProductCategoryClass>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
