/*
 * Presents product categories as a filterable checkbox list and records the ids of checked
 * categories in the shared Constant.selectedCategoryList. State is held in two places that are
 * kept in step: the selected flag on each category object, and that shared id list. On bind the
 * box is restored from the flag. On a user toggle both the flag and the id list are written.
 * Filtering replaces only the shown list, so the full category list and every category's flag are
 * untouched by a search.
 */
package com.nornero.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.nornero.R;
import com.nornero.model.ProductCategoryClass;
import com.nornero.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class FragmentCategoryAdapter extends RecyclerView.Adapter implements Filterable {
    private Context context;
    private List<ProductCategoryClass> categoryClassList;
    /**
     * The list currently bound to rows; it starts as the same object as categoryClassList and is
     * replaced by each published filter result.
     */
    private List<ProductCategoryClass> categoryClassListFiltered;

    public FragmentCategoryAdapter(Context context, List<ProductCategoryClass> categoryClassList) {
        this.context = context;
        this.categoryClassList = categoryClassList;
        this.categoryClassListFiltered = categoryClassList;
    }

    @Override
    public CategoryView onCreateViewHolder(ViewGroup parent,
                                           final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycleview_fragment_product_type,
                        parent, false);
        final CategoryView listHolder = new CategoryView(itemView);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ProductCategoryClass categoryClass = categoryClassListFiltered.get(position);
        final CategoryView categoryView = ((CategoryView) holder);

        // The old listener is removed first because setChecked below would otherwise fire it with
        // the previous category captured, changing the wrong flag and id.
        categoryView.chk_product_category.setOnCheckedChangeListener(null);
        categoryView.chk_product_category.setText(categoryClass.getProduct_category_name());
        categoryView.chk_product_category.setChecked(categoryClassListFiltered.get(position).isSelected());
        // Categories flagged as selected in their data are pushed into the shared list on bind.
        // The contains check stops a repeat bind of the same row from adding the id twice.
        if (categoryClassListFiltered.get(position).isSelected()) {
            if (!Constant.selectedCategoryList.contains(categoryClass.getProduct_category_id())) {
                Constant.selectedCategoryList.add(categoryClass.getProduct_category_id());
            }
        }
        // Rebuilt on every bind so the captured categoryClass always matches what the row
        // currently shows.
        categoryView.chk_product_category.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int adapterPosition = categoryView.getAdapterPosition();
                // The position is read when the box changes, not captured at bind. While it is
                // pending the flag update is skipped, though the id list is still changed.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    categoryClassListFiltered.get(adapterPosition).isSelected(isChecked);
                }
                // Checking adds the id once; unchecking removes it only when present. Toggling on
                // then off returns the shared list to how it was before.
                if (isChecked) {
                    if (!Constant.selectedCategoryList.contains(categoryClass.getProduct_category_id())) {
                        Constant.selectedCategoryList.add(categoryClass.getProduct_category_id());
                    }
                } else {
                    if (Constant.selectedCategoryList.contains(categoryClass.getProduct_category_id())) {
                        Constant.selectedCategoryList.remove(categoryClass.getProduct_category_id());
                    }
                }
                Log.e("OnCheckedChange", Constant.selectedCategoryList + "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryClassListFiltered != null ? categoryClassListFiltered.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<ProductCategoryClass> resultList;
                // An empty query restores the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    resultList = categoryClassList;
                } else {
                    List<ProductCategoryClass> filteredList = new ArrayList<>();
                    for (ProductCategoryClass componentsModel : categoryClassList) {

                        // Matching ignores case and accepts a hit anywhere in the name: query
                        // "phon" keeps "Phones" and "Headphones".
                        if (componentsModel.getProduct_category_name().toLowerCase().contains(charString.toLowerCase())) {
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
                // Invoked on the UI thread with the list built by performFiltering. Replacing the
                // reference and redrawing everything keeps positions used by bind and by the
                // listener pointing into the same list.
                categoryClassListFiltered = (ArrayList<ProductCategoryClass>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids are not tied to a category.
        return position;
    }

    public class CategoryView extends RecyclerView.ViewHolder {
        public CheckBox chk_product_category;

        CategoryView(View view) {
            super(view);
            // The checkbox is the whole row here; its text comes from the category name on bind.
            chk_product_category = view.findViewById(R.id.checkBoxProductTypeTitile);
        }
    }
}
