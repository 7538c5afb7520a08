/*
 * Shows a searchable list of brands as checkboxes and keeps the ids of checked brands in the
 * shared Constant.selectedBrandList, where other code can read them. Each brand object also
 * carries its own selected flag, so a check survives row recycling and filtering. Binding restores
 * the box from the flag, and toggling writes the flag and the shared id list together. The full
 * brand list stays intact while a separate shown list is swapped in by the filter and redrawn.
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
import com.nornero.model.ProductBrandClass;
import com.nornero.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class FragmentBrandAdapter extends RecyclerView.Adapter implements Filterable {
    private Context context;
    private List<ProductBrandClass> brandList;
    /**
     * The list rows are bound from; the same object as brandList until a non-empty query is
     * published.
     */
    private List<ProductBrandClass> brandListFiltered;

    public FragmentBrandAdapter(Context context, List<ProductBrandClass> brandList) {
        this.context = context;
        this.brandList = brandList;
        this.brandListFiltered = brandList;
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
        ProductBrandClass model = brandListFiltered.get(position);
        final CategoryView mainHolder = ((CategoryView) holder);

        // Cleared before setChecked so that restoring a recycled row's state does not fire the
        // listener left from the previous brand and toggle that brand instead.
        mainHolder.chk_product_category.setOnCheckedChangeListener(null);
        mainHolder.chk_product_category.setText(model.getProduct_brand_name());
        mainHolder.chk_product_category.setChecked(brandListFiltered.get(position).isSelected());
        // Binding also adds ids of brands already flagged selected, so a brand selected before the
        // shared list was filled still ends up in it. The contains check keeps each id there at
        // most once.
        if (brandListFiltered.get(position).isSelected()) {
            if (!Constant.selectedBrandList.contains(model.getProduct_brand_id())) {
                Constant.selectedBrandList.add(model.getProduct_brand_id());
            }
        }
        // A new listener per bind captures this row's model, so the id added or removed belongs to
        // the brand now shown.
        mainHolder.chk_product_category.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int adapterPosition = mainHolder.getAdapterPosition();
                // The flag is written through the holder's current position in the shown list.
                // When the position is pending the flag is left alone, but the shared id list
                // below is still updated.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    brandListFiltered.get(adapterPosition).isSelected(isChecked);
                }
                if (isChecked) {
                    if (!Constant.selectedBrandList.contains(model.getProduct_brand_id())) {
                        Constant.selectedBrandList.add(model.getProduct_brand_id());
                    }
                } else {
                    // Unchecking drops the id only if present, so unchecking a brand that was
                    // never recorded leaves the list unchanged.
                    if (Constant.selectedBrandList.contains(model.getProduct_brand_id())) {
                        Constant.selectedBrandList.remove(model.getProduct_brand_id());
                    }
                }
                Log.e("OnCheckedChange", Constant.selectedBrandList + "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return brandListFiltered != null ? brandListFiltered.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<ProductBrandClass> result;
                // An empty query returns the full list object itself rather than a copy.
                if (charString.isEmpty()) {
                    result = brandList;
                } else {
                    List<ProductBrandClass> filteredList = new ArrayList<>();
                    for (ProductBrandClass componentsModel : brandList) {

                        // Case-insensitive substring match: query "so" keeps "Sony" and "Also" but
                        // drops "Asus".
                        if (componentsModel.getProduct_brand_name().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(componentsModel);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Hidden brands keep both their flag and their id in the shared list, because
                // nothing here clears them. A selection made before filtering therefore stays
                // selected afterwards.
                brandListFiltered = (ArrayList<ProductBrandClass>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they shift when filtering reorders rows.
        return position;
    }

    public class CategoryView extends RecyclerView.ViewHolder {
        public CheckBox chk_product_category;

        CategoryView(View view) {
            super(view);
            // Only the checkbox is used; its label is set to the brand name on each bind.
            chk_product_category = view.findViewById(R.id.checkBoxProductTypeTitile);
        }
    }
}
