/*
 * Presents product models as a filterable checkbox list and keeps the ids of checked models in the
 * shared Constant.selectedModelList. Each model object holds a selected flag that binding reads
 * and toggling writes. This lets checks survive scrolling and searching, while the shared id list
 * is updated in the same step. Filtering swaps only the displayed list, so the full model list and
 * all flags stay as they were.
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
import com.nornero.model.ProductModelClass;
import com.nornero.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class FragmentModelAdapter extends RecyclerView.Adapter implements Filterable {
    private Context context;
    private List<ProductModelClass> modelList;
    /**
     * Displayed list; shares the object with modelList until a non-empty query publishes a new
     * list of matches.
     */
    private List<ProductModelClass> modelListFiltered;

    public FragmentModelAdapter(Context context, List<ProductModelClass> modelList) {
        this.context = context;
        this.modelList = modelList;
        this.modelListFiltered = modelList;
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
        ProductModelClass model = modelListFiltered.get(position);
        final CategoryView mainHolder = ((CategoryView) holder);
        // Removing the listener before setChecked keeps a recycled row's earlier listener from
        // firing for the wrong model while its state is restored.
        mainHolder.chk_product_category.setOnCheckedChangeListener(null);
        mainHolder.chk_product_category.setText(model.getProduct_model_name());
        mainHolder.chk_product_category.setChecked(modelListFiltered.get(position).isSelected());
        // Models already flagged selected are added to the shared list when bound. The contains
        // check keeps a rebind from adding a duplicate id.
        if (modelListFiltered.get(position).isSelected()) {
            if (!Constant.selectedModelList.contains(model.getProduct_model_id())) {
                Constant.selectedModelList.add(model.getProduct_model_id());
            }
        }
        // Created per bind so the captured model is the one this row shows now.
        mainHolder.chk_product_category.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int adapterPosition = mainHolder.getAdapterPosition();
                // The flag is set through the holder's live position. If that is pending, the flag
                // is skipped while the shared id list is still updated.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    modelListFiltered.get(adapterPosition).isSelected(isChecked);
                }
                // Adds on check and removes on uncheck, each guarded so the id appears at most
                // once and a missing id is not removed.
                if (isChecked) {
                    if (!Constant.selectedModelList.contains(model.getProduct_model_id())) {
                        Constant.selectedModelList.add(model.getProduct_model_id());
                    }
                } else {
                    if (Constant.selectedModelList.contains(model.getProduct_model_id())) {
                        Constant.selectedModelList.remove(model.getProduct_model_id());
                    }
                }
                Log.e("OnCheckedChange", Constant.selectedModelList + "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelListFiltered != null ? modelListFiltered.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<ProductModelClass> result;
                // An empty query gives back the full list object, not a copy.
                if (charString.isEmpty()) {
                    result = modelList;
                } else {
                    List<ProductModelClass> filteredList = new ArrayList<>();
                    for (ProductModelClass componentsModel : modelList) {

                        // Ignores case and matches anywhere in the name: query "pro" keeps "Pro
                        // Max" and "Ipro" but drops "Plus".
                        if (componentsModel.getProduct_model_name().toLowerCase().contains(charString.toLowerCase())) {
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
                // On the UI thread, the new list replaces the displayed one and every row is
                // redrawn. Flags and ids of models hidden by the query remain set.
                modelListFiltered = (ArrayList<ProductModelClass>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change with filtering.
        return position;
    }

    public class CategoryView extends RecyclerView.ViewHolder {
        public CheckBox chk_product_category;

        CategoryView(View view) {
            super(view);
            // Only the checkbox is looked up; the model name becomes its label on bind.
            chk_product_category = view.findViewById(R.id.checkBoxProductTypeTitile);
        }
    }
}
